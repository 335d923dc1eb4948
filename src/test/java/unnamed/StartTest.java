/*
 * Walks the three entries of the start menu. Each shows the controller, its paint is sampled at
 * two points, and BACK returns to the menu.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.List;
import org.junit.Test;

public class StartTest {
    /**
     * The colour expected at (40, 40) for every entry.
     */
    static final int BACKGROUND = 0x203060;

    @Test
    public void theStartMenuOpensEachShopAndEachPaints() {
        assertTrue(shown() instanceof List);
        assertEquals(3, ((List) shown()).size());
        // The equipment shop and the item shop open on focus panel A, the inn on panel C.
        int[] panels = {0x3a7a4a, 0x3a7a4a, 0x6a3a7a};
        for (int entry = 0; entry < 3; ++entry) {
            open(entry);
            assertSame(controller(), shown());
            assertEquals(BACKGROUND, rgb(paint(), 40, 40));
            assertEquals(panels[entry], rgb(paint(), 130, 130));
            press(BACK);
            assertTrue(shown() instanceof List);
        }
    }
}
