package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.junit.Test;

import current.RPGMIDlet;

public class FailedSaveTest extends MidletRun {
    @Test
    public void aFirstSaveThatFailsShowsTheMessageUntilFireAndQuits() {
        toTitleMenu();
        // Without a name no store can be made.
        GameData.saveName = null;
        chooseTitleEntry(0);
        waitFor(() -> reading("TitleScreen", "waitForKey"), "the message");
        int[] message = frame();
        // The message is drawn once: a pause covers it, and resume shows it again.
        screen.hideNotify();
        assertFalse(Arrays.equals(message, frame()));
        // A key sent while the screen is hidden does not dismiss the message.
        screen.keyPressed(-7);
        screen.showNotify();
        assertArrayEquals(message, frame());
        // Down leaves the message up and the MIDlet running; only fire quits.
        press(-2);
        assertSame(RPGMIDlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
        press(-5);
        waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != RPGMIDlet.instance, "the MIDlet to end");
    }
}
