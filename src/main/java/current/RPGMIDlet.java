package current;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.ItemPack;
import unnamed.RoleManager;
import unnamed.TitleScreen;

/**
 * The static instance is set in the constructor, so other classes can reach the MIDlet as soon as
 * the platform creates it.
 */
public class RPGMIDlet extends MIDlet {
    public TitleScreen gt;
    public static RPGMIDlet instance;
    public Display display;
    public ItemPack pack;
    public RoleManager roleManger;

    public RPGMIDlet() {
        instance = this;
    }

    public void startApp() throws MIDletStateChangeException {
        // startApp also runs on resume after pauseApp, so the display and title screen are created
        // only on the first start.
        if (this.display == null) {
            this.display = Display.getDisplay(this);
            screenClosed();
        }
        // gt is set by screenClosed on the first start, so it is never null here.
        gt.onResume();
    }

    public void pauseApp() {
        gt.onPause();
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    public void screenClosed() {
        // Each call starts a new TitleScreen thread and does not stop the previous one.
        gt = new TitleScreen();
        Thread t = new Thread(gt);
        t.start();
    }

    public ItemPack getCommponent() {
        return pack;
    }

    public void quitApp() {
        destroyApp(true);
        notifyDestroyed();
    }
}
