package unnamed;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, once per test JVM, and drives it as
 * the phone does, through the title screen's key handlers.
 */
public abstract class MidletRun {
    public static TitleScreen screen;

    @BeforeClass
    public static void startMidlet() {
        // The MIDlet starts once per JVM and every test class shares it, so state left by one test
        // carries into the next.
        if (screen == null) {
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "--device",
                    "org/microemu/device/large/device.xml", "current.RPGMIDlet"});
            waitFor(() -> TitleScreen.instance != null, "the title screen");
            screen = TitleScreen.instance;
        }
    }

    /** True while a thread runs this method of this class of the game. */
    public static boolean running(String className, String method) {
        return inStack(className, method, false);
    }

    /**
     * True while a thread sleeps right in this method. For a method whose one sleep is that of its
     * key loop (Battle.run, TitleScreen.waitForKey, Icons.showText), it is past the clearInput or
     * drain that opens the loop: a key sent now is read.
     */
    public static boolean reading(String className, String method) {
        return inStack(className, method, true);
    }

    private static boolean inStack(String className, String method, boolean asleep) {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (int i = 0; i < stack.length; ++i) {
                StackTraceElement e = stack[i];
                // Only classes of the game's package match, and a sleeping match needs the frame
                // just above it to be a method named sleep.
                if (e.getClassName().equals("unnamed." + className) && e.getMethodName().equals(method)
                        && (!asleep || i > 0 && stack[i - 1].getMethodName().equals("sleep"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the screen shows, once two looks at it agree. */
    public static int[] frame() {
        int width = TitleScreen.screenWidth, height = TitleScreen.screenHeight;
        int[] last, argb = null;
        // The first pass has nothing to compare with, so there are always at least two paints; it
        // returns only when two in a row match.
        do {
            last = argb;
            Image image = Image.createImage(width, height);
            screen.paint(image.getGraphics());
            argb = new int[width * height];
            image.getRGB(argb, 0, width, 0, 0, width, height);
        } while (!Arrays.equals(last, argb));
        return argb;
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        // Gives up after 20 s, checking every 20 ms; the condition runs on the test thread and may
        // itself send keys.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            TitleScreen.sleep(20);
        }
    }

    /**
     * Presses and releases a key once the screen has read it, then leaves the screen time to act.
     */
    public static void press(int code) {
        screen.keyPressed(code);
        // The screen clears pressedKey once it has read the key; after 3 s the key is released
        // anyway.
        long end = System.currentTimeMillis() + 3000;
        while (screen.pressedKey != 0 && System.currentTimeMillis() < end) {
            TitleScreen.sleep(10);
        }
        screen.keyReleased(code);
        // Gives the screen 250 ms to act on the key before the next step.
        TitleScreen.sleep(250);
    }

    /**
     * Sends a key again until the screen answers it. A screen drops what comes before it reads
     * keys (its clearInput), so a first key to a screen that has just opened is sent this way.
     */
    public static void sendUntil(Runnable key, BooleanSupplier answered, String what) {
        // Each check sends the key again, so a key is sent about every 300 ms until answered
        // holds.
        waitFor(() -> {
            key.run();
            return answered.getAsBoolean();
        }, what);
    }

    /**
     * Waits through the logos and "press any key" until the title menu answers the down key.
     */
    public static void toTitleMenu() {
        // The logos and "press any key" leave the selection as it is, so down is pressed until it
        // moves; then up goes back to entry 0.
        waitFor(() -> {
            int before = screen.selected;
            press(-2);
            return screen.selected != before;
        }, "the title menu");
        while (screen.selected != 0) {
            press(-1);
        }
    }

    public static void chooseTitleEntry(int entry) {
        // Moves only down, so the entry must be reachable from the current selection by down
        // presses.
        while (screen.selected != entry) {
            press(-2);
        }
        press(-5);
    }

    public static AppContext newGame() {
        toTitleMenu();
        chooseTitleEntry(0);
        // The game counts as running only once AppContext exists and Flags.started is set.
        waitFor(() -> AppContext.instance != null && Flags.started, "the game");
        return AppContext.instance;
    }

    /**
     * Ends a running battle, by felling its enemies, and the running game: the title shows.
     */
    public static void toTitle() {
        if (Battle.instance != null) {
            // Every unit in the battle gets 0 hp, whichever side it is on.
            for (Unit unit : Battle.instance.units) {
                unit.role.hp = 0;
            }
            waitFor(() -> Battle.instance == null, "the battle's end");
        }
        if (AppContext.instance != null) {
            AppContext.instance.quitToTitle();
            waitFor(() -> AppContext.instance == null, "the title");
        }
    }
}
