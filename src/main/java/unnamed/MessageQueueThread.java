/*
 * Sends queued messages in order through Connection.send while the connection is running, checking
 * roughly every 10 ms. Other code adds messages with enqueue or reaches the Vector through
 * getQueue. While the connection is not connected, messages wait in the queue.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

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
      // Send queued messages while connected
      while(this.connection.running) {
         if(this.connection.connected) {
            try {
               while(this.queue.size() > 0) {
                  final Message message = (Message)this.queue.elementAt(0);
                  // Removed once sent, so a message whose send fails stays first in the queue.
                  Connection.send(this.connection, message);
                  this.queue.removeElementAt(0);
               }
            }
            catch(IOException ex) {
               // The exception ends only this drain pass, and the outer loop tries again after the
               // sleep.
               ex.printStackTrace();
            }
         }
         try {
            // The short sleep keeps the loop from spinning while the queue is empty or the link is
            // down.
            Thread.sleep(10L);
         }
         catch(InterruptedException ex) {}
      }
   }

   static Vector getQueue(final MessageQueueThread thread) {
      return thread.queue;
   }
}
