/*
 * Builds the controller and the menu on the first startApp, starts the game loop thread, and
 * routes menu choices to the shop. Each entry sets the shop's state, then switches the controller
 * to the shop screen. Exit goes through destroyApp, which writes the player's exported state to
 * the save.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The start: makes the game's controller, starts its loop and shows the start menu, whose
 * entries open the equipment shop, the item shop and the inn. Quitting saves the player.
 */
public final class TheMIDlet extends MIDlet implements CommandListener {
    /** The ShopScreen state that each menu entry opens. */
    private static final int[] SHOP_STATES = {0, 9, 12};

    private final Command exit = new Command("Exit", Command.EXIT, 1);
    private List menu;
    GameController controller;

    protected void startApp() {
        // startApp can run again after a pause; this guard keeps a second controller and a second
        // loop thread from being made.
        if (this.controller == null) {
            this.controller = new GameController(this);
            this.menu = new List("Town", List.IMPLICIT, new String[]{"Equipment shop", "Item shop", "Inn"}, null);
            this.menu.addCommand(this.exit);
            this.menu.setCommandListener(this);
            // The loop thread starts before the menu is shown, so player turns already run while
            // the menu is up.
            new Thread(this.controller).start();
            this.showMenu();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        this.controller.savedGame.save(this.controller.player.exportState());
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == this.exit) {
            // destroyApp is called directly because notifyDestroyed does not call it, so the save
            // is written before the MIDlet ends.
            this.destroyApp(true);
            this.notifyDestroyed();
            return;
        }
        // The entry index picks the state; entry 1, the item shop, opens state 9. The state is set
        // before switchScreen calls onEnter.
        this.controller.shop.setState(SHOP_STATES[this.menu.getSelectedIndex()]);
        this.controller.switchScreen(GameController.SHOP_SCREEN, null);
    }

    void showMenu() {
        Display.getDisplay(this).setCurrent(this.menu);
    }
}
