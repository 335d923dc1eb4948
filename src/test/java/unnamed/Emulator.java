/*
 * Test helper. The first call to midlet starts MicroEmulator headless on a 240×320 screen and
 * keeps the MIDlet for the whole JVM, so every test shares one controller, loop thread and record
 * store. Key presses and queries go through onEventThread, which queues work with callSerially and
 * blocks until it has run, so a test sees the effects of its presses before it asserts. newGame
 * and player give fresh players with the save deleted, and open navigates to a shop page.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per test JVM in MicroEmulator, headless, the way README starts it, and
 * plays it as a player does: menu choices, key presses and what the screen shows.
 */
final class Emulator {
    /**
     * Raw codes that GameController.toBits reads as the left and right soft keys. press sends
     * negative values through unchanged.
     */
    static final int CONFIRM = -6;
    static final int BACK = -7;
    private static TheMIDlet midlet;

    static synchronized TheMIDlet midlet() {
        if (midlet == null) {
            Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "unnamed.TheMIDlet"});
            midlet = (TheMIDlet) MIDletBridge.getCurrentMIDlet();
        }
        return midlet;
    }

    static GameController controller() {
        return midlet().controller;
    }

    /** Runs the task on the emulator's event thread, as the device runs keys and paints. */
    static void onEventThread(final Runnable task) {
        // A one-element array serves both as the done flag and as the monitor the caller waits on.
        final boolean[] done = new boolean[1];
        Display.getDisplay(midlet()).callSerially(new Runnable() {
            public void run() {
                try {
                    task.run();
                } finally {
                    // Set in finally, so the caller wakes even when the task throws.
                    synchronized (done) {
                        done[0] = true;
                        done.notify();
                    }
                }
            }
        });
        synchronized (done) {
            // Waiting in a loop on the flag covers spurious wakeups and a task that finishes
            // before the wait begins.
            while (!done[0]) {
                try {
                    done.wait();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /** What the display shows once the events queued before this call have run. */
    static Displayable shown() {
        // An empty task that, once run, shows that the events queued before it have run.
        onEventThread(new Runnable() {
            public void run() {
            }
        });
        return Display.getDisplay(midlet()).getCurrent();
    }

    /** The controller's player made anew with no save behind it; the loop runs it. */
    static PlayerState newGame() {
        // The save is deleted first, so reset builds the player with no save behind it, starting
        // at 1000 gold.
        deleteSave();
        controller().reset();
        return controller().player;
    }

    /** A player with no save behind it, which the loop doesn't run. */
    static PlayerState player() {
        // Calling controller first makes sure the emulator is running before the record store is
        // touched.
        controller();
        deleteSave();
        // The controller never holds this player, so the loop thread never runs its turns.
        return new PlayerState((byte)0, controller());
    }

    static void deleteSave() {
        try {
            RecordStore.deleteRecordStore("save");
        } catch (Exception e) {
            // There was none.
        }
    }

    /**
     * Backs out of the shop to the start menu, chooses entry 0, 1 or 2 and puts the shop's
     * cursor on its first entry.
     */
    static void open(int entry) {
        // Three backs leave the shop pages the tests open, and the last one reaches the start menu
        // List.
        press(BACK, BACK, BACK);
        List menu = (List) shown();
        menu.setSelectedIndex(entry, true);
        // Calls the listener directly, as selecting an entry of an IMPLICIT List would.
        midlet().commandAction(List.SELECT_COMMAND, menu);
        // Menus stop at their ends, so two ups put the cursor on the first entry of a three-entry
        // menu.
        press(Canvas.UP, Canvas.UP);
    }

    /** Presses game actions (Canvas.UP, ...) or the soft keys CONFIRM and BACK. */
    static void press(final int... keys) {
        onEventThread(new Runnable() {
            public void run() {
                for (int i = 0; i < keys.length; ++i) {
                    // Positive values are game actions and are turned into the device's key code;
                    // negative values are already raw codes.
                    int code = keys[i] < 0 ? keys[i] : controller().getKeyCode(keys[i]);
                    controller().keyPressed(code);
                    controller().keyReleased(code);
                }
            }
        });
    }

    static Image paint() {
        // Painting into an off-screen image of the device's size gives tests pixels to read
        // without going through the display.
        Image screen = Image.createImage(240, 320);
        controller().paint(screen.getGraphics());
        return screen;
    }

    static int rgb(Image screen, int x, int y) {
        int[] pixel = new int[1];
        screen.getRGB(pixel, 0, 1, x, y, 1, 1);
        // Masks off the alpha, leaving 0xRRGGBB.
        return pixel[0] & 0xFFFFFF;
    }
}
