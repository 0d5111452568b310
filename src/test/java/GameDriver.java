import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Test helper: starts the Gamelet MIDlet once in MicroEmulator's headless runtime, and drives a
 * GameScreen frame by frame with keys, the way the host does.
 */
public class GameDriver {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7;

	private static GameScreen midletScreen;

	public GameScreen screen;

	public GameController game;

	private final Graphics g = Image.createImage(176, 208).getGraphics();

	/** The MIDlet's own screen, started by the host. */
	public static synchronized GameScreen midletScreen() {
		if (midletScreen == null) {
			Headless.main(new String[] { "--appclassloader", "system", "Gamelet" });
			for (int i = 0; i < 100 && midletScreen == null; i++) {
				midletScreen = (GameScreen) Display.getDisplay(Gamelet.midlet).getCurrent();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}
		}
		return midletScreen;
	}

	/** A new screen over an empty save, run through loading to the sound prompt. */
	public static GameDriver start(boolean freshSave) {
		midletScreen();
		if (freshSave) {
			try {
				RecordStore.deleteRecordStore("Lord_Update_v7");
			} catch (Exception e) {
			}
		}
		GameDriver d = new GameDriver();
		GameScreen.paused = false;
		d.screen = new GameScreen();
		d.game = (GameController) get(d.screen, "controller");
		d.frames(30);
		return d;
	}

	/** Sound prompt (off), title and main menu. */
	public static GameDriver toMenu() {
		GameDriver d = start(true);
		d.frames(12);
		d.press(DOWN);
		d.press(FIRE);
		d.press(FIRE);
		return d;
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			screen.paint(g);
		}
	}

	public void press(int key) {
		screen.keyPressed(key);
		screen.keyReleased(key);
		frames(2);
	}

	/** Opens the menu bar (state 7), moves steps right (left if negative) and confirms. */
	public void menuBar(int steps) {
		press(SOFT_LEFT);
		frames(4);
		for (int i = 0; i < Math.abs(steps); i++) {
			press(steps > 0 ? RIGHT : LEFT);
		}
		press(FIRE);
		frames(8);
	}

	public CardTable table() {
		return game.table;
	}

	public LandlordGame hand() {
		return (LandlordGame) get(game.table, "hand");
	}

	public int tableState() {
		return ((Integer) get(game.table, "state")).intValue();
	}

	public int turn() {
		return ((Integer) get(game.table, "turn")).intValue();
	}

	/** Paints until the table is in state, waiting at the bid or play of seat 0's turn. */
	public void untilTable(int state) {
		for (int i = 0; i < 3000 && tableState() != state; i++) {
			frames(1);
		}
	}

	/** Paints until seat 0 may bid or play. */
	public void untilSeat0() {
		for (int i = 0; i < 3000; i++) {
			if ((tableState() == 5 || tableState() == 7) && seat0Waits()) {
				return;
			}
			if (tableState() == 9 || tableState() == 11 || tableState() == 12) {
				return;
			}
			frames(1);
		}
	}

	private boolean seat0Waits() {
		return turn() == 0 && ((Integer) get(game.table, "phase")).intValue() == 0;
	}

	/** Seat 0 plays the suggestion; with none, or a refused one, it clears the selection and passes. */
	public void playSuggestionOrPass() {
		press(48);
		press(FIRE);
		if (tableState() == 7 && seat0Waits()) {
			press(SOFT_RIGHT);
			press(FIRE);
		}
		if (tableState() == 14) {
			press(FIRE);
		}
	}

	/** Seat 0 bids 3 when asked, then plays each suggestion or passes, until the score shows. */
	public void playRound() {
		for (int i = 0; i < 200 && tableState() != 9; i++) {
			untilSeat0();
			if (tableState() == 7) {
				playSuggestionOrPass();
			} else if (tableState() != 9) {
				// bid, bottom cards or redeal
				press(FIRE);
			}
		}
		untilTable(9);
	}

	public static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
