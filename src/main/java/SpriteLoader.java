import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the resource pack named by its letter: 'r' is "/r". A pack is a run of entries, each an
 * int byte length and then that many bytes: a PNG image, a string table or other data. Entries
 * are read in order with getImage() and nextStrings(), or all at once by load(), after which
 * images are decoded on demand and at most cacheSize of them are kept.
 */
public final class SpriteLoader {

	// the image of the last selectFrame
	public Image image;

	private DataInputStream in;

	private byte[][] entries;

	private Image[] cache;

	// indices of the cached images, oldest first from next
	private int[] cached;

	private int next = 0;

	public SpriteLoader(char letter, int count, int cacheSize) {
		in = new DataInputStream(SpriteLoader.class.getResourceAsStream("/" + letter));
		entries = new byte[count][];
		cache = new Image[count];
		cached = new int[cacheSize];
		for (int i = 0; i < cacheSize; i++) {
			cached[i] = -1;
		}
	}

	private byte[] nextEntry() {
		try {
			byte[] bytes = new byte[in.readInt()];
			in.readFully(bytes);
			return bytes;
		} catch (Exception e) {
			return new byte[0];
		}
	}

	/**
	 * The next entry in the pack, as an image.
	 */
	public Image getImage() {
		byte[] bytes = nextEntry();
		return Image.createImage(bytes, 0, bytes.length);
	}

	/**
	 * The next entry in the pack, as a stream (a StringTable).
	 */
	public DataInputStream nextStrings() {
		return new DataInputStream(new ByteArrayInputStream(nextEntry()));
	}

	/**
	 * Reads the remaining entries, one for each index, and closes the pack.
	 */
	public void load() {
		for (int i = 0; i < entries.length; i++) {
			entries[i] = nextEntry();
		}
		release();
	}

	/**
	 * Entry index as an image; a full cache drops its oldest image first.
	 */
	public Image getImage(int index) {
		if (cache[index] == null) {
			if (cached[next] > -1) {
				cache[cached[next]] = null;
			}
			cache[index] = Image.createImage(entries[index], 0, entries[index].length);
			cached[next] = index;
			next = (next + 1) % cached.length;
		}
		return cache[index];
	}

	public void selectFrame(int index) {
		image = getImage(index);
	}

	public DataInputStream openStream(int index) {
		return new DataInputStream(new ByteArrayInputStream(entries[index]));
	}

	/**
	 * Drops the cached images, and closes the pack if it is still open. Entries load again on
	 * demand.
	 */
	public void release() {
		for (int i = 0; i < cache.length; i++) {
			cache[i] = null;
		}
		for (int i = 0; i < cached.length; i++) {
			cached[i] = -1;
		}
		try {
			if (in != null) {
				in.close();
			}
		} catch (Exception e) {
		}
		in = null;
	}
}
