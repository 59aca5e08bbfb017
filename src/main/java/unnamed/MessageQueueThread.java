package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Sends queued messages in order on its own thread, polling every 10 ms.
 */
public final class MessageQueueThread implements Runnable {
   final  Vector queue;
   private Connection connection;

   public MessageQueueThread(final Connection connection) {
      super();
      this.connection = connection;
      this.queue = new Vector();
   }

   public final void enqueue(final Message message) {
      this.queue.addElement(message);
   }

   public final void run() {
      try {
         // Send queued messages while connected; a send failure ends the thread
         while(this.connection.running) {
            // Messages stay queued while disconnected and go out once connected.
            if(this.connection.connected) {
               while(this.queue.size() > 0) {
                  final Message message = (Message)this.queue.elementAt(0);
                  // Removed before sending, so a message whose send fails is lost.
                  this.queue.removeElementAt(0);
                  Connection.send(this.connection, message);
               }
            }
            try {
               Thread.sleep(10L);
            }
            catch(InterruptedException ex) {}
         }
      }
      catch(IOException ex) {
         ex.printStackTrace();
      }
   }

   static Vector getQueue(final MessageQueueThread thread) {
      return thread.queue;
   }
}
