/*
 * Starts the MIDlet without a server, waits until the canvas's idleTicks passes 2, and checks that
 * the canvas is shown. It then calls the private paint on a screen-sized offscreen image and
 * expects the pixel at centerX, centerY to be black.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import phone.Phone;
import unnamed.GameCanvas;

public class GameMidletTest {
    @Test
    public void startShowsTheCanvasAndTheLoopPaints() throws Exception {
        Phone.startWithoutServer(new GameMidlet());
        assertTrue(Phone.waitFor(() -> GameCanvas.idleTicks > 2));
        assertTrue(GameCanvas.instance.isShown());

        Image frame = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
        Method paint = GameCanvas.class.getDeclaredMethod("paint", Graphics.class);
        paint.setAccessible(true);
        paint.invoke(GameCanvas.instance, frame.getGraphics());
        int[] pixel = new int[1];
        frame.getRGB(pixel, 0, 1, GameCanvas.centerX, GameCanvas.centerY, 1, 1);
        // Only the low 24 bits are compared, so alpha does not matter.
        assertEquals(0, pixel[0] & 0xFFFFFF);
    }
}
