/*
 * Quitting through destroyApp writes the player's state, and a new GameController reads it back,
 * checked by comparing the whole exportState array. With the save deleted, the defaults hold.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class SaveTest {
    @Test
    public void quittingSavesAndTheNextStartContinues() {
        PlayerState player = newGame();
        player.level = 2;
        player.statOne = 25;
        player.gold = 777;
        player.addItem(40);
        player.typeZeroSlots[3] = 7;
        player.typeTwoSlots[0] = 30;
        player.selectSlot(1);
        player.setCommandCode((byte)2, 7);
        player.setKeyBinding(3, 4);
        // Pointing activeKeys at keySetB checks that the save records which set is active, not
        // just its contents.
        player.activeKeys = player.keySetB;
        int[] saved = player.exportState();
        midlet().destroyApp(true);
        PlayerState next = new GameController(midlet()).player;
        assertArrayEquals(saved, next.exportState());
        assertSame(next.keySetB, next.activeKeys);
        // The reloaded level 2 reads a max health of 80.
        assertEquals(80, next.getMaxHealth());
        // Removing the save keeps this state out of later tests.
        deleteSave();
    }

    @Test
    public void withNoSaveTheDefaultsStand() {
        deleteSave();
        PlayerState player = new GameController(midlet()).player;
        assertEquals(0, player.level);
        assertEquals(1000, player.getMoney());
        assertArrayEquals(new int[]{35, 2}, player.itemSlots[0]);
        assertArrayEquals(new int[]{39, 2}, player.itemSlots[1]);
        assertEquals(1, player.typeZeroSlots[0]);
        assertEquals(14, player.typeOneSlots[0]);
        assertEquals(25, player.typeTwoSlots[0]);
        assertEquals(-1, player.typeTwoSlots[1]);
        assertSame(player.keySetA, player.activeKeys);
        assertEquals(16, player.commandCodeA);
        assertEquals(19, player.commandCodeD);
    }
}
