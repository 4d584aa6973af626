/*
 * MIDlet entry point: on the first start it fetches the Display and launches a TitleScreen on its
 * own thread, and afterwards it only forwards pause and resume to that screen. The static instance
 * field holds the running MIDlet so any class can reach it.
 */
package current;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ItemPack;
import unnamed.RoleManager;
import unnamed.TitleScreen;

public class RPGMIDlet extends MIDlet {
    public TitleScreen titleScreen;
    public static RPGMIDlet instance;
    public Display display;
    public ItemPack pack;
    public RoleManager roleManager;

    public RPGMIDlet() {
        // Set in the constructor, so instance is filled before startApp runs.
        instance = this;
    }

    public void startApp() throws MIDletStateChangeException {
        // display is null only before the first start, so the screen is built once; starts after a
        // pause skip straight to onResume.
        if (this.display == null) {
            this.display = Display.getDisplay(this);
            screenClosed();
        }
        // titleScreen is set by screenClosed on the first start, so it is never null here.
        titleScreen.onResume();
    }

    public void pauseApp() {
        titleScreen.onPause();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * Each call makes a new TitleScreen on a new thread and replaces the field; the previous
     * screen's thread is not stopped here.
     */
    public void screenClosed() {
        titleScreen = new TitleScreen();
        Thread t = new Thread(titleScreen);
        t.start();
    }

    public ItemPack getPack() {
        return pack;
    }

    public void quitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}
