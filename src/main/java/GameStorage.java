import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * The game's own storage and resource helper: one MIDP record store per name, records numbered
 * from 1, and the data files packed with the game's classes.
 */
public final class GameStorage {

    private GameStorage() {
    }

    /**
     * listRecordStores gives null when no store exists yet, so the loop checks for it.
     */
    public static final boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opening with create set to true makes the store if it is absent. Any failure is dropped, so
     * callers check exists.
     */
    public static final void create(String name) {
        try {
            RecordStore.openRecordStore(name, true).closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the record's bytes, or null when the store or the record cannot be read.
     */
    public static final byte[] readRecord(String name, int id) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                return store.getRecord(id);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Record ids follow the order of adds, so the first add to a new store is id 1.
     */
    public static final void addRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Never creates a store: when the store or the id is missing the write is silently dropped, as
     * StorageTest shows.
     */
    public static final void setRecord(String name, int id, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            store.setRecord(id, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Opens a file packed with the game; a missing one gives a stream whose first read throws.
     */
    public static final DataInputStream openResource(String path) {
        return new DataInputStream(GameStorage.class.getResourceAsStream(path));
    }
}
