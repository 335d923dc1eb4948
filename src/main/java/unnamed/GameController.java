/*
 * Runs the game on a full-screen Canvas. A separate thread runs run(), which plays one player turn
 * and then requests a repaint every 50 ms, while the event thread delivers keys and paints. A key
 * press becomes a bit code that is ORed into keys for the player's turn and also passed to the
 * current Screen. paint clears to black, then draws the screen, the HUD, and a white flash when
 * one is set. switchScreen is the only way the current screen changes: the shop id shows this
 * canvas, and any other id hands the display back to the MIDlet's menu.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen Canvas that runs the game: its loop plays the player's turn every tick, it
 * paints the current Screen and then the HUD, and it turns the device's keys into the bit codes
 * that the screens switch on.
 */
public final class GameController extends Canvas implements Runnable {
    /** The shop's screen id; every other id lies outside this program and opens the start menu. */
    static final int SHOP_SCREEN = 0;
    /**
     * Any id other than SHOP_SCREEN has the same effect, so this value only names the menu.
     */
    static final int START_MENU = 1;
    /**
     * Each tick sleeps 50 ms after the turn and repaint request, so there are somewhat fewer than
     * 20 turns a second.
     */
    private static final int TICK_MILLIS = 50;

    /**
     * runCommand compares the commands it receives with this value; 0 sends the display back to
     * the start menu.
     */
    public final int exitCommand = 0;
    public final SavedGame savedGame = new SavedGame();
    public final Hud hud = new Hud();
    public PlayerState player;
    final ShopScreen shop;
    private final TheMIDlet midlet;
    /**
     * One slot for each style 0..2, each filled on its first request.
     */
    private final Image[] digitImages = new Image[3];
    private Screen current;
    /** The bit codes of the keys held down since the last turn. */
    int keys;
    /** Set for one white frame. */
    boolean flash;
    int viewX;
    int viewY;

    GameController(TheMIDlet midlet) {
        this.setFullScreenMode(true);
        this.midlet = midlet;
        this.player = new PlayerState((byte)0, this);
        this.shop = new ShopScreen(this);
    }

    public void run() {
        // Loops until the thread is interrupted. Turns run on this thread, while keys and paints
        // arrive on the event thread.
        while (true) {
            this.player.runTurn();
            this.repaint();
            try {
                Thread.sleep(TICK_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt ends the loop, and with it the thread.
                return;
            }
        }
    }

    public void runCommand(int command) {
        if (command == this.exitCommand) {
            this.switchScreen(START_MENU, null);
        }
    }

    public void switchScreen(int id, Object arg) {
        if (this.current != null) {
            // The old screen is always left before the new one is chosen, even when the same shop
            // is entered again.
            this.current.onExit();
        }
        if (id != SHOP_SCREEN) {
            // With no current screen, paint draws only the black fill and the HUD, and keys only
            // update the keys bits.
            this.current = null;
            this.midlet.showMenu();
            return;
        }
        this.current = this.shop;
        this.current.onEnter();
        // Puts this canvas on the display, since the menu List may be showing there.
        Display.getDisplay(this.midlet).setCurrent(this);
    }

    /**
     * Back to how the start leaves the controller: the player made anew, from the save when
     * there is one, and the HUD cleared.
     */
    public void reset() {
        // The new PlayerState takes over from the old one. The old object keeps its values, but
        // the loop no longer runs it.
        this.player = new PlayerState((byte)0, this);
        this.hud.clear();
    }

    /**
     * The digit strip of the given style: 12 glyphs side by side, loaded when first asked for.
     */
    public Image getDigitImage(int style) {
        if (this.digitImages[style] == null) {
            // Style 1 loads /digits1.png. A missing image throws from ImageUtil.loadImage, and the
            // slot stays empty.
            this.digitImages[style] = ImageUtil.loadImage("/digits" + style + ".png");
        }
        return this.digitImages[style];
    }

    /**
     * Draws frame number frame of a strip of square frames, as tall as the strip, with its
     * top-left corner at (x, y), the way ShopScreen lays out its cells whatever the anchor. The
     * clip is left on the frame.
     */
    public void drawFrame(Graphics graphics, Image image, int x, int y, int anchor, int frame) {
        int size = image.getHeight();
        // Example: for a 16 px tall strip and frame 3, the clip is the 16×16 square at (x, y). The
        // strip is drawn 48 px to the left, so its columns 48..63 fall inside the clip.
        graphics.setClip(x, y, size, size);
        ImageUtil.drawImage(graphics, image, x - frame * size, y, 0);
    }

    protected void paint(Graphics graphics) {
        // A screen may leave its clip on a cell, so the clip is reset to the whole canvas before
        // the clear.
        graphics.setClip(0, 0, this.getWidth(), this.getHeight());
        graphics.setColor(0);
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        if (this.current != null) {
            this.current.paint(graphics);
        }
        this.hud.paint(graphics);
        if (this.flash) {
            // Cleared here, so the flash lasts exactly one painted frame and covers both the
            // screen and the HUD.
            this.flash = false;
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        }
    }

    protected void keyPressed(int keyCode) {
        int bits = this.toBits(keyCode);
        // ORed in, so several held keys add up; keyReleased clears only the released key's bits.
        this.keys |= bits;
        if (this.current != null) {
            this.current.keyPressed(bits);
        }
    }

    protected void keyReleased(int keyCode) {
        int bits = this.toBits(keyCode);
        this.keys &= ~bits;
        if (this.current != null) {
            this.current.keyReleased(bits);
        }
    }

    /**
     * Up 1, down 2, left 4, right 8, fire 2048, left soft key 262144, right soft key 4096; any
     * other key 0.
     */
    private int toBits(int keyCode) {
        switch (keyCode) {
            // Soft keys are matched by raw key code, before getGameAction is consulted.
            case -6:
                return 262144;
            case -7:
                return 4096;
        }
        switch (this.getGameAction(keyCode)) {
            case UP:
                return 1;
            case DOWN:
                return 2;
            case LEFT:
                return 4;
            case RIGHT:
                return 8;
            case FIRE:
                return 2048;
        }
        // Unmapped keys give 0, which leaves keys unchanged but is still passed to the screen.
        return 0;
    }
}
