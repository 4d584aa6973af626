/*
 * Drives the running game's title screen through the MidletRun harness, checking menu navigation,
 * corner taps, pausing and quitting. Each test first calls toTitleMenu, then sends key codes or
 * pointer presses and reads state from screen, TitleScreen, Viewport and GameData.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import current.RPGMIDlet;

/**
 * Tests run in name order, so the letter prefixes fix the sequence and the quit test, which ends
 * the MIDlet, runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleScreenTest extends MidletRun {
    @Test
    public void aStartsThroughTheLogosToTheTitleMenu() {
        toTitleMenu();
        assertEquals("/sound/system/title.mid", TitleScreen.musicPath);
        // /text/set: the save's name and link, and the small font.
        assertEquals("rpgsave", GameData.saveName);
        assertEquals("", GameData.saveUrl);
        assertFalse(screen.largeFont);
    }

    @Test
    public void bMenuKeysWrapAndKeypadDigitsMove() {
        toTitleMenu();
        press(-1);
        // Up from entry 0 wraps to entry 4, the last of five; 56 and 50, the keypad 8 and 2 codes,
        // move down and up with the same wrap.
        assertEquals(4, screen.selected);
        press(56);
        assertEquals(0, screen.selected);
        press(50);
        assertEquals(4, screen.selected);
        press(-2);
        assertEquals(0, screen.selected);
    }

    @Test
    public void cCornerTapsActAsSoftKeys() {
        toTitleMenu();
        while (screen.selected != 3) {
            press(-2);
        }
        // A press on the bottom row at x 1 or at screenWidth - 1 acts as the left or right soft
        // key.
        int bottom = TitleScreen.screenHeight - 1;
        screen.pointerPressed(1, bottom);
        waitFor(() -> Viewport.softKeys[1] == 2, "the help dialog");
        // The right-corner tap repeats every 250 ms until the dialog reports closed.
        sendUntil(() -> {
            screen.pointerPressed(TitleScreen.screenWidth - 1, bottom);
            TitleScreen.sleep(250);
        }, () -> Viewport.softKeys[1] == 0, "the dialog to close");
        // A tap away from the corners is no key.
        screen.pointerPressed(120, 100);
        assertEquals(0, screen.pressedKey);
    }

    @Test
    public void dPauseStopsMusicAndOnlyTheRightSoftKeyResumesIt() {
        toTitleMenu();
        screen.hideNotify();
        assertTrue(screen.paused);
        assertEquals(Text.pausedText(), screen.pauseText);
        assertEquals(null, TitleScreen.player);
        // While paused, -5 is ignored and the pause stays on; 42 clears it and restarts the music.
        screen.keyPressed(-5);
        assertEquals(0, screen.pressedKey);
        assertTrue(screen.paused);
        screen.keyPressed(42);
        assertFalse(screen.paused);
        assertNotNull("the music plays again", TitleScreen.player);
        screen.showNotify();

        // With suppressPause set, hideNotify leaves the screen running, and the menu still takes
        // keys afterwards.
        Assets.suppressPause = true;
        screen.hideNotify();
        assertFalse(screen.paused);
        screen.showNotify();
        Assets.suppressPause = false;
        press(-2);
        assertEquals(1, screen.selected);
    }

    @Test
    public void eQuitEndsTheMidlet() {
        toTitleMenu();
        assertArrayEquals(new int[] {0, 0}, Viewport.softKeys);
        chooseTitleEntry(4);
        waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != RPGMIDlet.instance, "the MIDlet to end");
    }
}
