/*
 * Drives a shop, sell and inn screen as a single state machine: keyPressed moves a cursor and
 * switches among thirteen integer states, and paint draws the panel that the current state names.
 * Menu states 0, 1, 5, 9 and 12 keep the cursor in 0 to 2, while grid states keep it as a cell
 * index 0 to 34 in a grid 7 cells wide and 5 rows deep. Buying and most selling go through the
 * controller's player, but states 7 and 8 pay out and clear the slot themselves. ItemData supplies
 * each item's icon frame (column 0) and price (column 1). No key sequence from state 0 reaches
 * states 9 to 12; they start with setState.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds only screen state and loaded images; money, slots and inventory are read from and changed
 * on controller.player, so this screen shows whatever the player holds each time it paints.
 */
public final class ShopScreen implements Screen
{
    /**
     * Supplies the player, the HUD font, the digit strip, drawFrame, screen switching and the exit
     * command; every action this screen takes goes through it.
     */
    private GameController controller;
    /**
     * Picks both the key handling and the drawing: 0 and 9 are three-entry menus on shopMenuPanel,
     * 1 and 5 choose a page on pageMenuPanel, 2, 3, 4 and 10 are buy grids, 6, 7, 8 and 11 are
     * sell grids, and 12 is the menu on innMenuPanel.
     */
    private int state;
    /**
     * In menu states this is the entry index 0 to 2; in grid states it is the cell index, where
     * cursor % 7 is the column and cursor / 7 the row, so cell 9 is column 2 of row 1.
     */
    private int cursor;
    /**
     * Top-left corner of the background panels and the base for the price and money numbers; the
     * constructor sets it to (32, 30) and nothing changes it afterwards.
     */
    private int originX;
    private int originY;
    /**
     * The eight images are loaded once in the constructor and reused on every paint.
     */
    private Image menuBackground;
    private Image shopMenuPanel;
    private Image pageMenuPanel;
    private Image slotBackground;
    private Image innMenuPanel;
    private Image cursorImage;
    private Image itemIcon;
    private Image selectIcon;
    /**
     * Scratch coordinates that paint reassigns before each group of draws, so their values only
     * hold within one case of paint and carry nothing between frames.
     */
    private int offsetX;
    private int offsetY;
    
    /**
     * Starts on the state 0 menu with the cursor on its first entry; state 9 or 12 can be selected
     * afterwards with setState.
     */
    public ShopScreen(final GameController controller) {
        this.state = 0;
        this.cursor = 0;
        this.originX = 32;
        this.originY = 30;
        this.controller = controller;
        this.menuBackground = ImageUtil.loadImage("/buy0.png");
        this.shopMenuPanel = ImageUtil.loadImage("/buy1.png");
        this.pageMenuPanel = ImageUtil.loadImage("/buy2.png");
        this.slotBackground = ImageUtil.loadImage("/buy3.png");
        this.innMenuPanel = ImageUtil.loadImage("/buy4.png");
        this.cursorImage = ImageUtil.loadImage("/menu/buy_chose.png");
        this.itemIcon = ImageUtil.loadImage("/prop.png");
        this.selectIcon = ImageUtil.loadImage("/face_int.png");
    }
    
    /**
     * Does nothing, so state and cursor keep the values they had when the screen was last left
     * unless setState is called.
     */
    @Override
    public final void onEnter() {
    }
    
    @Override
    public final void keyPressed(final int keyCode) {
        // Each state handles its own key codes; any code a state does not list is ignored, and a
        // confirm with the cursor outside the listed entries changes nothing.
        switch (this.state) {
            case 0: {
                switch (keyCode) {
                    // Leaves the screen from the top menu through the controller's exit command,
                    // keeping state and cursor as they are.
                    case 4096: {
                        this.sendCommand(this.controller.exitCommand);
                        break;
                    }
                    // Codes 1 and 4 both step back one entry and stop at 0; codes 2 and 8 step
                    // forward and stop at 2, matching the three entries.
                    case 1:
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2:
                    case 8: {
                        if (this.cursor < 2) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    // Codes 2048 and 262144 both confirm the entry under the cursor.
                    case 2048:
                    case 262144: {
                        // Entry 0 opens the buy page chooser (state 1), entry 1 the sell page
                        // chooser (state 5), and entry 2 exits; the cursor is set to 0 first so
                        // the next screen starts on its first entry.
                        switch (this.cursor) {
                            case 0: {
                                this.state = 1;
                                this.cursor = 0;
                                break;
                            }
                            case 1: {
                                this.state = 5;
                                this.cursor = 0;
                                break;
                            }
                            case 2: {
                                this.cursor = 0;
                                this.sendCommand(this.controller.exitCommand);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Chooses one of three buy pages, each a fixed range of item ids shown in its own grid
            // state.
            case 1: {
                switch (keyCode) {
                    case 4096: {
                        // The cursor is not reset here, but it is already within 0 to 2, so it
                        // stays valid for the state 0 menu; backing out from entry 2 leaves the
                        // cursor on the exit entry.
                        this.state = 0;
                        break;
                    }
                    case 1:
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2:
                    case 8: {
                        if (this.cursor < 2) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Entry 0 opens ids 0 to 11 (state 2), entry 1 ids 12 to 21 (state 3),
                        // entry 2 ids 22 to 34 (state 4).
                        switch (this.cursor) {
                            case 0: {
                                this.state = 2;
                                this.cursor = 0;
                                break;
                            }
                            case 1: {
                                this.state = 3;
                                this.cursor = 0;
                                break;
                            }
                            case 2: {
                                this.cursor = 0;
                                this.state = 4;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // First buy grid; the cell index is the item id itself.
            case 2: {
                switch (keyCode) {
                    case 4096: {
                        // Returning to the page chooser resets the cursor because a grid cell such
                        // as 20 would be out of range for a three-entry menu.
                        this.state = 1;
                        this.cursor = 0;
                        break;
                    }
                    // Moves one row back; the test cursor > 6 keeps the result at 0 or above, so
                    // cell 9 goes to 2 and cell 5 stays put.
                    case 1: {
                        if (this.cursor > 6) {
                            this.cursor -= 7;
                            break;
                        }
                        break;
                    }
                    // Moves one cell back along the row order; from the first cell of a row, such
                    // as 7, it goes to the last cell of the row before (6).
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    // Moves one row forward; the limit keeps the result at most 34, so cell 27
                    // goes to 34 while cells 28 to 34 stay on the last row.
                    case 2: {
                        if (this.cursor < 28) {
                            this.cursor += 7;
                            break;
                        }
                        break;
                    }
                    // Moves one cell forward up to 34; from the last cell of a row, such as 6, it
                    // goes to the first cell of the next row (7).
                    case 8: {
                        if (this.cursor < 34) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Buys the item whose id equals the cell index; whether the purchase
                        // succeeds is decided inside purchaseItem.
                        this.controller.player.purchaseItem(this.cursor);
                        break;
                    }
                }
                break;
            }
            // Second buy grid; same cursor movement as state 2, with ids offset by 12.
            case 3: {
                switch (keyCode) {
                    case 4096: {
                        this.state = 1;
                        this.cursor = 0;
                        break;
                    }
                    case 1: {
                        if (this.cursor > 6) {
                            this.cursor -= 7;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.cursor < 28) {
                            this.cursor += 7;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (this.cursor < 34) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Cell 3 here buys item id 15, matching the icon that state 3's painter
                        // puts in that cell.
                        this.controller.player.purchaseItem(this.cursor + 12);
                        break;
                    }
                }
                break;
            }
            // Third buy grid, with ids offset by 22.
            case 4: {
                switch (keyCode) {
                    case 4096: {
                        this.state = 1;
                        this.cursor = 0;
                        break;
                    }
                    case 1: {
                        if (this.cursor > 6) {
                            this.cursor -= 7;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.cursor < 28) {
                            this.cursor += 7;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (this.cursor < 34) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Cell 0 buys id 22 and cell 12, the last item drawn on this page, buys id
                        // 34.
                        this.controller.player.purchaseItem(this.cursor + 22);
                        break;
                    }
                }
                break;
            }
            // Chooses one of three sell pages, one per slot array shown in states 6, 7 and 8.
            case 5: {
                switch (keyCode) {
                    case 4096: {
                        // Like state 1, the back code keeps the cursor, which is already within 0
                        // to 2.
                        this.state = 0;
                        break;
                    }
                    case 1:
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2:
                    case 8: {
                        if (this.cursor < 2) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Entry 0 opens the typeZeroSlots grid, entry 1 typeOneSlots, entry 2
                        // typeTwoSlots.
                        switch (this.cursor) {
                            case 0: {
                                this.state = 6;
                                this.cursor = 0;
                                break;
                            }
                            case 1: {
                                this.state = 7;
                                this.cursor = 0;
                                break;
                            }
                            case 2: {
                                this.cursor = 0;
                                this.state = 8;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Sell grid for typeZeroSlots; the sale is done by the player.
            case 6: {
                switch (keyCode) {
                    case 4096: {
                        this.state = 5;
                        this.cursor = 0;
                        break;
                    }
                    case 1: {
                        if (this.cursor > 6) {
                            this.cursor -= 7;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.cursor < 28) {
                            this.cursor += 7;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (this.cursor < 34) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // The cell index is passed as is; state 6's painter pairs cell c with
                        // typeZeroSlots[c + 1].
                        this.controller.player.sellZeroSlot(this.cursor);
                        break;
                    }
                }
                break;
            }
            // Sell grid for typeOneSlots; unlike state 6, the sale is carried out here on the
            // player's fields.
            case 7: {
                switch (keyCode) {
                    case 4096: {
                        this.state = 5;
                        this.cursor = 0;
                        break;
                    }
                    case 1: {
                        if (this.cursor > 6) {
                            this.cursor -= 7;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.cursor < 28) {
                            this.cursor += 7;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (this.cursor < 34) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Local copies keep the repeated slot and table lookups short; the cell
                        // index c maps to slot c + 1, because slot 0 is never shown in this grid.
                        final PlayerState player = this.controller.player;
                        final int slot = this.cursor;
                        // Sells the selected item of type 1 for a quarter of its price
                        if (player.typeOneSlots[slot + 1] >= 0 && player.typeOneSlots[slot + 1] < 62) {
                            // Only an id whose table column 2 equals 1 is sold. Any other value
                            // leaves the slot untouched.
                            switch (ItemData.table[player.typeOneSlots[slot + 1]][2]) {
                                case 1: {
                                    // The payout is the integer quarter of table column 1, so a
                                    // price of 130 pays 32 and any price under 4 pays 0. The id is
                                    // read here, before the slot is cleared on the next line.
                                    player.addScaledAmount(ItemData.table[player.typeOneSlots[slot + 1]][1] / 4);
                                    player.typeOneSlots[slot + 1] = -1;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Sell grid for typeTwoSlots, handled in the same way as state 7 but requiring table
            // column 2 to equal 2.
            case 8: {
                switch (keyCode) {
                    case 4096: {
                        this.state = 5;
                        this.cursor = 0;
                        break;
                    }
                    case 1: {
                        if (this.cursor > 6) {
                            this.cursor -= 7;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.cursor < 28) {
                            this.cursor += 7;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (this.cursor < 34) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Cell 0 maps to typeTwoSlots[1]; an empty slot holds a negative id and
                        // fails the range test below, so confirming on it changes nothing.
                        final PlayerState player = this.controller.player;
                        final int slot = this.cursor;
                        // Sells the selected item of type 2 for a quarter of its price
                        if (player.typeTwoSlots[slot + 1] >= 0 && player.typeTwoSlots[slot + 1] < 62) {
                            // Only an id whose table column 2 equals 2 is sold. Any other value
                            // leaves the slot untouched.
                            switch (ItemData.table[player.typeTwoSlots[slot + 1]][2]) {
                                case 2: {
                                    // The payout is the integer quarter of table column 1, read
                                    // before the slot is cleared. A price of 50 pays 12.
                                    player.addScaledAmount(ItemData.table[player.typeTwoSlots[slot + 1]][1] / 4);
                                    player.typeTwoSlots[slot + 1] = -1;
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Second top-level menu, drawn like state 0; it is entered through setState or by
            // backing out of states 10 and 11.
            case 9: {
                switch (keyCode) {
                    case 4096: {
                        // From this menu the back code exits the screen directly instead of
                        // returning to state 0.
                        this.sendCommand(this.controller.exitCommand);
                        break;
                    }
                    case 1:
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2:
                    case 8: {
                        if (this.cursor < 2) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Entry 0 opens a fourth buy grid (state 10), entry 1 the item stack sell
                        // grid (state 11), entry 2 exits.
                        switch (this.cursor) {
                            case 0: {
                                this.state = 10;
                                this.cursor = 0;
                                break;
                            }
                            case 1: {
                                this.state = 11;
                                this.cursor = 0;
                                break;
                            }
                            case 2: {
                                this.cursor = 0;
                                this.sendCommand(this.controller.exitCommand);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Buy grid for ids 35 to 42; backing out returns to state 9, not state 0.
            case 10: {
                switch (keyCode) {
                    case 4096: {
                        this.state = 9;
                        this.cursor = 0;
                        break;
                    }
                    case 1: {
                        if (this.cursor > 6) {
                            this.cursor -= 7;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.cursor < 28) {
                            this.cursor += 7;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (this.cursor < 34) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Cell 2 buys id 37; the offset 35 matches the first id that state 10's
                        // painter draws.
                        this.controller.player.purchaseItem(this.cursor + 35);
                        break;
                    }
                }
                break;
            }
            // Sells from the player's itemSlots, where each slot holds an item id and a count.
            case 11: {
                switch (keyCode) {
                    case 4096: {
                        this.state = 9;
                        this.cursor = 0;
                        break;
                    }
                    case 1: {
                        if (this.cursor > 6) {
                            this.cursor -= 7;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (this.cursor < 28) {
                            this.cursor += 7;
                            break;
                        }
                        break;
                    }
                    case 8: {
                        if (this.cursor < 34) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        // Here the cell index is the itemSlots index with no offset, as in state
                        // 11's painter, which draws slot i at cell i.
                        this.controller.player.sellItemStack(this.cursor);
                        break;
                    }
                }
                break;
            }
            // Inn menu: it is entered only through setState, and its back code exits the screen.
            case 12: {
                switch (keyCode) {
                    case 4096: {
                        this.sendCommand(this.controller.exitCommand);
                        break;
                    }
                    case 1:
                    case 4: {
                        if (this.cursor > 0) {
                            --this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2:
                    case 8: {
                        if (this.cursor < 2) {
                            ++this.cursor;
                            break;
                        }
                        break;
                    }
                    case 2048:
                    case 262144: {
                        switch (this.cursor) {
                            case 0: {
                                // Both values are raised to their maximums before the screen
                                // switch, so screen 6 already sees the restored player.
                                this.controller.player.restoreVigor(this.controller.player.getVigorMax());
                                this.controller.player.restoreHealth(this.controller.player.getMaxHealth());
                                this.controller.switchScreen(6, null);
                                break;
                            }
                            case 1: {
                                // The controller is reset before switching to screen 4; the cursor
                                // is cleared afterwards so a later visit to this menu starts on
                                // entry 0.
                                this.controller.reset();
                                this.controller.switchScreen(4, null);
                                this.cursor = 0;
                                break;
                            }
                            case 2: {
                                this.cursor = 0;
                                this.sendCommand(this.controller.exitCommand);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * All input is acted on when the key goes down, so releases need no handling.
     */
    @Override
    public final void keyReleased(final int keyCode) {
    }
    
    /**
     * Single path for controller commands, used for every exit from states 0, 9 and 12.
     */
    private void sendCommand(final int command) {
        this.controller.runCommand(command);
    }
    
    /**
     * Leaving the screen keeps state and cursor, which is why the confirm handlers clear the
     * cursor before exiting.
     */
    @Override
    public final void onExit() {
    }
    
    /**
     * Each call draws the whole panel for the current state from scratch; there is no default
     * case, so a state outside 0 to 12 draws nothing.
     */
    public final void paint(final Graphics graphics) {
        switch (this.state) {
            // Top menu: background at the origin, the three-entry panel 67 px right and 70 px down
            // from it, and the cursor marker in a column at originX + 45.
            case 0: {
                this.offsetX = 67;
                this.offsetY = 70;
                this.drawImage(graphics, this.menuBackground, this.originX, this.originY, 0);
                this.drawImage(graphics, this.shopMenuPanel, this.originX + this.offsetX, this.originY + this.offsetY, 0);
                // The panel height is split into three bands and multiplied before dividing, so
                // for a 61 px panel cursor 1 sits 20 px down and cursor 2 sits 40 px down, at y =
                // 30 + 70 + 40 = 140.
                this.drawImage(graphics, this.cursorImage, this.originX + 45, this.originY + this.offsetY + this.cursor * this.shopMenuPanel.getHeight() / 3, 0);
                break;
            }
            // Page chooser for buying; same layout as state 0 but using the page panel's height
            // for the cursor bands.
            case 1: {
                this.offsetX = 67;
                this.offsetY = 70;
                this.drawImage(graphics, this.menuBackground, this.originX, this.originY, 0);
                this.drawImage(graphics, this.pageMenuPanel, this.originX + this.offsetX, this.originY + this.offsetY, 0);
                this.drawImage(graphics, this.cursorImage, this.originX + 45, this.originY + this.offsetY + this.cursor * this.pageMenuPanel.getHeight() / 3, 0);
                break;
            }
            // Buy grid for ids 0 to 11. The icon grid uses offsetX and offsetY as absolute
            // coordinates, not origin-relative ones, while the price and money numbers below add
            // the origin.
            case 2: {
                this.offsetX = 52;
                this.offsetY = 105;
                this.drawImage(graphics, this.slotBackground, this.originX, this.originY, 0);
                // Twelve icons fill row 0 (ids 0 to 6) and five cells of row 1; id 9 lands at
                // column 2, row 1, at (52 + 40, 105 + 21) = (92, 126).
                for (int i = 0; i < 12; ++i) {
                    this.drawIcon(graphics, this.itemIcon, this.offsetX + i % 7 * 20, this.offsetY + i / 7 * 21, 7, ItemData.table[i][0]);
                }
                // The select frame sits one pixel up and left of the cell it marks, so cell 9 puts
                // it at (91, 125); it is drawn even over an empty cell.
                this.drawImage(graphics, this.selectIcon, this.offsetX - 1 + this.cursor % 7 * 20, this.offsetY - 1 + this.cursor / 7 * 21, 0);
                // Name, description and price are shown only when the cursor is on one of the
                // twelve cells that hold an item; other cells show just the frame and the money.
                if (this.cursor >= 0 && this.cursor < 12) {
                    this.offsetX = 50;
                    this.offsetY = 71;
                    // Names and descriptions are indexed by item id, so on this page the cell
                    // index is used directly; the description starts 60 px right of the name.
                    this.controller.hud.font.drawText(graphics, ItemData.names[this.cursor], this.offsetX, this.offsetY, 0);
                    this.controller.hud.font.drawText(graphics, ItemData.descriptions[this.cursor], this.offsetX + 60, this.offsetY, 0);
                    this.offsetX = 36;
                    this.offsetY = 195;
                    // Buy pages show the full price from table column 1, while sell pages show a
                    // quarter of it.
                    drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, ItemData.table[this.cursor][1], 12);
                }
                // The player's money is drawn at (originX + 131, originY + 195) in every grid
                // state, next to the price at originX + 36.
                this.offsetX = 131;
                this.offsetY = 195;
                drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, this.controller.player.getMoney(), 12);
                break;
            }
            // Buy grid for ids 12 to 21; id j is drawn at cell j - 12, so the ten items take row 0
            // and the first three cells of row 1.
            case 3: {
                this.offsetX = 52;
                this.offsetY = 105;
                this.drawImage(graphics, this.slotBackground, this.originX, this.originY, 0);
                for (int j = 12; j < 22; ++j) {
                    this.drawIcon(graphics, this.itemIcon, this.offsetX + (j - 12) % 7 * 20, this.offsetY + (j - 12) / 7 * 21, 7, ItemData.table[j][0]);
                }
                this.drawImage(graphics, this.selectIcon, this.offsetX - 1 + this.cursor % 7 * 20, this.offsetY - 1 + this.cursor / 7 * 21, 0);
                // The bound 10 matches the number of items on this page, and each lookup adds 12
                // to the cell index to get the id.
                if (this.cursor >= 0 && this.cursor < 10) {
                    this.offsetX = 50;
                    this.offsetY = 71;
                    this.controller.hud.font.drawText(graphics, ItemData.names[this.cursor + 12], this.offsetX, this.offsetY, 0);
                    this.controller.hud.font.drawText(graphics, ItemData.descriptions[this.cursor + 12], this.offsetX + 60, this.offsetY, 0);
                    this.offsetX = 36;
                    this.offsetY = 195;
                    drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, ItemData.table[this.cursor + 12][1], 12);
                }
                this.offsetX = 131;
                this.offsetY = 195;
                drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, this.controller.player.getMoney(), 12);
                break;
            }
            // Buy grid for ids 22 to 34, filling row 0, row 1 (7 cells up to id 35 exclusive) and
            // none of row 2: 13 cells in all.
            case 4: {
                this.offsetX = 52;
                this.offsetY = 105;
                this.drawImage(graphics, this.slotBackground, this.originX, this.originY, 0);
                for (int k = 22; k < 35; ++k) {
                    this.drawIcon(graphics, this.itemIcon, this.offsetX + (k - 22) % 7 * 20, this.offsetY + (k - 22) / 7 * 21, 7, ItemData.table[k][0]);
                }
                this.drawImage(graphics, this.selectIcon, this.offsetX - 1 + this.cursor % 7 * 20, this.offsetY - 1 + this.cursor / 7 * 21, 0);
                // The bound 13 matches the 13 ids drawn; cell 12 shows id 34.
                if (this.cursor >= 0 && this.cursor < 13) {
                    this.offsetX = 50;
                    this.offsetY = 71;
                    this.controller.hud.font.drawText(graphics, ItemData.names[this.cursor + 22], this.offsetX, this.offsetY, 0);
                    this.controller.hud.font.drawText(graphics, ItemData.descriptions[this.cursor + 22], this.offsetX + 60, this.offsetY, 0);
                    this.offsetX = 36;
                    this.offsetY = 195;
                    drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, ItemData.table[this.cursor + 22][1], 12);
                }
                this.offsetX = 131;
                this.offsetY = 195;
                drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, this.controller.player.getMoney(), 12);
                break;
            }
            // Page chooser for selling; same drawing as state 1.
            case 5: {
                this.offsetX = 67;
                this.offsetY = 70;
                this.drawImage(graphics, this.menuBackground, this.originX, this.originY, 0);
                this.drawImage(graphics, this.pageMenuPanel, this.originX + this.offsetX, this.originY + this.offsetY, 0);
                this.drawImage(graphics, this.cursorImage, this.originX + 45, this.originY + this.offsetY + this.cursor * this.pageMenuPanel.getHeight() / 3, 0);
                break;
            }
            // Sell grid for typeZeroSlots, drawing only slots with a non-negative id.
            case 6: {
                this.offsetX = 52;
                this.offsetY = 105;
                this.drawImage(graphics, this.slotBackground, this.originX, this.originY, 0);
                // The loop starts at slot 1 and draws slot i at cell i - 1, so slot 8 appears at
                // column 0, row 1, at (52, 126); slot 0 is never drawn.
                for (int i = 1; i < this.controller.player.typeZeroSlots.length; ++i) {
                    if (this.controller.player.typeZeroSlots[i] >= 0) {
                        this.drawIcon(graphics, this.itemIcon, this.offsetX + (i - 1) % 7 * 20, this.offsetY + (i - 1) / 7 * 21, 7, ItemData.table[this.controller.player.typeZeroSlots[i]][0]);
                    }
                }
                this.drawImage(graphics, this.selectIcon, this.offsetX - 1 + this.cursor % 7 * 20, this.offsetY - 1 + this.cursor / 7 * 21, 0);
                // Details are shown only when slot cursor + 1 exists and is not empty; the price
                // is a quarter of the table price, matching the sell payout.
                if (this.cursor + 1 < this.controller.player.typeTwoSlots.length && this.controller.player.typeZeroSlots[this.cursor + 1] >= 0) {
                    this.offsetX = 50;
                    this.offsetY = 71;
                    this.controller.hud.font.drawText(graphics, ItemData.names[this.controller.player.typeZeroSlots[this.cursor + 1]], this.offsetX, this.offsetY, 0);
                    this.controller.hud.font.drawText(graphics, ItemData.descriptions[this.controller.player.typeZeroSlots[this.cursor + 1]], this.offsetX + 60, this.offsetY, 0);
                    this.offsetX = 36;
                    this.offsetY = 195;
                    // A table price of 130 is displayed as 32, the integer quarter.
                    drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, ItemData.table[this.controller.player.typeZeroSlots[this.cursor + 1]][1] / 4, 12);
                }
                this.offsetX = 131;
                this.offsetY = 195;
                drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, this.controller.player.getMoney(), 12);
                break;
            }
            // Sell grid for typeOneSlots with the same slot-to-cell offset of one as state 6.
            case 7: {
                this.offsetX = 52;
                this.offsetY = 105;
                this.drawImage(graphics, this.slotBackground, this.originX, this.originY, 0);
                for (int i = 1; i < this.controller.player.typeOneSlots.length; ++i) {
                    if (this.controller.player.typeOneSlots[i] >= 0) {
                        this.drawIcon(graphics, this.itemIcon, this.offsetX + (i - 1) % 7 * 20, this.offsetY + (i - 1) / 7 * 21, 7, ItemData.table[this.controller.player.typeOneSlots[i]][0]);
                    }
                }
                this.drawImage(graphics, this.selectIcon, this.offsetX - 1 + this.cursor % 7 * 20, this.offsetY - 1 + this.cursor / 7 * 21, 0);
                if (this.cursor + 1 < this.controller.player.typeTwoSlots.length && this.controller.player.typeOneSlots[this.cursor + 1] >= 0) {
                    this.offsetX = 50;
                    this.offsetY = 71;
                    this.controller.hud.font.drawText(graphics, ItemData.names[this.controller.player.typeOneSlots[this.cursor + 1]], this.offsetX, this.offsetY, 0);
                    this.controller.hud.font.drawText(graphics, ItemData.descriptions[this.controller.player.typeOneSlots[this.cursor + 1]], this.offsetX + 60, this.offsetY, 0);
                    this.offsetX = 36;
                    this.offsetY = 195;
                    drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, ItemData.table[this.controller.player.typeOneSlots[this.cursor + 1]][1] / 4, 12);
                }
                this.offsetX = 131;
                this.offsetY = 195;
                drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, this.controller.player.getMoney(), 12);
                break;
            }
            // Sell grid for typeTwoSlots; layout and the quarter-price display match states 6 and
            // 7.
            case 8: {
                this.offsetX = 52;
                this.offsetY = 105;
                this.drawImage(graphics, this.slotBackground, this.originX, this.originY, 0);
                for (int i = 1; i < this.controller.player.typeTwoSlots.length; ++i) {
                    if (this.controller.player.typeTwoSlots[i] >= 0) {
                        this.drawIcon(graphics, this.itemIcon, this.offsetX + (i - 1) % 7 * 20, this.offsetY + (i - 1) / 7 * 21, 7, ItemData.table[this.controller.player.typeTwoSlots[i]][0]);
                    }
                }
                this.drawImage(graphics, this.selectIcon, this.offsetX - 1 + this.cursor % 7 * 20, this.offsetY - 1 + this.cursor / 7 * 21, 0);
                if (this.cursor + 1 < this.controller.player.typeTwoSlots.length && this.controller.player.typeTwoSlots[this.cursor + 1] >= 0) {
                    this.offsetX = 50;
                    this.offsetY = 71;
                    this.controller.hud.font.drawText(graphics, ItemData.names[this.controller.player.typeTwoSlots[this.cursor + 1]], this.offsetX, this.offsetY, 0);
                    this.controller.hud.font.drawText(graphics, ItemData.descriptions[this.controller.player.typeTwoSlots[this.cursor + 1]], this.offsetX + 60, this.offsetY, 0);
                    this.offsetX = 36;
                    this.offsetY = 195;
                    drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, ItemData.table[this.controller.player.typeTwoSlots[this.cursor + 1]][1] / 4, 12);
                }
                this.offsetX = 131;
                this.offsetY = 195;
                drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, this.controller.player.getMoney(), 12);
                break;
            }
            // Second top-level menu; same drawing as state 0.
            case 9: {
                this.offsetX = 67;
                this.offsetY = 70;
                this.drawImage(graphics, this.menuBackground, this.originX, this.originY, 0);
                this.drawImage(graphics, this.shopMenuPanel, this.originX + this.offsetX, this.originY + this.offsetY, 0);
                this.drawImage(graphics, this.cursorImage, this.originX + 45, this.originY + this.offsetY + this.cursor * this.shopMenuPanel.getHeight() / 3, 0);
                break;
            }
            // Buy grid for ids 35 to 42, filling row 0 and one cell of row 1.
            case 10: {
                this.offsetX = 52;
                this.offsetY = 105;
                this.drawImage(graphics, this.slotBackground, this.originX, this.originY, 0);
                for (int i = 35; i < 43; ++i) {
                    this.drawIcon(graphics, this.itemIcon, this.offsetX + (i - 35) % 7 * 20, this.offsetY + (i - 35) / 7 * 21, 7, ItemData.table[i][0]);
                }
                this.drawImage(graphics, this.selectIcon, this.offsetX - 1 + this.cursor % 7 * 20, this.offsetY - 1 + this.cursor / 7 * 21, 0);
                // The bound 8 matches the eight ids drawn; the lookups add 35 to the cell index.
                if (this.cursor >= 0 && this.cursor < 8) {
                    this.offsetX = 50;
                    this.offsetY = 71;
                    this.controller.hud.font.drawText(graphics, ItemData.names[this.cursor + 35], this.offsetX, this.offsetY, 0);
                    this.controller.hud.font.drawText(graphics, ItemData.descriptions[this.cursor + 35], this.offsetX + 60, this.offsetY, 0);
                    this.offsetX = 36;
                    this.offsetY = 195;
                    drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, ItemData.table[this.cursor + 35][1], 12);
                }
                this.offsetX = 131;
                this.offsetY = 195;
                drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, this.controller.player.getMoney(), 12);
                break;
            }
            // Item stack sell grid; a slot is drawn only if it has a non-negative id and a count
            // above zero.
            case 11: {
                this.offsetX = 52;
                this.offsetY = 105;
                this.drawImage(graphics, this.slotBackground, this.originX, this.originY, 0);
                // Here slot i goes straight to cell i, with no skipped slot 0, unlike states 6 to
                // 8.
                for (int i = 0; i < this.controller.player.itemSlots.length; ++i) {
                    if (this.controller.player.itemSlots[i][0] >= 0 && this.controller.player.itemSlots[i][1] > 0) {
                        this.drawIcon(graphics, this.itemIcon, this.offsetX + i % 7 * 20, this.offsetY + i / 7 * 21, 7, ItemData.table[this.controller.player.itemSlots[i][0]][0]);
                        // The stack count is drawn over the icon, 1 px left of the cell and 7 px
                        // down, using the same digit strip as the prices.
                        drawNumber(graphics, this.controller.getDigitImage(2), this.offsetX + i % 7 * 20 - 1, this.offsetY + i / 7 * 21 + 7, this.controller.player.itemSlots[i][1], 12);
                    }
                }
                this.drawImage(graphics, this.selectIcon, this.offsetX - 1 + this.cursor % 7 * 20, this.offsetY - 1 + this.cursor / 7 * 21, 0);
                // The length test comes first so the slot lookup is reached only for an index
                // inside itemSlots.
                if (this.cursor < this.controller.player.itemSlots.length && this.controller.player.itemSlots[this.cursor][0] >= 0 && this.controller.player.itemSlots[this.cursor][1] > 0) {
                    this.offsetX = 50;
                    this.offsetY = 71;
                    this.controller.hud.font.drawText(graphics, ItemData.names[this.controller.player.itemSlots[this.cursor][0]], this.offsetX, this.offsetY, 0);
                    this.controller.hud.font.drawText(graphics, ItemData.descriptions[this.controller.player.itemSlots[this.cursor][0]], this.offsetX + 60, this.offsetY, 0);
                    this.offsetX = 36;
                    this.offsetY = 195;
                    // Shows the quarter price of the selected stack's item.
                    drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, ItemData.table[this.controller.player.itemSlots[this.cursor][0]][1] / 4, 12);
                }
                this.offsetX = 131;
                this.offsetY = 195;
                drawNumber(graphics, this.controller.getDigitImage(2), this.originX + this.offsetX, this.originY + this.offsetY, this.controller.player.getMoney(), 12);
                break;
            }
            // Inn menu: same layout as state 0 with the inn panel and its height for the cursor
            // bands.
            case 12: {
                this.offsetX = 67;
                this.offsetY = 70;
                this.drawImage(graphics, this.menuBackground, this.originX, this.originY, 0);
                this.drawImage(graphics, this.innMenuPanel, this.originX + this.offsetX, this.originY + this.offsetY, 0);
                this.drawImage(graphics, this.cursorImage, this.originX + 45, this.originY + this.offsetY + this.cursor * this.innMenuPanel.getHeight() / 3, 0);
                break;
            }
        }
    }
    
    /**
     * The clip is reset to the fixed 240x320 area after every draw, so a one-glyph clip from
     * drawNumber never limits the next image.
     */
    private void drawImage(final Graphics graphics, final Image image, final int x, final int y, final int anchor) {
        ImageUtil.drawImage(graphics, image, x, y, anchor);
        graphics.setClip(0, 0, 240, 320);
    }
    
    /**
     * frame selects which frame of the icon strip is drawn.
     */
    private void drawIcon(final Graphics graphics, final Image image, final int x, final int y, final int anchor, final int frame) {
        // Icons are drawn through the controller, which cuts the given frame out of the strip.
        this.controller.drawFrame(graphics, image, x, y, anchor, frame);
        // The same full-screen clip reset as drawImage, so an icon drawn right after a digit is
        // not cut down to that digit's window.
        graphics.setClip(0, 0, 240, 320);
    }
    
    /**
     * This is the only way into states 9 and 12; it does not touch the cursor, so the previous
     * cursor value carries into the new state.
     */
    public final void setState(final int state) {
        this.state = state;
    }
    
    // Draws value digit by digit from a strip of glyphCount glyphs, clipping each glyph out of the strip
    private void drawNumber(final Graphics graphics, final Image image, final int x, final int y, final int value, final int glyphCount) {
        // The glyph width is the image width / glyphCount. The thresholds skip leading zeros, and
        // at most six digits appear, so 1234567 shows as 234567. Digits advance 7 px whatever the
        // glyph width is.
        int digitX = x;
        // For a 120 px strip with 12 glyphs the glyph width is 10; value 305 starts at the
        // hundreds test, draws digit 3 with the strip shifted 30 px left of x, then 0 at x + 7 and
        // 5 at x + 14.
        if (value > 99999) {
            // The clip opens a one-glyph window at the digit position, and drawing the strip
            // shifted left by digit times glyph width puts the wanted glyph in that window;
            // drawImage then restores the full-screen clip.
            graphics.setClip(x, y, image.getWidth() / glyphCount, image.getHeight());
            this.drawImage(graphics, image, digitX - value % 1000000 / 100000 * (image.getWidth() / glyphCount), y, 0);
            // With a glyph wider than 7 px, each window overlaps the next by the difference, and
            // the later digit is drawn over the shared pixels.
            digitX += 7;
        }
        if (value > 9999) {
            graphics.setClip(digitX, y, image.getWidth() / glyphCount, image.getHeight());
            this.drawImage(graphics, image, digitX - value % 100000 / 10000 * (image.getWidth() / glyphCount), y, 0);
            digitX += 7;
        }
        if (value > 999) {
            graphics.setClip(digitX, y, image.getWidth() / glyphCount, image.getHeight());
            this.drawImage(graphics, image, digitX - value % 10000 / 1000 * (image.getWidth() / glyphCount), y, 0);
            digitX += 7;
        }
        if (value > 99) {
            graphics.setClip(digitX, y, image.getWidth() / glyphCount, image.getHeight());
            this.drawImage(graphics, image, digitX - value % 1000 / 100 * (image.getWidth() / glyphCount), y, 0);
            digitX += 7;
        }
        if (value > 9) {
            graphics.setClip(digitX, y, image.getWidth() / glyphCount, image.getHeight());
            this.drawImage(graphics, image, digitX - value % 100 / 10 * (image.getWidth() / glyphCount), y, 0);
            digitX += 7;
        }
        // A negative value fails every test and draws nothing, while zero draws a single 0 glyph.
        if (value >= 0) {
            graphics.setClip(digitX, y, image.getWidth() / glyphCount, image.getHeight());
            this.drawImage(graphics, image, digitX - value % 10 * (image.getWidth() / glyphCount), y, 0);
        }
    }
}
