/*
 * Drives the menus in two ways: the first test sends keys to the MIDlet's own screen and polls its
 * state while that thread paints, and the rest paint a fresh GameDriver screen themselves. The
 * states seen are 4 sound prompt, 0 title, 1 main menu, 2 settings, 3 help, 5 character select and
 * 7 menu bar.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Start, the sound prompt, the menus, settings, help, saving and pause.
 */
public class MenuTest {

	/**
	 * Polls up to 200 × 50 ms, 10 s in all, then asserts, so a stuck screen fails showing the
	 * state it reached.
	 */
	private static void waitFor(GameController game, int state) throws InterruptedException {
		for (int i = 0; i < 200 && game.state != state; i++) {
			Thread.sleep(50);
		}
		assertEquals(state, game.state);
	}

	@Test
	public void midletStartsAndExitsFromTheMainMenu() throws Exception {
		GameScreen screen = GameDriver.midletScreen();
		GameController game = (GameController) GameDriver.get(screen, "controller");
		// loading runs on the MIDlet's own thread on to the sound prompt
		waitFor(game, 4);
		Thread.sleep(1500);
		screen.keyPressed(GameDriver.FIRE);
		waitFor(game, 0);
		screen.keyPressed(GameDriver.FIRE);
		waitFor(game, 1);
		// up from the first item wraps to 退出游戏
		Thread.sleep(200);
		screen.keyPressed(GameDriver.UP);
		Thread.sleep(300);
		assertEquals(4, ((Integer) GameDriver.get(game, "menuIndex")).intValue());
		screen.keyPressed(GameDriver.FIRE);
		// Exiting destroys the MIDlet, so its MIDletBridge context goes null within the 5 s
		// polled.
		for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(Gamelet.midlet) != null; i++) {
			Thread.sleep(50);
		}
		assertNull(MIDletBridge.getMIDletContext(Gamelet.midlet));
	}

	@Test
	public void soundPromptSetsTheVolume() {
		GameDriver d = GameDriver.start(true);
		assertEquals(4, d.game.state);
		d.frames(12);
		// DOWN then FIRE answers no: volume goes to 0 and the screen moves on to the title.
		d.press(GameDriver.DOWN);
		d.press(GameDriver.FIRE);
		assertEquals(0, MusicPlayer.volume);
		assertEquals(0, d.game.state);
	}

	@Test
	public void settingsToggleAndAreKeptAfterASave() {
		GameDriver d = GameDriver.toMenu();
		d.press(GameDriver.DOWN);
		d.press(GameDriver.DOWN);
		d.press(GameDriver.FIRE);
		assertEquals(2, d.game.state);
		// The first row toggles sound from the prompt's 0 to 255, and each later row turns large
		// cards, bubbles and hints off.
		d.press(GameDriver.FIRE);
		assertEquals(255, MusicPlayer.volume);
		for (int i = 1; i < 4; i++) {
			d.press(GameDriver.DOWN);
			d.press(GameDriver.FIRE);
		}
		assertFalse(d.game.largeCardOn);
		assertFalse(d.game.bubblesOn);
		assertFalse(d.game.hintsOn);
		d.press(GameDriver.SOFT_RIGHT);
		assertEquals(1, d.game.state);
		// full mode, menu bar, 存储游戏
		d.press(GameDriver.UP);
		d.press(GameDriver.UP);
		d.press(GameDriver.FIRE);
		// menuBar(0) confirms the bar's current item without moving; saving shows a toast and
		// stays on the bar.
		d.menuBar(0);
		assertEquals(7, d.game.state);
		assertEquals("保存成功！", GameDriver.get(d.game, "toastText"));

		// A new screen over the kept store reads the settings back as off.
		GameDriver again = GameDriver.start(false);
		assertFalse(again.game.largeCardOn);
		assertFalse(again.game.bubblesOn);
		assertFalse(again.game.hintsOn);
	}

	@Test
	public void helpTurnsTabsAndPages() {
		GameDriver d = GameDriver.toMenu();
		// Two UPs from the first item wrap round to index 3, help.
		d.press(GameDriver.UP);
		d.press(GameDriver.UP);
		d.press(GameDriver.FIRE);
		assertEquals(3, d.game.state);
		int[] pages = (int[]) GameDriver.get(d.game, "pageCount");
		int[] scroll = (int[]) GameDriver.get(d.game, "pageScroll");
		for (int tab = 0; tab < 4; tab++) {
			assertTrue(pages[tab] > 1);
			assertEquals(tab, ((Integer) GameDriver.get(d.game, "selected")).intValue());
			// pages + 1 DOWNs overshoot the last page, and pages > 1 keeps pages - 2 valid for the
			// UP check.
			for (int i = 0; i < pages[tab] + 1; i++) {
				d.press(GameDriver.DOWN);
			}
			// clamped at the last page
			assertEquals(pages[tab] - 1, scroll[tab]);
			d.press(GameDriver.UP);
			assertEquals(pages[tab] - 2, scroll[tab]);
			d.press(GameDriver.RIGHT);
		}
		// The fourth RIGHT, pressed from tab 3, stays on 3, so tabs do not wrap.
		assertEquals(3, ((Integer) GameDriver.get(d.game, "selected")).intValue());
		d.press(GameDriver.SOFT_RIGHT);
		assertEquals(1, d.game.state);
	}

	@Test
	public void menuBarGoesBackAndAsksToSaveOnLeaving() {
		GameDriver d = GameDriver.toMenu();
		d.press(GameDriver.FIRE);
		assertEquals(5, d.game.state);
		d.press(GameDriver.SOFT_LEFT);
		assertEquals(7, d.game.state);
		d.frames(4);
		// back slides out to character select
		d.press(GameDriver.SOFT_RIGHT);
		d.frames(8);
		assertEquals(5, d.game.state);
		// One step left on the bar leaves the game, which asks to save; confirming lands on the
		// main menu.
		d.menuBar(-1);
		assertTrue(d.game.dialogVisible);
		d.press(GameDriver.FIRE);
		assertEquals(1, d.game.state);
	}

	@Test
	public void pauseHoldsKeysUntilTheLeftSoftKey() {
		GameDriver d = GameDriver.toMenu();
		// hideNotify pauses the game: DOWN is swallowed while paused, and the left soft key
		// resumes, after which DOWN moves again.
		d.screen.hideNotify();
		d.press(GameDriver.DOWN);
		assertEquals(0, ((Integer) GameDriver.get(d.game, "menuIndex")).intValue());
		assertTrue(GameScreen.paused);
		d.press(GameDriver.SOFT_LEFT);
		assertFalse(GameScreen.paused);
		d.press(GameDriver.DOWN);
		assertEquals(1, ((Integer) GameDriver.get(d.game, "menuIndex")).intValue());
	}
}
