package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Extra object updated and painted by the game loop (GameCanvas.renderables).
 */
public interface Renderable {
   /**
    * Called on every game-loop tick; paint should only draw.
    */
   void update();

   void paint(Graphics g);
}
