package unnamed;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import current.RPGMIDlet;

public class FailedSaveTest extends MidletRun {
    @Test
    public void aFirstSaveThatFailsShowsTheMessageAndQuits() {
        toTitleMenu();
        // Without a name no store can be made.
        GameData.saveName = null;
        chooseTitleEntry(0);
        waitFor(() -> {
            press(-5);
            return org.microemu.MIDletBridge.getCurrentMIDlet() != RPGMIDlet.instance;
        }, "the MIDlet to end");
        assertNotSame(RPGMIDlet.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
    }
}
