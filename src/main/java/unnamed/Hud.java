/*
 * Keeps one message at a time and draws it, in white, centred at (120, 300), for the next 40
 * painted frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The layer drawn over the current screen: the last message, for a while.
 */
public final class Hud {
    /** Message texts by id; a name given with a message follows its text. */
    private static final String[] MESSAGES = {
        null, "Bag full, gold returned", "Bought ", "Not enough gold", null, null, null,
        "Vigor restored", "Health restored", "Not enough energy", "None left", null,
        "Cannot select that", "Selected", "Discarded"};
    private static final int MESSAGE_FRAMES = 40;

    public final TextFont font = new TextFont();
    String message;
    private int framesLeft;

    void show(byte id, String name) {
        // A given name is appended to the text: id 2 with "Cloth Robe" gives "Bought Cloth Robe".
        this.message = name == null ? MESSAGES[id] : MESSAGES[id] + name;
        // A new message replaces the old one and restarts the count.
        this.framesLeft = MESSAGE_FRAMES;
    }

    void clear() {
        this.message = null;
        this.framesLeft = 0;
    }

    void paint(Graphics graphics) {
        if (this.framesLeft > 0) {
            // Counts painted frames, not turns, so how long a message stays depends on how often
            // the canvas repaints.
            --this.framesLeft;
            this.font.drawText(graphics, this.message, 120, 300, Graphics.HCENTER | Graphics.TOP);
        }
    }
}
