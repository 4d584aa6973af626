package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The save store, named GameData.saveName. Records 1 to 7 stay empty; 8 holds the SaveRecord, 9
 * one byte per unlock slot (0 = unlocked), 10 one int per counter, and 11 onward one record per
 * non-null table in spriteOrder order, as TitleScreen.loadSave reads them.
 */
public final class GameMenu {
    /**
     * The store of the earlier save layout, which cheat mode converts, and the store it converts
     * to.
     */
    public static final String LEGACY_SUFFIX = "_old";
    public static final String NEW_SUFFIX = "_new";
    public Viewport viewport;
    public Graphics graphics;
    public RecordStore saveStore;
    public RecordStore newStore;

    public GameMenu(Viewport viewport, Graphics graphics) {
        this.viewport = viewport;
        this.graphics = graphics;
    }

    /**
     * Writes a whole new save; false when the store cannot be written.
     */
    public final boolean createSave(GameData data, byte[] saveBytes) {
        RecordStore store = null;
        try {
            // The old store goes first, so record ids start again at 1 and the layout holds.
            deleteStore(GameData.saveName);
            store = RecordStore.openRecordStore(GameData.saveName, true);
            // Seven empty records take ids 1 to 7, so the save bytes land on id 8.
            for (int id = 1; id < 8; ++id) {
                store.addRecord(null, 0, 0);
            }

            store.addRecord(saveBytes, 0, saveBytes.length);
            byte[] flags = new byte[data.unlocked.length];
            for (int i = 0; i < flags.length; ++i) {
                // Inverted on disk: an unlocked slot is written as 0.
                flags[i] = (byte) (data.unlocked[i] ? 0 : 1);
            }

            store.addRecord(flags, 0, flags.length);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < data.counters.length; ++i) {
                out.writeInt(data.counters[i]);
            }

            out.close();
            store.addRecord(bytes.toByteArray(), 0, bytes.size());
            for (int i = 0; i < data.spriteOrder.length; ++i) {
                byte[] table = data.getTable(data.spriteOrder[i]);
                // Null tables are skipped, so later tables take lower ids; the reader must skip
                // the same ones.
                if (table != null) {
                    store.addRecord(table, 0, table.length);
                }
            }

            closeStore(store);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed write leaves the store as far as it got.
            closeStore(store);
            return false;
        }
    }

    /**
     * True when a save with its record 8 exists. With keepOpen the store stays open for
     * getSaveStore; otherwise it is closed again.
     */
    public final boolean openSave(boolean keepOpen) {
        try {
            saveStore = RecordStore.openRecordStore(GameData.saveName, false);
            // Throws when record 8 is absent, so a store without it counts as no save.
            saveStore.getRecordSize(8);
        } catch (Exception e) {
            closeStore(saveStore);
            saveStore = null;
            return false;
        }

        if (!keepOpen) {
            closeStore(saveStore);
        }
        return true;
    }

    public final RecordStore getSaveStore() {
        return saveStore;
    }

    /**
     * Makes this store the one the game uses from now on.
     */
    public final void selectStore(RecordStore store) {
        saveStore = store;
    }

    public static void closeStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final boolean hasLegacySave() {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when no store exists.
        for (int i = 0; names != null && i < names.length; ++i) {
            if (names[i].equals(GameData.saveName + LEGACY_SUFFIX)) {
                return true;
            }
        }
        return false;
    }

    public final RecordStore getLegacyStore() {
        try {
            return RecordStore.openRecordStore(GameData.saveName + LEGACY_SUFFIX, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies every record of the legacy store into a new store, closing the legacy store and, with
     * deleteLegacy, deleting it. False when either store fails.
     */
    public final boolean convertSave(RecordStore legacy, boolean deleteLegacy) {
        if (legacy == null || !createStore(true)) {
            return false;
        }

        try {
            // Copied by id in order into a fresh store, so every record keeps its id; a deleted id
            // in between throws and the copy fails.
            for (int id = 1; id < legacy.getNextRecordID(); ++id) {
                byte[] record = legacy.getRecord(id);
                // An empty record is copied as an empty one, keeping later ids in line.
                newStore.addRecord(record, 0, record == null ? 0 : record.length);
            }
            // The new store stays open for getNewStore.
            closeStore(legacy);
            if (deleteLegacy) {
                deleteStore(GameData.saveName + LEGACY_SUFFIX);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            closeStore(legacy);
            return false;
        }
    }

    /**
     * Opens the new store, emptied first when fresh is set; false when it cannot be made.
     */
    public final boolean createStore(boolean fresh) {
        try {
            if (fresh) {
                // Closed first, as an open store cannot be deleted.
                closeStore(newStore);
                deleteStore(GameData.saveName + NEW_SUFFIX);
            }
            newStore = RecordStore.openRecordStore(GameData.saveName + NEW_SUFFIX, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final RecordStore getNewStore() {
        return newStore;
    }

    private static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // No store of that name yet.
        }
    }
}
