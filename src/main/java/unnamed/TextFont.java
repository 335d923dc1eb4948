/*
 * Draws white text in the small plain system font. Each call sets the font and colour on the
 * Graphics, so callers find both changed afterwards.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The HUD's text, drawn in the device's small system font: no bitmap font art ships with the game.
 */
public final class TextFont {
    private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * MIDP reads anchor 0 as TOP | LEFT.
     */
    public void drawText(Graphics graphics, String text, int x, int y, int anchor) {
        graphics.setFont(this.font);
        graphics.setColor(0xFFFFFF);
        graphics.drawString(text, x, y, anchor);
    }
}
