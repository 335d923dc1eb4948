/*
 * Reads the painted screen pixel by pixel to check shop navigation and drawing. Cursor colours at
 * fixed spots show which menu entry or grid cell is selected. Counts of non-background pixels show
 * whether text was drawn, and the run of white pixels in a digit bar gives a number's width.
 */
package unnamed;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Image;
import org.junit.Before;
import org.junit.Test;

public class MenuGridTest {
    /**
     * The colours the probes look for at the cursor spots; a change to the shop's colours must be
     * copied here.
     */
    static final int MENU_CURSOR = 0xf0d020;
    static final int GRID_CURSOR = 0xf08020;
    static final int WHITE = 0xffffff;
    private PlayerState player;

    @Before
    public void openTheEquipmentShop() {
        player = newGame();
        open(0);
    }

    /** The menu entry under the arrow, or -1. */
    static int menuEntry(Image screen) {
        for (int entry = 0; entry < 3; ++entry) {
            // Menu entries are 20 px apart starting at y 103, and the arrow is probed at x 80.
            if (rgb(screen, 80, 103 + entry * 20) == MENU_CURSOR) {
                return entry;
            }
        }
        return -1;
    }

    /** The grid cell under the frame, or -1. */
    static int gridCell(Image screen) {
        for (int cell = 0; cell < 35; ++cell) {
            // Cells are 20 px wide and 21 px tall in a 7-column grid starting at (52, 105); for
            // example, cell 9 is probed at (92, 126).
            if (rgb(screen, 52 + cell % 7 * 20, 105 + cell / 7 * 21) == GRID_CURSOR) {
                return cell;
            }
        }
        return -1;
    }

    /** How many pixels in the box are not the panel's background. */
    static int drawn(Image screen, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int x = x0; x < x1; ++x) {
            for (int y = y0; y < y1; ++y) {
                // StartTest.BACKGROUND is the panel colour; any other colour counts as drawn.
                count += rgb(screen, x, y) == StartTest.BACKGROUND ? 0 : 1;
            }
        }
        return count;
    }

    /** The width of the white number bar that starts at (x, y + 1). */
    static int numberWidth(Image screen, int x, int y) {
        int width = 0;
        // Counts white pixels rightward along row y + 1 until the first pixel of another colour.
        while (rgb(screen, x + width, y + 1) == WHITE) {
            ++width;
        }
        return width;
    }

    @Test
    public void menusStopAtTheirEndsAndGridsMoveBySevenOrOne() {
        // Up on entry 0 stays at 0, and three downs stop at entry 2.
        press(UP);
        assertEquals(0, menuEntry(paint()));
        press(DOWN, DOWN, DOWN);
        assertEquals(2, menuEntry(paint()));
        press(UP, UP, FIRE, FIRE);
        press(UP, LEFT);
        assertEquals(0, gridCell(paint()));
        // Five downs from cell 0 go 7, 14, 21, 28 and then stop in the last row.
        press(DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(28, gridCell(paint()));
        // Seven rights from 28 stop at 34, the last cell of the row.
        press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        assertEquals(34, gridCell(paint()));
        // Four ups from 34 reach 6, and right from 6 moves on to 7, the start of the next row.
        press(UP, UP, UP, UP, RIGHT);
        assertEquals(7, gridCell(paint()));
        press(LEFT);
        assertEquals(6, gridCell(paint()));
        // Back reaches the buy menu (panel B) on its first entry.
        press(BACK);
        // The panel pixel and menu entry 0 show that back lands on the first entry of the buy
        // menu.
        assertEquals(0x7a5a3a, rgb(paint(), 130, 130));
        assertEquals(0, menuEntry(paint()));
    }

    @Test
    public void aGridShowsNameDescriptionAndPriceOfItsItemsAndAlwaysTheMoney() {
        press(FIRE, FIRE);
        Image screen = paint();
        assertTrue(drawn(screen, 50, 71, 105, 85) > 0);
        assertTrue(drawn(screen, 110, 71, 200, 85) > 0);
        // The bar widths follow the digit counts: Cloth Robe's price 40 gives a 14 px bar, and the
        // money 1000 gives a 28 px bar.
        assertEquals(14, numberWidth(screen, 68, 225));
        assertEquals(28, numberWidth(screen, 163, 225));
        // Cell 12 holds no item: only the money is drawn.
        press(DOWN, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT);
        screen = paint();
        assertEquals(0, drawn(screen, 50, 71, 200, 85));
        assertEquals(0, numberWidth(screen, 68, 225));
        assertEquals(28, numberWidth(screen, 163, 225));
    }

    @Test
    public void sellPagesShowAQuarterOfTheirOwnItemsPriceAndTheStackCounts() {
        player.typeZeroSlots[1] = 11;
        press(DOWN, FIRE, FIRE);
        // Royal Armour sells for 4000 / 4 = 1000, four digits, which gives a 28 px bar.
        assertEquals(28, numberWidth(paint(), 68, 225));
        open(1);
        // Down and fire open the item shop's sell page.
        press(DOWN, FIRE);
        // Row 1 holds two of item 39; its count sits 7 px below the icon's top.
        assertEquals(WHITE, rgb(paint(), 72, 113));
        assertEquals(0x909090, rgb(paint(), 72, 106));
    }
}
