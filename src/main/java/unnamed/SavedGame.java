/*
 * Stores the game as one record of big-endian ints in the record store named "save". save writes
 * the whole array as record 1, replacing it when the store already holds a record. load reads it
 * back into ints, four bytes each.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * The saved game: one record of ints in a MIDP record store.
 */
public final class SavedGame {
    private static final String STORE = "save";

    public boolean exists() {
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores returns null when the MIDlet has no stores, and the loop condition
        // covers that case.
        for (int i = 0; stores != null && i < stores.length; ++i) {
            if (STORE.equals(stores[i])) {
                return true;
            }
        }
        return false;
    }

    void save(int[] state) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < state.length; ++i) {
                out.writeInt(state[i]);
            }
            byte[] record = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore(STORE, true);
            // The first record added to a new store gets id 1, the id that setRecord and load use
            // afterwards.
            if (store.getNumRecords() == 0) {
                store.addRecord(record, 0, record.length);
            } else {
                store.setRecord(1, record, 0, record.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("save failed: " + e);
        }
    }

    /**
     * The saved ints, or null when there is no save or it can't be read.
     */
    static int[] load() {
        try {
            RecordStore store = RecordStore.openRecordStore(STORE, false);
            byte[] record = store.getRecord(1);
            // The bytes are already in hand, so the store is closed before they are parsed.
            store.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            // A record of n bytes gives n / 4 ints: 496 bytes give the 124-int layout, and
            // trailing bytes past a multiple of four are ignored.
            int[] state = new int[record.length / 4];
            for (int i = 0; i < state.length; ++i) {
                state[i] = in.readInt();
            }
            return state;
        } catch (Exception e) {
            // A missing store makes openRecordStore throw, so both a missing save and an
            // unreadable one end here as null.
            return null;
        }
    }
}
