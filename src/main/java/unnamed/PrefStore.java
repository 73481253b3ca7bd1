/*
 * Stores string preferences in memory and persists them as one record in the RMS store named by
 * prefsName. getInstance creates the single instance, whose constructor loads that record; put
 * methods change only the Hashtable, so nothing reaches storage until save rewrites the whole
 * store. The record holds the count and UTF strings of orderedKeys, then the value count and, per
 * entry, key and value, or for a Vector the prefixed key, its size and elements. Booleans are kept
 * as "1"/"0" and ints as decimal text.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class PrefStore {
    /**
     * Key to String, or to a Vector of Strings when the record held a prefixed key.
     */
    private Hashtable values;
    /**
     * Keys read before the values and written back first by save.
     */
    private Vector orderedKeys;
    private static PrefStore instance = null;
    private static String prefsName = "wlib.prefs";
    private static String vectorKeyPrefix = "wlib.VectorKey:";
    private static String falseValue = "0";
    private static String trueValue = "1";
    private static String flagKey = "wlib-fs";

    public static PrefStore getInstance() {
        if(instance==null) {
            instance = new PrefStore();
        }
        return instance;
    }

    private PrefStore() {
        load();
    }

    public final void save() {
        // Runs before writing, so every saved record contains this flag set to "NO".
        values.put(flagKey, "NO");
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bout);
            out.writeInt(orderedKeys.size());
            for(int index = 0; index < orderedKeys.size(); ++index) {
                out.writeUTF((String)orderedKeys.elementAt(index));
            }
            out.writeInt(values.size());
            Enumeration keys = values.keys();
            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                Object value;
                // Vector values go under the prefixed key so load can tell them from plain
                // strings.
                if((value = values.get(key)) instanceof Vector) {
                    String vectorKey = vectorKeyPrefix + key;
                    Vector vector = (Vector)value;
                    out.writeUTF(vectorKey);
                    out.writeInt(vector.size());
                    for(int index = 0; index < vector.size(); ++index) {
                        try {
                            out.writeUTF((String)vector.elementAt(index));
                        } catch(Exception ex) {
                        }
                    }
                } else {
                    out.writeUTF(key);
                    out.writeUTF((String)value);
                }
            }
            // The bytes are copied out before the streams are closed.
            writeRecord(bout.toByteArray(), prefsName);
            out.close();
            bout.close();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void putBoolean(boolean value, String key) {
        String boolValue;
        if(value) {
            boolValue = trueValue;
        } else {
            boolValue = falseValue;
        }
        values.put(key, boolValue);
    }

    public final void putInt(int value, String key) {
        values.put(key, Integer.toString(value));
    }

    public final void putString(String value, String key) {
        values.put(key, value);
    }

    public final int getInt(String key, int defaultValue) {
        String value;
        Integer result;
        // A missing key gives the default; a stored value that is not a number makes parseInt
        // throw NumberFormatException to the caller.
        if((result = (value = (String)values.get(key))==null ? null : new Integer(Integer.parseInt(value)))==null) {
            return defaultValue;
        }
        return result.intValue();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        String value;
        Boolean result;
        // Only "0" reads as false; any other stored text, such as "1", reads as true.
        if((result = (value = (String)values.get(key))==null ? null : value.equals(falseValue) ? new Boolean(false) : new Boolean(true))==null) {
            return defaultValue;
        }
        return result.booleanValue();
    }

    public final String getString(String key, String defaultValue) {
        String value;
        if((value = (String)values.get(key))==null) {
            return defaultValue;
        }
        return value;
    }

    private void load() {
        orderedKeys = new Vector<String>();
        values = new Hashtable();
        byte[] bytes;
        // If the store is missing or cannot be read, both collections stay empty.
        if((bytes = PrefStore.readRecord(prefsName))==null) {
            return;
        }
        ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
        DataInputStream in = new DataInputStream(bin);
        try {
            int orderedCount = in.readInt();
            for(int index1 = 0; index1 < orderedCount; ++index1) {
                orderedKeys.addElement(in.readUTF());
            }
            int valueCount = in.readInt();
            for(int index1 = 0; index1 < valueCount; ++index1) {
                String key;
                if((key = in.readUTF()).startsWith(vectorKeyPrefix)) {
                    int vectorSize = in.readInt();
                    Vector vector = new Vector<String>(vectorSize);
                    for(int index2 = 0; index2 < vectorSize; ++index2) {
                        vector.addElement(in.readUTF());
                    }
                    // The prefix is stripped so the vector comes back under its plain key.
                    String vectorKey = key.substring(vectorKeyPrefix.length());
                    values.put(vectorKey, vector);
                } else {
                    String value = in.readUTF();
                    values.put(key, value);
                }
            }
            // A read error part way through keeps the entries already read and drops the rest
            // without a message.
            in.close();
            bin.close();
        } catch(Exception ex) {
        }
    }

    private static byte[] readRecord(String storeName) {
        byte[] result;
        try {
            RecordStore store;
            RecordEnumeration enumeration = (store = RecordStore.openRecordStore(storeName, false)).enumerateRecords(null, null, false);
            // Only the first record is read. writeRecord keeps exactly one; an empty store has none.
            result = enumeration.hasNextElement() ? enumeration.nextRecord() : null;
            enumeration.destroy();
            store.closeRecordStore();
        } catch(Exception ex) {
            result = null;
        }
        return result;
    }

    private static void writeRecord(byte[] bytes, String storeName) {
        try {
            try {
                // The store is deleted first so it holds only the new record; a failed delete, as
                // when no store exists yet, is ignored.
                RecordStore.deleteRecordStore(storeName);
            } catch(Exception ignored) {
            }
            RecordStore store;
            (store = RecordStore.openRecordStore(storeName, true)).addRecord(bytes, 0, bytes.length);
            store.closeRecordStore();
        } catch(Exception ex) {
        }
    }
}
