import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Quick game at the table: the deal, bidding, seat 0's plays, the AI seats, the score and the
 * in-game menu.
 */
public class TableTest {

	private static GameDriver quickGame() {
		GameDriver d = GameDriver.toMenu();
		d.press(GameDriver.DOWN);
		d.press(GameDriver.FIRE);
		return d;
	}

	private static int selectedCards(LandlordGame hand) {
		int n = 0;
		for (int i = 0; i < 20; i++) {
			if (hand.handBytes[i] < 0) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void quickGameSeatsALineupOfUnlockedCharacters() {
		GameDriver d = quickGame();
		assertEquals(16, d.game.state);
		assertEquals(1, d.game.gameMode);
		int[] lineup = d.game.lineup;
		assertTrue(lineup[0] != lineup[1] && lineup[1] != lineup[2] && lineup[0] != lineup[2]);
		for (int i = 0; i < 3; i++) {
			assertFalse(d.game.locked[lineup[i]]);
		}
	}

	@Test
	public void aRoundIsDealtBidAndPlayed() {
		GameDriver d = quickGame();
		LandlordGame hand = d.hand();
		d.untilSeat0();
		// dealt 17 each; the first round's bidding starts at seat 0, which bids 3
		assertEquals(5, d.tableState());
		for (int i = 0; i < 3; i++) {
			assertEquals(17, hand.cardCounts[i]);
			assertEquals(17, HandState.countCards(hand.hands[i]));
		}
		long bottom = hand.deck;
		d.press(GameDriver.FIRE);
		d.untilSeat0();
		assertEquals(7, d.tableState());
		assertEquals(0, hand.landlordSeat);
		assertEquals(20, hand.cardCounts[0]);
		assertEquals(bottom, hand.hands[0] & bottom);

		// the highest and the lowest card are no play
		d.press(GameDriver.UP);
		d.press(GameDriver.LEFT);
		d.press(GameDriver.UP);
		assertEquals(2, selectedCards(hand));
		d.press(GameDriver.FIRE);
		assertEquals("不能出此牌！", GameDriver.get(d.game, "toastText"));
		assertEquals(20, hand.cardCounts[0]);
		d.press(GameDriver.SOFT_RIGHT);
		assertEquals(0, selectedCards(hand));
		// a leader may not pass
		d.press(GameDriver.FIRE);
		assertEquals("不能过牌！", GameDriver.get(d.game, "toastText"));

		// the suggestion is marked and played
		d.press(48);
		long suggested = ((Long) GameDriver.get(d.table(), "suggestion")).longValue();
		int marked = selectedCards(hand);
		assertEquals(HandState.countCards(suggested), marked);
		d.press(GameDriver.FIRE);
		assertEquals(suggested, hand.playedMasks[0]);
		assertEquals(20 - marked, hand.cardCounts[0]);
		assertEquals(HandState.countCards(hand.hands[0]), hand.cardCounts[0]);

		// the AI seats answer, and their counts follow their hands; rounds go on until a pass
		boolean passed = false;
		boolean aiPlayed = false;
		for (int step = 0; step < 300 && !(passed && aiPlayed); step++) {
			d.untilSeat0();
			for (int i = 1; i < 3; i++) {
				assertEquals(HandState.countCards(hand.hands[i]), hand.cardCounts[i]);
			}
			aiPlayed |= hand.playCounts[1] + hand.playCounts[2] > 0;
			if (d.tableState() != 7) {
				// bid, bottom cards, redeal, or the score and the next round
				d.press(GameDriver.FIRE);
				d.frames(20);
				d.press(GameDriver.FIRE);
			} else if (!passed && (hand.playedMasks[1] != 0L || hand.playedMasks[2] != 0L)) {
				d.press(GameDriver.FIRE);
				assertEquals(14, d.tableState());
				assertTrue(d.game.dialogVisible);
				d.press(GameDriver.FIRE);
				assertEquals(0, hand.playedCounts[0]);
				assertTrue(d.turn() != 0);
				passed = true;
			} else {
				d.playSuggestionOrPass();
			}
		}
		assertTrue(passed);
		assertTrue(aiPlayed);
	}

	@Test
	public void anAiLandlordShowsTheBottomCards() {
		GameDriver d = quickGame();
		LandlordGame hand = d.hand();
		for (int i = 0; i < 20 && d.tableState() != 12; i++) {
			d.untilSeat0();
			if (d.tableState() == 5) {
				d.press(GameDriver.SOFT_RIGHT);
			} else if (d.tableState() == 11) {
				d.press(GameDriver.FIRE);
			}
		}
		assertEquals(12, d.tableState());
		assertNotEquals(0, hand.landlordSeat);
		// seat 0 passed, or was never asked when a seat before it bid 3
		assertTrue(hand.bidLevels[0] <= 0);
		d.press(GameDriver.FIRE);
		assertEquals(7, d.tableState());
		assertEquals(20, HandState.countCards(hand.hands[hand.landlordSeat]));
		assertEquals(hand.deck, hand.hands[hand.landlordSeat] & hand.deck);
	}

	@Test
	public void theRoundEndsWithTheScoreAndItsRecord() {
		GameDriver d = quickGame();
		d.playRound();
		assertEquals(9, d.tableState());
		LandlordGame hand = d.hand();
		// the landlord wins or loses twice the stake, bid times multiplier, each farmer once
		int stake = hand.stats[0] * hand.multiplier;
		int total = 0;
		int landlords = 0;
		for (int i = 0; i < 3; i++) {
			total += hand.scoreDeltas[i];
			if (Math.abs(hand.scoreDeltas[i]) == 2 * stake) {
				landlords++;
			} else {
				assertEquals(stake, Math.abs(hand.scoreDeltas[i]));
			}
		}
		assertEquals(1, landlords);
		assertEquals(0, total);
		assertEquals(100 + hand.scoreDeltas[0], d.game.getCoins(0));
		int[] games = (int[]) GameDriver.get(d.game, "totalGames");
		assertEquals(1, games[d.game.lineup[0]]);
		// the shown values count up to the results
		d.frames(60);
		int[] scores = (int[]) GameDriver.get(d.table(), "scores");
		for (int i = 0; i < 6; i++) {
			assertEquals(scores[i], scores[i + 6]);
		}
		// next round: 再试一次 deals a new lineup at once
		d.press(GameDriver.FIRE);
		assertTrue(d.game.dialogVisible);
		d.press(GameDriver.FIRE);
		d.frames(2);
		assertEquals(16, d.game.state);
		assertTrue(d.tableState() < 5);
	}

	@Test
	public void inGameMenuContinuesOpensSettingsAndHelpAndQuits() {
		GameDriver d = quickGame();
		d.untilSeat0();
		d.press(GameDriver.FIRE);
		d.untilSeat0();
		assertEquals(7, d.tableState());
		d.menuBar(0);
		// continue: back at the table as it was
		assertEquals(16, d.game.state);
		assertEquals(7, d.tableState());
		assertEquals(20, d.hand().cardCounts[0]);

		int[] targets = { 2, 3 };
		for (int t = 0; t < 2; t++) {
			d.menuBar(t + 1);
			assertEquals(targets[t], d.game.state);
			// back returns to the menu bar, which still shows the chosen item
			d.press(GameDriver.SOFT_RIGHT);
			d.frames(2);
			assertEquals(7, d.game.state);
			d.frames(4);
			for (int i = 0; i <= t; i++) {
				d.press(GameDriver.LEFT);
			}
			d.press(GameDriver.FIRE);
			d.frames(8);
			assertEquals(16, d.game.state);
		}

		// quit asks first: "no" stays in the menu, "yes" leaves for the main menu
		d.menuBar(-1);
		assertTrue(d.game.dialogVisible);
		d.press(GameDriver.FIRE);
		assertEquals(7, d.game.state);
		d.frames(4);
		d.press(GameDriver.FIRE);
		d.frames(8);
		d.press(GameDriver.LEFT);
		d.press(GameDriver.FIRE);
		d.frames(2);
		assertEquals(1, d.game.state);
	}
}
