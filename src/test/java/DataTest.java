/*
 * Checks the data classes against hand-built bytes on the host runtime: SaveData fields packed,
 * saved and reloaded, StringTable decoding a count, character offsets and UTF-8 text, wrapText
 * line lengths, and DialogEntry reading length-prefixed records in file order, even when the data
 * ends early. host() starts the MIDlet once before any test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SaveData's fields, StringTable's layout and wrapping, and DialogEntry's records.
 */
public class DataTest {

	@BeforeClass
	public static void host() {
		GameDriver.midletScreen();
	}

	@Test
	public void saveFieldsPackLittleEndianByOffsetAndWidth() {
		SaveData save = new SaveData();
		save.writeField(0x12345, 0x52, 3);
		// bytes 11 and 12; the byte beyond the width is dropped
		assertEquals(0x2345, save.readField(0x52, 3));
		// Read one byte at a time under keys 0xB1 and 0xC1, the low byte 0x45 comes first and then
		// 0x23, so fields are stored little-endian.
		assertEquals(0x45, save.readField(0xB1, 0));
		assertEquals(0x23, save.readField(0xC1, 0));
		// A key this far out is expected to be ignored: writing 9 there reads back as 0.
		save.writeField(9, 200 << 4 | 1, 0);
		assertEquals(0, save.readField(200 << 4 | 1, 0));
		save.save();
		// A new SaveData sees the saved value, so save() outlives the instance.
		assertEquals(0x2345, new SaveData().readField(0x52, 3));
	}

	private static DataInputStream stream(byte[] bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	@Test
	public void stringTablesSplitByCharacterOffsets() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The layout is a short count, count + 1 short offsets, an int byte length and the UTF-8
		// bytes. Offsets count characters, not bytes, so 地主 spans 0 to 2 though it is six bytes,
		// and cde spans 2 to 5.
		byte[] text = "地主cde农".getBytes("UTF-8");
		out.writeShort(3);
		out.writeShort(0);
		out.writeShort(2);
		out.writeShort(5);
		out.writeShort(6);
		out.writeInt(text.length);
		out.write(text);
		StringTable table = new StringTable(stream(bytes.toByteArray()));
		assertEquals(3, table.count);
		assertEquals("地主", table.getString(0));
		assertEquals("cde", table.getString(1));
		assertEquals("农", table.getString(2));
		// Indices outside 0 to count - 1, on either side, give an empty string instead of
		// throwing.
		assertEquals("", table.getString(3));
		assertEquals("", table.getString(-1));

		// a stream that hands over a few bytes a read still gives the whole text
		table = new StringTable(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 4));
			}
		}));
		assertEquals("农", table.getString(2));
	}

	@Test
	public void wrappedLinesFillTheWidth() {
		int width = GameScreen.font.charWidth('x') * 10;
		// Twenty-five characters at ten per line: byte 0 is the line count 3, then the lengths 10,
		// 10 and 5.
		byte[] lines = StringTable.wrapText("xxxxxxxxxxxxxxxxxxxxxxxxx", width, 3);
		assertEquals(3, lines[0]);
		assertEquals(10, lines[1]);
		assertEquals(10, lines[2]);
		assertEquals(5, lines[3]);
	}

	private static void text(DataOutputStream out, String s, int width) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		if (width == 1) {
			out.writeByte(b.length);
		} else {
			out.writeShort(b.length);
		}
		out.write(b);
	}

	@Test
	public void dialogEntriesReadInFileOrder() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Record order: a name with a byte length, a category byte, a string the reader skips, a
		// title, then a subtitle and a note with short lengths, kind and level bytes, and twelve
		// lines.
		text(out, "阿福", 1);
		out.writeByte(1);
		text(out, "skipped", 1);
		text(out, "本分农民", 1);
		text(out, "稳当", 2);
		text(out, "慢慢来", 2);
		out.writeByte(35);
		out.writeByte(12);
		for (int i = 0; i < 12; i++) {
			text(out, "line" + i, 1);
		}
		DialogEntry entry = new DialogEntry();
		entry.read(stream(bytes.toByteArray()));
		assertEquals("阿福", entry.name);
		assertEquals(1, entry.category);
		assertEquals("本分农民", entry.title);
		assertEquals("稳当", entry.subtitle);
		assertEquals("慢慢来", entry.note);
		assertEquals(35, entry.kind);
		assertEquals(12, entry.level);
		assertEquals("line8", entry.options[8]);
		assertEquals("line11", entry.choices[2]);

		// cut short after the title: the rest stays unset
		DialogEntry cut = new DialogEntry();
		byte[] all = bytes.toByteArray();
		// The bytes up to the end of the title: 1 + 6 for the name, 1 for the category, 8 for the
		// skipped string and 1 + 12 for the title.
		byte[] head = new byte[1 + 6 + 1 + 8 + 1 + 12];
		System.arraycopy(all, 0, head, 0, head.length);
		cut.read(stream(head));
		assertEquals("本分农民", cut.title);
		assertNull(cut.options);
	}
}
