import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * LandlordGame and HandState: bidding, patterns and what beats what, settling, and the AI's plays.
 */
public class RulesTest {

	@BeforeClass
	public static void seedRandom() {
		GameDriver.midletScreen();
		new GameController(null);
	}

	/** rank 0 is the 3, 11 the ace, 12 the 2 */
	private static long card(int rank, int suit) {
		return 1L << (rank * 4 + suit);
	}

	private static long ranks(int suit, int... ranks) {
		long mask = 0L;
		for (int r : ranks) {
			mask |= card(r, suit);
		}
		return mask;
	}

	private static final long SMALL_JOKER = 1L << 52, BIG_JOKER = 1L << 53;

	private static long four(int rank) {
		return ranks(0, rank) | ranks(1, rank) | ranks(2, rank) | ranks(3, rank);
	}

	@Test
	public void bidsRiseStrictlyWithTheHighCards() {
		LandlordGame game = new LandlordGame();
		game.newRound();
		game.deck = 0L;
		game.hands[1] = ranks(0, 0, 1, 2);
		game.decideBid(1);
		assertEquals(0, game.bidLevels[1]);

		game.hands[1] = four(12);
		game.decideBid(1);
		assertEquals(3, game.bidLevels[1]);
		// another seat's 3 leaves nothing higher
		game.hands[2] = (four(12) ^ card(12, 0)) | SMALL_JOKER;
		game.decideBid(2);
		assertEquals(0, game.bidLevels[2]);

		// three high cards bid 1 or 2 at most, never matching a 2 already bid
		game.bidLevels[1] = 2;
		game.hands[2] = ranks(0, 12) | ranks(1, 12) | SMALL_JOKER;
		game.startSeat = 0;
		game.decideBid(2);
		assertEquals(0, game.bidLevels[2]);
	}

	@Test
	public void patternCodesNameEachPlay() {
		LandlordGame game = new LandlordGame();
		assertEquals(1, game.patternCode(card(5, 2)) & 0xF);
		assertEquals(2, game.patternCode(ranks(0, 5) | ranks(3, 5)) & 0xF);
		assertEquals(3, game.patternCode(four(5) ^ card(5, 1)) & 0xF);
		assertEquals(4, game.patternCode((four(5) ^ card(5, 1)) | card(9, 0)) & 0xF);
		assertEquals(5, game.patternCode((four(5) ^ card(5, 1)) | ranks(0, 9) | ranks(2, 9)) & 0xF);
		int straight = game.patternCode(ranks(1, 3, 4, 5, 6, 7, 8));
		assertEquals(6, straight & 0xF);
		assertEquals(6, straight >> 8 & 0xF);
		assertEquals(7, game.patternCode(ranks(0, 2, 3, 4) | ranks(1, 2, 3, 4)) & 0xF);
		assertEquals(8, game.patternCode(ranks(0, 7, 8) | ranks(1, 7, 8) | ranks(2, 7, 8)) & 0xF);
		assertEquals(13, game.patternCode(four(0)) & 0xF);
		assertEquals(14, game.patternCode(SMALL_JOKER | BIG_JOKER));
		// no play: two odd cards, a 2 in a straight, a triple with a pair of jokers
		assertEquals(-1, game.patternCode(card(0, 0) | card(5, 0)));
		assertEquals(-1, game.patternCode(ranks(0, 8, 9, 10, 11, 12)));
		assertEquals(-1, game.patternCode(ranks(0, 0, 1, 2, 3) | ranks(1, 9)));
	}

	private static boolean beats(long lead, long play, LandlordGame game) {
		game.playedMasks[2] = 0L;
		game.playedMasks[1] = lead;
		game.playedMasks[0] = play;
		return game.canBeat();
	}

	@Test
	public void playsBeatByTypeLengthRankBombAndRocket() {
		LandlordGame game = new LandlordGame();
		long lowPair = ranks(0, 3) | ranks(1, 3);
		long highPair = ranks(2, 9) | ranks(3, 9);
		assertTrue(beats(lowPair, highPair, game));
		assertFalse(beats(highPair, lowPair, game));
		assertFalse(beats(lowPair, card(9, 0), game));
		assertFalse(beats(ranks(0, 0, 1, 2, 3, 4), ranks(1, 1, 2, 3, 4, 5, 6), game));
		assertEquals(1, game.multiplier);

		assertTrue(beats(ranks(0, 0, 1, 2, 3, 4), four(1), game));
		assertEquals(2, game.multiplier);
		assertTrue(beats(four(1), four(2), game));
		assertFalse(beats(four(2), four(1), game));
		assertTrue(beats(four(12), SMALL_JOKER | BIG_JOKER, game));
		assertFalse(beats(SMALL_JOKER | BIG_JOKER, four(12), game));
		assertEquals(8, game.multiplier);

		// a free lead takes any valid play and refuses an invalid one
		assertTrue(beats(0L, ranks(0, 0, 1, 2, 3, 4), game));
		assertFalse(beats(0L, card(0, 0) | card(5, 0), game));
	}

	private static LandlordGame settled(int winner, int landlordPlays, int farmerPlays) {
		LandlordGame game = new LandlordGame();
		game.newRound();
		game.landlordSeat = 0;
		game.bidLevels[0] = 3;
		game.playCounts[0] = landlordPlays;
		game.playCounts[1] = farmerPlays;
		game.settleScores(winner);
		return game;
	}

	@Test
	public void scoresSettleWithSpringAndReverseSpring() {
		LandlordGame game = settled(0, 5, 2);
		assertEquals(6, game.scoreDeltas[0]);
		assertEquals(-3, game.scoreDeltas[1]);
		assertEquals(-3, game.scoreDeltas[2]);
		assertEquals("", game.actionLabels[3]);
		assertEquals(3, game.stats[0]);

		game = settled(0, 5, 0);
		assertEquals("春天", game.actionLabels[3]);
		assertEquals(12, game.scoreDeltas[0]);
		assertEquals(-6, game.scoreDeltas[2]);

		game = settled(1, 1, 4);
		assertEquals("反春", game.actionLabels[3]);
		assertEquals(-12, game.scoreDeltas[0]);
		assertEquals(6, game.scoreDeltas[1]);

		game = settled(2, 2, 4);
		assertEquals(-6, game.scoreDeltas[0]);
		assertEquals(3, game.scoreDeltas[2]);
		assertEquals(103, game.scores[2]);
	}

	private static void assertLegal(LandlordGame game, int seat, long play) {
		assertEquals(play, play & game.hands[seat]);
		assertTrue(game.patternCode(play) > 0);
	}

	@Test
	public void theAiLeadsAndFollowsWithLegalPlaysInEveryStyle() {
		for (int deal = 0; deal < 300; deal++) {
			LandlordGame game = new LandlordGame();
			game.newRound();
			game.dealCards(deal % 8);
			game.landlordSeat = deal % 3;
			game.finishDeal();
			for (int i = 0; i < 3; i++) {
				game.seats[i].playStyle = deal % 9;
				game.seats[i].reset();
				game.seats[i].clear();
			}
			// seat 2 leads, seat 0 follows as the player's suggestion does
			game.playTurn((byte) 2, 0);
			game.playTurn((byte) 2, 1);
			long lead = game.seats[2].result;
			assertLegal(game, 2, lead);
			game.playTurn((byte) 2, 2);
			assertEquals(lead, game.playedMasks[2]);
			assertEquals(17 + (deal % 3 == 2 ? 3 : 0) - HandState.countCards(lead), game.cardCounts[2]);

			long answer = game.leadPlay();
			if (answer != 0L) {
				assertLegal(game, 0, answer);
				game.playedMasks[0] = answer;
				assertTrue(game.canBeat());
			}
		}
	}

	@Test
	public void aTeammateLeftWithOneChainGetsNoFeed() {
		LandlordGame game = new LandlordGame();
		game.newRound();
		game.landlordSeat = 2;
		game.hands[1] = ranks(0, 0, 1, 2, 3, 4);
		game.hands[2] = four(12) | ranks(0, 5, 6);
		game.hands[0] = ranks(1, 0, 5, 8) | ranks(2, 8) | ranks(1, 10);
		for (int i = 0; i < 3; i++) {
			game.seats[i].prepare();
		}
		assertEquals(1, game.seats[1].kindCount);
		long play = game.leadPlay();
		assertLegal(game, 0, play);
	}

	/** A new round with these hands, each seat's groups and top ranks worked out. */
	private static LandlordGame dealt(int landlord, long hand0, long hand1, long hand2) {
		LandlordGame game = new LandlordGame();
		game.newRound();
		game.landlordSeat = landlord;
		game.hands[0] = hand0;
		game.hands[1] = hand1;
		game.hands[2] = hand2;
		for (int i = 0; i < 3; i++) {
			game.seats[i].clear();
		}
		return game;
	}

	@Test
	public void theAiBeatsTheTableWithAHigherCardOrABomb() {
		// only the big joker beats the small one, and it goes before a bomb
		LandlordGame game = dealt(2, ranks(0, 0, 2, 6, 8) | four(4) | BIG_JOKER, ranks(1, 1, 3, 5, 7, 9),
				four(10));
		game.seats[0].playStyle = 8;
		game.playedMasks[2] = SMALL_JOKER;
		assertEquals(BIG_JOKER, game.leadPlay());

		// with a bomb and one more hand left, the bomb goes on a straight or a 2
		game = dealt(2, four(5) | card(0, 0), ranks(1, 1, 3, 7, 9, 11),
				ranks(2, 1, 2, 3, 4, 6, 8));
		game.playedMasks[2] = ranks(0, 6, 7, 8, 9, 10);
		assertEquals(four(5), game.leadPlay());
		game.playedMasks[2] = card(12, 0);
		assertEquals(four(5), game.leadPlay());
	}

	@Test
	public void farmersTellTheirTeammateFromTheLandlord() {
		// seat 1 sits before the landlord: it answers the landlord's triple
		long triple = four(9) ^ card(9, 0);
		long lowTriple = four(3) ^ card(3, 0);
		LandlordGame game = dealt(2, ranks(2, 0, 2, 4, 6), triple | ranks(0, 0, 2, 4, 6, 8),
				lowTriple | ranks(1, 5, 7, 10));
		game.playedMasks[2] = lowTriple;
		game.playTurn((byte) 1, 1);
		assertEquals(triple, game.seats[1].result);

		// a small joker is no sure winner while the landlord holds the big one
		game = dealt(1, SMALL_JOKER | ranks(0, 11) | ranks(1, 11) | card(0, 0),
				BIG_JOKER | ranks(2, 1, 3, 5, 7) | ranks(0, 10) | ranks(1, 10), ranks(3, 2, 4, 6, 8, 10));
		assertEquals(card(0, 0), game.leadPlay());

		// a teammate left with one single is fed a lower single, not the pair it lies in
		game = dealt(1, ranks(0, 1, 5, 7) | card(1, 1), ranks(2, 0, 2, 4, 6, 8, 11), card(3, 10));
		assertEquals(1, HandState.countCards(game.leadPlay()));
	}
}
