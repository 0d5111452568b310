// Landlord game data module.

public final class LandlordGame {

    /**
     * Per-seat 54-bit card masks. Bits 0 to 51 form 13 rank nibbles of four suits each, with bit =
     * nibble * 4 + suit. Bits 52 and 53 are the two jokers, as encodeHand and findRocket read
     * them.
     */
    public long[] hands;
    /**
     * Last play of each seat as a card mask. 0 means that seat passed or has not played, and
     * leadPlay, playTurn and canBeat use this to choose between a free lead and following.
     */
    public long[] playedMasks;
    public int[] playedCounts;
    /**
     * Cards held per seat: 17 after dealing, 20 for the landlord once finishDeal adds the undealt
     * cards. restoreRandomCard and compactHand read cardCounts[0] as seat 0's total.
     */
    public int[] cardCounts;
    /**
     * Stays -1 until a landlord is chosen. settleScores does nothing while it is -1, and
     * finishDeal indexes hands with it, so it must be set before that call.
     */
    public int landlordSeat;
    /**
     * Seat 0's hand with one byte per card, highest card first after encodeHand. The kind is in
     * the low three bits, the rank field in bits 3 to 6, and bit 7 is set by markCards to select a
     * card.
     */
    public byte[] handBytes;
    /**
     * Holds the bytes that saveHand moves out of handBytes. restoreRandomCard copies single
     * entries back at the same index.
     */
    public byte[] savedHand;
    /**
     * Bid of each seat, -1 until decideBid runs. settleScores uses the landlord's bid as the base
     * stake, raising 0 to 1.
     */
    public int[] bidLevels;
    /**
     * Score change of each seat from the last settleScores. The landlord's share is minus twice
     * each other seat's, so the three sum to zero.
     */
    public int[] scoreDeltas;
    /**
     * Running totals. They start at 100 and newRound does not reset them.
     */
    public int[] scores;
    /**
     * Seat that opens the round. newRound advances it modulo 3, and in decideBid's count-3 case
     * only this seat may draw a bid of 0.
     */
    public int startSeat;
    /**
     * Stake multiplier, 1 at the start of each round. It doubles for each rocket or bomb counted
     * by playTurn or canBeat, and once more for spring or reverse spring in settleScores.
     */
    public int multiplier;
    /**
     * Per-seat number of plays. settleScores reads it to detect spring, and newRound sets it back
     * to 0.
     */
    public int[] playCounts;
    /**
     * One HandState per seat, built with this game and the seat index. leadPlay and playTurn call
     * its decide and read its result.
     */
    public HandState[] seats = new HandState[3];
    /**
     * Filled by settleScores: the bid, rocket and bomb labels matching stats in the same order,
     * then a spring label or an empty string.
     */
    public String[] actionLabels = new String[4];
    public int[] stats = new int[3];
    /**
     * 1 for spring, -1 for reverse spring and 0 otherwise. settleScores sets it and newRound
     * clears it.
     */
    private int springState = 0;
    private int bombCount = 0;
    private int rocketCount = 0;
    /**
     * Mask of cards not yet dealt. dealCards starts it with all 54 bits set; afterwards it keeps
     * only the three cards that finishDeal and decideBid use.
     */
    public long deck;
    /**
     * The methods below compare one of these two values with the matching GuardTable.values entry
     * and return at once with 0, false or nothing when they differ.
     */
    public static int guard18 = 0xAC73, guard19 = 0x13E;

    /**
     * Sets up a fresh table: scores at 100, 17 cards counted per seat, no landlord, empty masks
     * and bytes, bids at -1, and one HandState per seat.
     */
    public LandlordGame() {
        hands = new long[3];
        playedMasks = new long[3];
        handBytes = new byte[20];
        savedHand = new byte[20];
        bidLevels = new int[3];
        scoreDeltas = new int[3];
        playedCounts = new int[3];
        cardCounts = new int[3];
        scores = new int[3];
        playCounts = new int[3];
        // Only the scores keep the 100; the next line sets the played counts back to -1.
        playedCounts[2] = playedCounts[1] = playedCounts[0] = scores[2] = scores[1] = scores[0] = 100;
        playedCounts[2] = playedCounts[1] = playedCounts[0] = -1;
        // With startSeat at 2, the first newRound moves it to (2 + 1) % 3 = 0.
        startSeat = 2;
        multiplier = 1;
        for (byte i = 0; i < 3; ++i) {
            cardCounts[i] = 17;
        }
        landlordSeat = -1;
        clearHands();
        clearPlayedMasks();
        clearHandBytes();
        clearSavedHand();
        clearBidLevels();

        // 创建每个分析位的HandState分析器
        for (int i = 0; i < 3; ++i) {
            seats[i] = new HandState(this, i);
        }
    }

    /**
     * Clears everything a round leaves behind except the scores. That covers hands, last plays,
     * byte hands, bids and deltas, the landlord, card counts (0 until finishDeal), multiplier,
     * play counts, spring state, rocket and bomb counts, stats, and each HandState through reset.
     */
    public final void newRound() {
        if (guard18 != GuardTable.values[18]) return;
        clearHands();
        clearPlayedMasks();
        clearHandBytes();
        clearSavedHand();
        clearBidLevels();
        landlordSeat = -1;
        playedCounts[2] = playedCounts[1] = playedCounts[0] = -1;
        cardCounts[2] = cardCounts[1] = cardCounts[0] = 0;
        // Rotates the opening seat through 0, 1, 2 and back to 0.
        startSeat += 1;
        startSeat %= 3;
        multiplier = 1;
        for (int i = 0; i < 3; ++i) {
            seats[i].reset();
            playCounts[i] = 0;
        }

        springState = 0;
        bombCount = 0;
        rocketCount = 0;
        for (int i = 0; i < stats.length; ++i) {
            stats[i] = 0;
        }

    }

    private void clearHands() {
        if (guard18 != GuardTable.values[18]) return;
        for (byte i = 0; i < 3; ++i) {
            hands[i] = 0L;
        }

    }

    /**
     * Also zeroes the score deltas, so a new round shows no change until settleScores runs.
     */
    private void clearBidLevels() {
        if (guard19 != GuardTable.values[19]) return;
        for (byte i = 0; i < 3; ++i) {
            bidLevels[i] = -1;
            scoreDeltas[i] = 0;
        }

    }

    private void clearPlayedMasks() {
        if (guard19 != GuardTable.values[19]) return;
        for (byte i = 0; i < 3; ++i) {
            playedMasks[i] = 0L;
        }

    }

    /**
     * After the random deal, mode biases where the top rank nibble and the jokers land. Modes 0
     * and 1 may move them from seats 1 and 2 to seat 0, and modes 6 and above may move them from
     * seat 0 to seat 1 or 2. Any other mode below 6 keeps the deal as drawn.
     */
    public final void dealCards(int mode) {
        if (guard19 != GuardTable.values[19]) return;
        int seat = 0;
        // all 54 cards
        deck = 18014398509481983L;
        // Draws that hit a card already dealt are redrawn. i advances only after seats 0, 1 and 2
        // each got a card, so 17 rounds deal 51 cards and leave the 3 undealt cards in deck
        // for finishDeal. giveCard only ORs bits in, so the hands must be cleared beforehand, as
        // newRound does.
        for (int i = 0; i < 17; ) {
            int card = GameController.randomInRange(0, 53);
            // A set bit means the card is still in deck, so a card is dealt only once.
            if ((deck >> card & 1L) > 0L) {
                deck &= ~(1L << card);
                giveCard(seat, card);
                ++seat;
                if (seat == 3) {
                    seat = 0;
                    i++;
                }
            }
        }

        // 随机与0号位换牌（概率换，只针对48以上的牌进行换牌）
        if (mode == 0 || mode == 1) {
            // Seats 1 and 2 are tried independently. A draw passes at 6 or more in mode 0 but only
            // at 8 or more in mode 1, so mode 1 swaps no more often than mode 0.
            for (int i = 1; i < 3; i++) {
                if (GameController.randomInRange(0, 9) >= (mode == 0 ? 6 : 8)) {
                    // Mode 0 moves every card from bit 48 up, which is the top rank nibble plus
                    // both jokers. Mode 1 moves only the jokers at bits 52 and 53.
                    for (int j = (mode == 1) ? 52 : 48; j < 54; j++) {
                        if ((hands[i] >> j & 1) > 0) {
                            // Each moved card is swapped for a random card that seat 0 holds below
                            // bit 48, so both hands keep 17 cards. The draw repeats until seat 0
                            // holds the drawn card, and the subtractions then only clear bits
                            // known to be set.
                            int idx = GameController.randomInRange(0, 47);
                            while ((hands[0] >> idx & 1) == 0) {
                                idx = GameController.randomInRange(0, 47);
                            }
                            hands[0] -= 1L << idx;
                            hands[i] -= 1L << j;
                            hands[0] |= 1L << j;
                            hands[i] |= 1L << idx;
                        }
                    }
                }
            }
        }

        if (mode < 6) {
            return;
        }

        // This is the mirror of the swap above and runs for seat 0 only. Each of seat 0's cards
        // from bit 52 (mode 6) or bit 48 (higher modes) goes to seat 1 or 2 at random, and seat 0
        // takes back a random card below bit 48 from that seat. The draw from 0 to 10 passes at 8
        // in mode 6 and at 6 otherwise.
        for (int i = 0; i < 1; i++) {
            if (GameController.randomInRange(0, 10) >= (mode == 6 ? 8 : 6)) {
                for (int j = mode == 6 ? 52 : 48; j < 54; j++) {
                    if ((hands[i] >> j & 1) > 0) {
                        int u = GameController.randomInRange(1, 2);
                        int idx = GameController.randomInRange(0, 47);
                        while ((hands[u] >> idx & 1) == 0) {
                            idx = GameController.randomInRange(0, 47);
                        }
                        hands[u] -= 1L << idx;
                        hands[i] -= 1L << j;
                        hands[u] |= 1L << j;
                        hands[i] |= 1L << idx;
                    }
                }
            }
        }
    }

    /**
     * ORs the card into the seat's mask, so giving the same card twice changes nothing.
     */
    private void giveCard(int seat, int card) {
        if (guard19 != GuardTable.values[19]) return;
        hands[seat] |= 1L << card;
    }

    /**
     * Returns one saved card to seat 0's byte hand. While seat 0 counts fewer than 17 cards, it
     * draws slot indexes 0 to 16 until it hits an empty slot, then copies savedHand's entry for
     * that slot.
     */
    public final void restoreRandomCard() {
        if (guard19 != GuardTable.values[19]) return;
        if (cardCounts[0] >= 17) {
            return;
        }

        int index;
        while (handBytes[index = GameController.randomInRange(0, 16)] != 0) ;
        handBytes[index] = savedHand[index];
    }

    /**
     * Rebuilds handBytes from hands[0], walking bits from high to low so slot 0 holds the highest
     * card. A normal card at bit i stores suit i & 3 and rank field i / 4 + 1; for example, bit 13
     * (nibble 3, suit 1) becomes (4 << 3) | 1 = 33. The jokers get fixed bytes whose low three
     * bits are 4 and 5, which decodeHand and markCards map back to bits 52 and 53.
     */
    public final void encodeHand() {
        if (guard19 != GuardTable.values[19]) return;
        clearHandBytes();
        int slot = 0;
        for (int i = 54; i >= 0; --i) {
            if ((hands[0] >> i & 1) > 0) {
                if (i == 52) {
                    handBytes[slot] = (byte) (handBytes[slot] | 0x74);
                    slot++;
                } else if (i == 53) {
                    handBytes[slot] = (byte) (handBytes[slot] | 0x7d);
                    slot++;
                } else {
                    handBytes[slot] = (byte) (handBytes[slot] | i & 3);
                    handBytes[slot] |= (byte) ((i / 4 + 1) << 3);
                    slot++;
                }
            }
        }
    }

    /**
     * Builds seat 0's play in playedMasks[0] from the bytes flagged by markCards, inverting
     * encodeHand as (rank field - 1) * 4 + suit. For example, byte 33 with bit 7 set maps back to
     * (4 - 1) * 4 + 1 = 13.
     */
    public final void decodeHand() {
        if (guard19 != GuardTable.values[19]) return;
        playedMasks[0] = 0L;
        for (int i = 0; i < 20; ++i) {
            // Bit 7 makes a byte negative. Empty slots (0) and unflagged cards are therefore
            // skipped.
            if (handBytes[i] < 0) {
                if ((handBytes[i] & 7) == 4) {
                    playedMasks[0] |= 0x10000000000000L;
                    continue;
                }
                if ((handBytes[i] & 7) == 5) {
                    playedMasks[0] |= 0x20000000000000L;
                    continue;
                }
                playedMasks[0] |= 1L << (((handBytes[i] >> 3 & 15) - 1) * 4 + (handBytes[i] & 3));
            }
        }

    }

    // Let seat 0 decide its play and return the chosen cards.
    public final long leadPlay() {
        if (guard19 != GuardTable.values[19]) return 0;
        // It is a free lead only when both other seats' last plays are 0. All last plays are then
        // cleared so the new sequence starts empty.
        if (!(playedMasks[2] > 0L) && !(playedMasks[1] > 0L)) // 完全自由出牌
        {
            // 判断出牌还是跟牌？
            clearPlayedMasks();
            seats[0].decide(-1, -1);
        } else {
            // 跟上家或其上家
            int prevSeat = 2;
            long cardsToFollow;
            // Seat 2 plays just before seat 0. If seat 2 passed, seat 1's play is the one to beat,
            // and prevSeat tells decide whose play that is.
            if ((cardsToFollow = playedMasks[2]) == 0L) {
                cardsToFollow = playedMasks[prevSeat = 1];
            }
            // patternCode turns the play to beat into the type, rank and length code that decide
            // receives.
            seats[0].decide(patternCode(cardsToFollow), prevSeat);
        }
        // The result is taken before loadTotals runs.
        long result = seats[0].result;
        seats[0].loadTotals();
        return result;
    }

    /**
     * Sets bit 7 on each handBytes entry whose card is in mask, using the same byte-to-bit mapping
     * as decodeHand. markCards followed by decodeHand thus copies the selected cards into
     * playedMasks[0]. Existing flags stay set, and cards outside the mask are left alone.
     */
    public final void markCards(long mask) {
        if (guard18 != GuardTable.values[18]) return;
        int count = 0;
        for (int i = 0; i < 20; i++) {
            if (handBytes[i] != 0) {
                int val;
                if ((handBytes[i] & 7) == 4) {
                    val = 52;
                } else if ((handBytes[i] & 7) == 5) {
                    val = 53;
                } else {
                    val = ((handBytes[i] >> 3 & 15) - 1) * 4 + (handBytes[i] & 3);
                }
                if ((mask >> val & 1) > 0) {
                    handBytes[i] = setFlag(handBytes[i]);
                }
            }
        }
    }

    // One turn of a seat: mode 0 prepares, mode 2 commits, otherwise a play is
    // decided and rockets and bombs double the multiplier.
    public final void playTurn(byte seat, int mode) {
        if (guard19 != GuardTable.values[19]) return;
        if (mode == 0) {
            seats[seat].prepare();
            return;
        }
        if (mode == 2) {
            seats[seat].commitState();
            return;
        }
        // The seat just before this one is (seat + 2) % 3 and the one before that is (seat + 1) %
        // 3. For seat 1 these are seats 0 and 2.
        if (!(playedMasks[(seat + 2) % 3] > 0L) &&
                !(playedMasks[(seat + 1) % 3] > 0L)) // 完全自由出牌
        {
            // 判断出牌还是跟牌？
            clearPlayedMasks();
            seats[seat].decide(-1, -1);
        } else {
            // 跟上家或其上家
            int prevSeat = (seat + 2) % 3;
            long cardsToFollow;
            if ((cardsToFollow = playedMasks[prevSeat]) == 0L) {
                cardsToFollow = playedMasks[prevSeat = (seat + 1) % 3];
            }
            seats[seat].decide(patternCode(cardsToFollow), prevSeat);
        }
        // A result of 0 means the seat passed, so nothing is counted.
        if (seats[seat].result != 0L) {
            if (seats[seat].result == 13510798882111488L) // 王炸
            {
                rocketCount++;
                multiplier *= 2;
            }
            // A four-card play counts as a bomb only if some rank nibble is full (15). A triple
            // with one kicker also has four cards but no full nibble.
            if (HandState.countCards(seats[seat].result) == 4) // 炸弹？
            {
                for (int i = 0; i < 13; i++) {
                    if ((seats[seat].result >> (i << 2) & 0xF) == 15) {
                        bombCount++;
                        multiplier *= 2;
                        break;
                    }
                }
            }
        }
    }

    // --------------------------------------------------------
    // Card-pattern generation
    // --------------------------------------------------------

    public final long lowestCardAbove(byte player, int min) {
        if (guard19 != GuardTable.values[19]) return 0;
        // Starts at nibble min - 2, one rank above min, so the card returned is strictly higher,
        // with the jokers as the top two. Example: min 5 starts at bit 12. The small joker (min 16)
        // starts at bit 53, the big joker. Returns a single-bit mask, or -1 when no such card
        // exists. min must be at least 2, since a negative shift count uses only its low six bits.
        for (int index = min < 16 ? (min - 2) * 4 : min + 37; index < 54; ++index) {
            if ((hands[player] >> index & 1L) > 0L) {
                return 1L << index;
            }
        }
        return -1L;
    }

    // Pair
    public final long findPair(byte player, int min) {
        // Searches the normalized hand, where each rank nibble holds its card count as low bits,
        // for the lowest rank above min with at least two cards. It then returns two real cards of
        // that rank from hands[player], or -1 if there is none. A min of 2 or below sets no limit.
        if (guard18 != GuardTable.values[18]) return 0L;
        long cards = normalizeNibbles(hands[player]);
        long minMask = 0L;
        if (min > 2) {
            // minMask is a pair at rank min, and a candidate equal to it or below is skipped.
            // Example: min 5 gives 3 << 8, so a pair in nibble 2 is skipped and a pair in nibble 3
            // (3 << 12) is taken.
            minMask = 3L << 4 * (min - 3);
        }
        // Subtracting the found pattern and normalizing again lowers that rank's count. Three
        // cards (7) become 4 and then 1, so the next search moves to a higher rank.
        for (long result = nextCombination(2, 1, cards);
             result > -1L;
             cards = normalizeNibbles(cards - result),
                     result = nextCombination(2, 1, cards)) {
            if (result <= minMask) {
                continue;
            }
            // k is the lowest set bit of result, which is the start of the chosen rank's nibble.
            // The first two cards held in it, lowest suit first, form the pair.
            for (int k = 0; k < 54; k += 4) {
                if ((result >> k & 1L) <= 0L) continue;
                int pairCount = 0;
                long pairBits = 0L;
                for (int v = k; v < k + 4; ++v) {
                    if ((hands[player] >> v & 1L) <= 0L) continue;
                    ++pairCount;
                    pairBits |= 1L << v;
                    if (pairCount == 2) {
                        return pairBits;
                    }
                }
                break;
            }
        }
        return -1L;
    }

    // Triple
    public final long findTriple(byte player, int min) {
        // Same search as findPair for ranks with three cards, using mask 7 per nibble. k stays
        // below 52, so only normal ranks supply cards.
        if (guard18 != GuardTable.values[18]) return 0L;
        long cards = normalizeNibbles(hands[player]);
        long minMask = 0L;
        if (min > 2) {
            minMask = 7L << 4 * (min - 3);
        }
        for (long result = nextCombination(3, 1, cards);
             result > -1L;
             cards = normalizeNibbles(cards - result),
                     result = nextCombination(3, 1, cards)) {
            if (result <= minMask) {
                continue;
            }
            for (int k = 0; k < 52; k += 4) {
                if ((result >> k & 1L) <= 0L) continue;
                byte tripleCount = 0;
                long tripleBits = 0L;
                for (int v = k; v < k + 4; ++v) {
                    if ((hands[player] >> v & 1L) <= 0L) continue;
                    ++tripleCount;
                    tripleBits |= 1L << v;
                    if (tripleCount == 3) {
                        return tripleBits;
                    }
                }
                break;
            }
        }
        return -1L;
    }

    // Triple with one kicker/单
    public final long findTripleWithSingle(byte player, int min) {
        // The kicker is the lowest card left in hands[player] after the triple is removed, and it
        // may be of any rank.
        if (guard18 != GuardTable.values[18]) return 0L;
        long hand = findTriple(player, min);
        if (hand == -1L) {
            return -1L;
        }
        long remaining = hands[player] - hand;
        for (int k = 0; k < 54; ++k) {
            if ((remaining >> k & 1L) <= 0L) continue;
            return hand | 1L << k;
        }
        return -1L;
    }

    // Triple with a pair of kickers/对
    public final long findTripleWithPair(byte player, int min) {
        // After the triple, it adds the two lowest cards of the lowest rank that still has two
        // cards. Every path through the loop body returns on the first pass, so only that one pair
        // rank is tried.
        if (guard19 != GuardTable.values[19]) return 0L;
        long hand = findTriple(player, min);
        if (hand == -1L) {
            return -1L;
        }
        long remaining = this.hands[player] - hand;
        for (long result = nextCombination(2, 1, normalizeNibbles(remaining));
             hand != -1L;
             result = nextCombination(2, 1, normalizeNibbles(remaining = this.hands[player] - hand))) {
            for (int k = 0; k < 54; k += 4) {
                if ((result >> k & 1L) <= 0L) continue;
                byte pairCount = 0;
                for (int v = k; v < k + 4; ++v) {
                    if ((remaining >> v & 1L) <= 0L) continue;
                    ++pairCount;
                    hand |= 1L << v;
                    if (pairCount != 2) continue;
                    return hand;
                }
                return -1L;
            }
            return -1L;
        }
        return -1L;
    }

    // Straight
    public final long findSequence(byte player, int min, int length) {
        // Finds the lowest run of length consecutive ranks, each holding a card, that starts above
        // min. It returns the lowest-suit card of each rank, or -1.
        if (guard19 != GuardTable.values[19]) return 0L;
        long bits = normalizeNibbles(hands[player]);
        long limit = 0L;
        if (min > 2) {
            for (int guard = 0; guard < length; ++guard) {
                // limit is a run of the same length starting at rank min. A normalized run
                // compares greater exactly when it starts at a higher nibble. Example: min 4 and
                // length 5 give nibbles 1 to 5, so a run over nibbles 1 to 5 is rejected and one
                // over nibbles 2 to 6 is accepted.
                limit |= 1L << 4 * (min - 3 + guard);
            }
        }
        for (long result = nextCombination(1, length, bits);
             result > -1L;
             result = nextCombination(1, length, bits)) {
            if (result > limit) {
                byte picked = 0;
                long straightBits = 0L;
                // nextCombination places runs of two or more ranks no higher than nibble 11, so k
                // stops below 48.
                for (int k = 0; k < 48; k += 4) {
                    if ((result >> k & 1L) <= 0L) continue;
                    for (int v = k; v < k + 4; ++v) {
                        if ((hands[player] >> v & 1L) <= 0L) continue;
                        straightBits |= 1L << v;
                        break;
                    }
                    ++picked;
                    if (picked != length) continue;
                    return straightBits;
                }
            }
            // Drop the lowest rank of this run and search again.
            for (int k = 0; k < 54; ++k) {
                if ((result >> k & 1L) > 0L) {
                    // The lowest set bit of a normalized run is bit 0 of its lowest nibble, so
                    // clearing 15L << k removes exactly that rank. Without this step the same
                    // rejected run would be found on every pass.
                    bits &= ~(15L << k);
                    break;
                }
            }
            bits = normalizeNibbles(bits);
        }
        return -1L;
    }

    // 连对
    public final long findPairSequence(byte player, int min, int length) {
        // Same search as findSequence with two cards per rank, using mask 3 per nibble. It takes
        // the two lowest suits of each rank in the run.
        if (guard19 != GuardTable.values[19]) return 0L;
        long bits = normalizeNibbles(hands[player]);
        long limit = 0L;
        if (min > 2) {
            for (int guard = 0; guard < length; ++guard) {
                limit |= 3L << 4 * (min - 3 + guard);
            }
        }
        for (long result = nextCombination(2, length, bits);
             result > -1L;
             result = nextCombination(2, length, bits)) {
            if (result > limit) {
                byte picked = 0;
                long pairBits = 0L;
                for (int k = 0; k < 48; k += 4) {
                    if ((result >> k & 1L) <= 0L) continue;
                    byte inPair = 0;
                    for (int v = k; v < k + 4; ++v) {
                        if ((hands[player] >> v & 1L) <= 0L) continue;
                        ++inPair;
                        pairBits |= 1L << v;
                        if (inPair < 2) continue;
                        break;
                    }
                    ++picked;
                    if (picked != length) continue;
                    return pairBits;
                }
            }
            // Drop the lowest rank of this run and search again.
            for (int k = 0; k < 54; ++k) {
                if ((result >> k & 1L) > 0L) {
                    bits &= ~(15L << k);
                    break;
                }
            }
            bits = normalizeNibbles(bits);
        }
        return -1L;
    }

    // 飞机不带翅
    public final long findTripleSequence(byte player, int min, int length) {
        // Same search as findSequence with three cards per rank, using mask 7 per nibble. It takes
        // the three lowest suits of each rank.
        if (guard18 != GuardTable.values[18]) return 0L;
        long bits = normalizeNibbles(hands[player]);
        long limit = 0L;
        if (min > 2) {
            for (int guard = 0; guard < length; ++guard) {
                limit |= 7L << 4 * (min - 3 + guard);
            }
        }
        for (long result = nextCombination(3, length, bits);
             result > -1L;
             result = nextCombination(3, length, bits)) {
            if (result > limit) {
                byte picked = 0;
                long tripleBits = 0L;
                for (int k = 0; k < 48; k += 4) {
                    if ((result >> k & 1L) <= 0L) continue;
                    byte inTriple = 0;
                    for (int v = k; v < k + 4; ++v) {
                        if ((hands[player] >> v & 1L) <= 0L) continue;
                        ++inTriple;
                        tripleBits |= 1L << v;
                        if (inTriple < 3) continue;
                        break;
                    }
                    ++picked;
                    if (picked != length) continue;
                    return tripleBits;
                }
            }
            // Drop the lowest rank of this run and search again.
            for (int k = 0; k < 54; ++k) {
                if ((result >> k & 1L) > 0L) {
                    bits &= ~(15L << k);
                    break;
                }
            }
            bits = normalizeNibbles(bits);
        }
        return -1L;
    }

    // 飞机带翅
    public final long findTripleSequenceWithSingles(byte player, int min, int length) {
        // The wings are the length lowest cards left after the plane, of any rank. It returns -1
        // if fewer than that remain.
        if (guard19 != GuardTable.values[19]) return 0L;
        long sequence = findTripleSequence(player, min, length);
        if (sequence == -1L) {
            return -1L;
        }
        long remaining = hands[player] - sequence;
        byte count = 0;
        for (int k = 0; k < 54; ++k) {
            if ((remaining >> k & 1L) <= 0L) continue;
            ++count;
            sequence |= 1L << k;
            if (count == length) {
                return sequence;
            }
        }
        return -1L;
    }

    // 飞机带翅
    public final long findTripleSequenceWithPairs(byte player, int min, int length) {
        // Adds length pairs after the plane. Each pass finds the lowest rank with two remaining
        // cards, adds its two lowest, and recomputes remaining from seq. A rank whose cards were
        // taken drops out, while a rank that had four remaining offers its other two next. It
        // returns -1 when no further pair is found.
        if (guard18 != GuardTable.values[18]) return 0L;
        long seq = findTripleSequence(player, min, length);
        if (seq == -1L) {
            return -1L;
        }
        long remaining = hands[player] - seq;
        byte found = 0;
        for (long pair = nextCombination(2, 1, normalizeNibbles(remaining));
             pair > -1L;
             pair = nextCombination(2, 1, normalizeNibbles(remaining = hands[player] - seq))) {
            for (int k = 0; k < 54; k += 4) {
                if ((pair >> k & 1L) <= 0L) continue;
                byte pairCount = 0;
                for (int v = k; v < k + 4; ++v) {
                    if ((remaining >> v & 1L) <= 0L) continue;
                    seq |= 1L << v;
                    ++pairCount;
                    if (pairCount != 2) continue;
                    ++found;
                    if (found == length) {
                        return seq;
                    }
                    break;
                }
                break;
            }
        }
        return -1L;
    }

    // 四带两个单
    public final long findQuadWithSingles(byte player, int min) {
        // The bomb plus the two lowest remaining cards, of any rank, or -1 if fewer than two
        // remain.
        if (guard18 != GuardTable.values[18]) return 0L;
        long bombHand = findBomb(player, min);
        if (bombHand == -1L) {
            return -1L;
        }
        long remaining = hands[player] - bombHand;
        byte count = 0;
        for (int k = 0; k < 54; ++k) {
            if ((remaining >> k & 1L) <= 0L) continue;
            ++count;
            bombHand |= 1L << k;
            if (count != 2) continue;
            return bombHand;
        }
        return -1L;
    }

    // 四带两对
    public final long findQuadWithPairs(byte player, int min) {
        // A bomb plus two pairs, chosen the same way as the pairs in findTripleSequenceWithPairs.
        if (guard18 != GuardTable.values[18]) return 0L;
        long bombHand = findBomb(player, min);
        if (bombHand == -1L) {
            return -1L;
        }
        long remaining = hands[player] - bombHand;
        byte count = 0;
        for (long result = nextCombination(2, 1, normalizeNibbles(remaining));
             result > -1L;
             result = nextCombination(2, 1, normalizeNibbles(remaining = hands[player] - bombHand))) {
            for (int k = 0; k < 54; k += 4) {
                if ((result >> k & 1L) <= 0L) continue;
                byte pairCount = 0;
                for (int v = k; v < k + 4; ++v) {
                    if ((remaining >> v & 1L) <= 0L) continue;
                    bombHand |= 1L << v;
                    ++pairCount;
                    if (pairCount != 2) continue;
                    ++count;
                    if (count == 2) {
                        return bombHand;
                    }
                    break;
                }
                break;
            }
        }
        return -1L;
    }

    // Bomb
    public final long findBomb(byte player, int min) {
        // Finds the lowest rank above min that holds all four suits, which is a nibble of 15 in
        // the normalized hand, and returns that whole nibble.
        if (guard18 != GuardTable.values[18]) return 0L;
        long cards = normalizeNibbles(hands[player]);
        long minMask = 0L;
        if (min > 2) {
            minMask = 15L << 4 * (min - 3);
        }
        // 15 minus 15 leaves 0, so each pass moves to a higher rank.
        for (long result = nextCombination(4, 1, cards);
             result > -1L;
             cards = normalizeNibbles(cards - result),
                     result = nextCombination(4, 1, cards)) {
            if (result <= minMask) {
                continue;
            }
            for (int k = 0; k < 54; k += 4) {
                if ((result >> k & 1L) <= 0L) continue;
                long bombBits = 0L;
                int v = k;
                bombBits |= 15L << v;
                return bombBits;
            }
        }
        return -1L;
    }

    // Rocket
    public final long findRocket(byte player) {
        // Both jokers held means bits 52 and 53, which is the returned mask.
        if (guard19 != GuardTable.values[19]) return 0L;
        if ((hands[player] >> 52 & 3L) == 3L) {
            return 13510798882111488L;
        }
        return -1L;
    }

    // --------------------------------------------------------
    // Utility functions
    // --------------------------------------------------------

    // Move non-zero entries to the front.
    public final void compactHand() {
        // Pulls the first later non-empty byte into each empty slot within the first cardCounts[0]
        // slots. Example: with a count of 4, bytes A, 0, 0, B become A, B, 0, 0. The search from
        // the third slot reaches the last slot empty and returns.
        if (guard19 != GuardTable.values[19]) return;
        int idx = 0;
        while (idx < cardCounts[0]) {
            int i;
            if (handBytes[idx] == 0) {
                i = idx + 1;
                while (i < cardCounts[0]) {
                    if (handBytes[i] != 0) {
                        handBytes[idx] = handBytes[i];
                        handBytes[i] = 0;
                        break;
                    }
                    if (i == cardCounts[0] - 1) {
                        return;
                    }
                    ++i;
                }
            }
            idx++;
        }
    }

    // Check seat 0's play against the last play; rockets and bombs double the multiplier.
    public final boolean canBeat() {
        if (guard19 != GuardTable.values[19]) return false;
        // With no play from seats 1 and 2, seat 0 leads, and any valid pattern with a code above 0
        // is accepted. patternCode returns -1 for anything else.
        if (!(playedMasks[2] > 0L) && !(playedMasks[1] > 0L)) {
            int code;
            if ((code = patternCode(playedMasks[0])) > 0) {
                int type = code & 0x0F;
                if (type == 14 || type == 13) {
                    if (type == 14) {
                        ++rocketCount;
                    } else {
                        ++bombCount;
                    }
                    multiplier *= 2;
                }
                return true;
            }
            return false;
        }
        int prevSeat = 2;
        long leadBits;
        if ((leadBits = playedMasks[prevSeat]) == 0L) {
            leadBits = playedMasks[prevSeat = 1];
        }
        // Codes carry the type in bits 0 to 3, the rank in bits 4 to 7 and the chain length in
        // bits 8 to 11.
        int prevCode = patternCode(leadBits);
        int currentCode = patternCode(playedMasks[0]);
        int getR = currentCode & 0x0F;
        int fR = prevCode & 0x0F;
        // A rocket beats everything and nothing beats a rocket. A bomb beats any play whose type
        // number is below 13, and two bombs compare by rank.
        if (getR == 14) {
            ++rocketCount;
            multiplier *= 2;
            return true;
        }
        if (fR == 14) {
            return false;
        }
        if (getR == 13) {
            if (fR < 13) {
                ++bombCount;
                multiplier *= 2;
                return true;
            }
            int getRank = currentCode >> 4 & 0x0F;
            int fRank = prevCode >> 4 & 0x0F;
            if (getRank > fRank) {
                ++bombCount;
                multiplier *= 2;
                return true;
            }
            return false;
        }

        // 同类型、同长度时比较大小
        if (fR != getR || (currentCode >> 8 & 0x0f) != (prevCode >> 8 & 0x0f)) {
            return false;
        }
        // Example: a pair in nibble 2 has code 0x32 and a pair in nibble 5 has 0x62. Both have
        // type 2 and length 0, and rank 6 beats rank 3.
        int getRank = currentCode >> 4 & 0x0F;
        int fRank = prevCode >> 4 & 0x0F;
        if (getRank > fRank) {
            return true;
        }
        return false;
    }

    // ----------------------------------------------------
    // Pattern classification
    // ----------------------------------------------------

    // Convert sequences and non-adjacent cards into the shared
    // card-pattern representation used by the code routines.
    public final int patternCode(long cards) {
        if (guard19 != GuardTable.values[19]) return 0;
        // Returns the type in bits 0-3, the rank in bits 4-7 and, for chains, the length in bits
        // 8-11, or -1 for no valid pattern. Types: 1 single, 2 pair, 3 triple, 4 triple with one,
        // 5 triple with pair, 6 straight, 7 pair chain, 8 triple chain, 9 and 10 triple chain with
        // singles or pairs, 11 and 12 four with two singles or two pairs, 13 bomb, 14 rocket.
        // Normalizing keeps each rank's count, so cardCount is the number of cards played.
        int type = 1;
        long result = 0L;
        long pattern = 0L;
        cards = normalizeNibbles(cards);
        byte cardCount = bitCount(cards);
        // forms lists the candidate types for this card count in order, and the first one that
        // classifies the cards wins. Counts with no case (13, 17, 19 and above 20) leave forms
        // empty, so the result is -1.
        byte[] forms = new byte[8];
        for (byte k = 0; k < forms.length; ++k) {
            forms[k] = 0;
        }
        switch (cardCount) {
            case 0: {
                return -1;
            }
            case 1: {
                return encodeCode(cards, 1);
            }
            case 2: {
                if ((cards >> 52 & 3L) == 3L) {
                    // Two cards form a rocket only when both are jokers. The code is then the bare
                    // type 14 with rank 0.
                    return 14;
                }
                result = nextCombination(2, 1, cards);
                if (result == -1L) {
                    return -1;
                }
                return encodeCode(result, 2);
            }
            case 3: {
                result = nextCombination(3, 1, cards);
                if (result == -1L) {
                    return -1;
                }
                return encodeCode(result, 3);
            }
            // 三带一或炸弹
            case 4: {
                // Four cards need a triple. A full rank becomes a bomb (13), because its nibble of
                // 15 also contains the triple's 7; otherwise the code is a triple with one (4).
                // Two pairs or four singles give -1.
                result = nextCombination(3, 1, cards);
                if (result == -1L) {
                    return -1;
                }
                pattern = nextCombination(4, 1, cards);
                if (pattern == -1L) {
                    return encodeCode(result, 4);
                }
                return encodeCode(pattern, 13);
            }

            // 5张：三带二或顺子
            case 5: {
                forms[0] = 5;
                forms[1] = 6;
                break;
            }

            // Example, 334455 (nibbles 0, 1 and 2 with two cards each): straightCode finds no run
            // of five ranks. pairChainCode then matches length 3 and returns (1 << 4) | 7 | (3 <<
            // 8) = 0x317.
            case 6: {
                forms[0] = 6;
                forms[1] = 7;
                forms[2] = 8;
                forms[3] = 11;
                break;
            }
            case 7: {
                forms[0] = 6;
                break;
            }
            case 8: {
                forms[0] = 6;
                forms[1] = 7;
                forms[2] = 9;
                forms[3] = 12;
                break;
            }
            case 9: {
                forms[0] = 6;
                forms[1] = 8;
                break;
            }
            case 10: {
                forms[0] = 6;
                forms[1] = 7;
                forms[2] = 10;
                break;
            }
            case 11: {
                forms[0] = 6;
                break;
            }
            case 12: {
                forms[0] = 6;
                forms[1] = 7;
                forms[2] = 8;
                forms[3] = 9;
                break;
            }
            case 14: {
                forms[0] = 7;
                break;
            }
            case 15: {
                forms[0] = 8;
                forms[1] = 10;
                break;
            }
            case 16: {
                forms[0] = 7;
                forms[1] = 9;
                break;
            }
            case 18: {
                forms[0] = 7;
                forms[1] = 8;
                break;
            }
            case 20: {
                forms[0] = 7;
                forms[1] = 9;
                forms[2] = 10;
                break;
            }
        }
        for (byte k = 0; k < forms.length; ++k) {
            if (forms[k] == 0) continue;
            int r = dispatchPattern(cards, forms[k]);
            if (r == -1) continue;
            return r;
        }
        return -1;
    }

    /**
     * Maps a form number from patternCode to its classifier, each of which returns a code or -1.
     */
    private int dispatchPattern(long cards, int pt) {
        if (guard19 != GuardTable.values[19]) return 0;
        switch (pt) {
            case 5: {
                return tripleWithPairCode(cards);
            }
            case 6: {
                return straightCode(cards);
            }
            case 7: {
                return pairChainCode(cards);
            }
            case 8: {
                return tripleChainCode(cards);
            }
            case 9: {
                return tripleChainWithSinglesCode(cards);
            }
            case 10: {
                return tripleChainWithPairsCode(cards);
            }
            case 11: {
                return quadWithSinglesCode(cards);
            }
            case 12: {
                return quadWithPairsCode(cards);
            }
        }
        return 1;
    }

    /**
     * Valid only when removing the lowest triple leaves exactly one pair. The code takes the
     * triple's rank.
     */
    private int tripleWithPairCode(long cards) {
        if (guard18 != GuardTable.values[18]) return 0;
        long trips;
        long pairs;
        if ((trips = nextCombination(3, 1, cards)) == -1L) {
            return -1;
        }
        long rest = normalizeNibbles(cards - trips);
        if ((pairs = nextCombination(2, 1, rest)) == -1L) {
            return -1;
        }
        if (rest - pairs == 0L) {
            return encodeCode(trips, 5);
        }
        return -1;
    }

    /**
     * Tries the longest run first, and the first length that nextCombination finds decides. The
     * cards must be exactly that run, so any extra or repeated card gives -1. The length goes into
     * bits 8 to 11.
     */
    private int straightCode(long run) {
        if (guard18 != GuardTable.values[18]) return 0;
        long straight = 0L;
        for (int length = 12; length >= 5; --length) {
            if ((straight = nextCombination(1, length, run)) == -1L) continue;
            if (run - straight == 0L) {
                return encodeCode(straight, 6) | length << 8;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Pair chains of 3 to 10 ranks, following the same longest-first rule as straightCode.
     */
    private int pairChainCode(long run) {
        if (guard18 != GuardTable.values[18]) return 0;
        long straight = 0L;
        for (int length = 10; length >= 3; --length) {
            if ((straight = nextCombination(2, length, run)) == -1L) continue;
            if (run - straight == 0L) {
                return encodeCode(straight, 7) | length << 8;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Triple chains of 2 to 6 ranks, following the same longest-first rule.
     */
    private int tripleChainCode(long run) {
        if (guard19 != GuardTable.values[19]) return 0;
        long straight = 0L;
        for (int n = 6; n >= 2; --n) {
            if ((straight = nextCombination(3, n, run)) == -1L) continue;
            if (run - straight == 0L) {
                return encodeCode(straight, 8) | n << 8;
            }
            return -1;
        }
        return -1;
    }

    /**
     * The lowest run of 5 down to 2 triples is the body, and exactly n other cards of any rank
     * must remain. Example: 33344456 gives n 2 with kickers 5 and 6, so the code is (1 << 4) | 9 |
     * (2 << 8) = 0x219.
     */
    private int tripleChainWithSinglesCode(long cards) {
        if (guard18 != GuardTable.values[18]) return 0;
        long straight = 0L;
        for (int n = 5; n >= 2; --n) {
            if ((straight = nextCombination(3, n, cards)) == -1L) continue;
            if (cards - straight == 0L) {
                return -1;
            }
            if (bitCount(cards - straight) == n) {
                return encodeCode(straight, 9) | n << 8;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Example: 3334445566 finds triples in nibbles 0 and 1 (0x77), then pairs in nibbles 2 and 3.
     * The code is (1 << 4) | 10 | (2 << 8) = 0x21A.
     */
    private int tripleChainWithPairsCode(long cards) {
        if (guard18 != GuardTable.values[18]) return 0;
        long pairs = 0L;
        long threes = 0L;
        for (int n = 4; n >= 2; --n) {
            if ((threes = nextCombination(3, n, cards)) == -1L) continue;
            if (cards - threes == 0L) {
                return -1;
            }
            // pairs starts as the triples, so the first pass removes them, and each later pass
            // removes the pair found before it. After n passes, cards holds what was left before
            // the last pair was taken, so cards - pairs == 0 means exactly n pairs remained.
            pairs = threes;
            for (int k = n; k >= 1; --k) {
                cards = normalizeNibbles(cards - pairs);
                if ((pairs = nextCombination(2, 1, cards)) == -1L) {
                    return -1;
                }
            }
            if (cards - pairs == 0L) {
                return encodeCode(threes, 10) | n << 8;
            }
            return -1;
        }
        return -1;
    }

    /**
     * Requires four of a kind plus exactly two other cards, of any rank.
     */
    private int quadWithSinglesCode(long cards) {
        if (guard18 != GuardTable.values[18]) return 0;
        long bomb = 0L;
        if ((bomb = nextCombination(4, 1, cards)) == -1L) {
            return -1;
        }
        if (cards - bomb == 0L) {
            return -1;
        }
        if (bitCount(cards - bomb) == 2) {
            return encodeCode(bomb, 11);
        }
        return -1;
    }

    /**
     * Requires four of a kind plus exactly two pairs. The pairs are removed in a chain as in
     * tripleChainWithPairsCode.
     */
    private int quadWithPairsCode(long cards) {
        if (guard19 != GuardTable.values[19]) return 0;
        long bomb = 0L;
        long pairs = 0L;
        if ((bomb = nextCombination(4, 1, cards)) == -1L) {
            return -1;
        }
        if (cards - bomb == 0L) {
            return -1;
        }
        pairs = bomb;
        for (byte k = 0; k < 2; ++k) {
            cards = normalizeNibbles(cards - pairs);
            if ((pairs = nextCombination(2, 1, cards)) == -1L) {
                return -1;
            }
        }
        if (cards - pairs == 0L) {
            return encodeCode(bomb, 12);
        }
        return -1;
    }

    // Pattern code: rank of the lowest card in bits 4-7, pattern type in bits 0-3.
    private static int encodeCode(long word, int typeCode) {
        int code;
        if (guard18 != GuardTable.values[18]) return 0;
        for (byte t = 0; t < 52; ++t) {
            if ((word >> t & 1L) <= 0L) continue;
            code = t / 4 + 1;
            code <<= 4;
            code |= typeCode;
            return code;
        }
        if ((word >> 52 & 1L) > 0L) {
            return 224 | typeCode;
        }
        if ((word >> 53 & 1L) > 0L) {
            return 240 | typeCode;
        }
        return -1;
    }

    // Lowest run of `count` consecutive ranks that each hold `k` cards, or -1.
    private static long nextCombination(int k, int count, long cards) {
        if (guard19 != GuardTable.values[19]) return 0L;
        long bits = 0L;
        byte value = 0;
        for (byte i = 0; i < k; ++i) {
            value = (byte) (value << 1);
            value = (byte) (value | 1);
        }
        for (byte i = 0; i < count; ++i) {
            bits <<= 4;
            bits |= value;
        }
        int maxShiftCount = 14;
        if (count != 1) {
            maxShiftCount = 13 - count;
        }
        for (byte i = 0; i < maxShiftCount; ++i) {
            if ((bits & cards) == bits) {
                return bits;
            }
            bits <<= 4;
        }
        return -1L;
    }

    /**
     * Counts set bits 0 to 53. On a normalized word this equals the number of cards.
     */
    private static byte bitCount(long word) {
        if (guard19 != GuardTable.values[19]) return 0;
        byte count = 0;
        for (int i = 0; i < 54; ++i) {
            if ((word >> i & 1L) <= 0L) continue;
            ++count;
        }
        return count;
    }

    // Force each card-value nibble into its canonical presentation.
    private static long normalizeNibbles(long cards) {
        if (guard19 != GuardTable.values[19]) return 0L;
        long nibble = 0L;
        int multi = 0;
        for (byte i = 0; i < 13; ++i) {
            nibble = cards >> i * 4 & 15L;
            multi = 0;
            switch ((int) nibble) {

                // 单张
                case 1:
                case 2:
                case 4:
                case 8: {
                    multi = 1;
                    break;
                }

                // 对子
                case 3:
                case 5:
                case 6:
                case 9:
                case 10:
                case 12: {
                    multi = 3;
                    break;
                }
                case 7:
                case 11:
                case 13:
                case 14: {
                    multi = 7;
                    break;
                }
                case 15: {
                    multi = 15;
                    break;
                }
                default: {
                    break;
                }
            }
            cards = (cards &= ~(15L << i * 4)) | (long) multi << i * 4;
        }
        return cards;
    }

    // Clear / set the high flag bit of a card byte.
    public static byte clearFlag(byte card) {
        if (guard18 != GuardTable.values[18]) return 0;
        return (byte) (card & ~128);
    }

    /**
     * Bit 7 is the flag that decodeHand reads as a selected card.
     */
    public static byte setFlag(byte card) {
        if (guard18 != GuardTable.values[18]) return 0;
        return (byte) (card | 128);
    }

    // Move the encoded hand into savedHand and clear it.
    public final void saveHand() {
        if (guard18 != GuardTable.values[18]) return;
        for (int n = 0; n < 20; ++n) {
            savedHand[n] = handBytes[n];
            handBytes[n] = 0;
        }
    }

    private void clearHandBytes() {
        if (guard18 != GuardTable.values[18]) return;
        for (int n = 0; n < 20; ++n) {
            handBytes[n] = 0;
        }
    }

    private void clearSavedHand() {
        if (guard19 != GuardTable.values[19]) return;
        for (int n = 0; n < 20; ++n) {
            savedHand[n] = 0;
        }
    }

    // Give the remaining cards to the landlord and set the card counts.
    public final void finishDeal() {
        if (guard19 != GuardTable.values[19]) return;
        // landlordSeat must be 0 to 2 by now. deck holds only the 3 undealt cards, disjoint
        // from every hand, so adding equals ORing. Seat 0's bytes are rebuilt to include them.
        for (int n = 0; n < 3; ++n) {
            cardCounts[n] = 17;
        }


        hands[landlordSeat] += deck;
        if (landlordSeat == 0) {
            clearHandBytes();
            // Seat 0 also keeps handBytes, so its encoding is rebuilt to include the three added
            // cards. Other seats keep only the mask.
            encodeHand();
            cardCounts[0] = 20;
        } else {
            cardCounts[landlordSeat] = 20;
        }
    }

    /**
     * Low three bits as encodeHand writes them: the suit 0 to 3, or 4 and 5 for the two joker
     * bytes.
     */
    public static int extractKind(byte card) {
        if (guard19 != GuardTable.values[19]) return 0;
        return card & 7;
    }

    /**
     * Rank field in bits 3 to 6, which is the nibble plus 1 for a normal card.
     */
    public static int extractRank(byte card) {
        if (guard19 != GuardTable.values[19]) return 0;
        return card >> 3 & 15;
    }

    // Highest bid of the two other seats.
    private int maxOtherBid(int mySeat) {
        if (guard19 != GuardTable.values[19]) return 0;
        int high = -1;
        for (int i = 1; i < 3; ++i) {
            // For i = 1 and 2 these are the seat just before and the one before that; for seat 0
            // they are 2 and 1. The result is -1 when neither has bid yet.
            int prev = (mySeat - i + 3) % 3;
            if (bidLevels[prev] > high) {
                high = bidLevels[prev];
            }
        }
        return high;
    }

    public final void decideBid(int player) {
        if (guard19 != GuardTable.values[19]) return;
        // Judges the hand together with the undealt cards in deck. With a count of 3, only the
        // start seat may bid 0. With 4 to 6, the seat bids 3 unless another seat already has.
        switch (HandState.countBits(hands[player] + deck, 48, 54)) {
            case 0: {
                bidLevels[player] = 0;
                break;
            }
            case 1: {
                bidLevels[player] = (byte) GameController.randomInRange(0, 1);
                break;
            }
            case 2: {
                bidLevels[player] = (byte) GameController.randomInRange(0, 2);
                break;
            }
            case 3: {
                bidLevels[player] = GameController.randomInRange(startSeat == player ? 0 : 1, 2);
                break;
            }
            case 4:
            case 5:
            case 6: {
                if (maxOtherBid(player) == 3) bidLevels[player] = 0;
                else bidLevels[player] = 3;
                break;
            }
        }

        // too low
        if (bidLevels[player] <= maxOtherBid(player)) {
            bidLevels[player] = 0;
        }
    }

    public final void settleScores(int winnerSeat) {
        if (guard18 != GuardTable.values[18]) return;

        // abort
        if (landlordSeat == -1) {
            return;
        }

        // set minimum bid
        if (bidLevels[landlordSeat] == 0) {
            bidLevels[landlordSeat] = 1;
        }

        // 春天、反春：倍数翻倍
        if (winnerSeat == landlordSeat) {
            // Spring requires both other seats to have zero plays. Reverse spring is when the
            // landlord loses after at most one play. Either one doubles the multiplier once more.
            if (playCounts[(landlordSeat + 1) % 3] == 0
                    && playCounts[(landlordSeat + 2) % 3] == 0) {
                springState = 1;
                multiplier *= 2;
            }
        } else {
            if (playCounts[landlordSeat] <= 1) {
                springState = -1;
                multiplier *= 2;
            }
        }


        // The landlord wins or loses twice what each other seat does. Example: with bid 3 and
        // multiplier 4, a landlord win gives the landlord +24 and each other seat -12.
        if (winnerSeat == landlordSeat) {
            for (byte i = 0; i < 3; ++i) {
                if (i == landlordSeat) {
                    scores[i] += 2 * bidLevels[landlordSeat] * multiplier;
                    scoreDeltas[i] = 2 * bidLevels[landlordSeat] * multiplier;
                } else {
                    scores[i] -= bidLevels[landlordSeat] * multiplier;
                    scoreDeltas[i] = 0 - bidLevels[landlordSeat] * multiplier;
                }
            }
        } else {
            for (byte i = 0; i < 3; ++i) {
                if (i == landlordSeat) {
                    scores[i] -= 2 * bidLevels[landlordSeat] * multiplier;
                    scoreDeltas[i] = 0 - 2 * bidLevels[landlordSeat] * multiplier;
                } else {
                    scores[i] += bidLevels[landlordSeat] * multiplier;
                    scoreDeltas[i] = bidLevels[landlordSeat] * multiplier;
                }
            }
        }

        actionLabels[0] = "叫分";
        actionLabels[1] = "火箭";
        actionLabels[2] = "炸弹";
        actionLabels[3] = "";
        switch (springState) {
            case 1: {
                actionLabels[3] = "春天";
                break;
            }
            case -1: {
                actionLabels[3] = "反春";
                break;
            }
        }
        // Stats line up with the first three labels: bid, rockets, bombs.
        stats[0] = bidLevels[landlordSeat];
        stats[1] = rocketCount;
        stats[2] = bombCount;
    }
}
