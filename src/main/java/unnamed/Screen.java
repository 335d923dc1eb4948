/*
 * The contract GameController drives: the old screen's onExit runs before the new screen's
 * onEnter, keys arrive as the controller's bit codes, and paint runs before the HUD is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A page that GameController shows: it is entered and left, takes the keys as bit codes and
 * paints itself under the HUD.
 */
public interface Screen
{
    void onEnter();

    void keyPressed(int keyCode);

    void keyReleased(int keyCode);

    void onExit();

    void paint(Graphics graphics);
}
