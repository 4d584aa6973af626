/*
 * Checks the record store that a new game writes and that continue reads. It also covers continue
 * with no save, and cheat mode converting a store under the legacy suffix. Every test drives the
 * real title menu and shares the store named by GameData.saveName. Overwritten or deleted records
 * therefore carry over to later tests. The tests stop the game with toTitle before they open the
 * store themselves.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import current.RPGMIDlet;

public class SaveTest extends MidletRun {
    private static int tableCount(GameData data) {
        int count = 0;
        // The save holds one record for each sprite id that has a table, after ten fixed records.
        for (short id : data.spriteOrder) {
            count += data.getTable(id) == null ? 0 : 1;
        }
        return count;
    }

    @Test
    public void newGameSetsUpThePartyAndWritesTheSave() throws Exception {
        AppContext game = newGame();
        assertEquals(5, RPGMIDlet.instance.roleManager.roles.size());
        assertEquals(100, RPGMIDlet.instance.pack.gold);
        Role first = (Role) RPGMIDlet.instance.roleManager.roles.elementAt(0);
        assertEquals(3, first.level);
        assertEquals(first.maxHp(0), first.hp);
        // The game is stopped before the store is opened, so the records read are the ones it
        // wrote at the start.
        toTitle();

        RecordStore store = RecordStore.openRecordStore(GameData.saveName, false);
        assertEquals(10 + tableCount(game.data), store.getNumRecords());
        SaveRecord record = new SaveRecord();
        // Record 8 parses as a SaveRecord. Record 9 has one byte per unlocked flag, record 10 has
        // four bytes per counter, and record 11 has one byte per dataTable1 entry.
        record.read(store.getRecord(8));
        assertEquals(game.data.speedLevel, record.speedLevel);
        assertEquals(game.data.unlocked.length, store.getRecord(9).length);
        assertEquals(game.data.counters.length * 4, store.getRecord(10).length);
        assertEquals(game.data.dataTable1.length, store.getRecord(11).length);
        store.closeRecordStore();
    }

    @Test
    public void continueRestoresWhatWasSaved() throws Exception {
        newGame();
        toTitle();
        RecordStore store = RecordStore.openRecordStore(GameData.saveName, false);
        // Records 8, 9 and 11 are overwritten with known values, and continue must load them back.
        byte[] record = new SaveRecord("kept", 1234, (byte) 3, (byte) 9, (byte) 2, (byte) 5, (byte) 6, "on").toBytes();
        store.setRecord(8, record, 0, record.length);
        store.setRecord(9, new byte[38], 0, 38);
        store.setRecord(11, new byte[] {5, 0, 0, 0, 0, 0, 0}, 0, 7);
        store.closeRecordStore();

        chooseTitleEntry(1);
        waitFor(() -> AppContext.instance != null && Flags.started, "the continued game");
        GameData data = AppContext.instance.data;
        assertEquals("kept", data.text);
        assertEquals(1234, data.score);
        // The record's third byte comes back as stage and its fifth as attackFrames.
        assertEquals(2, data.stage);
        assertEquals(6, data.attackFrames);
        assertEquals("on", Loader.soundSetting);
        assertTrue(data.unlocked[37]);
        assertEquals(5, data.dataTable1[0]);
        toTitle();
    }

    @Test
    public void continueWithoutSaveShowsTheMessageUntilAKey() throws Exception {
        toTitleMenu();
        // With the store deleted, continue shows its message and starts no game.
        RecordStore.deleteRecordStore(GameData.saveName);
        chooseTitleEntry(1);
        waitFor(() -> Viewport.softKeys[1] == 2, "the message");
        assertNull(AppContext.instance);
        // Fire is sent again until the soft keys read 1 and 0, which is the title menu's state
        // again.
        sendUntil(() -> press(-5), () -> Viewport.softKeys[0] == 1 && Viewport.softKeys[1] == 0, "the menu's soft keys");
    }

    @Test
    public void cheatModeConvertsALegacySave() throws Exception {
        // The legacy store gets two records. With cheatMode set, the first title entry converts
        // it.
        RecordStore legacy = RecordStore.openRecordStore(GameData.saveName + GameMenu.LEGACY_SUFFIX, true);
        legacy.addRecord(new byte[] {1, 2}, 0, 2);
        legacy.addRecord(new byte[] {3}, 0, 1);
        legacy.closeRecordStore();
        GameData.cheatMode = true;
        try {
            toTitleMenu();
            chooseTitleEntry(0);
            // The recovered message waits for fire; then the game starts on the new store.
            waitFor(() -> {
                // Fire is pressed only while no game exists, so it dismisses the message and no
                // key reaches the started game.
                if (AppContext.instance == null) {
                    press(-5);
                }
                return AppContext.instance != null && Flags.started;
            }, "the game after the message");
            RecordStore converted = RecordStore.openRecordStore(GameData.saveName + GameMenu.NEW_SUFFIX, false);
            // The converted store keeps both records, and the second one is unchanged.
            assertEquals(2, converted.getNumRecords());
            assertArrayEquals(new byte[] {3}, converted.getRecord(2));
            converted.closeRecordStore();
            toTitle();
        } finally {
            // cheatMode is reset in finally because the MIDlet, and so this static, is shared by
            // every test in the JVM.
            GameData.cheatMode = false;
        }
    }
}
