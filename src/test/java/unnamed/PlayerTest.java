/*
 * Checks PlayerState's rules for inventory, money, discards, key bindings and combat figures,
 * reading the controller's HUD message after actions that report one. Inventory rows in itemSlots
 * are id and count pairs. typeZeroSlots, typeOneSlots and typeTwoSlots hold single ids, with -1
 * for an empty entry, and the combat figures read index 0 of each.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Test;

public class PlayerTest {
    @Test
    public void consumablesRestoreAndQuickSlotsUseTheSelectedItem() {
        PlayerState player = player();
        player.setVigor(10);
        // Slot 0 starts with two of id 35. One use takes vigor from 10 to 60 and leaves one, so 35
        // restores 50.
        player.useItemSlot(0);
        assertEquals(60, player.vigor);
        assertEquals(1, player.countItem(35));
        assertEquals("Vigor restored", controller().hud.message);
        assertTrue(player.selectSlot(0));
        assertTrue(player.selectSlot(1));
        assertEquals("Selected", controller().hud.message);
        // This consumes the last 35. 60 plus 50 stops at the cap of 100.
        player.useSelectedVigorItem();
        assertEquals(100, player.vigor);
        assertEquals(0, player.countItem(35));
        player.useSelectedVigorItem();
        assertEquals("None left", controller().hud.message);
        player.spendHealth(45);
        // Health goes from 5 to the cap of 50 on one 39, which leaves one.
        player.useSelectedHealthItem();
        assertEquals(50, player.getHealth());
        assertEquals(1, player.countItem(39));
        // Slot 5 is an empty stack, so the selection is refused.
        assertFalse(player.selectSlot(5));
        assertEquals("Cannot select that", controller().hud.message);
        // Id 61 is accepted and leaves the money between 1000 and 1099, so it adds under 100.
        assertTrue(player.addItem(61));
        assertTrue(player.getMoney() >= 1000 && player.getMoney() < 1100);
    }

    @Test
    public void eachConsumableRestoresItsOwnAmount() {
        PlayerState player = player();
        // One of each id goes into rows 2 to 9, so useItemSlot(k) reads ids[k - 2].
        int[] ids = {36, 37, 38, 40, 41, 42, 43, 48};
        for (int i = 0; i < ids.length; ++i) {
            player.itemSlots[i + 2][0] = ids[i];
            player.itemSlots[i + 2][1] = 1;
        }
        player.setVigor(0);
        // Each use starts from 0 vigor: 36 and 38 reach the cap of 100, and 37 gives 50.
        player.useItemSlot(2);
        assertEquals(100, player.vigor);
        player.setVigor(0);
        player.useItemSlot(3);
        assertEquals(50, player.vigor);
        player.setVigor(0);
        player.useItemSlot(4);
        assertEquals(100, player.vigor);
        player.spendHealth(50);
        // From 0 health, 40 gives 50 and 41 gives 25. Then 42 lifts 25 to the cap of 50.
        player.useItemSlot(5);
        assertEquals(50, player.getHealth());
        player.spendHealth(50);
        player.useItemSlot(6);
        assertEquals(25, player.getHealth());
        player.useItemSlot(7);
        assertEquals(50, player.getHealth());
        // 43 is only used up, 48 is no consumable, and an empty row is left alone.
        player.useItemSlot(8);
        player.useItemSlot(9);
        player.useItemSlot(8);
        // Row 8 went from 1 to 0 on its first use, and the second use did not take it below zero.
        assertEquals(0, player.itemSlots[8][1]);
        assertEquals(1, player.itemSlots[9][1]);
    }

    @Test
    public void addItemStacksToNinetyNineAndFillsTheFirstFreeEntry() {
        PlayerState player = player();
        // Row 0 holds 35 at 98. Row 1 keeps id 39 at count 0, a run-out row.
        player.itemSlots[0][1] = 98;
        player.itemSlots[1][1] = 0;
        assertTrue(player.addItem(35));
        assertTrue(player.addItem(35));
        // The second 35 goes to the run-out row, overwriting its id.
        assertArrayEquals(new int[]{35, 99}, player.itemSlots[0]);
        assertArrayEquals(new int[]{35, 1}, player.itemSlots[1]);
        assertEquals(100, player.countItem(35));
        // A run-out row that keeps its id is topped up before the first free row.
        player.itemSlots[1][1] = 0;
        player.itemSlots[1][0] = 0;
        player.itemSlots[3][0] = 35;
        // Row 1 is fully empty and row 3 holds 35 at count 0, so the add tops up row 3.
        player.addItem(35);
        assertArrayEquals(new int[]{35, 1}, player.itemSlots[3]);
        assertArrayEquals(new int[]{0, 0}, player.itemSlots[1]);
        // Sixteen adds of 30 succeed and the seventeenth is refused, with entry 25 in
        // typeTwoSlots[0] left in place.
        for (int i = 1; i < 17; ++i) {
            assertTrue(player.addItem(30));
        }
        assertFalse(player.addItem(30));
        assertEquals(25, player.typeTwoSlots[0]);
        for (int i = 0; i < 24; ++i) {
            // All 24 rows hold full stacks of 50, so there is no row for 49.
            player.itemSlots[i][0] = 50;
            player.itemSlots[i][1] = 99;
        }
        assertFalse(player.addItem(49));
    }

    @Test
    public void goldComesInThroughTheEquippedAccessorysPercentage() {
        PlayerState player = player();
        // Accessory 22 adds 20 percent: 50 becomes 60, and 3 becomes 3.6, kept as 3.
        player.typeTwoSlots[0] = 22;
        player.addScaledAmount(50);
        assertEquals(1060, player.getMoney());
        player.addScaledAmount(3);
        assertEquals(1063, player.getMoney());
        // Selling 3 items at 40 pays 30, then the 20 percent.
        player.itemSlots[0][0] = 49;
        player.itemSlots[0][1] = 3;
        // The 30 from the sale plus 20 percent is 36, and 1063 plus 36 gives 1099.
        player.sellItemStack(0);
        assertEquals(1099, player.getMoney());
        // The row is now empty, so this sale pays nothing.
        player.sellItemStack(0);
        assertEquals(1099, player.getMoney());
        player.typeZeroSlots[1] = 12;
        player.sellZeroSlot(0);
        assertEquals(12, player.typeZeroSlots[1]);
    }

    @Test
    public void discardsRemoveOneItemOrEntryOfTheirOwnKind() {
        PlayerState player = player();
        // Discarding row 0 drops its count from 2 to 1 rather than clearing the row.
        player.discardItemSlot(0);
        assertEquals(1, player.itemSlots[0][1]);
        assertEquals("Discarded", controller().hud.message);
        player.typeZeroSlots[2] = 3;
        player.typeOneSlots[1] = 13;
        player.typeTwoSlots[1] = 30;
        // The list index is one below the entry index. discardZeroSlot(1) empties
        // typeZeroSlots[2], and index 0 of the other kinds empties entry 1, never entry 0.
        player.discardZeroSlot(1);
        player.discardOneSlot(0);
        player.discardTwoSlot(0);
        assertEquals(-1, player.typeZeroSlots[2]);
        assertEquals(-1, player.typeOneSlots[1]);
        assertEquals(-1, player.typeTwoSlots[1]);
        // Other kinds, empty entries and empty stacks stay, with no message.
        controller().hud.clear();
        player.typeZeroSlots[1] = 13;
        player.typeTwoSlots[1] = 5;
        player.discardZeroSlot(0);
        player.discardTwoSlot(0);
        player.discardOneSlot(3);
        player.discardItemSlot(5);
        assertEquals(13, player.typeZeroSlots[1]);
        assertEquals(5, player.typeTwoSlots[1]);
        assertEquals(0, player.itemSlots[5][1]);
        assertNull(controller().hud.message);
        assertEquals(1, player.typeZeroSlots[0]);
    }

    @Test
    public void keyBindingsCommandCodesAndStance() {
        PlayerState player = player();
        // Binding 3 stores code 11 in keySetA[2], and getPrimaryKey(2) maps it back to 4.
        // activeKeys is the same array as keySetA here, so it shows the change.
        player.setKeyBinding(3, 4);
        assertEquals(11, player.keySetA[2]);
        assertEquals(4, player.getPrimaryKey(2));
        assertEquals(11, player.activeKeys[2]);
        player.setKeyBinding(7, 2);
        assertEquals(2, player.getSecondaryKey(1));
        player.setKeyBinding(0, 5);
        player.setKeyBinding(11, 5);
        assertArrayEquals(new byte[]{11, 7, 11, 10, 13}, player.keySetA);
        assertArrayEquals(new byte[]{7, 9, 9, 10, 14}, player.keySetB);
        // Selector 2 writes commandCodeC, and indexOfCode maps 26 back to index 7.
        player.setCommandCode((byte)2, 7);
        assertEquals(26, player.commandCodeC);
        assertEquals(7, PlayerState.indexOfCode(player.commandCodeC));
        player.setCommandCode((byte)0, 4);
        assertEquals(20, player.commandCodeA);
        // Neither index 10 under selector 0 nor selector 4 changes commandCodeA from 20.
        player.setCommandCode((byte)0, 10);
        player.setCommandCode((byte)4, 1);
        assertEquals(20, player.commandCodeA);
        assertEquals(17, player.commandCodeB);
        assertEquals(9, PlayerState.indexOfCode((byte)21));
        player.setStance((byte)3);
        assertEquals(3, player.getStance());
    }

    @Test
    public void combatFiguresComeFromLevelAndEquipment() {
        PlayerState player = player();
        assertEquals(30, player.getDamage());
        assertEquals(25, player.getDefense());
        assertEquals(2, player.getSpeed());
        assertEquals(1, player.getAgility());
        player.typeZeroSlots[0] = 11;
        player.typeOneSlots[0] = 21;
        player.typeTwoSlots[0] = 33;
        assertEquals(118, player.getDamage());
        assertEquals(130, player.getDefense());
        assertEquals(2, player.getSpeed());
        assertEquals(2, player.getAgility());
        // At 50 health, 51 is refused and exactly 50 is allowed, leaving 0.
        assertFalse(player.spendHealth(51));
        assertTrue(player.spendHealth(50));
        assertEquals(0, player.getHealth());
        player.restoreHealth(500);
        assertEquals(50, player.getHealth());
        assertTrue(player.spendEnergy(10));
        assertEquals(90, player.getEnergy());
        // setVigor caps at 100 from above but keeps a negative value. restoreVigor caps again.
        player.setVigor(500);
        assertEquals(100, player.vigor);
        player.setVigor(-5);
        assertEquals(-5, player.vigor);
        player.restoreVigor(200);
        assertEquals(100, player.vigor);
    }
}
