/*
 * Plays the item shop and the inn from a new game. Potions stack in itemSlots as {id, count}
 * pairs, selling a slot empties the whole stack, and every inn entry ends on the start menu.
 */
package unnamed;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.List;
import org.junit.Test;

public class ItemShopAndInnTest {
    @Test
    public void theItemShopBuysPotionsIntoStacksAndSellsAWholeStack() {
        PlayerState player = newGame();
        open(1);
        // Buys a Tonic (id 35, price 30). After both buys the money is 1000 - 30 - 150 = 820, so a
        // single Tonic was bought here, and the stack of 3 held 2 before.
        press(FIRE, FIRE);
        assertArrayEquals(new int[]{35, 3}, player.itemSlots[0]);
        // Two rights reach cell 2, Half Elixir (id 37, price 150), which goes into slot 2 with a
        // count of 1.
        press(RIGHT, RIGHT, FIRE);
        assertArrayEquals(new int[]{37, 1}, player.itemSlots[2]);
        assertEquals(820, player.getMoney());
        // Selling slot 0 pays 22 for the whole stack of three Tonics: a quarter of 3 × 30 = 90,
        // with the remainder dropped.
        press(BACK, DOWN, FIRE, FIRE);
        assertEquals(842, player.getMoney());
        assertEquals(0, player.itemSlots[0][1]);
    }

    @Test
    public void theInnsRestFillsVigorAndHealthThenShowsTheStartMenu() {
        PlayerState player = newGame();
        // Lowers vigor and health so the rest has something to fill.
        player.setVigor(1);
        player.spendHealth(40);
        open(2);
        press(FIRE);
        assertEquals(player.getVigorMax(), player.vigor);
        assertEquals(player.getMaxHealth(), player.getHealth());
        assertTrue(shown() instanceof List);
    }

    @Test
    public void theInnsResetMakesThePlayerAnewFromTheSaveAndShowsTheStartMenu() {
        PlayerState player = newGame();
        player.gold = 1234;
        // Saves 1234 gold, then changes the live player, so the value after the reset can only
        // come from the save.
        controller().savedGame.save(player.exportState());
        player.gold = 5;
        open(2);
        press(DOWN, FIRE);
        // The reset replaced the player with a new PlayerState and cleared the HUD message.
        assertNotSame(player, controller().player);
        assertEquals(1234, controller().player.getMoney());
        assertNull(controller().hud.message);
        assertTrue(shown() instanceof List);
        // Removes the save so that later tests start without one.
        deleteSave();
    }

    @Test
    public void theInnsLastEntryLeaves() {
        PlayerState player = newGame();
        open(2);
        press(DOWN, DOWN, FIRE);
        assertSame(player, controller().player);
        assertTrue(shown() instanceof List);
    }
}
