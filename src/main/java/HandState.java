/**
 * Holds one seat's hand in a three-player landlord card game as a bitmask and chooses the cards
 * that seat plays. prepare() copies the seat's cards from the shared table. buildGroups() then
 * splits them into runs, pair runs, planes, bombs, triples, pairs and singles in groups, and
 * computeCounts() counts how many separate hands they make. decide() either leads through a fixed
 * chain of try-methods or follows the table's pattern code through selectMove(); either way it
 * writes the chosen cards to result, or leaves result 0 to pass. commitState() removes result from
 * the hand, writes the hand, the play and both counts back to the table, regroups, and refreshes
 * scores, which other seats read through table.seats to judge whether their hands can be beaten.
 * Every method first compares one static check value with an entry of GuardTable.checks and, on a
 * mismatch, returns at once with nothing, false or 0.
 */
public final class HandState
{
	/**
	 * Rank r (0 to 12) uses bits 4r to 4r+3, one bit per suit held, so rank 12, the 2s, sits in
	 * bits 48 to 51; the two jokers are bits 52 and 53, and groups[0] >> 52 == 3 means both are
	 * held.
	 */
	public long total = 0; // 手牌的二进制表示

	/**
	 * Uses the same layout as total, and 0 means pass. commitState() subtracts it from total,
	 * which clears exactly those bits only when every bit of result is also in total.
	 */
	public long result = 0; // 要出的牌

	public int cardCount = 0; // 手牌数

	public int resultCount = 0; // 要出的牌数

	/**
	 * Each card of the hand sits in at most one slot, because buildGroups subtracts every run,
	 * pair run and plane from the remaining cards before decodeHand splits what is left.
	 */
	public long[] groups = new long[16]; // (0:大小王,1:2,2:炸弹,3:三张,4:对子,5:单牌,
											// 6-8:飞机,9-11:连对,12-15:顺子)
	public int[] groupScores = new int[12]; // 组号上有组合牌的牌点分

	/**
	 * Holds hand counts, not card counts: groupCounts[4] is pair cards divided by two, and indices
	 * 6 to 8 count the non-empty plane, pair-run and run slots.
	 */
	public int[] groupCounts = new int[9]; // (0:王,1:2,2:炸弹,3:三张,4:对子,5:单牌,
											// 6:飞机,7:连对,8:顺子)

	public int[] scores = new int[7];

	/**
	 * Sum of groupCounts, the number of separate plays the grouped cards need; 1 means the whole
	 * hand can go in one play.
	 */
	public int kindCount = 0;

	/**
	 * Starts as kindCount and drops each time a triple, plane or three 2s absorbs a pair or single
	 * as its kicker; the decision code tests it against 1, 2 and 3.
	 */
	public int distinctCount = 0;

	/**
	 * Chooses variant rules in the follow logic: 2 skips shouldPass and plays any matching cards,
	 * 3 and 4 change which beating card is picked, and 5 to 8 add pass or table-lookup rules in
	 * selectMove.
	 */
	public int playStyle = 0;

	/**
	 * Shared game state indexed by seat; seats gives every seat's HandState, so the strategy code
	 * reads the other players' groups, counts and scores directly.
	 */
	public LandlordGame table;

	/**
	 * Ranges over 0 to 2; the following seats are (seat + 1) % 3 and (seat + 2) % 3.
	 */
	private int seat; // 我的位置

	/**
	 * checkA pairs with GuardTable.checks[14], checkB with [15], checkC with [16] and checkD with
	 * [17].
	 */
	public static int checkA = 57192;
	public static int checkB = 21137;
	public static int checkC = 7897;
	public static int checkD = 19079;

	/**
	 * Only stores the table and the seat. groups, counts and scores keep their field defaults
	 * until reset() or prepare() runs, so scores reads 0 rather than -1 before the first reset().
	 */
	public HandState(LandlordGame table, int seat)
	{
		this.table = table;
		this.seat = seat;
	}

	// 清空组合牌模型和牌的数量
	public final void reset()
	{
		if (!(checkC == GuardTable.checks[16]))
			return;
		fillArray(groups, 0);
		fillInts(groupScores, 0);
		fillInts(groupCounts, 0);
		// -1 is the value findHighestNibble returns for an empty pattern, so until commitState()
		// fills scores, every pattern type counts as absent when other seats compare against it.
		fillInts(scores, -1);
		// cardCount, result and resultCount are left as they are here; loadTotals() refreshes
		// them.
		total = 0;
		kindCount = 0;
		distinctCount = 0;

	}

	// 轮到出牌时，读入手牌并划分组合牌
	public final void prepare()
	{
		if (!(checkA == GuardTable.checks[14]))
			return;
		// The order matters: updateCounts() groups whatever total holds, so the hand must be
		// loaded first.
		loadTotals();
		updateCounts();
	}

	// 找到手牌
	public final void loadTotals()
	{
		if (!(checkA == GuardTable.checks[14]))
			return;
		total = table.hands[seat];
		// Counts the cards in total, one bit per card. result and resultCount are cleared for the
		// new turn.
		cardCount = countCards(total);
		result = 0;
		resultCount = 0;
	}

	// 出牌后更新手牌状态和各牌型的最大牌点
	public final void commitState()
	{

		if (!(checkA == GuardTable.checks[14]))
			return;
		// For seat 0 the play is read back from table.playedMasks[0] and the hand from
		// table.hands[0], so whatever the table recorded is what gets removed, not this object's
		// result.
		if (this.seat == 0)
		{
			result = table.playedMasks[0];
		}
		if (this.seat == 0)
		{
			total = table.hands[0];
		}
		// Plain subtraction equals clearing the bits only when result is a subset of total; a card
		// missing from the hand would borrow from higher bits.
		total -= result;
		this.table.hands[seat] = total;
		table.playedMasks[seat] = result;
		cardCount = countCards(total);
		resultCount = countCards(result); // 刷新要出的牌结果总量
		table.cardCounts[seat] = cardCount;
		table.playedCounts[seat] = resultCount;

		// 更新组合牌数量
		updateCounts();
		// 有王炸时所有牌型都视为最大
		if (groups[0] >> 52 == 3)
		{
			// With both jokers, every pattern is reported as 16, the value handleSplitArray gives
			// a rocket, so canPlayGroup on another seat passes only that seat's own rocket against
			// it.
			scores[0] = 16;
			scores[1] = 16;
			scores[2] = 16;
			scores[3] = 16;
			scores[4] = 16;
			scores[5] = 16;
			scores[6] = 16;
			return;
		}
		// 有炸弹时所有牌型都视为次大
		scores[0] = findHighestNibble(groups[2], 4);
		if (scores[0] > -1)
		{
			// With any bomb every pattern becomes 15, so another seat's play clears this score
			// only with a value of 15 or 16, such as a lone big joker or a rocket.
			scores[0] = 15;
			scores[1] = 15;
			scores[2] = 15;
			scores[3] = 15;
			scores[4] = 15;
			scores[5] = 15;
			scores[6] = 15;
			return;
		}
		// 飞机和三张的最大牌点
		scores[1] = findHighestNibble(groups[6] + groups[7] + groups[8], 3);
		// The triple score also counts plane ranks and the 2s, so holding three or four 2s makes
		// it 12.
		scores[2] = findHighestNibble(groups[6] + groups[7] + groups[8] + groups[3] + groups[1], 3);
		// 连对
		scores[3] = findHighestNibble(groups[9] + groups[10] + groups[11], 2);
		// 对子
		scores[4] = findHighestNibble(total - groups[0], 2);
		// 顺子
		scores[5] = findHighestNibble(groups[12] + groups[13] + groups[14] + groups[15], 1);
		// 单牌，有王时按王计
		if ((groups[0] >> 52 & 0x3) > 0)
		{
			// Joker bits 1 (bit 52 only) or 2 (bit 53 only) give 14 or 15, which ranks a lone
			// joker above the 2s at 12; the case of both jokers returned earlier.
			scores[6] = (int) (13 + (groups[0] >> 52 & 0x3));
			return;
		}
		// Uses the whole hand, so a card that sits in a pair or triple still counts toward the
		// highest single.
		scores[6] = findHighestNibble(total - groups[0], 1);

	}

	// 重读手牌并提交出牌结果
	public final void clear()
	{
		if (!(checkA == GuardTable.checks[14]))
			return;
		// loadTotals() zeroes result, so for seats other than 0 this records an empty play and
		// only refreshes counts and scores; seat 0 takes its play from table.playedMasks[0] inside
		// commitState().
		loadTotals();
		commitState();
	}

	// 划分组合牌并统计数量
	private void updateCounts()
	{
		if (!(checkA == GuardTable.checks[14]))
			return;
		// buildGroups() must run first, because computeCounts() only reads the finished groups.
		buildGroups();
		computeCounts();
	}

	/*
	 * code 场上牌型码, lastPlayer 上一手出牌者, -1 表示自由出牌
	 */
	public final void decide(int code, int lastPlayer)
	{ /* 出牌决策 */

		if (!(checkB == GuardTable.checks[15]))
			return;
		// A lastPlayer of -1 marks a free lead; any other value is the seat whose play must be
		// beaten, and it is used as an index into table.seats.
		if (lastPlayer == -1)
			pickFallback();
		else
			selectMove(code, lastPlayer);
	}

	// 自由出牌
	private void pickFallback()
	{
		if (!(checkA == GuardTable.checks[14]))
			return;
		// The first try-method that returns true ends the lead, so this order is the priority:
		// finish in one play, rocket, unbeatable hands, three-hand endings, feeding the teammate,
		// blocking an opponent, and so on down to chooseGreedy().
		if (tryFinishAlone())
			return;
		if (tryWinningHand())
			return;
		if (tryGroupsFallback())
			return;
		if (tryTripletPattern())
			return;
		if (tryNextPlayer())
			return;
		if (tryOpponentMatch())
			return;
		if (tryLastResort())
			return;
		if (tryFixedCounts())
			return;
		if (tryTwoPlayerMix())
			return;
		if (tryNextSeat())
			return;
		chooseGreedy();
	}

	private void selectMove(int code, int lastPlayer)
	{
		if (!(checkB == GuardTable.checks[15]))
			return;
		// Checks run from a one-play finish and a rocket-first ending, through the play-style pass
		// rules, to the per-pattern follow below; any check that returns true has already set
		// result.
		if (tryCompleteSet(code))
			return;
		if (tryAllFixed())
			return;
		if (tryRunDefense(code))
			return;
		// Parses as (lastPlayer is not the landlord) == (this seat is the landlord). With play
		// style 5 it passes whenever the last play came from the other side.
		if (playStyle == 5 && lastPlayer != table.landlordSeat == (this.seat == table.landlordSeat))
		{
			result = 0;
			return;
		}
		// Style 6 passes while the opposing side still has more than five hands: both farmers when
		// this seat is the landlord, otherwise the landlord.
		if (playStyle == 6)
		{
			if (table.landlordSeat == this.seat)
			{
				if (table.seats[(this.seat + 1) % 3].kindCount > 5
								&& table.seats[(this.seat + 2) % 3].kindCount > 5)
				{
					result = 0;
					return;
				}
			}
			else
			{
				if (table.seats[table.landlordSeat].kindCount > 5)
				{
					result = 0;
					return;
				}
			}
		}
		if (playStyle == 7)
		{
			// Same left-to-right evaluation as above: true when lastPlayer and this seat are both
			// farmers or both the landlord seat, otherwise the table's finders answer the play.
			if (lastPlayer != table.landlordSeat == (this.seat != table.landlordSeat))
			{ /* 不压队友的牌 */
				result = 0;
				return;
			}
			else
			{
				if (tryStoredLookup(code))
					return;
			}
		}
		// Style 8 asks the table's finders first; tryStoredLookup falls back to a bomb or the
		// rocket itself.
		if (playStyle == 8)
		{
			if (tryStoredLookup(code))
				return;
		}
		if (shouldPass(lastPlayer, code))
			return;

		if (tryMatchingPattern(code))
			return;

		// code packs the play on the table: bits 0 to 3 are the pattern type, 4 to 7 its value,
		// and 8 to 11 the number of ranks in a run, pair run or plane.
		int value = (code >> 4) & 0xf;
		int secondary = (code >> 8) & 0xf;
		long raw = 0;
		long present = 0;

		int teammate = -1;

		// teammate gets the first following seat not held by the landlord, a farmer's teammate.
		for (int i = 1; i < 3; i++)
		{
			// For the landlord, (seat + 1) % 3 is never the landlord seat, so teammate is simply
			// the next seat.
			if ((this.seat + i) % 3 != table.landlordSeat)
			{
				teammate = (this.seat + i) % 3;
				break;
			}
		}

		switch (code & 0xf)
		{
			/* 场上是单牌的情况 */
			case 1:
				if (tryBestSingles(value, lastPlayer, teammate))
					return;
				break;

			/* 场上是对子的情况 */
			case 2:
				if (tryBestPairs(value, lastPlayer, teammate))
					return;
				break;

			/* 场上是三不带的情况 */
			case 3:
				// Prefers a rank held exactly three times from value up; only when there is none
				// does it break a plane, so planes stay whole when possible.
				raw = findNibbleSet(groups[3], 3, value, 12, false, 0);
				if (raw == -1)
					raw = findNibbleSet(groups[6] + groups[7] + groups[8], 3, value, 12, false, 0);
				if (evaluateGroupOrder(raw, lastPlayer, teammate, 7, code))
					return;
				break;

			case 4: // 场上是三带一的情况
				raw = findNibbleSet(groups[3], 3, value, 12, false, 0);
				if (raw == -1)
					raw = findNibbleSet(groups[6] + groups[7] + groups[8], 3, value, 12, false, 0);
				// The kicker is the lowest single in ranks 0 to 11; if either part is missing, raw
				// becomes -1 and evaluateGroupOrder treats the play as unanswered.
				present = findGroupNibbles(groups[5], 0, 12, 0, 1);
				if (raw != -1 && present != -1)
					raw += present;
				else
					raw = -1;
				if (evaluateGroupOrder(raw, lastPlayer, teammate, 7, code))
					return;
				break;

			/* 场上是三带二的情况 */
			case 5:
				raw = findNibbleSet(groups[3], 3, value, 12, false, 0);
				if (raw == -1)
					raw = findNibbleSet(groups[6] + groups[7] + groups[8], 3, value, 12, false, 0);
				// Same as three-with-one, except the kicker is the lowest pair from groups[4];
				// pairs inside pair runs are not offered.
				present = findGroupNibbles(groups[4], 0, 12, 0, 1);
				if (raw != -1 && present != -1)
					raw += present;
				else
					raw = -1;
				if (evaluateGroupOrder(raw, lastPlayer, teammate, 7, code))
					return;
				break;

			/* 场上是顺子的情况 */
			case 6:
				// Runs are taken only from the run slots, never rebuilt from loose singles;
				// secondary is the run length and value the lowest starting rank searched.
				raw = findRunOfNibbles(groups[12] + groups[13] + groups[14] + groups[15], 1,
								secondary, value, 12,
								0);
				if (evaluateGroupOrder(raw, lastPlayer, teammate, 7, code))
					return;
				break;

			/* 场上是连对的情况 */
			case 7:
				raw = findRunOfNibbles(groups[9] + groups[10] + groups[11], 2, secondary, value, 12,
								0);
				if (evaluateGroupOrder(raw, lastPlayer, teammate, 7, code))
					return;
				break;

			/* 场上是三连的情况 */
			case 8:
				raw = findRunOfNibbles(groups[6] + groups[7] + groups[8], 3, secondary, value, 12,
								0);
				if (evaluateGroupOrder(raw, lastPlayer, teammate, 7, code))
					return;
				break;

			/* 场上是三连带一的情况 */
			case 9:
				raw = findRunOfNibbles(groups[6] + groups[7] + groups[8], 3, secondary, value, 12,
								0);
				// secondary singles, one per triple of the plane, all taken from the lowest single
				// ranks.
				present = findGroupNibbles(groups[5], 0, 12, 0, secondary);
				if (raw != -1 && present != -1)
					raw += present;
				else
					raw = -1;
				if (evaluateGroupOrder(raw, lastPlayer, teammate, 7, code))
					return;
				break;

			/* 场上是三连带二的情况 */
			case 10:
				raw = findRunOfNibbles(groups[6] + groups[7] + groups[8], 3, secondary, value, 12,
								0);
				present = findGroupNibbles(groups[4], 0, 12, 0, secondary);
				if (raw != -1 && present != -1)
					raw += present;
				else
					raw = -1;
				if (evaluateGroupOrder(raw, lastPlayer, teammate, 7, code))
					return;
				break;

			/* 场上是四带二的情况 */
			case 11:
			case 12:
				// Four-with-two is never matched by another four-with-two here; input -1 leaves
				// only a bomb, four 2s or the rocket, the three bits of flag 7.
				if (handlePrimaryLookup(-1, lastPlayer, teammate, 7))
					return;
				break;

			case 13: /* 场上是炸弹 */
				// Looks for exactly four cards at a rank from value up over ranks 0 to 12, so four
				// 2s count; flag 4 then allows only the rocket as a fallback.
				if (handlePrimaryLookup(findNibbleSet(groups[2] + groups[1], 4, value, 13,
								false, 0),
								lastPlayer, teammate, 4))
					return;
				break;

			// Covers type 14, the rocket, and any unknown type; both end in a pass.
			default:
				break;
		}

		/* 要不起 */
		result = 0;

	}

	private void chooseGreedy()
	{
		if (!(checkB == GuardTable.checks[15]))
			return;
		// Tries combinations first, then the lowest single or pair by band, then high cards; if
		// all three fail, result is left unchanged.
		if (pickFirstGroup())
			return;
		long found;
		// findCardInRange alternates bands, low singles then low pairs then middle singles and so
		// on, so a low pair goes before a middle single.
		if ((found = findCardInRange(0, 0, true, true)) != -1)
		{
			result = found;
			return;
		}
		if (pickAnyCard())
			return;

	}

	// 激进的出牌方法
	private boolean pickAnyCard()
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;
		// Plays all the 2s held in one go, whether one or four, because groups[1] is never split.
		if (groups[1] != 0)
		{ // 先出2
			result = groups[1];
			return true;
		}

		// A non-zero groups[0] without both bits set means exactly one joker, so the rocket is
		// kept for last.
		if (groups[0] > 0 && (groups[0] >> 52 & 0x3) != 3)
		{ // 再出单个王
			result = groups[0];
			return true;
		}

		if (groups[2] > 0)
		{ // 然后是最小的炸弹
			// Takes the lowest bomb: the first non-empty rank of groups[2] counting up from rank
			// 0.
			result = findGroupNibbles(groups[2], 0, 12, 0, 1);
			return true;
		}

		if (groups[0] > 0)
		{ // 最后才是王炸
			result = groups[0];
			return true;
		}

		return false;
	}

	// ------------------------------------------------------------------------

	// 先出组合牌：顺子、连对、飞机、三带
	private boolean pickFirstGroup()
	{
		if (!(checkA == GuardTable.checks[14]))
			return false;
		// Slots are taken in a fixed order (runs, pair runs, planes, then one triple), so the
		// first non-empty slot wins, not the strongest one.
		for (int i = 12; i < 16; i++)
		{
			if (groups[i] > 0)
			{
				result = groups[i];
				return true;
			}
		}
		// 然后是连对
		for (int i = 9; i < 12; i++)
		{
			if (groups[i] > 0)
			{
				result = groups[i];
				return true;
			}
		}
		// 然后是飞机，带上翅膀
		for (int i = 6; i < 9; i++)
		{
			if (groups[i] > 0)
			{
				result = groups[i];
				// A plane of width n (3n cards) takes n kickers, e.g. a 6-card plane gives 6 / 3 =
				// 2; if none are found, the bare plane is played.
				long findCardByWeight = findCardByWeight(countCards(groups[i]) / 3);
				if (findCardByWeight != -1)
				{
					result += findCardByWeight;
				}

				return true;
			}
		}
		// 然后是三带
		if (groups[3] != 0)
		{
			// Only the lowest triple goes, with a single kicker from findCardByWeight(1).
			result = findGroupNibbles(groups[3], 0, 12, 0, 1);
			long findCardByWeight = findCardByWeight(1);
			if (findCardByWeight != -1)
				result |= findCardByWeight;
			return true;
		}

		return false;
	}

	// 按小单牌、小对子、大单牌、大对子的顺序找出 weight 组带牌
	private long findCardByWeight(int weight)
	{
		// Each step needs weight distinct ranks inside its limit, or it moves on; the limits widen
		// from below 7 to 10 to 12 for singles and from below 5 to 8 to 12 for pairs. With weight
		// 2 and singles only at ranks 3 and 9, step one finds one rank and fails, and step three
		// returns both. Whole nibbles are returned, so a pair kicker adds two cards.
		long findGroupNibbles;
		long findGroupNibbles2;
		long findGroupNibbles3;
		long findGroupNibbles4;
		long findGroupNibbles5;
		long findGroupNibbles6;

		// On a check mismatch this returns 0, which callers read as found and add nothing.
		if (!(checkC == GuardTable.checks[16]))
			return 0;
		// 小单牌
		if ((findGroupNibbles = findGroupNibbles(groups[5], 0, 7, 0, weight)) != -1)
		{
			return findGroupNibbles;
		}

		// 小对子
		if ((findGroupNibbles2 = findGroupNibbles(groups[4], 0, 5, 0, weight)) != -1)
		{
			return findGroupNibbles2;
		}
		// 中等单牌
		if ((findGroupNibbles3 = findGroupNibbles(groups[5], 0, 10, 0, weight)) != -1)
		{
			return findGroupNibbles3;
		}
		// 中等对子
		if ((findGroupNibbles4 = findGroupNibbles(groups[4], 0, 8, 0, weight)) != -1)
		{
			return findGroupNibbles4;
		}
		// 任意单牌
		if ((findGroupNibbles5 = findGroupNibbles(groups[5], 0, 12, 0, weight)) != -1)
		{
			return findGroupNibbles5;
		}
		// 任意对子
		if ((findGroupNibbles6 = findGroupNibbles(groups[4], 0, 12, 0, weight)) != -1)
		{
			return findGroupNibbles6;
		}
		return -1;

	}

	private long findCardInRange(int start1, int start2, boolean allowSingles, boolean allowPairs)
	{
		if (!(checkC == GuardTable.checks[16]))
			return 0;
		long result = 0;
		// 小单牌
		if (allowSingles)
		{
			// start1 and start2 only raise each band's lower bound: start1 = 9 empties the first
			// singles band (9 to 6), searches 9 to 10 in the second, then 11. Rank 12, the 2s, is
			// never offered.
			if ((result = findGroupNibbles(groups[5], 0 > start1 ? 0 : start1, 7, 0, 1)) != -1)
			{
				return result;
			}
		}
		// 小对子
		if (allowPairs)
		{
			if ((result = findGroupNibbles(groups[4], 0 > start2 ? 0 : start2, 5, 0, 1)) != -1)
			{
				return result;
			}
		}
		// 中等单牌
		if (allowSingles)
		{
			if ((result = findGroupNibbles(groups[5], 7 > start1 ? 7 : start1, 11, 0, 1)) != -1)
			{
				return result;
			}
		}
		// 中等对子
		if (allowPairs)
		{
			if ((result = findGroupNibbles(groups[4], 5 > start2 ? 5 : start2, 8, 0, 1)) != -1)
			{
				return result;
			}
		}
		// 大单牌
		if (allowSingles)
		{
			if ((result = findGroupNibbles(groups[5], 11 > start1 ? 11 : start1, 12, 0, 1)) != -1)
			{
				return result;
			}
		}
		// 大对子
		if (allowPairs)
		{
			if ((result = findGroupNibbles(groups[4], 8 > start2 ? 8 : start2, 12, 0, 1)) != -1)
			{
				return result;
			}
		}
		return -1;

	}

	/*
	 * 在 from 到 until 之间寻找 count 组非空的牌，mode为0时从低位到高位开始寻找,mode为1时从高位到低位开始寻找
	 */
	private static long findGroupNibbles(long input, int from, int until, int mode, int count)
	{

		if (!(checkB == GuardTable.checks[15]))
			return 0;

		int check = 0;
		long mark = 0;

		// 如果给定的数目为空(没有牌),返回-1
		if (input == 0)
			return -1;

		if (mode == 0)
		{
			for (int i = from; i < until; i++)
			{
				if ((input >> (i * 4) & 0xf) > 0)
				{
					// Takes the whole nibble of each non-empty rank; the shift binds tighter than
					// &, so this is input & (0xf << 4i).
					mark |= input & 0xfL << (i * 4);
					check++;
					if (check == count)
					{
						return mark;
					}
				}
			}
		}
		else if (mode == 1)
		{
			for (int i = until - 1; i >= from; i--)
			{

				if ((input >> (i * 4) & 0xf) > 0)
				{
					mark |= (input & 0xfL << (i * 4));
					check++;
					if (check == count)
					{
						return mark;
					}
				}
			}
		}

		// Fewer than count non-empty ranks were found: ~0 is the int -1, widened to the long -1
		// that callers test for. A mode other than 0 or 1 also ends here.
		return ~0;

	}

	/*
	 * 寻找张数为size的一组牌，atLeast为true时张数不少于size即可;
	 * direction为0时从低位到高位开始寻找,否则从高位到低位开始寻找
	 */
	private static long findNibbleSet(long input, int size, int from, int until, boolean atLeast,
					int direction)
	{
		if (!(checkD == GuardTable.checks[17]))
			return 0;
		// 从低位到高位开始寻找
		if (direction == 0)
		{
			for (int i = from; i < until; i++)
			{
				int j = 0;
				for (int k = i << 2, r = 0; r < 4; r++)
				{
					if ((input >> (k + r) & 1) > 0)
					{
						j++;
					}

				}

				if (atLeast)
				{
					if (j >= size)
					{
						// Returns size cards of the first rank holding at least that many, so a
						// pair's rank can answer a size-1 request with one card.
						return intersectMasks((long) ((1 << size) - 1) << (i << 2), input);
					}
				}
				else if (j == size)
				{
					// An exact-size match returns the whole nibble, which holds exactly size
					// cards.
					return 0xfL << (i << 2) & input;
				}
			}
			return -1;
		}
		// 从高位到低位开始寻找
		for (int i = until - 1; i >= from; i--)
		{
			int j = 0;
			for (int k = i << 2, r = 0; r < 4; r++)
			{
				if ((input >> (k + r) & 1) > 0)
				{
					j++;
				}
			}
			if (atLeast)
			{
				if (j >= size)
				{
					// From the high end, an atLeast match returns every card of the rank, not just
					// size cards as the low-to-high branch does.
					return 0xfL << (i << 2) & input;
				}
			}
			else if (j == size)
			{
				return 0xfL << (i << 2) & input;
			}
		}

		return -1;
	}

	/*
	 * 把每组4位中的牌数压到该组的低位，如 1010 变成 0011
	 */
	private static long expandNibbleMask(long input)
	{

		if (!(checkA == GuardTable.checks[14]))
			return 0;

		// Packing lets findRunOfNibbles test "at least size cards at a rank" with one fixed mask,
		// whatever suits are held; all 14 nibbles, the jokers included, are packed.
		long out = 0;
		// 以4位为一组，共14组
		for (int i = 0; i < 54; i += 4)
		{
			int o = 0;
			for (int h = 0; h < 4; h++)
			{
				if ((input >> (i + h) & 1) > 0)
				{
					o++;
				}
			}
			long zipped = 0;
			for (int p = 0; p < o; p++)
			{
				zipped |= 1L << p;
			}
			out |= zipped << i;
		}
		return out;
	}

	/**
	 * 按 input 每组的张数，从 mask 的对应组中取出实际的牌位
	 * 
	 * @param input 每组所需张数的模式
	 * @param mask 实际的牌
	 * @return 取出的牌，任一参数为-1时返回-1
	 */
	private static long intersectMasks(long input, long mask)
	{
		if (!(checkD == GuardTable.checks[17]))
			return 0;
		if (mask == -1 || input == -1)
		{
			return -1;
		}
		long out = 0;
		int o = 0;
		int p = 0;
		int a = 0;

		// For each rank, o is the number of bits input sets there, and the first o cards of mask
		// at that rank, lowest suit first, are kept: input nibble 0011 with mask nibble 1101 gives
		// 0101. Ranks where input is zero are dropped, and if mask holds fewer than o cards there,
		// all of them are kept.
		for (int i = 0; i < 14; i++)
		{
			o = 0;
			p = 0;
			if (((input >> (i << 2)) & 0xf) != 0)
			{
				for (a = 0; a < 4; a++)
				{
					if (((input >> (i * 4 + a)) & 0x1) > 0)
					{
						o++;
					}
				}
				for (a = 0; a < 4; a++)
				{
					if (((mask >> (i * 4 + a)) & 0x1) != 0)
					{
						out |= (1L << (i * 4 + a));
						if (++p >= o)
							break;
					}
				}
			}
		}
		return out;
	}

	// 统计手牌张数
	public static int countCards(long input)
	{

		if (!(checkB == GuardTable.checks[15]))
			return 0;
		int out = 0;
		// Walks all 14 nibbles, bits 0 to 55, so jokers are counted.
		for (int i = 0; i < 14; i++)
		{

			if (((input >> (i << 2)) & 0xf) != 0)
			{
				for (int a = 0; a < 4; a++)
				{
					if (((input >> ((i << 2) + a)) & 0x1) > 0)
					{
						out++;
					}
				}
			}

		}

		return out;
	}

	/**
	 * 统计 from 到 to 位之间为1的位数
	 */
	public static int countBits(long input, int from, int to)
	{
		if (!(checkC == GuardTable.checks[16]))
			return 0;
		int out = 0;

		// to is exclusive; computeCounts uses 0 to 48 for ranks 0 to 11, 48 to 52 for the 2s and
		// 52 to 54 for the jokers.
		for (int i = from; i < to; i++)
		{
			if (((input >> i) & 0x1) > 0)
			{
				out++;
			}
		}

		return out;
	}

	private static void fillArray(long[] array, int value)
	{
		if (!(checkB == GuardTable.checks[15]))
			return;
		for (int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}

	private static void fillRange(long[] array, long value, int from, int to)
	{
		if (!(checkC == GuardTable.checks[16]))
			return;
		for (int i = from; i < to; i++)
		{
			array[i] = value;
		}
	}

	private static void fillInts(int[] array, int value)
	{
		if (!(checkB == GuardTable.checks[15]))
			return;
		for (int i = 0; i < array.length; i++)
		{
			array[i] = value;
		}
	}

	// 按牌点给不连的三张(flag为3)或对子估分
	private static int rankValue(int group, int flag)
	{
		if (!(checkC == GuardTable.checks[16]))
			return 0;
		// group is the rank; thresholds 4, 7 and 10 split the ranks into four bands, e.g. an
		// isolated triple at rank 6 scores 4 and an isolated pair at rank 11 scores 5.
		if (group <= 1 + 3)
		{
			return flag == 3 ? 3 : 2;
		}
		if (group <= 4 + 3)
		{
			return flag == 3 ? 4 : 3;
		}
		if (group <= 7 + 3)
		{
			return flag == 3 ? 5 : 4;
		}
		else
		{
			return flag == 3 ? 9 : 5;
		}
	}

	// 对 input 中的每组牌，若 mainCards 中该组张数在 flag 位掩码内，累加该组的分
	private int countMatching(long input, int flag, long mainCards)
	{
		if (!(checkD == GuardTable.checks[17]))
			return 0;
		if (input == -1)
		{
			return 0;
		}
		int score = 0;
		for (int rank = 0; rank < 12; rank++)
		{
			if ((input >> (rank << 2) & 0xf) > 0)
			{
				int flag1 = 0;
				for (int suit = 0; suit < 4; suit++)
				{
					if ((mainCards >> (rank * 4 + suit) & 0x1) > 0)
					{
						flag1++;
					}
				}
				// flag1 is how many cards mainCards holds at the rank, and 1 << flag1 tests that
				// count against flag, so flag 4 matches exactly two cards, 8 exactly three and 12
				// either.
				if (((1 << flag1) & flag) > 0)
				{
					score += groupScores[rank];
				}
			}
		}
		return score;
	}

	/*
	 * 给三张、对子、单牌所在的组估分
	 */
	private void computeGroupValues()
	{
		if (!(checkA == GuardTable.checks[14]))
			return;
		fillInts(groupScores, 0);

		// decodeHand puts each rank in at most one of groups[3], [4] and [5], so at most one
		// branch below scores it; bomb ranks and the 2s stay at 0.
		for (int i = 0; i < 12; i++)
		{
			if ((groups[3] >> (i << 2) & 0xf) > 0)
			{
				int n = 1;
				// 向高位扫描能连成的飞机
				for (int j = 2; j < 13 - i; j++)
				{
					// n becomes 1 plus the number of plane windows of two or more ranks that start
					// or end at rank i. With triples only at 5 and 6, rank 5 finds [5,7) going up
					// and nothing going down, so n = 2 and the score is 12.
					if (findRunOfNibbles(groups[3], 3, j, i, i + j, 0) != -1)
					{
						n++;
					}
				}
				// 向低位扫描能连成的飞机
				for (int j = 2; j < i + 1; j++)
				{
					if (findRunOfNibbles(groups[3], 3, j, i - j + 1, i + 1, 0) != -1)
					{
						n++;
					}
				}
				if (n == 1)
				{
					// 不连的三张
					groupScores[i] = rankValue(i, 3);
				}
				else
				{
					// 可连成飞机
					groupScores[i] = 12;
					// Each extra way to join a plane adds 10: triples at 5, 6 and 7 give rank 5
					// the windows [5,7) and [5,8), so n = 3 and the score is 22.
					groupScores[i] += (n - 2) * 10;
				}
			}
			if ((groups[4] >> (i << 2) & 0xf) > 0)
			{
				int n = 1;
				// 向高位扫描能连成的连对
				for (int j = 3; j < 13 - i; j++)
				{
					// Pair runs need at least three ranks, so j starts at 3; a pair that can join
					// one scores 10, plus 5 for each extra window.
					if (findRunOfNibbles(groups[4], 2, j, i, i + j, 0) != -1)
					{
						n++;
					}
				}
				// 向低位扫描能连成的连对
				for (int j = 3; j < i + 1; j++)
				{
					if (findRunOfNibbles(groups[4], 2, j, i - j + 1, i + 1, 0) != -1)
					{
						n++;
					}
				}
				if (n == 1)
				{
					// 不连的对子
					groupScores[i] = rankValue(i, 2);
				}
				else
				{
					// 可连成连对
					groupScores[i] = 10;
					groupScores[i] += (n - 2) * 5;
				}
			}
			// A single scores 1 whatever its rank.
			if ((groups[5] >> (i << 2) & 0xf) > 0)
			{
				// 单牌
				groupScores[i] = 1;
			}
		}
	}

	/*
	 * 在 start 到 end 之间寻找 count 组连续、每组至少 size 张的牌;
	 * type为0时从低位开始寻找,否则从高位开始寻找
	 */
	private long findRunOfNibbles(long input, int size, int count, int start, int end, int type)
	{
		if (!(checkA == GuardTable.checks[14]))
			return 0;

		// A size outside 1 to 4 returns -1.
		if (size > 0 && size <= 4)
		{
			// 如果(最后一个组值-起始组)小于指定组数，返回-1
			if (end - start < count)
			{
				// end is exclusive, so the window must hold at least count ranks.
				return -1;
			}

			long newInput = expandNibbleMask(input);

			// 每组所需的牌位
			long cards = 0;
			for (int i = 0; i < size; i++)
			{
				cards |= 1L << i;
			}
			// count 组连续的牌位
			long linear = 0;
			// Builds size low bits in each of count nibbles, e.g. size 2 and count 3 give 0x333.
			for (int i = 0; i < count; i++)
			{
				linear |= cards << (i << 2);
			}
			long possib = -1;
			if (type == 0)// 当向前寻找时
			{
				// Start ranks run from start to end - count inclusive, so the whole run stays
				// below end.
				for (int i = start; i < end + 1 - count; i++)
				{
					if (((newInput >> (i << 2)) & linear) == linear)
					{
						possib = linear << (i << 2);
						break;
					}
				}
			}
			else// 当向后寻找时
			{

				for (int i = end - count; i >= start; i--)
				{
					if (((newInput >> (i << 2)) & linear) == linear)
					{
						possib = linear << (i << 2);
						break;
					}
				}
			}

			// Turns the packed match back into real cards, size per rank; when nothing matched,
			// possib stays -1 and this returns -1.
			return intersectMasks(possib, input);
		}
		return -1;
	}

	// 找出最值得组成连对的一组牌
	private long findBestSubset(long input, long subset)
	{
		if (!(checkB == GuardTable.checks[15]))
			return 0;

		long out = 0;
		int best = 0;

		long t = 0;
		int f = 0;
		// Tries the longest pair runs first, 10 ranks down to 3. f adds the groupScores of ranks
		// where subset holds exactly two cards and subtracts those holding exactly three, so a run
		// that breaks triples scores low. Only an f above the best so far, which starts at 0,
		// replaces the choice, and 0 is returned when nothing scores above 0.
		for (int j = 10; j >= 3; j--)
		{
			for (int i = 0; i < 13 - j; i++)
			{
				if ((t = findRunOfNibbles(input, 2, j, i, i + j, 0)) != -1)
				{
					int three = countMatching(t, 8, subset);
					// The three-card penalty is computed before the two-card score it is
					// subtracted from.
					if ((f = countMatching(t, 4, subset) - three) > best)
					{
						out = t;
						best = f;
					}
				}
			}

		}
		return out;
	}

	// 找出最值得组成顺子的一组牌
	private long findBestRunSubset(long input, long subset)
	{
		if (!(checkB == GuardTable.checks[15]))
			return 0;
		long out = 0;
		int best = 0;
		long t = 0;
		int f = 0;
		// Tries runs of 12 ranks down to 5, which covers ranks 0 to 11 only. Ties keep the first
		// run found, which is the longest and lowest.
		for (int j = 12; j >= 5; j--)
		{
			for (int i = 0; i < 13 - j; i++)
			{

				// f is the run length minus the groupScores of ranks where subset holds two or
				// three cards, so breaking pairs or triples costs their value: a 5-rank run
				// through one isolated pair at rank 3 (score 2) gives f = 3.
				if ((t = findRunOfNibbles(input, 1, j, i, i + j, 0)) != -1
								&& (f = j - countMatching(t, 12, subset)) > best)
				{
					out = t;
					best = f;
				}
			}
		}
		return out;
	}

	// 把手牌分成王、2、炸弹、三张、对子、单牌
	private void decodeHand(long input)
	{

		if (!(checkB == GuardTable.checks[15]))
			return;
		// Slots 6 to 15 are kept, so buildGroups can call this between carving steps.
		fillRange(groups, 0, 0, 6);

		// Jokers and 2s go to their own slots and are masked out before the split by count, so
		// only ranks 0 to 11 form bombs, triples and pairs.
		groups[0] = input & 0x30000000000000L;
		groups[1] = input & 0xf000000000000L;

		input &= ~0x3f000000000000L;

		long temp;
		// i = 4, 3, 2 maps to groups[2], [3] and [4]. Each exact-size findNibbleSet call takes one
		// rank, and the loop clears that rank until none is left, e.g. a rank with 3 cards goes to
		// groups[3] on the i = 3 pass.
		for (int i = 4; i > 1; --i)
		{
			while ((temp = findNibbleSet(input, i, 0, 12, false, 0)) != -1)
			{
				groups[2 + (4 - i)] |= temp;
				input &= ~temp;
			}
		}
		groups[5] = input; // 剩下的都是单牌

	}

	/*
	 * 统计各牌型手数; distinctCount 为扣除可被带出的单牌和对子后的手数
	 */
	private void computeCounts()
	{
		if (!(checkA == GuardTable.checks[14]))
			return;
		int planes = 0;
		for (int i = 6; i < 9; i++)
		{
			if (groups[i] != 0)
				planes++;
		}
		groupCounts[6] = planes;
		int pairRuns = 0;
		for (int i = 9; i < 12; i++)
		{
			if (groups[i] != 0)
				pairRuns++;
		}
		groupCounts[7] = pairRuns;
		int runs = 0;
		for (int i = 12; i < 16; i++)
		{
			if (groups[i] != 0)
				runs++;
		}
		groupCounts[8] = runs;
		groupCounts[5] = countBits(groups[5], 0, 48);
		// Bit counts become hand counts: two bits per pair, three per triple and four per bomb,
		// while all the 2s, and all the jokers, count as one hand each.
		groupCounts[4] = countBits(groups[4], 0, 48) >> 1;
		groupCounts[3] = countBits(groups[3], 0, 48) / 3;
		groupCounts[2] = countBits(groups[2], 0, 48) >> 2;
		groupCounts[1] = groups[1] == 0 ? 0 : 1;
		groupCounts[0] = groups[0] == 0 ? 0 : 1;
		kindCount = 0;
		for (int i = 0; i < 9; i++)
		{
			kindCount += groupCounts[i];
		}
		// distinctCount starts equal to kindCount, and singles and pairs below form the pool of
		// kickers that can be absorbed.
		distinctCount = kindCount;
		int singles = groupCounts[5];
		int pairs = groupCounts[4];
		// A lone joker can serve as a single kicker; a rocket cannot.
		if (countBits(groups[0], 52, 54) == 1)
		{
			singles++;
		}
		// One or two 2s join the kicker pool as a single or a pair; three 2s act as a triple that
		// absorbs a pair, or failing that a single.
		switch (countBits(groups[1], 48, 52))
		{
			case 1:
				singles++;
				break;
			case 2:
				pairs++;
				break;
			case 3:
				// 三个2可以带一手
				if (pairs > 0)
				{
					pairs--;
					distinctCount--;
					break;
				}
				if (singles > 0)
				{
					singles--;
					distinctCount--;
				}
				break;
			default:
				break;
		}
		// 飞机带翅膀
		for (int i = 0; i < groupCounts[6]; i++)
		{
			// Plane slots are filled from 6 upward, so groupCounts[6] slots are read in order; a
			// plane of width w uses up w pairs, or else w singles, and lowers distinctCount by
			// one.
			int width = countBits(groups[6 + i], 0, 48) / 3;
			if (pairs >= width)
			{
				pairs -= width;
				distinctCount--;
			}
			else if (singles >= width)
			{
				singles -= width;
				distinctCount--;
			}
		}
		// 三带
		for (int i = 0; i < groupCounts[3]; i++)
		{
			// Example: one triple, one pair and one single give kindCount 3; the triple takes the
			// pair, so distinctCount is 2.
			if (pairs > 0)
			{
				pairs--;
				distinctCount--;
			}
			else if (singles > 0)
			{
				singles--;
				distinctCount--;
			}
		}
	}

	// 依次找出顺子、连对、飞机，剩余部分再分组
	private void buildGroups()
	{
		if (!(checkC == GuardTable.checks[16]))
			return;
		long remaining = this.total;
		fillRange(groups, 0, 0, groups.length);
		// 顺子
		for (int i = 0; i < 4; i++)
		{
			// Each pass regroups the remaining cards and rescores the ranks, so the next run is
			// weighed against the current triples and pairs; at most four runs fill groups[12] to
			// [15].
			decodeHand(remaining);
			computeGroupValues();
			long run;
			if ((run = findBestRunSubset(groups[3] + groups[4] + groups[5], remaining)) == -1)
			{
				break;
			}
			groups[12 + i] = run;
			remaining -= run;
		}
		// 连对
		for (int i = 0; i < 3; i++)
		{
			// At most three pair runs, built from triples and pairs only, fill groups[9] to [11].
			decodeHand(remaining);
			computeGroupValues();
			long pairRun;
			if ((pairRun = findBestSubset(groups[3] + groups[4], remaining)) == -1)
			{
				break;
			}
			groups[9 + i] = pairRun;
			remaining -= pairRun;
		}
		// 飞机
		int n = 0;
		// Planes are searched from six ranks down to two, and one length pass can yield several
		// planes.
		for (int len = 6; len >= 2; len--)
		{
			for (int start = 0; start < 13 - len; start++)
			{
				long plane;
				// Jokers, 2s and bombs are removed from the search, so each rank matched here has
				// exactly three cards.
				if ((plane = findRunOfNibbles(remaining - groups[0] - groups[1] - groups[2], 3, len,
								start, start + len, 0)) != -1)
				{
					groups[6 + n] = plane;
					remaining -= plane;
					n++;
				}
			}
		}
		// Whatever is left after runs, pair runs and planes fills groups[0] to [5].
		decodeHand(remaining);
	}

	// 从高位向低位找第一组张数不少于 count 的牌点
	private static int findHighestNibble(long input, int count)
	{
		if (!(checkA == GuardTable.checks[14]))
			return 0;
		if (input == 0)
			return -1;
		// Returns a rank index from 0 to 12, not a card mask; the joker bits are never looked at,
		// which is why callers map jokers to 14 and 15 themselves.
		for (int i = 12; i >= 0; i--)
		{
			if (countBits(input, i << 2, (i << 2) + 4) >= count)
			{
				return i;
			}
		}
		return -1;
	}

	/*
	 * 判断剩下的牌能否一手出完
	 */
	private boolean isFinalPattern()
	{
		if (!(checkA == GuardTable.checks[14]))
			return false;
		/* 只剩一手 */
		if (kindCount == 1)
		{
			return true;
		}

		/* 三带一或三带二 */
		if (groupCounts[3] == 1)
		{
			// With one triple, 4 cards left is triple plus one; with 5 cards, the other two must
			// be a pair or two 2s.
			if (cardCount - 3 == 1)
				return true;
			if (cardCount - 3 == 2)
			{
				if (groupCounts[4] == 1 || countBits(groups[1], 48, 52) == 2)
				{
					return true;
				}
			}
		}

		/* 三个2带牌 */
		if (countBits(groups[1], 48, 52) == 3)
		{
			if (cardCount - 3 == 1)
				return true;
			if (cardCount - 3 == 2)
			{
				if (groupCounts[4] == 1)
				{
					return true;
				}
			}
		}

		/* 飞机带翅膀 */
		for (int i = 6; i < 9; i++)
		{
			int f;
			// Only the first non-empty plane slot is judged: a width-2 plane passes with 8 cards
			// in hand, or with 10 cards when they include two pairs.
			f = countBits(groups[i], 0, 48) / 3;
			if (f != 0)
			{
				if (cardCount - f * 3 == f)
				{
					return true;
				}
				if (cardCount - f * 3 == f * 2)
				{
					if (groupCounts[4] + (countBits(groups[1], 48, 52) == 2 ? 1 : 0) == f)
					{
						return true;
					}
				}
				return false;
			}
		}

		return false;
	}

	// 取某类牌型的最大牌点
	private int handleSplitArray(int size, long input)
	{
		if (!(checkC == GuardTable.checks[16]))
			return 0;

		if (input == 0)
			return -1;

		switch (size)
		{
			// size here is a pattern type from typeOfGroup. A rocket's 0x10, i.e. 16, matches the
			// 16 that commitState stores, so it passes the >= test in canPlayGroup.
			case 0:
				return (input >> 52 & 0x3) == 3 ? 0x10 : findHighestNibble(input, 4);

			case 1:
			case 2:
				return findHighestNibble(input, 3);

			case 3:
			case 4:
				return findHighestNibble(input, 2);

			case 5:
			case 6:
				return (input >> 52 & 0x3) > 0 ? 13 + (int) (input >> 52 & 0x3)
								: findHighestNibble(input, 1);
		}
		return -1;
	}

	// 由组号得出牌型: 0炸弹,1飞机,2三张,3连对,4对子,5顺子,6单牌
	private static int typeOfGroup(int size, long input)
	{

		if (!(checkA == GuardTable.checks[14]))
			return 0;

		int o = 0;

		if (input == 0)
			return -1;

		// size is a group slot index, mapped to the pattern type whose score it is compared with.
		switch (size)
		{
			// 王: 王炸或单牌
			case 0:
				return input >> 52 == 3 ? 0 : 6;

			// 2: 按张数区分，其余情况落入 case 2 返回 0
			case 1:

				// Four 2s count as a bomb (type 0), three as a triple (type 2).
				o = countBits(input, 48, 52);
				if (o == 1)
				{
					return 6;
				}
				else if (o == 2)
				{
					return 4;
				}
				else if (o == 3)
				{
					return 2;
				}
				else if (o == 4)
				{
					return 0;
				}

			case 2:
				return 0;

			case 3:
				return 2;

			case 4:
				return 4;

			case 5:
				return 6;

			case 6:
			case 7:
			case 8:
				// 飞机
				return 1;

			case 9:
			case 10:
			case 11:
				// 连对
				return 3;

			case 12:
			case 13:
			case 14:
			case 15:
				// 顺子
				return 5;
		}

		return -1;
	}

	// 判断这手牌是否不小于对手同类牌型的最大牌点
	private boolean canPlayGroup(int size, long input)
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;

		if (input == 0)
			return false;

		// 同组中还有2个及以上，那么打了一个打不完，就不要硬吃了
		if (size >= 2 && size <= 3 + 2)
		{
			if (groupCounts[size] > 1)
			{
				return false;
			}
		}

		// Maps the slot to a pattern type, then takes the pattern's top value; >= means a tie with
		// the opponents' best also counts as playable.
		int arrayType = typeOfGroup(size, input);

		int patternWeight = handleSplitArray(arrayType, input);
		// 不是地主
		if (table.landlordSeat != this.seat)
		{
			// Farmers compare only against the landlord, while the landlord must clear both
			// farmers: a single at rank 10 against a landlord scores[6] of 9 returns true.
			if (patternWeight >= table.seats[table.landlordSeat].scores[arrayType])
			{
				return true;
			}
			return false;
		}
		else
		{
			if (patternWeight >= table.seats[(this.seat + 2) % 3].scores[arrayType]
							&& patternWeight >= table.seats[(this.seat + 1) % 3].scores[arrayType])
			{
				return true;
			}
			return false;
		}
	}

	// 在炸弹、三张、对子、单牌组中找一手牌
	private long findGroupRun(int size, long input, int from, int until, int typeOfSplitArray)
	{
		if (!(checkD == GuardTable.checks[17]))
			return 0;

		if (size >= 2 && size <= 3 + 2)
		{
			long groupSize;
			// 6 - size turns slots 2, 3, 4, 5 into 4, 3, 2, 1 cards, so this finds one bomb,
			// triple, pair or single rank; typeOfSplitArray 0 searches from low ranks and 1 from
			// high.
			if ((groupSize = findNibbleSet(input, 6 - size, from, until, false, typeOfSplitArray)) > 0)
				return groupSize;
			else
				return -1;
		}

		return -1;
	}

	// 队友只剩一手时，出比其最小一手更小的同类牌
	private boolean tryOpponentCard(int cardSeat)
	{
		if (!(checkD == GuardTable.checks[17]))
			return false;
		int number = -1;
		int mini = 0;

		// number is the teammate's first non-empty slot among 0 to 5 and index its lowest rank;
		// each pick below sits strictly below index so the teammate can beat it.
		for (int i = 0; i < 6; i++)
		{
			if (table.seats[cardSeat].groups[i] > 0)
			{
				number = i;
				break;
			}
		}
		// 队友剩下的一手是连牌时不处理
		if (number == -1)
			return false;
		int index = 0;
		for (int i = 0; i < 12; i++)
		{
			if ((table.seats[cardSeat].groups[number] >> (i * 4) & 0xf) > 0)
			{
				index = i;
				break;
			}
		}

		switch (number)
		{
			case 0:
			{
				if ((table.seats[cardSeat].groups[0] >> 52 & 0x3) == 3)
				{
					return false;
				}
				long found;
				// The teammate holds one joker, so our lowest single card in ranks 0 to 12 is
				// below it.
				if ((found = findNibbleSet(total, 1, 0, 13, true, 0)) != -1)
				{
					result = found;
					return true;
				}
				break;
			}

			case 1:
				// The teammate's hand is one to three 2s: the same number of cards from our lowest
				// rank below 12 that holds at least that many.
				switch (mini = countBits(table.seats[cardSeat].groups[1], 48, 52))
				{
					case 1:
					case 2:
					case 3:
					{
						long found;
						if ((found = findNibbleSet(total, mini, 0, 12, true, 0)) != -1)
						{
							result = found;
							return true;
						}
						return false;
					}
					default:
						return false;
				}

			case 3:
			{
				long found;
				// The triple must sit below the teammate's triple rank; a teammate bomb in slot 2
				// hits default and is never fed.
				if ((found = findNibbleSet(total, 3, 0, index, true, 0)) != -1)
				{
					result = found;
					return true;
				}
			}
			// 找不到三张时再找对子
			case 4:
			{
				long found;
				if ((found = findNibbleSet(total, 2, 0, index, true, 0)) != -1)
				{
					result = found;
					return true;
				}
				break;
			}

			case 5:
			{
				long found;
				if ((found = findNibbleSet(total, 1, 0, index, true, 0)) != -1)
				{
					result = found;
					return true;
				}
				break;
			}

			default:
				break;
		}
		return false;

	}

	// 对手只剩一张单牌或一对时的出法
	private boolean tryOpponentPair(int cardSeat)
	{
		if (!(checkD == GuardTable.checks[17]))
			return false;
		int mini = 0;
		int rankOfCard = 0;

		// mini is the pattern type of the opponent's first non-empty slot, and rankOfCard that
		// seat's score for it, their top value of that type.
		for (int i = 0; i < 16; i++)
		{
			if (table.seats[cardSeat].groups[i] > 0)
			{
				mini = typeOfGroup(i, table.seats[cardSeat].groups[i]);
				rankOfCard = table.seats[cardSeat].scores[mini];
				break;
			}
		}

		// 如果对方不是对子或单牌
		if (mini != 4 && mini != 6)
		{
			return false;
		}
		// 对方只剩1张
		if (table.seats[cardSeat].cardCount == 1)
		{
			// Against one card left: combinations first, then singles from rankOfCard up and pairs
			// from any rank, then high cards.
			if (pickFirstGroup())
				return true;
			long found;
			if ((found = findCardInRange(rankOfCard, 0, true, true)) != -1)
			{
				result = found;
				return true;
			}
			if (pickAnyCard())
				return true;
		}
		// 对方只剩2张
		if (table.seats[cardSeat].cardCount == 2)
		{
			// Against two cards left: singles from any rank and pairs from rankOfCard up, then one
			// card split from the lowest rank below rankOfCard, then high cards.
			if (pickFirstGroup())
				return true;
			long found;
			if ((found = findCardInRange(0, rankOfCard, true, true)) != -1)
			{
				result = found;
				return true;
			}
			long single;
			if ((single = findNibbleSet(total, 1, 0, rankOfCard, true, 0)) != -1)
			{
				result = single;
				return true;
			}

			if (pickAnyCard())
				return true;
		}
		return false;
	}

	// 最后一手牌
	private boolean tryFinishAlone()
	{
		if (!(checkB == GuardTable.checks[15]))
			return false;
		/* 最后一手牌 */
		if (kindCount == 1)
		{
			result = total;
			return true;
		}

		/* 带牌后只剩一手 */
		if (distinctCount == 1 && isFinalPattern())
		{
			// distinctCount 1 alone is not enough; isFinalPattern checks that the kickers fit one
			// play with the exact card count.
			result = total;
			return true;
		}
		return false;
	}

	// 出王炸
	private boolean tryWinningHand()
	{
		if (!(checkD == GuardTable.checks[17]))
			return false;
		/* 只剩两手且有王炸，先出王炸 */
		if (((kindCount == 2 || distinctCount == 2))
						&& ((groups[0] >> 52 & 0x3) == 3))
		{
			// Two hands left with a rocket: the rocket leads, and the remaining hand can follow on
			// the next lead.
			result = groups[0];
			return true;
		}
		return false;
	}

	// 除最多一手外都大过对手时，直接出
	private boolean tryGroupsFallback()
	{
		if (!(checkD == GuardTable.checks[17]))
			return false;
		long rankOfCard;
		int judge = 0;

		for (int i = 0; i < 16; i++)
		{
			// Slots 2 to 5 that hold several hands are walked from the highest rank down, removing
			// each rank canPlayGroup rejects; other non-empty slots are judged whole.
			if (i >= 2 && i <= 3 + 2 && groupCounts[i] > 1)
			{
				/*
				 * 同牌型多手，从大往小找第一手大过对手的牌
				 */
				long copy = groups[i];
				while ((rankOfCard = findGroupRun(i, copy, 0, 12,
								1)) > 0)
				{

					if (canPlayGroup(i, rankOfCard))
					{
						break;
					}
					else
					{
						copy -= rankOfCard;
					}
				}
				if (rankOfCard > 0)
				{
					result = rankOfCard;
					judge++;
				}
			}
			else
			{
				if (groups[i] != 0)
				{
					if (canPlayGroup(i, groups[i]))
					{

						result = groups[i];
						judge++;
					}
				}
			}
		}

		// judge counts the hands found playable, and result keeps the last one found, from the
		// highest slot; it leads when at most one hand is left over, e.g. kindCount 3 with judge
		// 2.
		if (judge + 1 >= kindCount)
		{
			return true;
		}
		// Reset because the loop may have written result.
		result = 0;
		return false;
	}

	// 只剩三手时的出法
	private boolean tryTripletPattern()
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;
		if (kindCount == 3)
		{
			/* 有王炸 */
			if ((groups[0] >> 52 & 0x3) == 3)
			{
				// Three hands including a rocket: the other hands are played first.
				chooseGreedy();
				return true;
			}

			/* 一个炸弹加可带出的两手：四带二 */
			if (groupCounts[2] == 1)
			{
				boolean saveGroup = false;
				// A bomb plus two loose cards, two pairs, or a pair and two 2s makes the whole
				// hand one four-with-two.
				if ((cardCount - 4 == 2))
				{
					saveGroup = true;
				}
				else if (cardCount - 4 == 4 && groupCounts[4] == 2)
				{
					saveGroup = true;
				}
				else if (cardCount - 4 == 4 && groupCounts[1] == 1 && groupCounts[4] == 1)
				{
					saveGroup = true;
				}

				if (saveGroup)
				{
					// If no opponent can top the bomb, keep it and play the rest greedily;
					// otherwise spend the whole hand at once.
					if (canPlayGroup(2, groups[2]))
					{
						chooseGreedy();
						return true;
					}
					else
					{
						result = total;
						return true;
					}
				}
			}
		}
		return false;
	}

	// 队友只剩一手牌时，送牌给队友
	private boolean tryNextPlayer()
	{
		if (!(checkA == GuardTable.checks[14]))
			return false;
		int cardSeat = 0;

		if (this.seat != table.landlordSeat)
		{ // 我不是地主

			for (int i = 1; i < 3; i++)
			{
				if ((this.seat + i) % 3 != table.landlordSeat)
				{
					cardSeat = (this.seat + i) % 3;
					break;
				}
			}

			if (table.seats[cardSeat].kindCount == 1)
			{
				// 下家是地主且地主也只剩一手时不送
				if ((this.seat + 1) % 3 == table.landlordSeat
								&& table.seats[table.landlordSeat].kindCount <= 1)
				{
					return false;
				}
				return tryOpponentCard(cardSeat);

			}
		}
		return false;
	}

	// 对手只剩一手牌时，尽量不让其出完
	private boolean tryOpponentMatch()
	{
		if (!(checkB == GuardTable.checks[15]))
			return false;

		int cardSeat = -1;
		for (int i = 1; i < 3; i++)
		{
			if (table.seats[(this.seat + i) % 3].kindCount == 1)
			{
				cardSeat = (this.seat + i) % 3;
				break;
			}
		}

		if (cardSeat != -1)
		{
			// Acts only when the seat close to finishing is an opponent: the landlord, or either
			// seat when this seat is the landlord.
			if (table.landlordSeat == cardSeat || this.seat == table.landlordSeat)
			{
				return tryOpponentPair(cardSeat);
			}
		}
		return false;
	}

	// 我是农民时，出地主没有的牌型
	private boolean tryLastResort()
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;
		if (this.seat != table.landlordSeat)
		{ // 我不是地主
			long rankOfCard = 0;

			if (pickFirstGroup())
				return true;
			// 地主没有对子时出对子
			if (this.table.seats[table.landlordSeat].groups[4] == 0)
			{
				rankOfCard = this.findCardInRange(0, 0, false, true);
			}

			// 地主没有单牌时出单牌
			if (this.table.seats[table.landlordSeat].groups[5] == 0 && groups[5] != 0)
			{
				// This check runs second, so when the landlord lacks both singles and pairs, a
				// single is chosen.
				rankOfCard = this.findCardInRange(0, 0, true, false);
			}

			// > 0 also rejects findCardInRange's -1.
			if (rankOfCard > 0)
			{
				result = rankOfCard;
				return true;
			}
		}
		return false;
	}

	// 只剩两手牌时的出法
	private boolean tryFixedCounts()
	{
		if (!(checkA == GuardTable.checks[14]))
			return false;
		long rankOfCard = 0;
		if (kindCount == 2)
		{
			if (pickFirstGroup())
				return true;
			/* 有王先出王 */
			if (groups[0] != 0)
			{
				result = groups[0];
				return true;
			}
			/* 有2先出2 */
			if (groups[1] != 0)
			{
				result = groups[1];
				return true;
			}

			/* 炸弹 */
			if (groups[2] != 0)
			{
				// Direction 1 takes the highest bomb, pair or single, leaving the lower cards for
				// the last hand.
				if ((rankOfCard = findGroupRun(2, groups[2], 0, 12, 1)) != -1)
				{
					result = rankOfCard;
					return true;
				}
			}

			/* 对子 */
			if (groups[4] != 0)
			{
				if ((rankOfCard = findGroupRun(4, groups[4], 0, 12, 1)) != -1)
				{
					result = rankOfCard;
					return true;
				}
			}

			/* 单牌 */
			if (groups[5] != 0)
			{
				if ((rankOfCard = findGroupRun(5, groups[5], 0, 12, 1)) != -1)
				{
					result = rankOfCard;
					return true;
				}
			}
		}
		return false;
	}

	// 只剩三手由对子和单牌组成时的出法
	private boolean tryTwoPlayerMix()
	{
		if (!(checkB == GuardTable.checks[15]))
			return false;
		if (kindCount == 3)
		{
			if (groups[0] == 0 && groups[1] == 0)
			{
				/* 一对两单，先出小单牌 */
				if (groupCounts[4] == 1 && groupCounts[5] == 2)
				{
					// The lower of the two singles goes first, keeping the higher single and the
					// pair.
					result = findGroupRun(5, groups[5], 0, 12, 0);
					return true;
				}
				/* 两对一单，先出小对子 */
				else if (groupCounts[4] == 2 && groupCounts[5] == 1)
				{
					result = findGroupRun(4, groups[4], 0, 12, 0);
					return true;
				}
			}
			else
			{
				int twoCount = countBits(groups[1], 48, 52);
				int jokerCount = countBits(groups[0], 52, 54);
				/* 一对一单加2或王 */
				if (groupCounts[4] == 1 && groupCounts[5] == 1)
				{
					// A pair of 2s makes the low pair lead; otherwise the low single leads.
					if (twoCount >= 2)
						result = findGroupRun(4, groups[4], 0, 12, 0);
					else
						result = findGroupRun(5, groups[5], 0, 12, 0);
					return true;
				}
				/* 一对加2加王 */
				else if (groupCounts[4] == 1 && twoCount > 0 && jokerCount > 0)
				{
					result = groups[1];
					return true;
				}
			}
		}
		return false;

	}

	// 下家是地主时，出地主难接的牌
	private boolean tryNextSeat()
	{
		if (!(checkB == GuardTable.checks[15]))
			return false;
		if ((this.seat + 1) % 3 == table.landlordSeat)
		{
			long rankOfCard = 0;
			if (pickFirstGroup())
				return true;
			// 地主没有单牌时出单牌
			if (table.seats[table.landlordSeat].groups[5] == 0)
			{
				if ((rankOfCard = findGroupRun(5, groups[5], 0, 12, 0)) != -1)
				{
					result = rankOfCard;
					return true;
				}
			}
			// 地主没有对子时出对子
			else if (table.seats[table.landlordSeat].groups[4] == 0)
			{
				if ((rankOfCard = findGroupRun(4, groups[4], 0, 12, 0)) != -1)
				{
					result = rankOfCard;
					return true;
				}
			}
			// 否则出不小于地主最大单牌或对子的牌
			else
			{
				// The bounds are the landlord's highest single rank and highest pair rank, so the
				// card chosen is at least that rank; both slots are non-empty on this branch, so
				// neither bound is -1.
				if ((rankOfCard = findCardInRange(
								findHighestNibble(table.seats[table.landlordSeat].groups[5],
												1),
								findHighestNibble(table.seats[table.landlordSeat].groups[4],
												2),
								true, true)) != -1)
				{
					result = rankOfCard;
					return true;
				}
			}
		}
		return false;
	}

	// 只剩两手时，先出四个2或炸弹
	private boolean tryRunDefense(int code)
	{
		if (!(checkD == GuardTable.checks[17]))
			return false;
		if (kindCount == 2 || distinctCount == 2)
		{
			// 场上不是王炸时出四个2
			if (countBits(groups[1], 48, 52) == 4 && (code & 0xf) != 14)
			{
				// Type 14 is a rocket, which nothing beats, so four 2s are held back then.
				result = groups[1];
				return true;
			}

			// 场上不是王炸时出能压过的炸弹
			long bomb;
			// Against a bomb, rank + 1 > value means our bomb's rank is at least the table's
			// value.
			if (groups[2] > 0 && (code & 0xf) != 14
							&& (bomb = findGroupRun(2, groups[2], 0, 12, 1)) != -1
							&& ((code & 0xf) != 13 || findHighestNibble(bomb, 1) + 1 > (code >> 4 & 0xf)))
			{
				result = bomb;
				return true;
			}

		}
		return false;
	}

	private boolean shouldPass(int lastPlayer, int code)
	{
		if (!(checkA == GuardTable.checks[14]))
			return false;
		if (this.playStyle == 2)
			return false;

		// 我和上家都不是地主
		if (this.seat != table.landlordSeat && lastPlayer != table.landlordSeat)
		{
			/* 队友出的不是单牌或对子时不压 */
			if ((code & 0xf) > 2 && kindCount > 2)
			{
				// Both farmers: a teammate's triple, run or larger play is left alone unless this
				// seat is down to two hands.
				result = 0;
				return true;
			}
		}

		return false;
	}

	// 场上是四带二或炸弹时的压牌方法
	private boolean handlePrimaryLookup(long input, int lastPlayer, int teammate, int primary)
	{
		if (!(checkA == GuardTable.checks[14]))
			return false;
		// With play style 2, when the last player can finish in one more hand, any beating hand or
		// bomb is played.
		if (table.seats[lastPlayer].distinctCount < 2 && this.playStyle == 2)
		{
			if (input != -1)
			{
				result = input;
				return true;
			}
			if (tryExtraOptions(primary))
				return true;
			return false;
		}
		// Behind the teammate, answer only when two hands or fewer remain; the landlord's teammate
		// is just the next seat, so this branch only applies to farmers.
		if (this.seat != table.landlordSeat && lastPlayer == teammate)
		{
			if (this.kindCount <= 2 && input != -1)
			{
				result = input;
				return true;
			}
		}
		else if (table.seats[lastPlayer].distinctCount < 3)
		{
			// Other players are answered only when they are within two hands of finishing, a
			// distinctCount below 3.
			if (input != -1)
			{
				result = input;
				return true;
			}
			if (tryExtraOptions(primary))
				return true;
		}
		return false;
	}

	// 跟三张、顺子、连对、飞机等牌型
	private boolean evaluateGroupOrder(long raw, int player, int teammate, int flag, int active)
	{
		if (!(checkD == GuardTable.checks[17]))
			return false;
		// Style 2 plays any match; if it finds none, it still falls through to the side-based
		// rules below.
		if (this.playStyle == 2)
		{
			if (raw != -1)
			{
				result = raw;
				return true;
			}

			if (table.seats[player].distinctCount < 2)
			{
				if (tryExtraOptions(flag))
					return true;

				if (tryTableLookup(active))
					return true;
			}
		}

		if (this.seat != table.landlordSeat && player == teammate)
		{ /* 上家是队友，快出完时才压 */
			if (this.kindCount <= 2)
			{
				if (raw != -1)
				{
					result = raw;
					return true;
				}
			}
		}
		else
		{
			if (raw != -1)
			{
				result = raw;
				return true;
			}

			// With no direct match, bombs and the table's finders are used only when that player
			// can finish next.
			if (table.seats[player].distinctCount < 2)
			{
				if (tryExtraOptions(flag))
					return true;

				if (tryTableLookup(active))
					return true;
			}
		}

		return false;
	}

	// 按 primary 的位依次尝试炸弹、四个2、王炸
	private boolean tryExtraOptions(int primary)
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;
		long input = 0;
		// primary is a bit set: 1 for a bomb from groups[2], lowest first, 2 for four 2s and 4 for
		// the rocket; 7 tries all three in that order.
		if (((primary) & 1) == 1)
		{
			if ((input = findNibbleSet(this.groups[2], 4, 0, 12, false, 0)) != -1)
			{
				result = input;
				return true;
			}
		}
		/* 四个2 */
		if (((primary >> 1) & 1) == 1)
		{
			if (countBits(groups[1], 48, 52) == 4)
			{
				result = groups[1];
				return true;
			}
		}
		/* 王炸 */
		if (((primary >> 2) & 1) == 1)
		{
			if (((groups[0] >> 52) & 3) == 3)
			{
				result = groups[0];
				return true;
			}
		}

		return false;
	}

	// 由牌桌查找能压过场上牌型的牌
	private boolean tryTableLookup(int active)
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;

		long input = 0;

		byte p = (byte) this.seat;
		switch (active & 15)
		{
			case 3:
				// The table's finders take the value plus 2 and, for sequences, the length from
				// bits 8 to 11.
				input = table.findTriple(p, ((active >> 4) & 0xf) + 2);
				break;

			case 4:
				input = table.findTripleWithSingle(p, ((active >> 4) & 0xf) + 2);
				break;

			case 5:
				input = table.findTripleWithPair(p, ((active >> 4) & 0xf) + 2);
				break;

			case 6:
				input = table.findSequence(p, ((active >> 4) & 0xf) + 2, active >> 8 & 15);
				break;

			case 7:
				input = table.findPairSequence(p, ((active >> 4) & 0xf) + 2, active >> 8 & 15);
				break;

			case 8:
				input = table.findTripleSequence(p, ((active >> 4) & 0xf) + 2, active >> 8 & 15);
				break;

			case 9:
				input = table.findTripleSequenceWithSingles(p, ((active >> 4) & 0xf) + 2, active >> 8 & 15);
				break;

			case 10:
				input = table.findTripleSequenceWithPairs(p, ((active >> 4) & 0xf) + 2, active >> 8 & 15);
				break;
		}

		if (input != -1)
		{
			result = input;
			return true;
		}
		return false;
	}

	// 由牌桌查找能压过场上牌型的牌，找不到时出炸弹或王炸
	private boolean tryStoredLookup(int primary)
	{
		if (!(checkD == GuardTable.checks[17]))
			return false;
		long input = 0;
		byte p = (byte) this.seat;

		switch (primary & 15)
		{
			case 1:
				input = table.lowestCardAbove(p, ((primary >> 4) & 0xf) + 2);
				break;

			case 2:
				input = table.findPair(p, ((primary >> 4) & 0xf) + 2);
				break;

			case 3:
				input = table.findTriple(p, ((primary >> 4) & 0xf) + 2);
				break;

			case 4:
				input = table.findTripleWithSingle(p, ((primary >> 4) & 0xf) + 2);
				break;

			case 5:
				input = table.findTripleWithPair(p, ((primary >> 4) & 0xf) + 2);
				break;

			case 6:
				input = table.findSequence(p, ((primary >> 4) & 0xf) + 2, primary >> 8 & 15);
				break;

			case 7:
				input = table.findPairSequence(p, ((primary >> 4) & 0xf) + 2, primary >> 8 & 15);
				break;

			case 8:
				input = table.findTripleSequence(p, ((primary >> 4) & 0xf) + 2, primary >> 8 & 15);
				break;

			case 9:
				input = table.findTripleSequenceWithSingles(p, ((primary >> 4) & 0xf) + 2,
								primary >> 8 & 15);
				break;

			case 10:
				input = table.findTripleSequenceWithPairs(p, ((primary >> 4) & 0xf) + 2,
								primary >> 8 & 15);
				break;

			case 11:
				input = table.findQuadWithSingles(p, ((primary >> 4) & 0xf) + 2);
				break;

			case 12:
				input = table.findQuadWithPairs(p, ((primary >> 4) & 0xf) + 2);
				break;

			/* 场上是炸弹 */
			case 13:
			{
				long bomb;
				// Against a bomb, only a higher bomb or the rocket is tried.
				if ((bomb = table.findBomb(p, ((primary >> 4) & 0xf) + 2)) == -1)
					bomb = table.findRocket(p);
				if (bomb != -1)
				{
					result = bomb;
					return true;
				}
				return false;
			}

			/* 场上是王炸 */
			case 14:
				return false;

			default:
				break;
		}

		if (input == -1)
		{
			long bomb;
			// With no matching play, fall back to the table's bomb search from 2, the offset form
			// of rank 0, then to the rocket.
			if ((bomb = table.findBomb(p, 2)) == -1)
				bomb = table.findRocket(p);
			if (bomb != -1)
			{
				result = bomb;
				return true;
			}
			return false;
		}
		result = input;
		return true;
	}

	// 对手快出完时，用炸弹或最大的牌拦截
	private boolean tryStopOpponent(int player, int flags, int value, int count)
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;
		if (table.seats[player].distinctCount < 2)
		{
			if (tryExtraOptions(flags))
				return true;
			// Ranks from value to 13 include the joker nibble, so a single can be a joker. Value
			// 14 leaves the range empty, and then only the big joker bit, 1L << 53, is chosen.
			long found = pickCardsInRange(total, value, 14, count, 0);
			// 场上是小王时用大王
			if (value == 14 && count == 1 && (groups[0] >> 53 & 1) > 0)
				found = 9007199254740992L;
			if (found != -1)
			{
				result = found;
				return true;
			}
		}
		return false;
	}

	// 找出能压过 value 的 count 张同点牌，单牌时也可用王
	private long findBeatingCards(long input, int value, int count, int direction)
	{
		if (!(checkD == GuardTable.checks[17]))
			return 0;
		long found;
		if ((found = pickCardsInRange(input, value, 13, count, direction)) != -1)
		{
			return found;
		}
		// Jokers are offered only as singles and only when exactly one is held, which keeps a
		// rocket whole; below value 14 the lowest joker held is returned, and against 14 only bit
		// 53.
		if (count == 1 && (groups[0] >> 52 & 0x3) > 0 && (groups[0] >> 52 & 0x3) != 3)
		{
			if (value < 14)
			{
				for (int i = 52; i < 54; i++)
				{
					if ((groups[0] >> i & 1) > 0)
					{
						return 1L << i;
					}
				}
			}
			if (value == 14 && (groups[0] >> 53 & 1) != 0)
			{
				return 9007199254740992L;
			}
		}
		return -1;
	}

	private boolean playOrBomb(long input, int value, int lastPlayer, int count)
	{
		if (!(checkB == GuardTable.checks[15]))
			return false;
		if (input != -1)
		{
			result = input;
			return true;
		}
		// No direct answer: a bomb, four 2s or the rocket, but only if the last player is about to
		// finish.
		if (tryStopOpponent(lastPlayer, 7, value, count))
			return true;
		return false;
	}

	/*
	 * 在 from 到 until 之间找第一组有 count 张的牌，direction为0时从低位开始，为1时从高位开始
	 */
	private static long pickCardsInRange(long input, int from, int until, int count, int direction)
	{
		if (!(checkD == GuardTable.checks[17]))
			return 0;
		if (direction == 0)
		{
			for (int i = from; i < until; i++)
			{
				long picked = 0;
				int n = 0;
				if ((input >> (i << 2) & 0xf) > 0)
				{
					for (int b = 0; b < 4; b++)
					{
						if ((input >> (i * 4 + b) & 1) > 0)
						{
							n++;
							picked |= 1L << (i * 4 + b);
							// Takes the lowest count cards of the first rank holding at least
							// count, so a pair request can split a triple; ranks with fewer cards
							// are skipped.
							if (n == count)
							{
								return picked;
							}
						}
					}
				}
			}
		}
		// A direction other than 0 or 1 returns -1.
		if (direction == 1)
		{
			for (int i = until - 1; i >= from; i--)
			{
				long picked = 0;
				int n = 0;
				if ((input >> (i << 2) & 0xf) > 0)
				{
					for (int b = 0; b < 4; b++)
					{
						if ((input >> (i * 4 + b) & 1) > 0)
						{
							n++;
							picked |= 1L << (i * 4 + b);
							if (n == count)
							{
								return picked;
							}
						}
					}
				}
			}
			return -1;
		}
		return -1;
	}

	private boolean tryFollowPlay(long input, int lastPlayer, int teammate)
	{
		if (!(checkD == GuardTable.checks[17]))
			return false;
		if (playStyle == 2 && input != -1)
		{
			result = input;
			return true;
		}
		// For a farmer behind the teammate, cover the play only when two hands or fewer remain.
		if (this.seat != table.landlordSeat && lastPlayer == teammate && kindCount <= 2 && input != -1)
		{
			result = input;
			return true;
		}
		return false;
	}

	// 跟单牌
	private boolean tryBestSingles(int value, int lastPlayer, int teammate)
	{
		if (!(checkB == GuardTable.checks[15]))
			return false;
		// Lowest card at value or above among singles, 2s and jokers; pairs and triples are not
		// broken for it.
		long beating = findBeatingCards(groups[5] + groups[1] + groups[0], value, 1, 0);
		if (playStyle == 2)
		{
			if (playOrBomb(beating, value, lastPlayer, 1))
				return true;
			return false;
		}
		// 上家是地主
		if (lastPlayer == table.landlordSeat)
		{
			// This seat plays right after the landlord: beat if possible (style 4 uses the highest
			// card), bombing only if the landlord is about to finish.
			if (this.seat == (lastPlayer + 1) % 3)
			{
				if (playStyle == 4)
					beating = findBeatingCards(groups[5] + groups[1] + groups[0], value, 1, 1);
				if (playOrBomb(beating, value, lastPlayer, 1))
					return true;
			}
			// The landlord plays right after this seat, so a single from rank 7 up is preferred to
			// block, then the highest single, then any beating card.
			if (this.seat == (lastPlayer + 2) % 3)
			{
				long high = pickCardsInRange(groups[5], value > 7 ? value : 7, 12, 1, 0);
				if (playStyle == 3)
				{
					if (beating != -1)
					{
						result = beating;
						return true;
					}
					return false;
				}
				if (high != -1)
				{
					result = high;
					return true;
				}
				long highest;
				if ((highest = pickCardsInRange(groups[5], value, 12, 1, 1)) != -1)
				{
					result = highest;
					return true;
				}
				if (beating != -1)
				{
					result = beating;
					return true;
				}
			}
		}
		// 上家是地主的下家
		if (lastPlayer == (table.landlordSeat + 1) % 3)
		{
			if (this.seat == table.landlordSeat)
			{
				if (playStyle == 4)
					beating = findBeatingCards(groups[5] + groups[1] + groups[0], value, 1, 1);
				if (playOrBomb(beating, value, lastPlayer, 1))
					return true;
			}
			// The teammate played and the landlord is next: answer only when the landlord holds a
			// single at value or above; a held joker makes landlordTop 14 or 15.
			if (this.seat == (table.landlordSeat + 2) % 3)
			{
				if (tryFollowPlay(beating, lastPlayer, teammate))
					return true;
				int landlordTop;
				if ((landlordTop = handleSplitArray(6, table.seats[table.landlordSeat].groups[5])) >= value)
				{
					if (playStyle == 3)
					{
						long above;
						if ((above = pickCardsInRange(groups[5], value, 12, 1, 0)) != -1)
						{
							result = above;
							return true;
						}
						return false;
					}
					long above;
					// Beat the landlord's top single itself if possible; otherwise, while value is
					// below 8, play the highest single from rank 7 up.
					if ((above = pickCardsInRange(groups[5], landlordTop, 12, 1, 0)) != -1)
					{
						result = above;
						return true;
					}
					long high;
					if (value < 8 && (high = pickCardsInRange(groups[5], value > 7 ? value : 7, 12, 1, 1)) != -1)
					{
						result = high;
						return true;
					}
				}
			}
		}
		// 上家是地主的上家
		if (lastPlayer == (table.landlordSeat + 2) % 3)
		{
			if (this.seat == table.landlordSeat)
			{
				if (playStyle == 4)
					beating = findBeatingCards(groups[5] + groups[1] + groups[0], value, 1, 1);
				if (playOrBomb(beating, value, lastPlayer, 1))
					return true;
			}
			// Here the teammate plays next, so only tryFollowPlay's rules apply.
			if (this.seat == (table.landlordSeat + 1) % 3 && tryFollowPlay(beating, lastPlayer, teammate))
				return true;
		}
		return false;
	}

	// 跟对子
	private boolean tryBestPairs(int value, int lastPlayer, int teammate)
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;
		// Pairs inside pair runs may be broken to answer; the 2s join only the beating search.
		long pairs = groups[4] + groups[9] + groups[10] + groups[11];
		long beating = findBeatingCards(pairs + groups[1], value, 2, 0);
		if (playStyle == 2)
		{
			if (playOrBomb(beating, value, lastPlayer, 2))
				return true;
			return false;
		}
		// 上家是地主
		if (lastPlayer == table.landlordSeat)
		{
			if (this.seat == (lastPlayer + 1) % 3)
			{
				if (playStyle == 4)
					beating = findBeatingCards(pairs + groups[1], value, 2, 1);
				if (playOrBomb(beating, value, lastPlayer, 2))
					return true;
			}
			if (this.seat == (lastPlayer + 2) % 3)
			{
				if (playStyle == 3)
				{
					if (beating != -1)
					{
						result = beating;
						return true;
					}
					return false;
				}
				long high;
				if ((high = pickCardsInRange(pairs, value > 7 ? value : 7, 12, 2, 0)) != -1)
				{
					result = high;
					return true;
				}
				long highest;
				if ((highest = pickCardsInRange(pairs, value, 12, 2, 1)) != -1)
				{
					result = highest;
					return true;
				}
				if (beating != -1)
				{
					result = beating;
					return true;
				}
			}
		}
		// 上家是地主的下家
		if (lastPlayer == (table.landlordSeat + 1) % 3)
		{
			if (this.seat == table.landlordSeat)
			{
				if (playStyle == 4)
					beating = findBeatingCards(pairs + groups[1], value, 2, 1);
				if (playOrBomb(beating, value, lastPlayer, 2))
					return true;
			}
			if (this.seat == (table.landlordSeat + 2) % 3)
			{
				if (tryFollowPlay(beating, lastPlayer, teammate))
					return true;
				int landlordTop;
				// landlordTop is the landlord's highest pair rank across their pairs and pair
				// runs.
				if ((landlordTop = handleSplitArray(4,
								table.seats[table.landlordSeat].groups[4] + table.seats[table.landlordSeat].groups[9]
												+ table.seats[table.landlordSeat].groups[10]
												+ table.seats[table.landlordSeat].groups[11])) >= value)
				{
					if (playStyle == 3)
					{
						long above;
						if ((above = pickCardsInRange(pairs, value, 12, 2, 0)) != -1)
						{
							result = above;
							return true;
						}
						return false;
					}
					long above;
					if ((above = pickCardsInRange(pairs, landlordTop, 12, 2, 0)) != -1)
					{
						result = above;
						return true;
					}
					long high;
					if (value < 8 && (high = pickCardsInRange(pairs, value > 7 ? value : 7, 12, 2, 1)) != -1)
					{
						result = high;
						return true;
					}
				}
			}
		}
		// 上家是地主的上家
		if (lastPlayer == (table.landlordSeat + 2) % 3)
		{
			if (this.seat == table.landlordSeat)
			{
				if (playStyle == 4)
					beating = findBeatingCards(pairs + groups[1], value, 2, 1);
				if (playOrBomb(beating, value, lastPlayer, 2))
					return true;
			}
			if (this.seat == (table.landlordSeat + 1) % 3 && tryFollowPlay(beating, lastPlayer, teammate))
				return true;
		}
		return false;
	}

	// 下家是对手且只剩一手能压过场上的单牌或对子时，抢先压住
	private boolean tryMatchingPattern(int code)
	{
		if (!(checkB == GuardTable.checks[15]))
			return false;
		if ((this.seat + 1) % 3 != table.landlordSeat && this.seat != table.landlordSeat)
		{
			int nextPattern;
			if (table.seats[(this.seat + 1) % 3].kindCount == 1
							&& ((nextPattern = table.patternCode(table.hands[(this.seat + 1) % 3])) & 0xf) == (code & 0xf)
							&& (nextPattern >> 4 & 0xf) > (code >> 4 & 0xf))
			{
				return false;
			}
		}
		else if (table.seats[(this.seat + 1) % 3].kindCount == 1)
		{
			// When the next seat is an opponent with one hand left, only singles, pairs and
			// triples are considered.
			if ((code & 0xf) != 1 && (code & 0xf) != 2 && (code & 0xf) != 3)
			{
				return false;
			}
			int nextPattern;
			if (((nextPattern = table.patternCode(table.hands[(this.seat + 1) % 3])) & 0xf) == (code & 0xf)
							&& (nextPattern >> 4 & 0xf) > (code >> 4 & 0xf))
			{
				if ((code & 0xf) == 1)
				{
					long beating;
					// The search starts from the next seat's own value rather than the table's.
					if ((beating = findBeatingCards(total, nextPattern >> 4 & 0xf, 1, 0)) != -1)
					{
						result = beating;
						return true;
					}
					if (tryExtraOptions(7))
						return true;
				}
				if ((code & 0xf) == 2)
				{
					long beating;
					if ((beating = findBeatingCards(total, nextPattern >> 4 & 0xf, 2, 0)) != -1)
					{
						result = beating;
						return true;
					}
					if (tryExtraOptions(7))
						return true;
				}
			}
		}
		return false;
	}

	/**
	 * 只剩一手牌且能压过场上的牌时一次出完
	 */
	private boolean tryCompleteSet(int typeAndPrimary)
	{
		if (!(checkC == GuardTable.checks[16]))
			return false;
		if (kindCount == 1)
		{
			// patternCode classifies the whole remaining hand in the same packing as code.
			int d = table.patternCode(total);
			switch (typeAndPrimary & 15)
			{
				case 1: // 单牌
				case 2: // 对子
				case 3: // 三张
					if (((d & 15) == (typeAndPrimary & 15))
									&& (((d >> 4) & 15) > ((typeAndPrimary >> 4) & 15)))
					{
						result = total;
						return true;
					}
					else if ((d & 15) == 13 || (d & 15) == 14)
					{ /* 火箭或炸弹 */
						result = total;
						return true;
					}
					break;

				case 6: // 单顺
				case 7: // 双顺
				case 8: // 三顺
					// Sequences must also match in length, bits 8 to 11.
					if (((d & 15) == (typeAndPrimary & 15))
									&& (((d >> 4) & 15) > ((typeAndPrimary >> 4) & 15))
									&& (typeAndPrimary >> 8 & 15) == (d >> 8 & 15))
					{
						result = total;
						return true;
					}
					else if ((d & 15) == 13 || (d & 15) == 14)
					{ /* 火箭或炸弹 */
						result = total;
						return true;
					}
					break;

				case 13: // 炸弹
					// Against a bomb, only a higher bomb or a rocket can finish the hand.
					if (((d & 15) == (typeAndPrimary & 15))
									&& (((d >> 4) & 15) > ((typeAndPrimary >> 4) & 15)))
					{
						result = total;
						return true;
					}
					else if ((d & 15) == 14)
					{ /* 火箭 */
						result = total;
						return true;
					}
					break;
			} // switch
		} // kindcount == 1
		return false;
	}

	// 只剩两手且有王炸时先出王炸
	private boolean tryAllFixed()
	{
		if (!(checkA == GuardTable.checks[14]))
			return false;
		if (!(kindCount == 2 || distinctCount == 2))
		{
			return false;
		}
		// Used when following: with two hands left, the rocket goes first whatever was played.
		if (!((groups[0] >> 52 & 0x3) == 3))
		{
			return false;
		}
		result = groups[0];
		return true;
	}

}
