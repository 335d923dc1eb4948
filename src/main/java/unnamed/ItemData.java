/*
 * Static tables indexed by item id, all 62 entries long. table gives the icon frame, price and
 * category; names and descriptions give the texts; weapons and armor give the attack and defence
 * of the two equipment kinds. Ids are grouped by category in order, so each category is one
 * contiguous id range, and its icon frame equals its category number. Every array is read by the
 * same id, so adding an item means adding a row to table, names and descriptions, plus an entry at
 * the matching offset in weapons or armor for a weapon or armour.
 */
package unnamed;

/**
 * The 62 items, by id. Ids 0..11 are armour, 12..21 weapons, 22..34 accessories, 35..47
 * consumables, 48..60 other goods and 61 a pouch of gold.
 */
public final class ItemData {
    /**
     * Columns: 0 the icon frame in /prop.png (one frame per category), 1 the price, 2 the
     * category: 0 armour, 1 weapon, 2 accessory, 3 potion, 4 tool, 5 material, 6 treasure,
     * 7 gold.
     */
    public static final int[][] table = {
        {0, 40, 0}, {0, 100, 0}, {0, 200, 0}, {0, 350, 0}, {0, 500, 0}, {0, 700, 0},
        {0, 1000, 0}, {0, 1400, 0}, {0, 1900, 0}, {0, 2500, 0}, {0, 3200, 0}, {0, 4000, 0},
        {1, 50, 1}, {1, 130, 1}, {1, 250, 1}, {1, 400, 1}, {1, 600, 1}, {1, 850, 1},
        {1, 1200, 1}, {1, 1600, 1}, {1, 2100, 1}, {1, 3000, 1},
        {2, 300, 2}, {2, 300, 2}, {2, 200, 2}, {2, 150, 2}, {2, 400, 2}, {2, 400, 2},
        {2, 500, 2}, {2, 600, 2}, {2, 600, 2}, {2, 550, 2}, {2, 700, 2}, {2, 1500, 2},
        {2, 1200, 2},
        {3, 30, 3}, {3, 80, 3}, {3, 150, 3}, {3, 300, 3}, {3, 20, 3}, {3, 60, 3}, {3, 120, 3},
        {3, 250, 3},
        {4, 40, 4}, {4, 10, 4}, {4, 15, 4}, {4, 5, 4}, {4, 50, 4},
        {5, 20, 5}, {5, 40, 5}, {5, 30, 5}, {5, 8, 5}, {5, 12, 5}, {5, 25, 5}, {5, 60, 5},
        {6, 200, 6}, {6, 200, 6}, {6, 250, 6}, {6, 150, 6}, {6, 300, 6}, {6, 100, 6},
        {7, 0, 7}};
    /**
     * Entry n names item n. Names are shown in the shop and appended to messages, such as "Bought
     * " followed by the name.
     */
    public static final String[] names = {
        "Cloth Robe", "Leather Vest", "Padded Coat", "Chain Shirt", "Scale Mail", "Brigandine",
        "Plate Mail", "Knight Plate", "Mirror Mail", "Dragon Mail", "Holy Armour", "Royal Armour",
        "Wood Sword", "Short Sword", "Long Sword", "Broadsword", "War Axe", "Halberd",
        "Flame Blade", "Frost Blade", "Storm Blade", "Hero Sword",
        "Lucky Charm", "Sage Ring", "Feather", "Swift Boots", "Guard Ring", "Power Ring",
        "Iron Band", "Stone Band", "Fury Band", "Wind Band", "Hero Band", "King's Crest",
        "Star Crest",
        "Tonic", "Big Tonic", "Half Elixir", "Full Elixir", "Herb", "Big Herb", "Half Salve",
        "Full Salve",
        "Smoke Bomb", "Torch", "Rope", "Bait", "Map",
        "Wolf Pelt", "Bear Claw", "Snake Skin", "Bone", "Quill", "Iron Ore", "Silver Ore",
        "Ruby", "Sapphire", "Emerald", "Pearl", "Gold Ring", "Old Coin",
        "Gold Pouch"};
    /**
     * Short effect texts for display. The numbers in them repeat those in weapons and armor but
     * are literal text, not read from those arrays, so a change to one must be copied to the
     * other. Example: id 14, Long Sword, reads "Attack +10", and weapons[14 - 12] is 10.
     */
    public static final String[] descriptions = {
        "Defence +2", "Defence +5", "Defence +8", "Defence +12", "Defence +16", "Defence +20",
        "Defence +25", "Defence +30", "Defence +36", "Defence +42", "Defence +50", "Defence +60",
        "Attack +3", "Attack +6", "Attack +10", "Attack +14", "Attack +18", "Attack +23",
        "Attack +28", "Attack +34", "Attack +40", "Attack +48",
        "Atk +10, gold +20%", "Def +10, triple exp", "Agility +1", "Speed +1",
        "Def +20, atk +10", "Def +10, atk +20", "Def +30, agility +2", "Def +50, agility +2",
        "Atk +50, speed +1", "Atk +30, agi, speed", "Def/atk +10, agi, spd",
        "Def/atk +50, agi, spd", "Def/atk +20, agi, spd",
        "Vigor +50", "Vigor +150", "Half vigor", "Full vigor", "Health +50", "Health +150",
        "Half health", "Full health",
        "Used up on use", "Used up on use", "Used up on use", "Used up on use", "Used up on use",
        "Sells for gold", "Sells for gold", "Sells for gold", "Sells for gold", "Sells for gold",
        "Sells for gold", "Sells for gold",
        "Sells for gold", "Sells for gold", "Sells for gold", "Sells for gold", "Sells for gold",
        "Sells for gold",
        "Turns into gold"};
    /** The attack of weapons 12..21, by id - 12. */
    public static final int[] weapons = {3, 6, 10, 14, 18, 23, 28, 34, 40, 48};
    /** Column 0 is the defence of armour 0..11, by id. */
    public static final int[][] armor = {
        {2}, {5}, {8}, {12}, {16}, {20}, {25}, {30}, {36}, {42}, {50}, {60}};
}
