/*
 * Keeps a 200-byte save block in memory, mirrored to record 1 of a record store. The constructor
 * loads it, creating a zeroed record on first run, and save writes the whole block back. readField
 * and writeField address little-endian fields inside the block.
 */
import javax.microedition.rms.RecordStore;

public final class SaveData {

	private byte[] data = new byte[200];

	public SaveData() {
		load();
	}

	public final void save() {
		RecordStore store = null;
		try {
			if ((store = RecordStore.openRecordStore("Lord_Update_v7", true)) == null) {
				return;
			}
			store.setRecord(1, data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	private void load() {
		RecordStore store = null;
		try {
			if ((store = RecordStore.openRecordStore("Lord_Update_v7", true)) == null) {
				return;
			}
			if (store.getNumRecords() == 0) {
				data = null;
				data = new byte[200];
				store.addRecord(data, 0, 200);
			} else {
				data = null;
				data = store.getRecord(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(store);
		}
	}

	private static void close(RecordStore store) {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The low 4 bits of param give the width in bytes, the rest the base offset, and slot selects
	 * the n-th field of that width. For example, param 0x52 with slot 3 gives width 2 and position
	 * 11, reading bytes 11 and 12 low byte first. Bytes past 199 are cut off.
	 */
	public final int readField(int param, int slot) {
		int value = 0;
		int width = param & 0xf;
		int pos;
		if ((pos = (param >> 4) + slot * width) >= 200) {
			return 0;
		}
		int p = pos;
		for (int b = 0; p < 200 && b < width; b++,p++) {
			value |= (0xff & data[p]) << (b << 3);
		}
		return value;
	}

	/**
	 * Stores only the lowest width bytes of value, lowest first; higher bits and any bytes past
	 * 199 are dropped.
	 */
	public final void writeField(int value, int param, int slot) {
		int width = param & 0xf;
		int pos;
		if ((pos = (param >> 4) + slot * width) >= 200) {
			return;
		}
		int p = pos;
		for (int b = 0; p < 200 && b < width; b++,p++) {
			data[p] = (byte) (0xff & value);
			value >>= 8;
		}
	}

}
