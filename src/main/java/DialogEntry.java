/*
 * Parses one dialog record from a binary stream into the public fields, in a fixed field order.
 * Each string is read with an unsigned one- or two-byte length prefix and decoded as UTF-8. clear
 * drops every string reference afterwards.
 */
import java.io.DataInputStream;

public final class DialogEntry {

	public static String[] messages = { "快点啊！", "真急人！", "@", "管上！@", "放你一马！", "真寒碜！", "有两下子！",
			"这手狠！", "偶像啊！" };

	public String name;

	public String title;

	public String subtitle;

	public String note;

	public String[] options;

	public String[] choices;

	public int kind;

	public int level;

	public int category;

	/**
	 * Any exception ends parsing silently, so fields after the failing read keep their earlier
	 * values; options and choices are only replaced once the reads before them succeed.
	 */
	public final void read(DataInputStream dis) {
		try {
			name = readString(dis, 1);
			category = dis.readByte();
			// skipped field
			readString(dis, 1);
			title = readString(dis, 1);
			subtitle = readString(dis, 2);
			note = readString(dis, 2);
			kind = dis.readByte();
			level = dis.readByte();
			options = new String[9];
			choices = new String[3];
			for (int i = 0; i < 9; i++) {
				options[i] = readString(dis, 1);
			}
			for (int i = 0; i < 3; i++) {
				choices[i] = readString(dis, 1);
			}
		} catch (Exception e) {
		}
	}

	public final void clear() {
		name = null;
		title = null;
		subtitle = null;
		note = null;
		options = null;
		choices = null;
	}

	/**
	 * param picks the prefix width: 1 reads an unsigned byte, 2 an unsigned short, 4 an int, and
	 * any other value means length 0; a failed read returns the literal "error" instead of
	 * throwing.
	 */
	private static String readString(DataInputStream dis, int param) {
		try {
			int len = 0;
			switch (param) {
				case 1: {
					len = dis.readUnsignedByte();
					break;
				}
				case 2: {
					len = dis.readUnsignedShort();
					break;
				}
				case 4: {
					len = dis.readInt();
				}
				default:break;
			}
			byte[] bytes = new byte[len];
			dis.readFully(bytes, 0, len);
			return new String(bytes, 0, len, "UTF-8");
		} catch (Exception e) {
		}
		return "error";
	}

}
