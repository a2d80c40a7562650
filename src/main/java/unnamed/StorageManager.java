package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * String values by string key, kept in two record stores: a global one and a
 * secure one. Each record holds one entry: the key then the value, both
 * written with DataOutputStream.writeUTF. A null value removes the key; a
 * null key reads null and stores nothing. Storage errors read as null and
 * store nothing.
 */
public final class StorageManager
{
	private static final String GLOBAL_STORE = "GlobalStorage";
	private static final String SECURE_STORE = "SecureStorage";

	private static final StorageManager instance = new StorageManager();

	private StorageManager()
	{
	}

	public static StorageManager getInstance()
	{
		return instance;
	}

	public final String getGlobal(String key)
	{
		return read(GLOBAL_STORE, key);
	}

	public final void putGlobal(String key, String value)
	{
		write(GLOBAL_STORE, key, value);
	}

	public final String getSecure(String key)
	{
		return read(SECURE_STORE, key);
	}

	public final void putSecure(String key, String value)
	{
		write(SECURE_STORE, key, value);
	}

	/**
	 * Synchronized on the class, like write, so a read never interleaves with a write to either
	 * store.
	 */
	private static synchronized String read(String storeName, String key)
	{
		if (key == null) return null;
		String value = null;
		RecordStore store = null;
		try {
			// Opening with create set means a missing store reads as empty instead of failing.
			store = RecordStore.openRecordStore(storeName, true);
			int recordId = find(store, key);
			if (recordId != -1) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
				// Skips the stored key; the value follows it.
				in.readUTF();
				value = in.readUTF();
			}
		} catch (RecordStoreException e) {
		} catch (IOException e) {
		}
		// Runs after success and after a caught error; close ignores a store that never opened.
		close(store);
		return value;
	}

	private static synchronized void write(String storeName, String key, String value)
	{
		if (key == null) return;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(storeName, true);
			// Keys stay unique because an existing record is overwritten instead of a second one
			// being added.
			int recordId = find(store, key);
			if (value == null) {
				if (recordId != -1) store.deleteRecord(recordId);
			} else {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				// writeUTF throws IOException when an encoded string exceeds 65535 bytes, and then
				// nothing is stored.
				out.writeUTF(key);
				out.writeUTF(value);
				out.close();
				byte[] record = bytes.toByteArray();
				if (recordId == -1) store.addRecord(record, 0, record.length);
				else store.setRecord(recordId, record, 0, record.length);
			}
		} catch (RecordStoreException e) {
		} catch (IOException e) {
		}
		close(store);
	}

	/** The id of the record that holds the key, or -1. */
	private static int find(RecordStore store, String key) throws RecordStoreException, IOException
	{
		// A linear scan over all records that reads only the key of each.
		RecordEnumeration en = store.enumerateRecords(null, null, false);
		try {
			while (en.hasNextElement()) {
				int id = en.nextRecordId();
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(id)));
				if (key.equals(in.readUTF())) {
					return id;
				}
			}
			return -1;
		} finally {
			// The enumeration is released on every path, including the early return on a match.
			en.destroy();
		}
	}

	private static void close(RecordStore store)
	{
		if (store == null) return;
		try {
			store.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}
}
