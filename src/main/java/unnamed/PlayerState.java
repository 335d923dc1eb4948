/*
 * Holds one character's level-based stats, energy, health, gold, inventory, equipment, key
 * bindings and action state, on top of the fields GameContext supplies. The constructor sets
 * defaults and derives level values through recalculateStats. If a saved game exists, it then
 * overwrites them from an int array whose 124-entry layout exportState writes in the same order.
 * setActionState turns an action-state number into a command and clears step. runTurn is called
 * once per tick: it branches on phase and then actionState, sends finished actions back to state
 * 0, regenerates energy and ends with the level-up check that calls recalculateStats again. The
 * accessory id in typeTwoSlots[0] picks the accessoryBonuses row that speed, agility, gold,
 * experience, damage and defense read.
 */
package unnamed;

/**
 * Fields used through this but not declared here are inherited from GameContext or above it. These
 * include level, experience, gold, vigor, vigorMax, baseAttack, baseDefense, baseSpeed,
 * actionState, command, step, phase, turnDone, posX, posY, targetX and targetY.
 */
public final class PlayerState extends GameContext {
    /**
     * Counts runTurn calls made in phases 0 and 2. On reaching 5 it wraps to 0 and grants 2
     * energy, so it adds regeneration on top of what states 0 and 1 give per tick.
     */
    private int actionTick = 0;
    /**
     * Gates the level-up check at the end of runTurn. It is cleared when a level is gained and set
     * again when the state-21 sequence reaches its last step, so only one level is gained per
     * sequence.
     */
    private boolean levelUpReady = true;
    /**
     * Only stored by setStance and returned by getStance; no method here branches on it.
     */
    private byte stance = 0;
    /**
     * Five command codes played in order by combo states 7 to 11 when this set is active. Codes
     * are stored as key + 7: setKeyBinding adds 7 and getPrimaryKey subtracts it, so the defaults
     * 11, 7, 8, 10, 13 read back as keys 4, 0, 1, 3, 6.
     */
    public byte[] keySetA = new byte[]{11, 7, 8, 10, 13};
    /**
     * Second combo set with the same +7 storage; the defaults 7, 8, 9, 10, 14 read back as keys 0,
     * 1, 2, 3, 7.
     */
    public byte[] keySetB = new byte[]{7, 8, 9, 10, 14};
    /**
     * Points at keySetA or keySetB itself, not a copy, so rebinding a key in the active set takes
     * effect at once. exportState tests this reference with == to record which set is active.
     */
    public byte[] activeKeys;
    /**
     * Cleared on entering any of states 7 to 11. It is set when a combo step reaches its end and
     * the next key's command is started. In states 8 to 10 it tells the first and second pass
     * apart when two adjacent keys hold the same code.
     */
    public boolean comboArmed;
    /**
     * commandCodeA to commandCodeD each hold one of 16 to 20 or 24 to 28, written by
     * setCommandCode and saved at indices 109 to 112. The constructor starts them at 16 to 19.
     */
    public byte commandCodeA;
    public byte commandCodeB;
    public byte commandCodeC;
    public byte commandCodeD;
    /**
     * Ten starting values, of which the constructor copies the first four into statOne to
     * statFour.
     */
    private int[] baseStats;
    /**
     * statOne to statFour are written to and read back from saved indices 1 to 4. A save's values
     * replace the defaults after recalculateStats has run.
     */
    public int statOne;
    public int statTwo;
    public int statThree;
    public int statFour;
    /**
     * 24 rows of {item id, count} for stackable items of types 3 to 6. A row counts as free when
     * its count is 0, whatever id it still holds, and a stack grows to at most 99. The game starts
     * with two of item 35 and two of item 39.
     */
    public final int[][] itemSlots;
    /**
     * Index 0 is the equipped id, which getDefense uses directly as a row of ItemData.armor.
     * Indices 1 to 16 hold carried type-0 item ids, with -1 marking a free entry.
     */
    public final int[] typeZeroSlots;
    /**
     * Index 0 is the equipped weapon id, which getDamage offsets by firstWeaponId. Indices 1 to 16
     * are carried type-1 ids, with -1 marking a free entry.
     */
    public final int[] typeOneSlots;
    /**
     * Index 0 is the equipped accessory id that selects the accessoryBonuses row. Indices 1 to 16
     * are carried type-2 ids, with -1 marking a free entry.
     */
    public final int[] typeTwoSlots;
    /**
     * An item id from 35 to 38 picked by selectSlot for useSelectedVigorItem. It stays 0 until a
     * selection is made.
     */
    private int selectedVigorItem;
    /**
     * auxV and auxX are saved at indices 105 and 107 and restored from them. No method shown here
     * changes them otherwise.
     */
    private int auxV;
    /**
     * An item id from 39 to 42 picked by selectSlot for useSelectedHealthItem. It stays 0 until a
     * selection is made.
     */
    private int selectedHealthItem;
    private int auxX;
    /**
     * Subtracted from the equipped accessory id to get an accessoryBonuses row. Ids 22 to 34 map
     * to rows 0 to 12.
     */
    private int firstAccessoryId;
    /**
     * 13 rows by 14 columns, one row per accessory. Column 0 adds to defense, 1 to damage, 2 to
     * agility and 3 to speed. Column 12 divided by 10 adds to the experience multiplier, and
     * column 13 is a percentage added to gold gains.
     */
    private int[][] accessoryBonuses;
    /**
     * The experience threshold for the next level. recalculateStats recomputes it as 10 * (level +
     * 1) * level + 20, which gives 20 at level 0 and 40 at level 1.
     */
    private int expNeeded;
    /**
     * Subtracted from the equipped weapon id in typeOneSlots[0] to index ItemData.weapons.
     */
    private int firstWeaponId;
    /**
     * Ranges from 0 to 100. Each combo state costs 10 through spendEnergy. runTurn regenerates it,
     * and recalculateStats refills it to 100.
     */
    private int energy;
    private int health;
    private int maxHealth;

    /**
     * The order of steps matters. Tables and starting inventory are set first, then
     * recalculateStats derives level values. Only after that does a save overwrite level, stats,
     * inventory and bindings, so a save's stat values beat the defaults.
     */
    public PlayerState(byte kind, GameController controller) {
        super((byte)-1, controller);
        this.firstAccessoryId = 22;
        this.accessoryBonuses = new int[][]{{0, 10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20}, {10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 0}, {0, 0, 1, 0, 0, 0, 0, 0, 20, 0, 0, 0, 0, 0}, {0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {20, 10, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0}, {10, 20, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0}, {30, 0, 2, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0}, {50, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 50, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 30, 2, 1, 0, 0, 0, 0, 0, 0, 5, 0, 0, 0}, {10, 10, 2, 1, 0, 0, 0, 0, 0, 0, 0, 5, 0, 0}, {50, 50, 1, 1, 1, 1, 1, 1, 5, 5, 0, 0, 0, 0}, {20, 20, 2, 2, 1, 1, 1, 1, 0, 0, 10, 10, 0, 0}};
        this.expNeeded = 20;
        this.firstWeaponId = 12;
        this.energy = 0;
        this.health = 100;
        this.maxHealth = 100;
        // Starting at 0 means recalculateStats' carry-over subtraction (experience > expNeeded)
        // cannot fire on the first call.
        this.experience = 0;
        this.baseSpeed = 1;
        // Every row starts as {0, 0}, so rows 2 to 23 count as free for addItem.
        this.itemSlots = new int[24][2];
        this.itemSlots[0][0] = 35;
        this.itemSlots[0][1] = 2;
        this.itemSlots[1][0] = 39;
        this.itemSlots[1][1] = 2;
        this.typeZeroSlots = new int[17];
        this.typeOneSlots = new int[17];
        this.typeTwoSlots = new int[17];

        int i;
        // The loop starts at 1 because index 0 of each equipment array receives the equipped id
        // below instead of -1.
        for(i = 1; i < this.typeZeroSlots.length; ++i) {
            this.typeZeroSlots[i] = -1;
            this.typeOneSlots[i] = -1;
            this.typeTwoSlots[i] = -1;
        }

        this.typeZeroSlots[0] = 1;
        this.typeOneSlots[0] = 14;
        this.typeTwoSlots[0] = 25;
        this.activeKeys = this.keySetA;
        this.comboArmed = false;
        this.commandCodeA = 16;
        this.commandCodeB = 17;
        this.commandCodeC = 18;
        this.commandCodeD = 19;
        this.baseStats = new int[]{20, 20, 30, 30, 60, 100, 80, 100, 100, 100};
        this.statOne = this.baseStats[0];
        this.statTwo = this.baseStats[1];
        this.statThree = this.baseStats[2];
        this.statFour = this.baseStats[3];
        this.selectedVigorItem = 0;
        this.auxV = 0;
        this.selectedHealthItem = 0;
        this.auxX = 0;
        // Derives health, vigor, attack, defense, expNeeded and energy from the inherited level.
        // At level 0 this gives maxHealth 50, vigorMax 100, baseAttack 20, baseDefense 20 and
        // expNeeded 20. The call also enters action state 21, which holds back the next level-up
        // until that state finishes.
        this.recalculateStats();
        if (controller.savedGame.exists()) {
            // The array uses the layout exportState builds. Index 0 is level and 1 to 4 are stats.
            // 5 to 28 hold slot ids and 29 to 52 slot counts. 53 to 69, 70 to 86 and 87 to 103
            // hold the three equipment arrays. 104 to 108 hold selections, aux values and gold,
            // and 109 to 112 the command codes. 113 to 117 and 118 to 122 hold the key sets, and
            // 123 the active-set flag. It must therefore hold at least 124 entries.
            int[] saved = GameContext.loadState();
            if (saved != null) {
                this.level = saved[0];
                // Runs again after the saved level is stored, so maximum health, vigor, attack,
                // defense and expNeeded match that level and are refilled. Experience is not part
                // of the save and stays at 0.
                this.recalculateStats();
                this.statOne = saved[1];
                this.statTwo = saved[2];
                this.statThree = saved[3];
                this.statFour = saved[4];

                for(i = 0; i < this.itemSlots.length; ++i) {
                    this.itemSlots[i][0] = saved[i + 5];
                    // Counts start at 29 because the 24 ids occupy 5 to 28.
                    this.itemSlots[i][1] = saved[i + 29];
                }

                for(i = 0; i < this.typeZeroSlots.length; ++i) {
                    // 53 is where the 24 counts end (29 + 24). Each 17-entry equipment block then
                    // follows directly: 70, 87, and 104 after the last.
                    this.typeZeroSlots[i] = saved[i + 53];
                }

                for(i = 0; i < this.typeOneSlots.length; ++i) {
                    this.typeOneSlots[i] = saved[i + 70];
                }

                for(i = 0; i < this.typeTwoSlots.length; ++i) {
                    this.typeTwoSlots[i] = saved[i + 87];
                }

                this.selectedVigorItem = saved[104];
                this.auxV = saved[105];
                this.selectedHealthItem = saved[106];
                this.auxX = saved[107];
                this.gold = saved[108];
                // Narrowed back to byte, since exportState widened the codes to int.
                this.commandCodeA = (byte)saved[109];
                this.commandCodeB = (byte)saved[110];
                this.commandCodeC = (byte)saved[111];
                this.commandCodeD = (byte)saved[112];

                for(i = 0; i < this.keySetA.length; ++i) {
                    // Restored values keep the +7 offset they were saved with, so no conversion is
                    // needed.
                    this.keySetA[i] = (byte)saved[i + 113];
                }

                for(i = 0; i < this.keySetB.length; ++i) {
                    this.keySetB[i] = (byte)saved[i + 118];
                }

                // exportState writes 1 for keySetA and 2 for keySetB. Any value other than 1
                // selects keySetB here.
                if (saved[123] == 1) {
                    this.activeKeys = this.keySetA;
                } else {
                    this.activeKeys = this.keySetB;
                }

            }
        }
    }

    /**
     * Derives every level-scaled value from level, each growing with (level + 1) * level. At level
     * 2 that product is 6: maxHealth 50 + 30 = 80, vigorMax 100 + 60 = 160, baseAttack 20 + 12 =
     * 32, baseDefense 20 + 18 = 38 and expNeeded 20 + 60 = 80.
     */
    private void recalculateStats() {
        this.energy = 100;
        this.maxHealth = 50 + (this.level + 1) * this.level * 5;
        this.health = this.maxHealth;

        this.initVigor(this.level);
        this.setVigor(this.vigorMax);
        this.baseAttack = 20 + (this.level + 1) * this.level * 2;
        // This must run before expNeeded is recomputed, so surplus experience is measured against
        // the old threshold. For example, 25 experience at the old threshold 20 leaves 5 for the
        // next level. An experience exactly equal to the threshold is kept whole, because the test
        // is strict.
        if (this.experience > this.expNeeded) {
            this.experience -= this.expNeeded;
        }

        this.expNeeded = 10 * (this.level + 1) * this.level + 20;
        this.baseDefense = 20 + 3 * (this.level + 1) * this.level;
        // Starts the state-21 sequence. Its last step in runTurn sets levelUpReady back to true,
        // and only then can the next level-up happen.
        this.setActionState((byte)21);
    }

    public final void setStance(byte stance) {
        this.stance = stance;
    }

    /**
     * Slots 1 to 5 write keySetA[slot - 1] and slots 6 to 10 write keySetB[slot - 6]; any other
     * slot is ignored. For example, slot 7 with key 3 stores 10 in keySetB[1].
     */
    public final void setKeyBinding(int slot, int key) {
        if (slot > 0) {
            if (slot < 6) {
                this.keySetA[slot - 1] = (byte)(key + 7);
            } else if (slot < 11) {
                this.keySetB[slot - 6] = (byte)(key + 7);
            }
        }

    }

    /**
     * Reverses the +7 storage offset. index must be 0 to 4.
     */
    public final byte getPrimaryKey(int index) {
        return (byte)(this.keySetA[index] - 7);
    }

    public final byte getSecondaryKey(int index) {
        return (byte)(this.keySetB[index] - 7);
    }

    public final int getSpeed() {
        // accessoryBonuses is indexed by the equipped id in typeTwoSlots[0] minus firstAccessoryId
        // (22), so that id must lie in 22..34 to hit one of the 13 rows. The starting id 25
        // selects row 3, giving speed 1 + 1 = 2.
        return this.baseSpeed + this.accessoryBonuses[this.typeTwoSlots[0] - this.firstAccessoryId][3];
    }

    public final int getAgility() {
        // Same row lookup as getSpeed, using column 2. With the starting accessory 25 (row 3,
        // column 2 = 0) this returns baseSpeed alone.
        return this.baseSpeed + this.accessoryBonuses[this.typeTwoSlots[0] - this.firstAccessoryId][2];
    }

    /**
     * The amount is multiplied by 100 plus the row's column 13 before dividing by 100, so the
     * integer division truncates only once. With row 0 (column 13 = 20), 40 becomes 40 * 120 / 100
     * = 48. A row with 0 there leaves the amount unchanged.
     */
    public final void addScaledAmount(int amount) {
        this.gold += amount * (100 + this.accessoryBonuses[this.typeTwoSlots[0] - this.firstAccessoryId][13]) / 100;
    }

    public final int getExperience() {
        return this.experience;
    }

    public final int getExpNeeded() {
        return this.expNeeded;
    }

    /**
     * Only acts on a row whose id is in 0 to 61 and whose count is above 0, and whose item type
     * (ItemData.table[id][2]) is 3 to 6. It pays a quarter of count times price through
     * addScaledAmount and zeroes the count. The id stays in the row, but the row now counts as
     * free. Three items priced 10 pay 30 / 4 = 7 before the accessory scaling.
     */
    public final void sellItemStack(int slot) {
        if (this.itemSlots[slot][0] >= 0 && this.itemSlots[slot][0] < 62 && this.itemSlots[slot][1] > 0) {
            switch(ItemData.table[this.itemSlots[slot][0]][2]) {
            case 3:
                this.addScaledAmount(this.itemSlots[slot][1] * ItemData.table[this.itemSlots[slot][0]][1] / 4);
                this.itemSlots[slot][1] = 0;
                return;
            case 4:
                this.addScaledAmount(this.itemSlots[slot][1] * ItemData.table[this.itemSlots[slot][0]][1] / 4);
                this.itemSlots[slot][1] = 0;
                return;
            case 5:
                this.addScaledAmount(this.itemSlots[slot][1] * ItemData.table[this.itemSlots[slot][0]][1] / 4);
                this.itemSlots[slot][1] = 0;
                return;
            case 6:
                this.addScaledAmount(this.itemSlots[slot][1] * ItemData.table[this.itemSlots[slot][0]][1] / 4);
                this.itemSlots[slot][1] = 0;
                break;
            default:
            }
        }
    }

    /**
     * slot counts carried entries from 0, so slot + 1 skips the equipped index 0; valid values are
     * 0 to 15. Only a type-0 item is sold, for a quarter of its price, and its entry becomes -1
     * again. An entry of -1 fails the range test and is left alone.
     */
    public final void sellZeroSlot(int slot) {
        if (this.typeZeroSlots[slot + 1] >= 0 && this.typeZeroSlots[slot + 1] < 62) {
            switch(ItemData.table[this.typeZeroSlots[slot + 1]][2]) {
            case 0:
                this.addScaledAmount(ItemData.table[this.typeZeroSlots[slot + 1]][1] / 4);
                this.typeZeroSlots[slot + 1] = -1;
            default:
            }
        }
    }

    /**
     * Only ids 35 to 47 with a count above 0 are used, and each use removes one. Ids 35 to 38
     * restore vigor by 50, 150, half of vigorMax and all of it, and 39 to 42 do the same for
     * health. For example, id 37 with vigorMax 160 restores 80, capped at the maximum. Ids 43 to
     * 47 are consumed with no other effect in this method.
     */
    public final void useItemSlot(int slot) {
        if (this.itemSlots[slot][0] > 34 && this.itemSlots[slot][0] < 48 && this.itemSlots[slot][1] > 0) {
            switch(this.itemSlots[slot][0]) {
            case 35:
                this.restoreVigor(50);
                --this.itemSlots[slot][1];
                showMessage((byte)7, null);
                return;
            case 36:
                this.restoreVigor(150);
                --this.itemSlots[slot][1];
                showMessage((byte)7, null);
                return;
            case 37:
                this.restoreVigor(this.vigorMax / 2);
                --this.itemSlots[slot][1];
                showMessage((byte)7, null);
                return;
            case 38:
                this.restoreVigor(this.vigorMax);
                --this.itemSlots[slot][1];
                showMessage((byte)7, null);
                return;
            case 39:
                this.restoreHealth(50);
                --this.itemSlots[slot][1];
                showMessage((byte)8, null);
                return;
            case 40:
                this.restoreHealth(150);
                --this.itemSlots[slot][1];
                showMessage((byte)8, null);
                return;
            case 41:
                this.restoreHealth(this.maxHealth / 2);
                --this.itemSlots[slot][1];
                showMessage((byte)8, null);
                return;
            case 42:
                this.restoreHealth(this.maxHealth);
                --this.itemSlots[slot][1];
                showMessage((byte)8, null);
                return;
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
                --this.itemSlots[slot][1];
            default:
            }
        }
    }

    /**
     * Records a vigor or health item as the quick-use choice without checking its count. It
     * returns true and shows message 13 for ids 35 to 42; any other id shows message 12 and
     * returns false.
     */
    public final boolean selectSlot(int slot) {
        switch(this.itemSlots[slot][0]) {
        case 35:
        case 36:
        case 37:
        case 38:
            this.selectedVigorItem = this.itemSlots[slot][0];
            showMessage((byte)13, null);
            return true;
        case 39:
        case 40:
        case 41:
        case 42:
            this.selectedHealthItem = this.itemSlots[slot][0];
            showMessage((byte)13, null);
            return true;
        default:
            showMessage((byte)12, null);
            return false;
        }
    }

    /**
     * Removes one item from a valid, non-empty row of any type from 0 to 6 and shows message 14.
     * Other types are left unchanged.
     */
    public final void discardItemSlot(int slot) {
        if (this.itemSlots[slot][0] >= 0 && this.itemSlots[slot][0] < 62 && this.itemSlots[slot][1] > 0) {
            switch(ItemData.table[this.itemSlots[slot][0]][2]) {
            case 0:
                showMessage((byte)14, null);
                --this.itemSlots[slot][1];
                return;
            case 1:
                showMessage((byte)14, null);
                --this.itemSlots[slot][1];
                return;
            case 2:
                showMessage((byte)14, null);
                --this.itemSlots[slot][1];
                return;
            case 3:
            case 4:
            case 5:
            case 6:
                showMessage((byte)14, null);
                --this.itemSlots[slot][1];
            default:
            }
        }
    }

    /**
     * Same slot+1 offset as sellZeroSlot. Only a category-0 item is removed from this array.
     */
    public final void discardZeroSlot(int slot) {
        if (this.typeZeroSlots[slot + 1] >= 0 && this.typeZeroSlots[slot + 1] < 62) {
            switch(ItemData.table[this.typeZeroSlots[slot + 1]][2]) {
            case 0:
                showMessage((byte)14, null);
                this.typeZeroSlots[slot + 1] = -1;
            default:
            }
        }
    }

    /**
     * Follows the slot + 1 rule of the other equipment-array methods. Only a type-1 item is
     * removed, by setting its entry to -1.
     */
    public final void discardOneSlot(int slot) {
        if (this.typeOneSlots[slot + 1] >= 0 && this.typeOneSlots[slot + 1] < 62) {
            switch(ItemData.table[this.typeOneSlots[slot + 1]][2]) {
            case 1:
                showMessage((byte)14, null);
                this.typeOneSlots[slot + 1] = -1;
            default:
            }
        }
    }

    /**
     * Follows the same slot + 1 rule. Only a type-2 item is removed.
     */
    public final void discardTwoSlot(int slot) {
        if (this.typeTwoSlots[slot + 1] >= 0 && this.typeTwoSlots[slot + 1] < 62) {
            switch(ItemData.table[this.typeTwoSlots[slot + 1]][2]) {
            case 2:
                showMessage((byte)14, null);
                this.typeTwoSlots[slot + 1] = -1;
            default:
            }
        }
    }

    /**
     * Routes by the item's type. Types 2, 1 and 0 take the first -1 entry from index 1 of their
     * equipment array, so adding never equips anything. Types 3 to 6 stack into rows. Type 7 is
     * turned into gold and not stored. Any other type, or a full target, returns false. itemId
     * must be a valid row of ItemData.table.
     */
    public final boolean addItem(int itemId) {
        int i;
        if (ItemData.table[itemId][2] == 2) {
            for(i = 1; i < this.typeTwoSlots.length; ++i) {
                if (this.typeTwoSlots[i] == -1) {
                    this.typeTwoSlots[i] = itemId;
                    return true;
                }
            }

            return false;
        } else if (ItemData.table[itemId][2] == 1) {
            for(i = 1; i < this.typeOneSlots.length; ++i) {
                if (this.typeOneSlots[i] == -1) {
                    this.typeOneSlots[i] = itemId;
                    return true;
                }
            }

            return false;
        } else if (ItemData.table[itemId][2] == 0) {
            for(i = 1; i < this.typeZeroSlots.length; ++i) {
                if (this.typeZeroSlots[i] == -1) {
                    this.typeZeroSlots[i] = itemId;
                    return true;
                }
            }

            return false;
        } else if (ItemData.table[itemId][2] != 3 && ItemData.table[itemId][2] != 4 && ItemData.table[itemId][2] != 5 && ItemData.table[itemId][2] != 6) {
            if (ItemData.table[itemId][2] == 7) {
                this.addScaledAmount(randomRange(100));
                return true;
            } else {
                return false;
            }
        } else {
            // The first pass tops up an existing stack of the same id below 99. A row still
            // holding the id with count 0 also matches, so it is reused at count 1. When a stack
            // is at 99 the search moves on to another row with the same id.
            for(i = 0; i < this.itemSlots.length; ++i) {
                if (this.itemSlots[i][0] == itemId && this.itemSlots[i][1] < 99) {
                    ++this.itemSlots[i][1];
                    return true;
                }
            }

            // Only reached when no stack could grow. The first row with count 0 is overwritten
            // with the new id and starts at 1.
            for(i = 0; i < this.itemSlots.length; ++i) {
                if (this.itemSlots[i][1] == 0) {
                    this.itemSlots[i][0] = itemId;
                    ++this.itemSlots[i][1];
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Gold is taken before addItem runs and handed back if the item does not fit, so a failed add
     * leaves gold unchanged. Having exactly the price is enough. Message 2 carries the item's name
     * on success; message 1 means no room and message 3 means too little gold.
     */
    public final void purchaseItem(int itemId) {
        boolean paid = false;
        int price = ItemData.table[itemId][1];
        if (this.gold >= price) {
            this.gold -= price;
            paid = true;
        }

        if (paid) {
            if (this.addItem(itemId)) {
                showMessage((byte)2, ItemData.names[itemId]);
            } else {
                this.gold += price;
                showMessage((byte)1, null);
            }
        } else {
            showMessage((byte)3, null);
        }

    }

    public final void gainExperience(int amount) {
        // Column 12 is divided by 10 before adding 1, so the multiplier is whole. Row 1 (column 12
        // = 20) triples the gain, turning 10 into 30. The starting row 3 (column 12 = 0) leaves it
        // at 1x.
        this.experience += amount * (1 + this.accessoryBonuses[this.typeTwoSlots[0] - this.firstAccessoryId][12] / 10);
    }

    public final int getDamage() {
        // The equipped weapon id in typeOneSlots[0] is offset by firstWeaponId (12) to index
        // ItemData.weapons. The starting id 14 reads entry 2.
        return ItemData.weapons[this.typeOneSlots[0] - this.firstWeaponId] + this.baseAttack + this.accessoryBonuses[this.typeTwoSlots[0] - this.firstAccessoryId][1];
    }

    public final int getDefense() {
        // The armor table is indexed by the raw equipped id with no offset, unlike weapons and
        // accessories. The starting id 1 reads row 1.
        return this.baseDefense + ItemData.armor[this.typeZeroSlots[0]][0] + this.accessoryBonuses[this.typeTwoSlots[0] - this.firstAccessoryId][0];
    }

    public final int getEnergy() {
        return this.energy;
    }

    /**
     * Needs more energy than amount and takes amount. With exactly amount left the call is
     * refused with message 9.
     */
    public final boolean spendEnergy(int amount) {
        if (this.energy > amount) {
            this.energy -= amount;
            return true;
        } else {
            showMessage((byte)9, null);
            return false;
        }
    }

    /**
     * Caps at 100. Adding 3 to 98 gives 100, not 101.
     */
    private void restoreEnergy(int amount) {
        if (this.energy + amount >= 100) {
            this.energy = 100;
        } else {
            this.energy += amount;
        }

    }

    public final int getHealth() {
        return this.health;
    }

    /**
     * Allows health to fall to exactly 0, unlike spendEnergy, which needs more than the amount. A
     * refused call leaves health unchanged, prints the current value to standard output and
     * returns false.
     */
    public final boolean spendHealth(int amount) {
        if (this.health >= amount) {
            this.health -= amount;
            return true;
        } else {
            System.out.println("ab =" + this.health);
            return false;
        }
    }

    /**
     * Caps at maxHealth.
     */
    public final void restoreHealth(int amount) {
        if (this.health + amount >= this.maxHealth) {
            this.health = this.maxHealth;
        } else {
            this.health += amount;
        }
    }

    public final int getMaxHealth() {
        return this.maxHealth;
    }

    /**
     * which chooses the field: 0 for commandCodeA, 1 for B, 2 for C and 3 for D. index 0 to 4 maps
     * to codes 16 to 20 and index 5 to 9 to codes 24 to 28. Any other which or index changes
     * nothing. indexOfCode undoes this mapping.
     */
    public final void setCommandCode(byte which, int index) {
        switch(which) {
        case 0:
            switch(index) {
            case 0:
                this.commandCodeA = 16;
                return;
            case 1:
                this.commandCodeA = 17;
                return;
            case 2:
                this.commandCodeA = 18;
                return;
            case 3:
                this.commandCodeA = 19;
                return;
            case 4:
                this.commandCodeA = 20;
                return;
            case 5:
                this.commandCodeA = 24;
                return;
            case 6:
                this.commandCodeA = 25;
                return;
            case 7:
                this.commandCodeA = 26;
                return;
            case 8:
                this.commandCodeA = 27;
                return;
            case 9:
                this.commandCodeA = 28;
                return;
            default:
                return;
            }
        case 1:
            switch(index) {
            case 0:
                this.commandCodeB = 16;
                return;
            case 1:
                this.commandCodeB = 17;
                return;
            case 2:
                this.commandCodeB = 18;
                return;
            case 3:
                this.commandCodeB = 19;
                return;
            case 4:
                this.commandCodeB = 20;
                return;
            case 5:
                this.commandCodeB = 24;
                return;
            case 6:
                this.commandCodeB = 25;
                return;
            case 7:
                this.commandCodeB = 26;
                return;
            case 8:
                this.commandCodeB = 27;
                return;
            case 9:
                this.commandCodeB = 28;
                return;
            default:
                return;
            }
        case 2:
            switch(index) {
            case 0:
                this.commandCodeC = 16;
                return;
            case 1:
                this.commandCodeC = 17;
                return;
            case 2:
                this.commandCodeC = 18;
                return;
            case 3:
                this.commandCodeC = 19;
                return;
            case 4:
                this.commandCodeC = 20;
                return;
            case 5:
                this.commandCodeC = 24;
                return;
            case 6:
                this.commandCodeC = 25;
                return;
            case 7:
                this.commandCodeC = 26;
                return;
            case 8:
                this.commandCodeC = 27;
                return;
            case 9:
                this.commandCodeC = 28;
                return;
            default:
                return;
            }
        case 3:
            switch(index) {
            case 0:
                this.commandCodeD = 16;
                return;
            case 1:
                this.commandCodeD = 17;
                return;
            case 2:
                this.commandCodeD = 18;
                return;
            case 3:
                this.commandCodeD = 19;
                return;
            case 4:
                this.commandCodeD = 20;
                return;
            case 5:
                this.commandCodeD = 24;
                return;
            case 6:
                this.commandCodeD = 25;
                return;
            case 7:
                this.commandCodeD = 26;
                return;
            case 8:
                this.commandCodeD = 27;
                return;
            case 9:
                this.commandCodeD = 28;
                return;
            default:
                return;
            }
        default:
        }
    }

    /**
     * Reverses setCommandCode's index mapping, so code 24 gives 5. A code outside the ten known
     * ones also returns 9, the same as code 28.
     */
    public static int indexOfCode(byte code) {
        switch(code) {
        case 16:
            return 0;
        case 17:
            return 1;
        case 18:
            return 2;
        case 19:
            return 3;
        case 20:
            return 4;
        case 24:
            return 5;
        case 25:
            return 6;
        case 26:
            return 7;
        case 27:
            return 8;
        case 28:
            return 9;
        default:
            return 9;
        }
    }

    /**
     * Clamps only from above, so a negative value is stored as given.
     */
    public final void setVigor(int value) {
        this.vigor = value;
        if (this.vigor > this.vigorMax) {
            this.vigor = this.vigorMax;
        }

    }

    /**
     * Caps at vigorMax.
     */
    public final void restoreVigor(int amount) {
        if (this.vigor + amount >= this.vigorMax) {
            this.vigor = this.vigorMax;
        } else {
            this.vigor += amount;
        }

    }

    /**
     * vigorMax grows by 10 * (forLevel + 1) * forLevel: 100 at level 0, 120 at level 1, 160 at
     * level 2. Vigor is refilled to the new maximum.
     */
    public final void initVigor(int forLevel) {
        this.vigorMax = 100 + (forLevel + 1) * forLevel * 10;
        this.vigor = this.vigorMax;
    }

    public final int getVigorMax() {
        return this.vigorMax;
    }

    /**
     * The new state is stored first. Each case then calls setCommand and zeroes step only when the
     * current command differs, so re-entering the state an action is already in does not restart
     * it. States with no case, such as 12 to 15, keep the current command.
     */
    public final void setActionState(byte state) {
        this.actionState = state;
        switch(this.actionState) {
        case 0:
            if (this.command != 0) {
                this.setCommand((byte)0);
                this.step = 0;
            }
            break;
        case 1:
            if (this.command != 1) {
                this.setCommand((byte)1);
                this.step = 0;
            }
            break;
        case 2:
            if (this.command != 2) {
                this.setCommand((byte)2);
                this.step = 0;
            }
            break;
        case 3:
            if (this.command != 3) {
                this.setCommand((byte)3);
                this.step = 0;
            }
            break;
        case 4:
            if (this.command != 4) {
                this.setCommand((byte)4);
                this.step = 0;
            }
            break;
        case 5:
            if (this.command != 5) {
                this.setCommand((byte)5);
                this.step = 0;
            }
            break;
        case 6:
            if (this.command != 6) {
                this.setCommand((byte)6);
                this.step = 0;
            }
            break;
        case 7:
            // Combo states 7 to 11 each cost 10 energy on entry. If spendEnergy refuses, the
            // recursive call turns the state into 0 and the return skips the command change.
            this.comboArmed = false;
            if (!this.spendEnergy(10)) {
                this.setActionState((byte)0);
                return;
            }

            if (this.command != this.activeKeys[0]) {
                this.setCommand(this.activeKeys[0]);
                this.step = 0;
            }
            break;
        case 8:
            this.comboArmed = false;
            if (!this.spendEnergy(10)) {
                this.setActionState((byte)0);
                return;
            }

            // The previous key's command is also left running. runTurn case 8 plays key 0 to its
            // end and only then switches to key 1, so entering state 8 mid-chain does not cut key
            // 0 short. States 9 to 11 follow the same rule one key further on.
            if (this.command != this.activeKeys[0] && this.command != this.activeKeys[1]) {
                this.setCommand(this.activeKeys[1]);
                this.step = 0;
            }
            break;
        case 9:
            this.comboArmed = false;
            if (!this.spendEnergy(10)) {
                this.setActionState((byte)0);
                return;
            }

            if (this.command != this.activeKeys[1] && this.command != this.activeKeys[2]) {
                this.setCommand(this.activeKeys[2]);
                this.step = 0;
            }
            break;
        case 10:
            this.comboArmed = false;
            if (!this.spendEnergy(10)) {
                this.setActionState((byte)0);
                return;
            }

            if (this.command != this.activeKeys[2] && this.command != this.activeKeys[3]) {
                this.setCommand(this.activeKeys[3]);
                this.step = 0;
            }
            break;
        case 11:
            this.comboArmed = false;
            if (!this.spendEnergy(10)) {
                this.setActionState((byte)0);
                return;
            }

            if (this.command != this.activeKeys[3] && this.command != this.activeKeys[4]) {
                this.setCommand(this.activeKeys[4]);
                this.step = 0;
                // Code 15 as the fifth key additionally marks the state busy.
                if (this.activeKeys[4] == 15) {
                    setBusy(true);
                }
            }
            break;
        case 16:
            if (this.command != 16) {
                this.setCommand((byte)16);
                this.step = 0;
                setBusy(true);
            }
            break;
        case 17:
        // Several states share commands: 17 and 25 use command 19, 19, 20, 26 and 27 use 23, 24
        // and 55 use 17, and 16 and 54 use 16. They differ in whether setBusy(true) is called and
        // in how runTurn handles each frame.
        case 25:
            if (this.command != 19) {
                this.setCommand((byte)19);
                this.step = 0;
            }
            break;
        case 18:
            if (this.command != 18) {
                this.setCommand((byte)18);
                this.step = 0;
            }
            break;
        case 26:
            setBusy(true);
            // falls through
        case 19:
            if (this.command != 23) {
                this.setCommand((byte)23);
                this.step = 0;
            }
            break;
        case 20:
        case 27:
            if (this.command != 23) {
                this.setCommand((byte)23);
                this.step = 0;
                setBusy(true);
            }
            break;
        case 21:
            if (this.command != 21) {
                this.setCommand((byte)21);
                this.step = 0;
            }
            break;
        case 22:
            if (this.command != 22) {
                this.setCommand((byte)22);
                this.step = 0;
            }
            break;
        case 24:
            if (this.command != 17) {
                this.setCommand((byte)17);
                this.step = 0;
                setBusy(true);
            }
            break;
        case 28:
            if (this.command != 20) {
                this.setCommand((byte)20);
                this.step = 0;
            }
            break;
        case 29:
            if (this.command != 12) {
                this.setCommand((byte)12);
                this.step = 0;
            }
            break;
        case 30:
            if (this.command != 30) {
                this.setCommand((byte)30);
                this.step = 0;
            }
            break;
        case 31:
            if (this.command != 31) {
                this.setCommand((byte)31);
                this.step = 0;
            }
            break;
        case 38:
            if (this.command != 13) {
                this.setCommand((byte)13);
                this.step = 0;
            }
            break;
        case 39:
            if (this.command != 14) {
                this.setCommand((byte)14);
                this.step = 0;
            }
            break;
        case 52:
            if (this.command != 24) {
                this.setCommand((byte)24);
                this.step = 0;
            }
            break;
        case 54:
            if (this.command != 16) {
                this.setCommand((byte)16);
                this.step = 0;
                setBusy(true);
            }
            break;
        case 55:
            if (this.command != 17) {
                this.setCommand((byte)17);
                this.step = 0;
                setBusy(true);
            }
            break;
        default:
            break;
        }

    }

    /**
     * Runs one tick. After prepareTurn and resetInput, phases 0 and 2 run the current actionState.
     * Phase 1 walks toward the target, phase 3 marks the turn done and phase 4 waits for its
     * sequence to end. Every path then updates the camera and checks for a level-up. Most states
     * end the same way: at the last step (currentTile().length() - 1) they return to state 0 and
     * call finishTurnIfDone, otherwise they call advanceTick.
     */
    public final void runTurn() {
        prepareTurn();
        this.resetInput();
        switch(this.phase) {
        case 0:
        case 2:
            switch(this.actionState) {
            case 0:
                // State 0 requests garbage collection, regains 2 energy per tick and, in phase 2,
                // marks the turn done on its first idle tick.
                System.gc();
                this.updateCamera();
                this.advanceTick();
                this.restoreEnergy(2);
                setBusy(false);
                if (!this.turnDone && this.phase == 2) {
                    this.turnDone = true;
                }
                break;
            case 1:
                this.advanceTick();
                this.restoreEnergy(3);
                setBusy(false);
                break;
            case 2:
                this.advanceTick();
                setBusy(false);
                break;
            case 3:
            case 4:
            case 30:
                // At the last step with no vigor left, these states switch to state 6 instead of
                // 0. Otherwise they clear busy and fall through to the shared end-of-action logic
                // of state 31.
                if (this.step == this.currentTile().length() - 1 && this.vigor <= 0) {
                    this.setActionState((byte)6);
                    break;
                }

                setBusy(false);
                // falls through
            case 31:
                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 5:
                // Returns to state 0 without finishTurnIfDone, so the turn is not ended by this
                // state finishing.
                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 6:
                // Only sets defeated at the last step; this case itself makes no call to
                // advanceTick.
                if (this.step == this.currentTile().length() - 1) {
                    this.defeated = true;
                }

                setBusy(false);
                break;
            case 7:
                // A command other than key 0 means the entry command is still playing, so it keeps
                // advancing until that changes.
                if (this.command == this.activeKeys[0]) {
                    if (this.step == this.currentTile().length() - 1) {
                        this.setActionState((byte)0);
                        this.finishTurnIfDone();
                    } else {
                        this.advanceTick();
                    }
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 8:
                if (this.command == this.activeKeys[0]) {
                    if (this.step == this.currentTile().length() - 1) {
                        // When key 0 and key 1 hold the same code, switching commands leaves
                        // command == key 0, so this branch is reached twice. comboArmed separates
                        // the passes: the first arms and restarts the code as key 1, the second
                        // ends the combo. With different codes, the later command != key 0 branch
                        // ends it.
                        if (this.activeKeys[0] == this.activeKeys[1]) {
                            if (this.comboArmed) {
                                this.setActionState((byte)0);
                            } else {
                                this.comboArmed = true;
                                this.setCommand(this.activeKeys[1]);
                            }
                        } else {
                            this.comboArmed = true;
                            this.setCommand(this.activeKeys[1]);
                        }
                    } else {
                        this.advanceTick();
                    }
                } else if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 9:
                if (this.command == this.activeKeys[1]) {
                    if (this.step == this.currentTile().length() - 1) {
                        if (this.activeKeys[1] == this.activeKeys[2]) {
                            if (this.comboArmed) {
                                this.setActionState((byte)0);
                            } else {
                                this.comboArmed = true;
                                this.setCommand(this.activeKeys[2]);
                            }
                        } else {
                            this.comboArmed = true;
                            this.setCommand(this.activeKeys[2]);
                        }
                    } else {
                        this.advanceTick();
                    }
                } else if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 10:
                if (this.command == this.activeKeys[2]) {
                    if (this.step == this.currentTile().length() - 1) {
                        if (this.activeKeys[2] == this.activeKeys[3]) {
                            if (this.comboArmed) {
                                this.setActionState((byte)0);
                            } else {
                                this.comboArmed = true;
                                this.setCommand(this.activeKeys[3]);
                            }
                        } else {
                            this.comboArmed = true;
                            this.setCommand(this.activeKeys[3]);
                        }
                    } else {
                        this.advanceTick();
                    }
                } else if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 11:
                // Effects fire on particular frames, chosen first by the current frame's kind (13,
                // 14 or 15) and then by its code. Kind 15 codes 34 to 37 move by 2 according to
                // player.side, bounded by X 30 and 210.
                switch(this.currentTile().kind()) {
                case 13:
                    switch(this.currentTile().code()) {
                    case 6:
                    case 12:
                    case 19:
                        flash();
                        break;
                    default:
                        break;
                    }
                    break;
                case 14:
                    switch(this.currentTile().code()) {
                    case 4:
                        setOption(true);
                        break;
                    case 8:
                        setOption(false);
                        break;
                    case 11:
                        flash();
                        break;
                    default:
                        break;
                    }
                    break;
                case 15:
                    switch(this.currentTile().code()) {
                    case 4:
                        setOption(true);
                        setBusy(true);
                        break;
                    case 9:
                    case 18:
                    case 31:
                        flash();
                        break;
                    case 30:
                        clearTarget();
                        break;
                    case 32:
                        setOption(false);
                        setBusy(false);
                        break;
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                        if (player.side == 0) {
                            if (player.getPositionX() > 30) {
                                shiftX(-2);
                            }
                        } else if (player.side == 2 && player.getPositionX() < 210) {
                            shiftX(2);
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    break;
                }

                // Both key sets are checked because activeKeys may be either one. A command equal
                // to key 3 is the state-10 step still running and is switched to key 4 at its end.
                // A command equal to key 4 ends the combo at its last step. Any other command just
                // advances.
                if (this.command != this.keySetA[3] && this.command != this.keySetB[3]) {
                    if (this.command != this.keySetA[4] && this.command != this.keySetB[4]) {
                        this.advanceTick();
                    } else if (this.step == this.currentTile().length() - 1) {
                        this.setActionState((byte)0);
                        this.finishTurnIfDone();
                    } else {
                        this.advanceTick();
                    }
                } else if (this.step == this.currentTile().length() - 1) {
                    this.setCommand(this.activeKeys[4]);
                } else {
                    this.advanceTick();
                }
                break;
            case 16:
                // The frame code decides a one-frame effect: 0 pauses, 10 fires event 0, and 12
                // and 22 flash. States 17 to 29 and 54 to 55 use the same pattern with their own
                // codes and event numbers.
                switch(this.currentTile().code()) {
                case 0:
                    setPaused(true);
                    break;
                case 10:
                    triggerEvent(0);
                    break;
                case 12:
                case 22:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 17:
                switch(this.currentTile().code()) {
                case 6:
                    triggerEvent(1);
                    break;
                case 12:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 18:
                switch(this.currentTile().code()) {
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                    // Side 2 shifts by -1 while X is above 30 and side 0 by +1 while X is below
                    // 210; any other side does not move. Codes 10 and 17 also flash.
                    if (player.side == 2) {
                        if (player.getPositionX() > 30) {
                            shiftX(-1);
                        }
                    } else if (player.side == 0 && player.getPositionX() < 210) {
                        shiftX(1);
                    }
                    break;
                case 10:
                case 17:
                    if (player.side == 2) {
                        if (player.getPositionX() > 30) {
                            shiftX(-1);
                        }
                    } else if (player.side == 0 && player.getPositionX() < 210) {
                        shiftX(1);
                    }

                    flash();
                    break;
                case 25:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 19:
                switch(this.currentTile().code()) {
                case 6:
                    triggerEvent(3);
                    break;
                case 19:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 20:
                switch(this.currentTile().code()) {
                case 6:
                    // The fall-through means code 6 fires event 4 and also flashes. States 25 to
                    // 27 do the same with events 6 to 8.
                    triggerEvent(4);
                    // falls through
                case 14:
                case 18:
                case 22:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 21:
                // The cue fires on step 1 only.
                switch(this.step) {
                case 1:
                    playCue();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                    // Set after finishTurnIfDone and before the level-up check at the end of this
                    // same call. If experience still covers the next threshold, a further level
                    // can be gained on this tick and state 21 restarts.
                    this.levelUpReady = true;
                } else {
                    this.advanceTick();
                }
                break;
            case 22:
                if (this.step == this.currentTile().length() - 1) {
                    // At the last step with vigor at or below 0 this goes to state 6; otherwise it
                    // goes to state 5, which then plays to its own end.
                    if (this.vigor <= 0) {
                        this.setActionState((byte)6);
                        break;
                    }

                    this.setActionState((byte)5);
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 24:
                switch(this.currentTile().code()) {
                case 0:
                    setPaused(true);
                    break;
                case 10:
                    triggerEvent(5);
                    break;
                case 12:
                case 19:
                case 24:
                case 33:
                case 43:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 25:
                switch(this.currentTile().code()) {
                case 6:
                    triggerEvent(6);
                    // falls through
                case 13:
                case 19:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 26:
                switch(this.currentTile().code()) {
                case 6:
                    triggerEvent(7);
                    // falls through
                case 17:
                case 21:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 27:
                switch(this.currentTile().code()) {
                case 6:
                    triggerEvent(8);
                    // falls through
                case 12:
                case 20:
                case 24:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 28:
                switch(this.currentTile().code()) {
                case 12:
                case 18:
                case 31:
                    flash();
                    break;
                default:
                    break;
                }

                // Unlike state 18, this shifts by 1 on every frame, not only on listed codes.
                if (player.side == 2) {
                    if (player.getPositionX() > 30) {
                        shiftX(-1);
                    }
                } else if (player.side == 0 && player.getPositionX() < 210) {
                    shiftX(1);
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 29:
                // The shift by 2 applies only on steps 0 to 5; later steps play without movement.
                switch(this.step) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    if (player.side == 2) {
                        if (player.getPositionX() > 30) {
                            shiftX(-2);
                        }
                    } else if (player.side == 0 && player.getPositionX() < 210) {
                        shiftX(2);
                    }
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                    this.finishTurnIfDone();
                } else {
                    this.advanceTick();
                }
                break;
            case 38:
                if (this.command == 13) {
                    if (this.step == this.currentTile().length() - 1) {
                        this.setActionState((byte)0);
                        this.finishTurnIfDone();
                    } else {
                        this.advanceTick();
                    }
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 39:
                if (this.command == 14) {
                    if (this.step == this.currentTile().length() - 1) {
                        this.setActionState((byte)0);
                        this.finishTurnIfDone();
                    } else {
                        this.advanceTick();
                    }
                } else {
                    this.advanceTick();
                }

                setBusy(false);
                break;
            case 52:
                // Makes no calls, so the state and its step stay as they are until another caller
                // changes them.
                break;
            case 54:
                switch(this.currentTile().code()) {
                case 0:
                    setPaused(true);
                    break;
                case 10:
                    triggerEvent(0);
                    break;
                case 12:
                case 22:
                    flash();
                    break;
                default:
                    break;
                }

                // Unlike state 16, reaching the end does not call finishTurnIfDone. State 55
                // likewise differs from 17.
                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                } else {
                    this.advanceTick();
                }
                break;
            case 55:
                switch(this.currentTile().code()) {
                case 6:
                    triggerEvent(1);
                    break;
                case 12:
                    flash();
                    break;
                default:
                    break;
                }

                if (this.step == this.currentTile().length() - 1) {
                    this.setActionState((byte)0);
                } else {
                    this.advanceTick();
                }
                break;
            default:
                this.advanceTick();
                break;
            }

            // In state 0 the two sources add up: five ticks give 5 * 2 + 2 = 12 energy.
            ++this.actionTick;
            if (this.actionTick == 5) {
                this.actionTick = 0;
                this.restoreEnergy(2);
            }
            break;
        case 1:
            if (this.turnDone) {
                this.setActionState((byte)0);
                this.advanceTick();
            } else if (this.command != this.actionState) {
                this.setActionState(this.actionState);
            } else {
                // Each tick moves at most one unit per axis toward targetX and targetY, so
                // diagonal moves step both at once. X movement sets facing 0 or 2.
                if (this.posX < this.targetX) {
                    shiftX(1);
                    this.setFacing((byte)0);
                } else if (this.posX > this.targetX) {
                    shiftX(-1);
                    this.setFacing((byte)2);
                }

                if (this.posY < this.targetY) {
                    shiftY(1);
                } else if (this.posY > this.targetY) {
                    shiftY(-1);
                }

                // Reaching both coordinates ends the turn and returns to state 0.
                if (this.posX == this.targetX && this.posY == this.targetY) {
                    this.turnDone = true;
                    this.setActionState((byte)0);
                }

                this.advanceTick();
            }

            setBusy(false);
            break;
        case 3:
            this.turnDone = true;
            this.advanceTick();
            setBusy(false);
            break;
        case 4:
            // On the first tick any action is forced back to state 0. After that, phase becomes 1
            // when the last step is reached. phase is assigned directly, not through setPhase, so
            // turnDone is not changed here.
            if (this.actionState != 0) {
                this.setActionState((byte)0);
                setBusy(false);
                break;
            }

            if (this.step == this.currentTile().length() - 1) {
                this.phase = 1;
            }

            this.advanceTick();
            setBusy(false);
            break;
        default:
            break;
        }

        this.updateCamera();
        // Needs experience minus the current level to reach expNeeded. At level 1 with expNeeded
        // 40, experience must be at least 41. The expNeeded > 0 guard keeps a zero threshold from
        // granting levels, and levelUpReady limits this to one level per state-21 sequence.
        if (this.levelUpReady && this.expNeeded > 0 && this.experience - this.level >= this.expNeeded) {
            ++this.level;
            this.recalculateStats();
            this.levelUpReady = false;
        }

    }

    /**
     * Ends the turn only in phase 2, only if it is not already done, and only when step sits at
     * the last step. setPhase(0) already sets turnDone, so the assignment below repeats it.
     */
    private void finishTurnIfDone() {
        if (!this.turnDone && this.phase == 2 && this.step == this.currentTile().length() - 1) {
            this.setPhase(0);
            this.turnDone = true;
        }

    }

    /**
     * Phase 0 marks the turn done and phases 1 to 4 mark it not done. Any other value changes only
     * phase and leaves turnDone as it was.
     */
    public final void setPhase(int phase) {
        switch(phase) {
        case 0:
            this.turnDone = true;
            break;
        case 1:
            this.turnDone = false;
            break;
        case 2:
            this.turnDone = false;
            break;
        case 3:
            this.turnDone = false;
            break;
        case 4:
            this.turnDone = false;
        }

        this.phase = phase;
    }

    public final byte getStance() {
        return this.stance;
    }

    /**
     * Uses the first row holding the selected id with a count above 0. useItemSlot applies the
     * effect, removes one and shows message 8, and message 8 is then shown again here. When no row
     * matches, message 10 is shown. With no selection made (0), only rows holding id 0 can match,
     * and useItemSlot ignores id 0.
     */
    public final void useSelectedHealthItem() {
        int slot = 0;

        while(slot < this.itemSlots.length) {
            if (this.itemSlots[slot][0] != this.selectedHealthItem || this.itemSlots[slot][1] <= 0) {
                ++slot;
                continue;
            }

            this.useItemSlot(slot);
            showMessage((byte)8, null);
            return;
        }

        showMessage((byte)10, null);
    }

    /**
     * Same search as useSelectedHealthItem, using selectedVigorItem.
     */
    public final void useSelectedVigorItem() {
        int slot = 0;

        while(slot < this.itemSlots.length) {
            if (this.itemSlots[slot][0] != this.selectedVigorItem || this.itemSlots[slot][1] <= 0) {
                ++slot;
                continue;
            }

            this.useItemSlot(slot);
            showMessage((byte)7, null);
            return;
        }

        showMessage((byte)10, null);
    }

    /**
     * Adds the counts of every row holding the id, so split stacks are summed. Rows with count 0
     * add nothing even when they still hold the id.
     */
    public final int countItem(int itemId) {
        int total = 0;

        for(int i = 0; i < this.itemSlots.length; ++i) {
            if (this.itemSlots[i][0] == itemId) {
                total += this.itemSlots[i][1];
            }
        }

        return total;
    }

    public final int getSelectedVigorItem() {
        return this.selectedVigorItem;
    }

    public final int getSelectedHealthItem() {
        return this.selectedHealthItem;
    }

    /**
     * Writes the 124-entry layout the constructor reads back. Experience, health, vigor and energy
     * are not included; on loading, recalculateStats refills the last three and experience starts
     * at 0.
     */
    public final int[] exportState() {
        int[] state = new int[124];
        state[0] = this.level;
        state[1] = this.statOne;
        state[2] = this.statTwo;
        state[3] = this.statThree;
        state[4] = this.statFour;

        int i;
        for(i = 0; i < this.itemSlots.length; ++i) {
            state[i + 5] = this.itemSlots[i][0];
            state[i + 29] = this.itemSlots[i][1];
        }

        for(i = 0; i < this.typeZeroSlots.length; ++i) {
            state[i + 53] = this.typeZeroSlots[i];
        }

        for(i = 0; i < this.typeOneSlots.length; ++i) {
            state[i + 70] = this.typeOneSlots[i];
        }

        for(i = 0; i < this.typeTwoSlots.length; ++i) {
            state[i + 87] = this.typeTwoSlots[i];
        }

        state[104] = this.selectedVigorItem;
        state[105] = this.auxV;
        state[106] = this.selectedHealthItem;
        state[107] = this.auxX;
        state[108] = this.gold;
        state[109] = this.commandCodeA;
        state[110] = this.commandCodeB;
        state[111] = this.commandCodeC;
        state[112] = this.commandCodeD;

        for(i = 0; i < this.keySetA.length; ++i) {
            state[i + 113] = this.keySetA[i];
        }

        for(i = 0; i < this.keySetB.length; ++i) {
            state[i + 118] = this.keySetB[i];
        }

        // Compares references, not contents, so two sets with equal codes are still told apart. 1
        // means keySetA and 2 means keySetB.
        if (this.activeKeys == this.keySetA) {
            state[123] = 1;
        } else {
            state[123] = 2;
        }

        return state;
    }
}
