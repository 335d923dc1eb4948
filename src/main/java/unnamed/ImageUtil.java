/*
 * Wraps the two image calls the game uses, and turns a missing image resource into an unchecked
 * exception.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageUtil {
    /**
     * Loads an image from the classpath. The images ship with the game, so a missing one is a
     * build fault and stops the caller.
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            // The exception's message is the resource name, so the stack trace names the image
            // that failed.
            throw new RuntimeException(name);
        }
    }

    /**
     * MIDP reads anchor 0 as TOP | LEFT.
     */
    public static void drawImage(Graphics graphics, Image image, int x, int y, int anchor) {
        graphics.drawImage(image, x, y, anchor);
    }
}
