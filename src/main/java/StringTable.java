/*
 * Loads strings stored as one UTF-8 text plus count+1 short offsets, and returns entry i as the
 * slice from offsets[i] to offsets[i+1]. wrapText splits text into line lengths that fit the small
 * system font.
 */
import java.io.DataInputStream;

public final class StringTable {

	private String text;

	public int count;

	private short[] offsets;

	public StringTable(DataInputStream dis) {
		try {
			count = dis.readUnsignedShort();
			offsets = new short[count + 1];
			for (int i = 0; i <= count; i++) {
				offsets[i] = dis.readShort();
			}
			int i;
			byte[] bytes = new byte[i = dis.readInt()];
			dis.readFully(bytes, 0, i);
			text = new String(bytes, 0, i, "UTF-8");
		} catch (Exception e) {
		}
		System.gc();
	}

	public final String getString(int index) {
		// Out-of-range indexes give an empty string rather than an exception.
		if (index < 0 || index >= count) {
			return "";
		}
		return text.substring(offsets[index], offsets[index + 1]);
	}

	/**
	 * Returns the line count in buffer[0] and each line's character count after it. Each line
	 * starts at begin characters and grows by one while the width stays within maxWidth. For
	 * example, with a 10-character text that fits, begin 4 grows to 10, giving {1, 10}.
	 */
	public static byte[] wrapText(String text, int maxWidth,int begin) {
		int len = text.length();
		int l1 = begin;
		int l2 = 0;
		int i = 0;
		byte[] buffer = new byte[len / begin + 2];
		while (true) {
			if (len <= l2 + l1) {
				i++;
				buffer[i] = (byte) (len - l2);
				break;
			}
			if (GameScreen.font.substringWidth(text, l2, l1 + 1) <= maxWidth) {
				l1++;
				continue;
			}
			if (len <= l2 + l1) {
				i++;
				buffer[i] = (byte) (len - l2);
				break;
			}
			i++;
			buffer[i] = (byte) l1;
			l2 += l1;
			l1 = begin;
		}
		buffer[0] = (byte) i;
		return buffer;
	}

}
