/*
 * A background loop that sends queued commands through its NetClient. Any thread adds commands
 * with enqueue, and run drains them in order whenever the client is connected, polling every 10
 * ms. The loop ends only when the client's running flag is false.
 */
package app.game;

import java.io.IOException;
import java.util.Vector;

public final class CommandQueueThread implements Runnable {

    public CommandQueueThread(NetClient session) {
        owner = session;
        queue = new Vector();
    }

    public final void enqueue(Command command) {
        queue.addElement(command);
    }

    @Override
    public final void run() {
        do {
            // The running flag is checked once per pass, so a stop takes effect after the current
            // drain and sleep.
            if (!owner.running) {
                break;
            }
            if (owner.connected) {
                // Commands wait in the queue while disconnected and are sent once the
                // connection returns. A command whose send fails stays first in the queue.
                try {
                    while (queue.size() > 0) {
                        Command cmd = (Command) queue.elementAt(0);
                        NetClient.send(owner, cmd);
                        queue.removeElementAt(0);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
            }
        } while (true);
    }

    /**
     * Static accessor that exposes the live queue Vector rather than a copy.
     */
    static Vector getQueue(CommandQueueThread thread) {
        return thread.queue;
    }

    private NetClient owner;
    final Vector queue;
}
