/*
 * Holds the state of one game figure: level, experience, purse, vigor, base stats, the running
 * command and its step, turn flags, position, target and facing. Subclasses drive it through small
 * protected helpers that reach back into the shared GameController for the HUD, keys, camera and
 * flash. Command sequences are plain data. setCommand picks a command and rewinds step to 0,
 * advanceTick walks step through SEQUENCE_LENGTHS[command] and wraps, and the inner Tile reads
 * command and step live, so it always reflects the latest setCommand. A new context starts with
 * STARTING_GOLD and is its own player.
 */
package unnamed;

import java.util.Random;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.ToneControl;

/**
 * What a figure in the game has: its figures and purse, the command sequence it plays, its place
 * and the flags its turn sets. PlayerState is the only one in this program.
 */
public abstract class GameContext {
    /** The purse a new player starts with. */
    private static final int STARTING_GOLD = 1000;
    /**
     * Steps of each command's sequence, by command. With no animation art a sequence is plain
     * data: its codes run 0..length-1, so the code at a step is the step itself, and each command
     * is long enough to reach every code that PlayerState.runTurn tests for it. Idle (0) and
     * defeat (6) hold one step: runTurn never advances state 6, and it closes a phase-2 turn by
     * reading the idle sequence's step right after switching to it.
     */
    private static final byte[] SEQUENCE_LENGTHS = {
        1, 4, 4, 4, 4, 4, 1, 4, 4, 4, 4, 4, 6, 20, 12, 38,
        23, 44, 26, 20, 32, 4, 4, 25, 4, 4, 4, 4, 4, 4, 4, 4};
    /**
     * One generator shared by every context. randomRange draws from it, so its results lie in
     * 0..range-1, and range must be positive as Random.nextInt requires.
     */
    private static final Random random = new Random();

    protected final GameController controller;
    /** The player's context, whose side the moves of runTurn follow. */
    protected final GameContext player;
    protected int level;
    protected int experience;
    protected int gold;
    protected int vigor;
    protected int vigorMax;
    protected int baseSpeed;
    protected int baseAttack;
    protected int baseDefense;
    protected byte actionState;
    protected byte command;
    protected int step;
    protected int phase;
    protected boolean turnDone;
    protected boolean defeated;
    protected boolean busy;
    protected boolean paused;
    protected boolean option;
    /** Bit n is set while event n has been triggered in this tick. */
    protected int events;
    protected int posX;
    protected int posY;
    protected int targetX;
    protected int targetY;
    /** The facing: 0 toward larger x, 2 toward smaller x. */
    protected byte side;
    /**
     * One Tile per context: a view over command and step, not a snapshot of them.
     */
    private final Tile tile = new Tile();

    /**
     * kind -1 is the player, which is every context in this program.
     */
    protected GameContext(byte kind, GameController controller) {
        this.controller = controller;
        // Points at the context itself, so every context in this program follows its own side.
        this.player = this;
        this.gold = STARTING_GOLD;
    }

    /**
     * The saved 124-int layout that PlayerState.exportState writes, or null with no save.
     */
    public static int[] loadState() {
        return SavedGame.load();
    }

    public final int getMoney() {
        return this.gold;
    }

    protected final void showMessage(byte message, String name) {
        this.controller.hud.show(message, name);
    }

    protected final int randomRange(int range) {
        return random.nextInt(range);
    }

    protected final void setCommand(byte command) {
        this.command = command;
        // Rewinding to 0 keeps step inside the new command's sequence. A step left over from a
        // longer command could lie past the new length, and advanceTick's wrap test, which only
        // matches length - 1, would then never fire.
        this.step = 0;
    }

    /**
     * Moves one step on, and back to 0 after the last step.
     */
    protected final void advanceTick() {
        // Example: command 1 has length 4, so step goes 0, 1, 2, 3, 0. For idle (length 1), step
        // stays 0, since 0 == length - 1 on every tick.
        this.step = this.step == this.tile.length() - 1 ? 0 : this.step + 1;
    }

    protected final Tile currentTile() {
        return this.tile;
    }

    protected final void updateCamera() {
        // Centres the view on the position. On a 240×320 canvas, a position of (500, 400) gives a
        // view origin of (380, 240).
        this.controller.viewX = this.posX - this.controller.getWidth() / 2;
        this.controller.viewY = this.posY - this.controller.getHeight() / 2;
    }

    protected final void resetInput() {
        // Clears every held key bit, so a key that is still held shows up in keys again only after
        // a new press.
        this.controller.keys = 0;
    }

    protected final void prepareTurn() {
        // Clears all event bits at the start of a turn, so events holds only what this turn
        // triggers.
        this.events = 0;
    }

    protected final void setFacing(byte side) {
        this.side = side;
    }

    public final int getPositionX() {
        return this.posX;
    }

    protected final void shiftX(int amount) {
        this.posX += amount;
    }

    protected final void shiftY(int amount) {
        this.posY += amount;
    }

    protected final void setBusy(boolean busy) {
        this.busy = busy;
    }

    protected final void setPaused(boolean paused) {
        this.paused = paused;
    }

    protected final void setOption(boolean option) {
        this.option = option;
    }

    protected final void clearTarget() {
        this.targetX = this.posX;
        this.targetY = this.posY;
    }

    protected final void flash() {
        // GameController.paint clears this flag after drawing one white frame.
        this.controller.flash = true;
    }

    protected final void triggerEvent(int event) {
        // Sets bit number event, so event 3 sets 8. Events 0..31 each get their own bit; Java uses
        // only the low five bits of an int shift count, so 32 would land on bit 0 again.
        this.events |= 1 << event;
    }

    protected final void playCue() {
        try {
            // Plays middle C for 100 ms at volume 80 through the MIDP tone API.
            Manager.playTone(ToneControl.C4, 100, 80);
        } catch (MediaException e) {
            // A device with no tone player stays silent.
        }
    }

    /**
     * The sequence of the running command, read at the current step.
     */
    public final class Tile {
        public int kind() {
            return command;
        }

        public int length() {
            // Indexing by command requires command to be in 0..31, the table's size; any other
            // value throws ArrayIndexOutOfBoundsException.
            return SEQUENCE_LENGTHS[command];
        }

        public int code() {
            // The code equals the step because sequences carry no art: step 5 of command 13 reads
            // code 5.
            return step;
        }
    }
}
