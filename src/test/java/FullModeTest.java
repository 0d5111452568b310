/*
 * Plays full mode through GameDriver from character select (state 5): refusing a locked character,
 * clearing one character's records, keeping a round's coins and records across a save and a new
 * screen, unlocking after a stored condition, and the win-rate text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Full mode: character select, records kept across a restart, and unlocking.
 */
public class FullModeTest {

	/**
	 * Answers the sound prompt with off, passes the title, then picks the first main-menu item.
	 */
	private static GameDriver characterSelect(boolean freshSave) {
		GameDriver d = GameDriver.start(freshSave);
		d.frames(12);
		d.press(GameDriver.DOWN);
		d.press(GameDriver.FIRE);
		d.press(GameDriver.FIRE);
		d.press(GameDriver.FIRE);
		assertEquals(5, d.game.state);
		return d;
	}

	@Test
	public void characterSelectRefusesLockedClearsRecordsAndStarts() {
		GameDriver d = characterSelect(true);
		for (int i = 0; i < 3; i++) {
			d.press(GameDriver.RIGHT);
		}
		assertTrue(d.game.locked[3]);
		d.press(GameDriver.FIRE);
		assertEquals("角色被锁定！", GameDriver.get(d.game, "toastText"));
		assertEquals(5, d.game.state);
		d.press(GameDriver.LEFT);

		// coins is the controller's own array, so the 7 shows whether the dialog cleared it.
		int[] coins = (int[]) GameDriver.get(d.game, "coins");
		coins[2] = 7;
		// the dialog starts at "no"
		d.press(48);
		assertTrue(d.game.dialogVisible);
		d.press(GameDriver.FIRE);
		assertEquals(7, coins[2]);
		d.press(48);
		// LEFT moves the dialog to yes, and clearing resets coins to 100.
		d.press(GameDriver.LEFT);
		d.press(GameDriver.FIRE);
		assertEquals("记录已清除！", GameDriver.get(d.game, "toastText"));
		assertEquals(100, coins[2]);

		// Confirming starts a game with character 2 in seat 0.
		d.press(GameDriver.FIRE);
		assertEquals(16, d.game.state);
		assertEquals(2, d.game.lineup[0]);
	}

	@Test
	public void aSavedRoundIsLoadedAfterARestart() {
		GameDriver d = characterSelect(true);
		d.press(GameDriver.FIRE);
		d.playRound();
		int delta = d.hand().scoreDeltas[0];
		// Seat 0 counts as landlord when |delta| is 2 × stats[0] × multiplier; for example, 2 × 3
		// × 2 = 12.
		boolean landlord = Math.abs(delta) == 2 * d.hand().stats[0] * d.hand().multiplier;
		d.frames(20);
		// 保存退出
		d.press(GameDriver.FIRE);
		d.press(GameDriver.DOWN);
		d.press(GameDriver.FIRE);
		d.frames(2);
		assertEquals(5, d.game.state);

		// false keeps the record store, so the new controller loads what was saved.
		GameDriver again = characterSelect(false);
		int[] coins = (int[]) GameDriver.get(again.game, "coins");
		int[] games = (int[]) GameDriver.get(again.game, landlord ? "landlordGames" : "farmerGames");
		int[] wins = (int[]) GameDriver.get(again.game, landlord ? "landlordWins" : "farmerWins");
		assertEquals(100 + delta, coins[0]);
		assertEquals(1, games[0]);
		assertEquals(delta > 0 ? 1 : 0, wins[0]);
	}

	@Test
	public void winningTheConditionUnlocksTheNextCharacter() {
		GameDriver.start(true);
		SaveData save = new SaveData();
		for (int c = 0; c < 3; c++) {
			// Presets stored field 1028 for characters 0 to 2 so that, as the test expects, a
			// single round then unlocks character 3.
			save.writeField(5, 1028, c);
		}
		save.save();
		GameDriver d = characterSelect(false);
		assertTrue(d.game.locked[3]);
		d.press(GameDriver.FIRE);
		d.playRound();
		d.frames(20);
		d.press(GameDriver.FIRE);
		d.frames(4);
		assertEquals(16, d.tableState());
		assertFalse(d.game.locked[3]);
		// the unlock screen names the new character
		assertEquals("阿福", d.game.characters[3].name);
		d.press(GameDriver.FIRE);
		assertEquals(5, d.game.state);
		assertEquals(3, ((Integer) GameDriver.get(d.game, "charIndex")).intValue());
	}

	@Test
	public void winRatesShowTwoDecimals() {
		GameDriver d = GameDriver.start(true);
		d.game.lineup[0] = 3;
		((int[]) GameDriver.get(d.game, "landlordGames"))[3] = 11;
		((int[]) GameDriver.get(d.game, "landlordWins"))[3] = 1;
		// 1 win in 11 is 9.0909…%, shown with two decimals as 9.09%; lineup[0] picks whose record
		// is read.
		assertEquals("已做地主11次。地主胜率：9.09%。", d.game.getRecordText());
	}
}
