/*
 * Checks buying and selling in the equipment shop from a new game with 1000 gold. Each buy page
 * puts its item into a free slot past the equipped slot 0 of its own array and takes the price.
 * Each sell page pays a quarter of the price, and only for items of its own kind.
 */
package unnamed;

import static javax.microedition.lcdui.Canvas.*;
import static org.junit.Assert.*;
import static unnamed.Emulator.*;

import org.junit.Before;
import org.junit.Test;

public class EquipmentShopTest {
    private PlayerState player;

    @Before
    public void openTheShop() {
        player = newGame();
        open(0);
    }

    @Test
    public void eachBuyPageBuysItsItemIntoItsArray() {
        // The first fire enters the shop, the second opens the first buy page, and the third buys
        // cell 0: Cloth Robe for 40, leaving 960.
        press(FIRE, FIRE, FIRE);
        assertEquals(0, player.typeZeroSlots[1]);
        assertEquals(960, player.getMoney());
        assertEquals("Bought Cloth Robe", controller().hud.message);
        // Back, down and confirm open the weapons buy page. Right moves to cell 1, Short Sword (id
        // 13, price 130), and 960 - 130 = 830.
        press(BACK, DOWN, CONFIRM, RIGHT, FIRE);
        assertEquals(13, player.typeOneSlots[1]);
        assertEquals(830, player.getMoney());
        // On the accessory page, two rights reach cell 2, Feather (id 24, price 200), and 830 -
        // 200 = 630.
        press(BACK, DOWN, DOWN, FIRE, RIGHT, RIGHT, FIRE);
        assertEquals(24, player.typeTwoSlots[1]);
        assertEquals(630, player.getMoney());
    }

    @Test
    public void tooLittleGoldChangesNothing() {
        // One gold below 40, the price of the cheapest armour.
        player.gold = 39;
        press(FIRE, FIRE, FIRE);
        assertEquals(39, player.getMoney());
        assertEquals(-1, player.typeZeroSlots[1]);
        assertEquals("Not enough gold", controller().hud.message);
    }

    @Test
    public void aFullBagHandsTheGoldBack() {
        // The refund is the price paid, not raised by the equipped charm's gold bonus.
        player.typeTwoSlots[0] = 22;
        for (int i = 1; i < 17; ++i) {
            // Filling slots 1..16 leaves no free slot for the robe.
            player.typeZeroSlots[i] = 2;
        }
        press(FIRE, FIRE, FIRE);
        // The 40 that was taken is handed back, so gold is 1000 again.
        assertEquals(1000, player.getMoney());
        assertEquals("Bag full, gold returned", controller().hud.message);
    }

    @Test
    public void eachSellPagePaysAQuarterOnlyForItsOwnKind() {
        player.typeZeroSlots[1] = 11;
        player.typeOneSlots[1] = 5;
        player.typeOneSlots[2] = 21;
        player.typeTwoSlots[1] = 33;
        // Down and two fires reach the armour sell page; the third fire sells Royal Armour (id 11,
        // price 4000) for 1000, giving 2000.
        press(DOWN, FIRE, FIRE, FIRE);
        assertEquals(2000, player.getMoney());
        assertEquals(-1, player.typeZeroSlots[1]);
        // The emptied entry does nothing.
        press(FIRE);
        assertEquals(2000, player.getMoney());
        // An armour id in the weapons array is not sold there.
        press(BACK, DOWN, FIRE, FIRE);
        assertEquals(5, player.typeOneSlots[1]);
        // Hero Sword (id 21, price 3000) sells for 750, and 2000 + 750 = 2750.
        press(RIGHT, FIRE);
        assertEquals(2750, player.getMoney());
        assertEquals(-1, player.typeOneSlots[2]);
        press(BACK, DOWN, DOWN, FIRE, FIRE);
        // King's Crest (id 33, price 1500) sells for 375, and 2750 + 375 = 3125.
        assertEquals(3125, player.getMoney());
        assertEquals(-1, player.typeTwoSlots[1]);
        // The equipped entries stay.
        assertEquals(1, player.typeZeroSlots[0]);
        assertEquals(14, player.typeOneSlots[0]);
    }
}
