/*
 * Runs the table screen of a three-seat card game: the opening reveal of the seats, the deal,
 * bidding, showing the bottom cards, play with portrait reactions and speech bubbles, combo
 * animations, score settlement and a screen that announces a newly available character. The int
 * state selects what paint, onKey and update do. Transitions are queued in pendingState and take
 * effect only when applyPendingState runs, which also performs the entry actions of the new state.
 * Card data and rule decisions live in the LandlordGame held as hand. GameController supplies
 * sprites, sounds, dialogs, toasts and stored scores. Seat 0 follows key presses, while seats 1
 * and 2 are played through hand.decideBid and hand.playTurn, one step per onKey call.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CardTable {
	/**
	 * Current screen state; paint, onKey, update and nextPlayer all branch on it, and it changes
	 * only inside applyPendingState.
	 */
	private int state;
	/**
	 * Queued next state, where -1 means nothing is queued; applyPendingState copies it into state
	 * and sets it back to -1.
	 */
	public int pendingState = -1;
	/**
	 * General frame counter shared by the deal, bidding, blink, score and combo animations; most
	 * state entries set it to 0 so the next animation starts from its first frame.
	 */
	private int animFrame = 0;
	/**
	 * Reused by several states: during bidding it is the bid level (0..3) offered to seat 0, and
	 * in animFall it toggles between 0 and 1 to pick the flame frame.
	 */
	private int direction = 0;
	/**
	 * Fall speed for animFall, raised by 5 every second paint; states 9 and 15 set it to 0 on
	 * entry.
	 */
	private int slideSpeed = 0;
	/**
	 * Seat whose turn it is, 0..2. During state 2 it also runs past 2 as a pause before the deal
	 * starts.
	 */
	private int turn = 0;
	/**
	 * Sub-step counter for bidding and play. Phase 0 means the current seat acts now, phase 1
	 * shows the result and hands on, and higher phases are pause calls before the next automated
	 * seat acts.
	 */
	private int phase = 0;
	/**
	 * Number of seat-0 cards drawn by the last paintTable call.
	 */
	private int count = 0;
	/**
	 * Position of the highlighted card counted among seat 0's cards, not an index into handBytes;
	 * paintHand wraps it into 0..cardCounts[0]-1.
	 */
	private int cursor = 0;
	public GameController controller;
	private Image tableImage;
	private SpriteSheet smallCards;
	private SpriteSheet largeCards;
	private LandlordGame hand;
	/**
	 * One bit per seat whose frame blinks, set by nextPlayer to the seat now acting.
	 */
	private int selectMask = 0;
	/**
	 * Blink counter that runs 0..9 in paintFrameAll; odd values draw the highlight colour on seats
	 * in selectMask.
	 */
	private int blinkTick = 0;
	/**
	 * A value of 1 makes paintSeat draw that seat's played cards halfway between handStart and
	 * their resting place for one paint, then sets it back to 0.
	 */
	private int[] slideFlags = new int[3];
	// per seat: low 16 bits = portrait state, bits 16..23 = badge mode
	private int[] poses = new int[3];
	/**
	 * Per-seat animation counter for the portrait, increased on each paintPortrait and cut back to
	 * 0 after the last frame.
	 */
	private int[] poseFrames = new int[3];
	/**
	 * Per-seat portrait timer: -1 marks an idle seat, and any other value counts up in tickPoses
	 * until the seat returns to idle.
	 */
	private int[] poseTimers = new int[3];
	/**
	 * Remark index shown in each seat's speech bubble, or -1 for none.
	 */
	private int[] bubbles = new int[3];
	/**
	 * Ticks since each bubble appeared; drawBubble grows the bubble over the first two values, and
	 * tickBubbles removes it after 21.
	 */
	private int[] bubbleTimers = new int[3];
	/**
	 * Seat that won the bidding, kept while paintLandlordBlink makes landlordSeat blink.
	 */
	private int bidWinner = -1;
	// 0..5: target values, 6..11: values currently shown while counting up
	private int[] scores = new int[12];
	/**
	 * Card mask suggested by hand.leadPlay for seat 0; 0 means the suggestion is to pass.
	 */
	private long suggestion = 0L;
	/**
	 * Counter for idle remarks while seat 0 is choosing; see tickIdleRemarks.
	 */
	private int idleTick = 0;
	/**
	 * State 13 waits this many onKey calls and then queues autoAction, with autoMode as the
	 * enabled flag.
	 */
	private int autoDelay = 10;
	private boolean autoMode = false;
	private int autoAction = -1;
	/**
	 * Number of onKey calls counted so far in state 13.
	 */
	private int delayCount = 0;
	/**
	 * Shake offset that toggles between 0 and 1 on each paint in state 15; it moves drawing by 3
	 * pixels on both axes.
	 */
	private int shakeOffset = 0;
	/**
	 * Animation counter 0..11 for the run badges in paintBadge.
	 */
	private int frameIndex = 0;
	/**
	 * Pattern code of each seat's last play, from hand.patternCode: the low 4 bits hold the play
	 * type and bits 4..7 and 8..11 hold values the thresholds below compare. 0 means the seat has
	 * not played this turn or passed.
	 */
	private int[] lastResult = new int[3];
	/**
	 * When false, applyPendingState switches state but skips the entry actions of the new state.
	 */
	private boolean enabled = true;
	/**
	 * Animation chosen by playTurn for state 15: -1 for none, 1..9 for the cases in paintCombo.
	 */
	private int comboType = -1;
	/**
	 * Text scrolled on the score screen; set on entry to state 9.
	 */
	private String lastMessage = "";
	/**
	 * Lets paintUnlock advance avatarIndex on every second paint only.
	 */
	private int tickCount = 0;
	/**
	 * Avatar frame 0..3 cycled by paintUnlock.
	 */
	private int avatarIndex = 0;
	/**
	 * dealAnim is the size of the grid squares in paintDeal, and dealDir is added to it on each
	 * step once animFrame reaches 3.
	 */
	private int dealDir = 1;
	private int dealAnim = 0;
	/**
	 * Character positions, in the text with separators removed, where drawText switches colour.
	 */
	private int[] lineStarts;
	/**
	 * Result of StringTable.wrapText: element 0 is read as the line count, and element i+1 as the
	 * length of line i.
	 */
	private byte[] lineWidths;
	/**
	 * The two colours drawText alternates between; drawing starts with colorA.
	 */
	private int colorA = 0;
	private int colorB = 0xff;
	/**
	 * Bubble text after marker replacement and separator removal.
	 */
	private String text = "";
	private String separator = "";
	/**
	 * Vertical distance between bubble text lines.
	 */
	private int lineHeight = 16;
	// every method returns early unless its key matches the one in GuardTable
	public static int guardKey0 = 7897;
	public static int guardKey1 = 13641;
	public static int guardKey2 = 38544;
	public static int guardKey3 = 33487;
	public static int guardKey4 = 41743;
	public static int guardKey5 = 46242;
	public static int guardKey6 = 62434;
	public static int guardKey7 = 33873;

	/**
	 * Only the game object is created here; the images are loaded when state 1 is entered, through
	 * initTable.
	 */
	public CardTable(GameController owner) {
		this.controller = owner;
		this.hand = new LandlordGame();
	}

	/**
	 * Returns the counters, poses, bubbles and scores to their starting values and queues state 1.
	 * Nothing is dealt until applyPendingState runs, because requestState only queues.
	 */
	public final void reset() {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		this.animFrame = 0;
		this.direction = 0;
		this.slideSpeed = 0;
		this.turn = 0;
		this.suggestion = 0L;
		this.phase = 0;
		this.count = 0;
		this.cursor = 0;
		this.selectMask = 0;
		this.blinkTick = 0;
		this.slideFlags = new int[3];
		this.poses = new int[3];
		this.poseFrames = new int[3];
		this.poseTimers = new int[3];
		this.bidWinner = -1;
		this.enabled = true;
		this.autoDelay = 10;
		this.autoMode = false;
		this.autoAction = -1;
		this.delayCount = 0;
		this.dealDir = 1;
		this.dealAnim = 0;
		this.shakeOffset = 0;
		this.frameIndex = 0;
		this.idleTick = 0;
		for (int i = 0; i < 12; i++) {
			this.scores[i] = 0;
		}
		for (int i = 0; i < 3; i++) {
			this.clearBubble(i);
		}
		for (int i = 0; i < 3; i++) {
			this.lastResult[i] = 0;
			this.bubbles[i] = -1;
			this.bubbleTimers[i] = 0;
		}
		for (int i = 0; i < 12; i++) {
			this.scores[i] = 0;
		}
		this.requestState(1);
	}

	/**
	 * Drops the table and card images and releases the controller's sprites; initTable loads them
	 * again on the next entry to state 1.
	 */
	public final void release() {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		this.tableImage = null;
		this.smallCards = null;
		this.largeCards = null;
		this.controller.releaseSprites();
	}

	/**
	 * Stores the target and the entry flag; with immediate set the switch happens at once instead
	 * of on the next applyPendingState call.
	 */
	private void queueState(final int state, final boolean enabled, final boolean immediate) {
		if (guardKey7 != GuardTable.keys[7]) {
			return;
		}
		this.enabled = enabled;
		this.pendingState = state;
		if (immediate) {
			this.applyPendingState();
		}
	}

	private void requestState(final int state) {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		this.queueState(state, true, false);
	}

	private void requestStateWith(final int state, final boolean enabled) {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		this.queueState(state, enabled, false);
	}

	/**
	 * Enters the waiting state 13. After delay onKey calls, state 13 queues action with flag as
	 * the entry flag. Example: chooseWinner's setAutoAction(6, 10, true) waits 10 calls and then
	 * starts the landlord blink with its entry actions.
	 */
	private void setAutoAction(final int action, final int delay, final boolean flag) {
		if (guardKey6 != GuardTable.keys[6]) {
			return;
		}
		this.autoMode = flag;
		this.autoDelay = delay;
		this.autoAction = action;
		this.requestState(13);
	}

	/**
	 * Switches state before the enabled check, so a transition queued with enabled false still
	 * changes what paint and onKey do; only the entry actions are skipped.
	 */
	public final void applyPendingState() {
		if (guardKey6 != GuardTable.keys[6]) {
			return;
		}
		if (this.pendingState < 0) {
			return;
		}
		this.state = this.pendingState;
		this.pendingState = -1;
		if (!this.enabled) {
			return;
		}
		switch (this.state) {
		default: {
			break;
		}
		// Clears every portrait and badge, then initTable deals and queues state 2.
		case 1: {
			this.setPoseAll(-1, -1);
			this.initTable();
			break;
		}
		// Starts the seat reveal at seat 0 with grid squares of size 8, which paintDeal shrinks.
		case 2: {
			this.setPoseAll(-1, -1);
			this.dealDir = -1;
			this.dealAnim = 8;
			this.turn = 0;
			this.setPose(this.turn, 257, 1);
			this.animFrame = 0;
			break;
		}
		// Shuffle and deal, one card per seat per three paints; seat 0 starts the rotation.
		case 3: {
			this.setPoseAll(257, 2);
			this.turn = 0;
			this.animFrame = 0;
			this.direction = 1;
			break;
		}
		case 4: {
			this.setPoseAll(257, 1);
			this.animFrame = 0;
			break;
		}
		// Bidding begins at hand.startSeat; setTurn sets phase and highlight for that seat.
		case 5: {
			this.setPoseAll(257, 1);
			this.animFrame = 0;
			this.setTurn(this.hand.startSeat);
			break;
		}
		case 6: {
			this.setPoseAll(257, 1);
			this.animFrame = 0;
			break;
		}
		case 7: {
			this.setPoseAll(257, 2);
			break;
		}
		case 9: {
			this.smallCards = null;
			this.largeCards = null;
			this.animFrame = 0;
			this.direction = 0;
			this.slideSpeed = 0;
			// settleRound reads scoreDeltas through landlordSeat, so it must run before
			// landlordSeat is set to -1.
			this.settleRound();
			this.hand.landlordSeat = -1;
			// In game mode 1 no record text is shown on the score screen.
			this.lastMessage = this.controller.getRecordText();
			if (this.controller.gameMode == 1) {
				this.lastMessage = "";
			}
			this.controller.marqueeOffset = 0;
			break;
		}
		// A redeal message; onKey state 11 waits for a key once the controller reports the toast
		// pinned, then restarts from state 1.
		case 11: {
			this.controller.showToast("\u6d41\u5c40\uff01\u63095\u91cd\u65b0\u53d1\u724c\u3002", -1);
			break;
		}
		case 12: {
			// Bottom-cards screen, with the seat highlight cleared.
			this.setPoseAll(257, 2);
			this.selectMask = 0;
			this.blinkTick = 0;
			// When seat 0 is the landlord, play starts at once and no key is needed to leave the
			// bottom cards.
			if (this.hand.landlordSeat == 0) {
				this.startPlay();
				// startPlay queued state 7. Applying it here starts play without waiting for the
				// next apply.
				this.applyPendingState();
				break;
			}
			// Otherwise every seat's count is set to 17 while the screen waits for
			// onBottomCardsKey.
			for (int i = 0; i < 3; ++i) {
				this.hand.cardCounts[i] = 17;
			}
			break;
		}
		case 13: {
			this.delayCount = 0;
			break;
		}
		case 14: {
			this.controller.showDialog("\u786e\u5b9a\u8981PASS?", true);
			break;
		}
		// Combo animation. Combo type 3 gets no swipe sound here because paintCombo plays its own
		// sound at frames 2, 4 and 6.
		case 15: {
			this.controller.sprites.release();
			this.animFrame = 0;
			this.direction = 0;
			this.slideSpeed = 0;
			if (this.comboType == 3) {
				break;
			}
			this.controller.sfxSwipe.playOnce();
			break;
		}
		// Character announcement: the card sheets and sprites are dropped, looping music starts,
		// and every portrait is set to 257.
		case 16: {
			this.controller.releaseSprites();
			this.smallCards = null;
			this.largeCards = null;
			this.blinkTick = 0;
			this.controller.sfxStart.playLoop();
			for (int i = 0; i < 3; ++i) {
				this.setPlayPose(i, 257);
			}
			this.controller.marqueeOffset = 0;
			this.animFrame = 0;
			break;
		}
		}
	}

	private void setPoseAll(final int value, final int count) {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		for (int seat = 0; seat < 3; ++seat) {
			this.setPose(seat, value, count);
		}
	}

	private void setPose(final int seat, final int value, final int count) {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		if (seat < 0 || seat > 2) {
			return;
		}
		this.poses[seat] = 0;
		if (value > -1) {
			this.poses[seat] |= (value & 0xFFFF);
		}
		if (count > -1) {
			this.poses[seat] |= (count & 0xFF) << 16;
		}
		// 257 is pose 1 with one frame. It marks the seat idle by setting poseTimers to -1, which
		// lets tickPoses start random reactions. Any other pose runs a timer and falls back to 257
		// after 21 ticks.
		if (value > -1 || count > -1) {
			this.poseFrames[seat] = 0;
			if (value == 257) {
				this.poseTimers[seat] = -1;
			}
			else {
				this.poseTimers[seat] = 0;
			}
		}
	}

	private void initTable() {
		if (guardKey5 != GuardTable.keys[5]) {
			return;
		}
		this.tableImage = this.controller.sprites.getImage(0);
		this.smallCards = new SpriteSheet(this.controller.sprites.getImage(3), 15, 20);
		this.largeCards = new SpriteSheet(this.controller.sprites.getImage(2), 17, 24);
		this.hand.cardCounts[0] = 0;
		this.hand.newRound();
		this.phase = 0;
		this.turn = 0;
		this.hand.dealCards(this.controller.lineup[0]);
		this.hand.encodeHand();
		this.hand.saveHand();
		this.queueState(2, true, false);
	}

	/**
	 * Draws the current state; several states also advance their animation here, so the number of
	 * paints sets how long the deal, blink and combo animations last.
	 */
	public final void paint(final Graphics g) {
		if (guardKey4 != GuardTable.keys[4]) {
			return;
		}
		switch (this.state) {
		default: {
			break;
		}
		case 15: {
			this.paintFrameAll(g);
			this.paintTable(g);
			this.paintSeats(g);
			this.paintCombo(g);
			break;
		}
		case 16: {
			this.paintUnlock(g);
			break;
		}
		case 9: {
			this.paintScore(g);
			break;
		}
		case 5: {
			this.paintFrameAll(g);
			this.paintTable(g);
			this.paintBidding(g);
			break;
		}
		case 12: {
			this.paintFrameAll(g);
			this.paintTable(g);
			this.paintBottomCards(g, 88, 15, true);
			break;
		}
		case 7: {
			this.paintFrameAll(g);
			this.paintTable(g);
			this.paintSeats(g);
			this.paintHand(g);
			this.paintBubbles(g);
			break;
		}
		case 14: {
			this.paintFrameAll(g);
			this.paintTable(g);
			this.paintSeats(g);
			this.paintHand(g);
			break;
		}
		case 13: {
			this.paintFrameAll(g);
			this.paintTable(g);
			this.paintSeats(g);
			break;
		}
		// tickDeal reads animFrame before paintShuffle advances it, so a card is added when the
		// frame is 2. Example: the frames run 0, 1, 2 and then the next seat follows, so the 51
		// cards dealt until seat 2 has 17 take 153 paints.
		case 3: {
			this.paintFrameAll(g);
			this.tickDeal();
			this.paintShuffle(g);
			this.paintTable(g);
			break;
		}
		case 2: {
			this.paintDeal(g);
			break;
		}
		case 4: {
			this.paintCardDraw(g);
			this.paintTable(g);
			break;
		}
		case 6: {
			this.paintLandlordBlink(g);
			break;
		}
		}
	}

	/**
	 * Handles key input and also drives timed steps: state 13 counts every call, and automated
	 * seats advance one phase per call whatever the key. The value 268435455 is treated as no real
	 * key in states 11 and 7.
	 */
	public final void onKey(final int keyAction) {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		switch (this.state) {
		default: {
			break;
		}
		// During the deal, these keys finish it at once: encodeHand runs and every seat's count is
		// set to 17 before the bottom cards are drawn.
		case 3: {
			switch (keyAction) {
			case -7:
			case -6:
			case -5:
			// These keys skip the deal and give every seat 17 cards at once.
			case Canvas.KEY_NUM5: {
				this.hand.encodeHand();
				for (int i = 0; i < 3; ++i) {
					this.hand.cardCounts[i] = 17;
				}
				this.requestState(4);
				break;
			}
			}
			break;
		}
		case 5: {
			this.onBidKey(keyAction);
			break;
		}
		case 7: {
			this.onPlayKey(keyAction);
			break;
		}
		case 12: {
			this.onBottomCardsKey(keyAction);
			break;
		}
		case 11: {
			// Waits until the toast is pinned and ignores the value 268435455, then reloads images
			// and deals again through state 1.
			if (!this.controller.toastPinned || keyAction == 268435455) {
				break;
			}
			this.release();
			this.controller.hideToast();
			this.requestState(1);
			break;
		}
		// Every onKey call is one delay step. Example: with autoDelay 20, the twentieth call
		// queues autoAction and resets the counter.
		case 13: {
			++this.delayCount;
			if (this.delayCount >= this.autoDelay) {
				this.delayCount = 0;
				this.requestStateWith(this.autoAction, this.autoMode);
				break;
			}
			break;
		}
		// Pass confirmation from onPlayKey. Choice 0 records a pass with playedCounts[0] set to 0,
		// which paintSeat draws as the pass marker, and advances phase so play moves on. Key -7
		// returns to play without passing.
		case 14: {
			if (this.controller.dialogVisible) {
				switch (keyAction) {
				case -7: {
					this.controller.hideDialog();
					this.requestState(7);
					break;
				}
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					if (this.controller.dialogChoice == 0) {
						this.hand.playedCounts[0] = 0;
						++this.phase;
						this.showBubble(0, pickRemark(7));
					}
					this.controller.sfxOk.playOnce();
					this.controller.hideDialog();
					this.requestState(7);
					break;
				}
				}
				break;
			}
			break;
		}
		// Leaves the character screen: music stops, state 10 is applied at once, and the character
		// index is computed from lineup[0]. Example: lineup[0] of 4 gives 5, while 0..2 give 3.
		case 16: {
			switch (keyAction) {
			default: {
				break;
			}
			case -6:
			case -5:
			case Canvas.KEY_NUM5: {
				MusicPlayer.stopAll();
				this.release();
				this.pendingState = 10;
				this.applyPendingState();
				this.controller.menuOrigin = 1;
				this.controller.startCharacter((this.controller.lineup[0] > 2) ? (this.controller.lineup[0] + 1) : 3);
				break;
			}
			}
			break;
		}
		// Score screen. While the dialog is shown, choice 0 starts another round in mode 0 or
		// switches to mode 1. The other choice changes the controller state to 5 in mode 0 or 1
		// otherwise, and in mode 0 also reloads characters and saves progress.
		case 9: {
			if (this.controller.dialogVisible) {
				switch (keyAction) {
				default: {
					break;
				}
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					this.controller.hideDialog();
					if (this.controller.dialogChoice == 0) {
						this.release();
						this.pendingState = 10;
						this.applyPendingState();
						if (this.controller.gameMode == 0) {
							this.reset();
						}
						else {
							this.controller.setGameMode(1);
						}
					}
					else {
						this.release();
						this.pendingState = 10;
						this.applyPendingState();
						this.controller.changeState((this.controller.gameMode == 0) ? 5 : 1);
						if (this.controller.gameMode == 0) {
							this.controller.loadCharacters();
							this.controller.saveProgress();
						}
					}
					this.controller.sfxOk.playOnce();
					break;
				}
				}
				break;
			}
			switch (keyAction) {
			default: {
				break;
			}
			case -6:
			case -5:
			case Canvas.KEY_NUM5: {
				// In mode 0, a met achievement for a character that is still locked unlocks it and
				// shows state 16 instead of the continue dialog.
				if (this.controller.gameMode == 0 && this.controller.checkAchievement()) {
					final int index = (this.controller.lineup[0] > 2) ? (this.controller.lineup[0] + 1) : 3;
					if (this.controller.locked[index]) {
						this.controller.locked[((this.controller.lineup[0] > 2) ? (this.controller.lineup[0] + 1) : 3)] = false;
						// assignLineup cleared the new character's entry, and state 16 shows its name.
						this.controller.loadCharacters();
						this.requestState(16);
						return;
					}
				}
				this.controller.showConfirmDialog((this.controller.gameMode == 0) ? "\u7ee7\u7eed\u6e38\u620f" : "\u518d\u8bd5\u4e00\u6b21", (this.controller.gameMode == 0) ? "\u4fdd\u5b58\u9000\u51fa" : "\u56de\u4e3b\u83dc\u5355", true);
				break;
			}
			}
			break;
		}
		}
	}

	/**
	 * Portraits animate on their own only in states 3 and 7; bubbles age only in state 7.
	 */
	public final void update() {
		if (guardKey4 != GuardTable.keys[4]) {
			return;
		}
		switch (this.state) {
		default: {
			break;
		}
		case 3: {
			this.tickPoses();
			break;
		}
		case 7: {
			this.tickPoses();
			this.tickBubbles();
			break;
		}
		}
	}

	private void tickBubbles() {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		for (int i = 0; i < 3; ++i) {
			if (this.bubbles[i] > -1) {
				++this.bubbleTimers[i];
				// Bubbles vanish after 21 ticks in state 7.
				if (this.bubbleTimers[i] > 20) {
					this.clearBubble(i);
				}
			}
		}
	}

	/**
	 * A seat with a running timer returns to the idle pose 257 after 21 ticks, with badge mode 2.
	 * An idle seat gets pose 1026 (pose 2 with 4 frames) when randomInRange(0, 100) rolls above
	 * 95.
	 */
	private void tickPoses() {
		if (guardKey5 != GuardTable.keys[5]) {
			return;
		}
		for (int i = 0; i < 3; ++i) {
			if (this.poseTimers[i] != -1) {
				++this.poseTimers[i];
				if (this.poseTimers[i] > 20) {
					this.poseTimers[i] = 0;
					this.setPose(i, 257, 2);
				}
			}
			else {
				if (GameController.randomInRange(0, 100) <= 95) {
					continue;
				}
				this.setPose(i, 514 + 512, 2);
			}
		}
	}

	/**
	 * Seat 0's cards are brought back one at a time with restoreRandomCard, so its hand fills on
	 * screen, while seats 1 and 2 only count up. The deal ends when seat 2, last in the rotation,
	 * reaches 17.
	 */
	private void tickDeal() {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		if (this.animFrame == 2) {
			if (this.turn == 0) {
				this.hand.restoreRandomCard();
			}
			++this.hand.cardCounts[this.turn];
			if (this.hand.cardCounts[2] >= 17) {
				this.requestState(4);
			}
		}
	}

	/**
	 * Books the landlord's score delta with the controller, records seat 0's result and stores
	 * targets for the score count-up. Pose 515 goes to seats on seat 0's side when seat 0 gained
	 * and 519 to the others; when seat 0 lost it is the other way round.
	 */
	private void settleRound() {
		if (guardKey6 != GuardTable.keys[6]) {
			return;
		}
		final int delta = this.hand.scoreDeltas[this.hand.landlordSeat];
		this.controller.adjustScore(delta, this.hand.landlordSeat);
		this.controller.recordResult(this.hand.landlordSeat == 0, this.hand.scoreDeltas[0]);
		for (int i = 0; i < 3; ++i) {
			// Even entries hold the round delta and odd entries the coin total of each seat; the
			// shown copies start at 0 so paintScore counts up from zero.
			this.scores[i * 2] = this.hand.scoreDeltas[i];
			this.scores[i * 2 + 1] = this.controller.getCoins(i);
			this.scores[6 + i * 2] = 0;
			this.scores[6 + i * 2 + 1] = 0;
		}
		if (this.hand.scoreDeltas[0] > 0) {
			this.controller.sfxSelect.playOnce();
			if (this.hand.landlordSeat != 0) {
				for (int i = 0; i < 3; ++i) {
					if (i != this.hand.landlordSeat) {
						this.setPlayPose(i, 515);
					}
					else {
						this.setPlayPose(i, 519);
					}
				}
			}
			else {
				this.setPlayPose(0, 515);
				this.setPlayPose(1, 519);
				this.setPlayPose(2, 519);
			}
		}
		else {
			this.controller.sfxConfirm.playOnce();
			if (this.hand.landlordSeat != 0) {
				for (int i = 0; i < 3; ++i) {
					if (i != this.hand.landlordSeat) {
						this.setPlayPose(i, 519);
					}
					else {
						this.setPlayPose(i, 515);
					}
				}
			}
			else {
				this.setPlayPose(0, 519);
				this.setPlayPose(1, 515);
				this.setPlayPose(2, 515);
			}
		}
		this.controller.updateRuns(this.hand.scoreDeltas[0] > 0, this.controller.lineup[0]);
	}

	/**
	 * Bidding step. In phase 0 seat 0 waits for keys while an automated seat bids at once. Phase 1
	 * passes the turn, and later phases are pause calls until phase wraps from 10 to 0.
	 */
	private void onBidKey(final int keyAction) {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		if (this.phase == 0) {
			if (this.turn == 0) {
				switch (keyAction) {
				case -7: {
					// Key -7 records a bid of 0 for seat 0; the confirm keys record the level
					// currently offered in direction.
					this.hand.bidLevels[0] = 0;
					this.chooseWinner();
					break;
				}
				case -6:
				case -5:
				case Canvas.KEY_NUM5: {
					this.hand.bidLevels[0] = this.direction;
					this.chooseWinner();
					break;
				}
				// Steps the offered level down modulo 4, skipping levels not above both opponents'
				// bids, except 0. Example: with bids 1 and 2, stepping down from 3 skips 2 and 1
				// and lands on 0.
				case -3:
				case Canvas.KEY_NUM4: {
					final int direction = this.direction;
					do {
						--this.direction;
						this.direction += 4;
						this.direction %= 4;
					} while ((this.direction <= this.hand.bidLevels[2] || this.direction <= this.hand.bidLevels[1]) && this.direction != 0);
					if (direction != this.direction) {
						this.controller.sfxMove.playOnce();
						break;
					}
					break;
				}
				// Steps the offered level up the same way. Example: with bids 1 and 2, stepping up
				// from 0 skips 1 and 2 and lands on 3.
				case -4:
				case Canvas.KEY_NUM6: {
					final int direction = this.direction;
					do {
						++this.direction;
						this.direction %= 4;
					} while ((this.direction <= this.hand.bidLevels[2] || this.direction <= this.hand.bidLevels[1]) && this.direction != 0);
					if (direction != this.direction) {
						this.controller.sfxMove.playOnce();
						break;
					}
					break;
				}
				}
				return;
			}
			this.hand.decideBid(this.turn);
			this.chooseWinner();
			return;
		}
		// When nextPlayer reaches seat 0 it sets phase to 0, so the method returns and leaves it
		// at 0 for key input.
		if (this.phase == 1) {
			this.nextPlayer(1);
			if (this.phase == 0) {
				return;
			}
		}
		++this.phase;
		if (this.phase >= 10) {
			this.phase = 0;
		}
	}

	private void showLargeCard() {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		if (this.controller.largeCardOn) {
			this.controller.largeCardTick = 1;
		}
	}

	/**
	 * Play step, built like onBidKey: phase 0 takes seat 0's keys or an automated seat's choice,
	 * phase 1 reveals and hands on through playTurn, and phases up to 8 pause before wrapping to
	 * 0.
	 */
	private void onPlayKey(final int keyAction) {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		if (this.phase == 0) {
			if (this.turn == 0) {
				if (keyAction != 268435455) {
					this.controller.hideToast();
				}
				// Seat 0's previous play is hidden while it chooses: an empty mask with count -1
				// makes paintSeat draw nothing.
				this.hand.playedMasks[0] = 0L;
				this.hand.playedCounts[0] = -1;
				this.tickIdleRemarks();
				switch (keyAction) {
				case Canvas.KEY_NUM2:
				case -1: {
					// A negative hand byte marks a selected card; these keys set or clear that
					// flag on the card at the cursor.
					if (this.hand.handBytes[this.cursor] >= 0) {
						this.hand.handBytes[this.cursor] = LandlordGame.setFlag(this.hand.handBytes[this.cursor]);
					}
					this.controller.sfxError.playOnce();
					break;
				}
				case Canvas.KEY_NUM8:
				case -2: {
					if (this.hand.handBytes[this.cursor] < 0) {
						this.hand.handBytes[this.cursor] = LandlordGame.clearFlag(this.hand.handBytes[this.cursor]);
					}
					this.controller.sfxError.playOnce();
					break;
				}
				// Marks the cached suggestion, or clears the selection if cards are already
				// selected.
				case Canvas.KEY_NUM0: {
					this.markSuggestion(false);
					break;
				}
				case -7: {
					this.clearSelection();
					break;
				}
				case -3:
				case Canvas.KEY_NUM4: {
					--this.cursor;
					this.showLargeCard();
					this.controller.sfxBack.playOnce();
					break;
				}
				case Canvas.KEY_NUM6:
				case -4: {
					++this.cursor;
					this.showLargeCard();
					this.controller.sfxBack.playOnce();
					break;
				}
				case -6: {
					this.controller.changeState(7);
					break;
				}
				// After decodeHand, a non-zero playedMasks[0] counts as the chosen play. If
				// hand.canBeat accepts it, the selected bytes are zeroed, the hand is compacted
				// and phase moves to 1 so playTurn shows it.
				case -5:
				case Canvas.KEY_NUM5: {
					this.hand.decodeHand();
					if (this.hand.playedMasks[0] != 0L) {
						if (this.hand.canBeat()) {
							for (int i = 0; i < 20; ++i) {
								if (this.hand.handBytes[i] < 0) {
									this.hand.handBytes[i] = 0;
								}
							}
							this.hand.compactHand();
							++this.phase;
							this.hand.seats[0].clear();
							this.slideFlags[0] = 1;
							this.selectMask = 0;
							++this.hand.playCounts[0];
							this.showBubble(0, pickRemark(5));
							break;
						}
						this.controller.showToast("\u4e0d\u80fd\u51fa\u6b64\u724c\uff01", 10);
						this.controller.sfxDeny.playOnce();
						this.hand.playedMasks[0] = 0L;
						break;
					}
					// Passing is refused while neither opponent has cards on the table, so seat 0
					// must lead; otherwise the pass goes through the confirmation in state 14.
					if (this.hand.playedMasks[1] == 0L && this.hand.playedMasks[2] == 0L) {
						this.controller.showToast("\u4e0d\u80fd\u8fc7\u724c\uff01", 10);
						this.controller.sfxDeny.playOnce();
						this.hand.playedMasks[0] = 0L;
						return;
					}
					this.requestState(14);
					this.controller.sfxOk.playOnce();
					break;
				}
				}
				return;
			}
			// An automated seat uses its character's play style when the roll is above 4,
			// otherwise 1.
			this.hand.seats[this.turn].playStyle = ((GameController.randomInRange(1, 10) > 4) ? Layout.playStyles[this.controller.lineup[this.turn]] : 1);
			// Mode 1 chooses the automated seat's play; playTurn reveals it on the next call, when
			// phase is 1.
			this.hand.playTurn((byte)this.turn, 1);
			this.selectMask = 0;
			++this.phase;
			return;
		}
		if (this.phase == 1) {
			this.playTurn();
			if (this.phase == 0) {
				return;
			}
		}
		++this.phase;
		if (this.phase >= 9) {
			this.phase = 0;
		}
	}

	private void clearSelection() {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		for (int i = 0; i < this.hand.handBytes.length; ++i) {
			if (this.hand.handBytes[i] < 0) {
				this.hand.handBytes[i] = LandlordGame.clearFlag(this.hand.handBytes[i]);
			}
		}
	}

	/**
	 * Reveals the current seat's play, where other seats first call hand.playTurn in mode 2. It
	 * picks a combo animation from the pattern code, and either queues state 15, whose paintCombo
	 * calls endTurn when the animation ends, or calls endTurn at once.
	 */
	private void playTurn() {
		if (guardKey6 != GuardTable.keys[6]) {
			return;
		}
		this.controller.hideToast();
		this.lastResult[this.turn] = 0;
		if (this.turn != 0) {
			this.hand.playTurn((byte)this.turn, 2);
		}
		// Nothing is revealed for a pass, because the mask is 0 and lastResult stays 0.
		if (this.hand.playedMasks[this.turn] > 0L) {
			if (this.turn != 0) {
				++this.hand.playCounts[this.turn];
				this.slideFlags[this.turn] = 1;
			}
			this.controller.sfxLock.playOnce();
			this.lastResult[this.turn] = this.hand.patternCode(this.hand.playedMasks[this.turn]);
			this.comboType = -1;
			// Maps the pattern type and its packed values to an animation. Example: type 1 with
			// bits 4..7 above 13 gives combo 1, and type 7 with bits 8..11 above 3 gives combo 4.
			switch (this.lastResult[this.turn] & 0xF) {
			case 1: {
				if ((this.lastResult[this.turn] >> 4 & 0xF) > 13) {
					this.comboType = 1;
					break;
				}
				break;
			}
			case 2: {
				if ((this.lastResult[this.turn] >> 4 & 0xF) == 13) {
					this.comboType = 2;
					break;
				}
				break;
			}
			case 3:
			case 4:
			case 5: {
				if ((this.lastResult[this.turn] >> 4 & 0xF) > 8) {
					this.comboType = 3;
					break;
				}
				break;
			}
			case 7: {
				if ((this.lastResult[this.turn] >> 8 & 0xF) > 3) {
					this.comboType = 4;
					break;
				}
				break;
			}
			case 8: {
				if ((this.lastResult[this.turn] >> 8 & 0xF) > 2) {
					this.comboType = 5;
					break;
				}
				break;
			}
			case 9:
			case 10: {
				this.comboType = 6;
				break;
			}
			case 11:
			case 12: {
				this.comboType = 7;
				break;
			}
			case 13: {
				this.comboType = 8;
				break;
			}
			case 14: {
				this.comboType = 9;
				break;
			}
			}
			if (this.comboType != -1) {
				this.setReactions();
			}
			// Seat 0 emptying its hand with a plain play still gets animation 7.
			if (this.turn == 0 && this.comboType == -1 && (this.hand.cardCounts[this.turn] <= 0 || this.hand.hands[this.turn] <= 0L)) {
				this.comboType = 7;
			}
			if (this.comboType != -1) {
				this.requestState(15);
				return;
			}
		}
		this.setReactions();
		this.endTurn();
	}

	/**
	 * Passes the turn while the current seat still has cards; otherwise it settles the round, sets
	 * win and loss poses and, after 20 onKey calls, moves to the score screen in state 9.
	 */
	private void endTurn() {
		if (guardKey2 != GuardTable.keys[2]) {
			return;
		}
		this.remarkOnPlay(this.lastResult[this.turn]);
		// A seat with cards left hands on. For seat 0 the suggestion is computed ahead when
		// hintsOn is set; otherwise the next automated seat starts with playTurn mode 0.
		if (this.hand.cardCounts[this.turn] > 0 && this.hand.hands[this.turn] > 0L) {
			this.nextPlayer(1);
			if (this.turn == 0) {
				if (this.controller.hintsOn) {
					this.updateSuggestion();
				}
				return;
			}
			this.hand.playTurn((byte)this.turn, 0);
		}
		else {
			for (int i = 0; i < 3; ++i) {
				this.clearBubble(i);
			}
			this.hand.settleScores(this.turn);
			for (int i = 0; i < 3; ++i) {
				if (this.hand.scoreDeltas[i] > 0) {
					// Gaining seats get 515 if they played the last card and 521 otherwise; losing
					// seats get 519.
					this.setPlayPose(i, (i == this.turn) ? 515 : 521);
				}
				if (this.hand.scoreDeltas[i] < 0) {
					this.setPlayPose(i, 519);
				}
			}
			this.slideFlags[this.turn] = 0;
			this.setAutoAction(9, 20, true);
		}
	}

	/**
	 * Recomputes the cached suggestion for seat 0 from hand.leadPlay.
	 */
	public final void updateSuggestion() {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		this.suggestion = this.hand.leadPlay();
	}

	private void tickIdleRemarks() {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		++this.idleTick;
		if (this.idleTick > 160) {
			this.idleTick = 40;
		}
		// idleTick wraps from 161 back to 40, so the windows below repeat. A remark is chosen only
		// in ticks 60..69 or 151..160, and only while neither opponent bubble is showing.
		// showBubble resets idleTick when it stores a bubble.
		if (this.idleTick < 40 || this.bubbles[1] != -1 || this.bubbles[2] != -1) {
			return;
		}
		if ((this.idleTick >= 70 || this.idleTick < 60) && (this.idleTick <= 150 || this.idleTick > 160)) {
			return;
		}
		// Picks opponent 1 or 2; pickRemark(0) always yields 0, 1, 10 or 11.
		this.showBubble(GameController.randomInRange(1, 2), pickRemark(0));
	}

	/**
	 * Chooses a remark index or -1 for none. Values below 10 index DialogEntry.messages, and 10
	 * and up index the speaking character's options at n-10, as showBubble reads them. Each level
	 * k has its own chance and returns a pair. Example: level 4 has a 50 percent chance and then
	 * returns 8 or 18.
	 */
	private static int pickRemark(final int n) {
		if (guardKey0 != GuardTable.keys[0]) {
			return 0;
		}
		switch (n) {
		default: {
			return -1;
		}
		case 0: {
			return GameController.randomInRange(0, 1) + GameController.randomInRange(0, 1) * 10;
		}
		case 1: {
			if (GameController.randomInRange(0, 99) < 10) {
				if (GameController.randomInRange(0, 1) == 0) {
					return 5;
				}
				return 15;
			}
			break;
		}
		case 2: {
			if (GameController.randomInRange(0, 99) < 20) {
				if (GameController.randomInRange(0, 1) == 0) {
					return 6;
				}
				return 16;
			}
			break;
		}
		case 3: {
			if (GameController.randomInRange(0, 99) < 30) {
				if (GameController.randomInRange(0, 1) == 0) {
					return 7;
				}
				return 17;
			}
			break;
		}
		case 4: {
			if (GameController.randomInRange(0, 99) < 50) {
				if (GameController.randomInRange(0, 1) == 0) {
					return 8;
				}
				return 18;
			}
			break;
		}
		case 5: {
			if (GameController.randomInRange(0, 99) < 10) {
				if (GameController.randomInRange(0, 1) == 0) {
					return 2;
				}
				return 12;
			}
			break;
		}
		case 6: {
			if (GameController.randomInRange(0, 99) < 10) {
				if (GameController.randomInRange(0, 1) == 0) {
					return 3;
				}
				return 13;
			}
			break;
		}
		case 7: {
			if (GameController.randomInRange(0, 99) < 20) {
				if (GameController.randomInRange(0, 1) == 0) {
					return 4;
				}
				return 14;
			}
			break;
		}
		}
		return -1;
	}

	/**
	 * Picks a level from the pattern just played and lets the next seat comment on it. If that
	 * roll fails, the player comments on itself: level 5 when both other seats have lastResult 0,
	 * level 6 otherwise, and level 7 after a pass.
	 */
	private void remarkOnPlay(final int n) {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		int n2 = 1;
		// A pass, meaning code 0 or count 0, starts at level 7, which the play levels below can
		// override only for a real pattern.
		if (n == 0 || this.hand.playedCounts[this.turn] == 0) {
			n2 = 7;
		}
		switch (n & 0xF) {
		case 1:
		case 2: {
			if ((n >> 4 & 0xF) <= 12) {
				break;
			}
			n2 = 2;
			break;
		}
		case 3:
		case 4:
		case 5: {
			if ((n >> 4 & 0xF) > 12) {
				n2 = 3;
				break;
			}
			if ((n >> 4 & 0xF) > 11) {
				n2 = 2;
				break;
			}
			break;
		}
		case 6: {
			if ((n >> 8 & 0xF) >= 8) {
				n2 = 3;
				break;
			}
			if ((n >> 8 & 0xF) >= 6) {
				n2 = 2;
				break;
			}
			break;
		}
		case 7: {
			if ((n >> 8 & 0xF) >= 4) {
				n2 = 3;
				break;
			}
			if ((n >> 8 & 0xF) >= 3) {
				n2 = 2;
				break;
			}
			break;
		}
		case 8:
		case 9:
		case 10: {
			n2 = 3;
			break;
		}
		case 11:
		case 12: {
			n2 = 3;
			break;
		}
		case 13:
		case 14: {
			n2 = 4;
			break;
		}
		}
		final int pickRemark = pickRemark(n2);
		// Example: seat 1 plays type 7 with bits 8..11 at 4 or more, so the level is 3 and seat 2
		// speaks 7 or 17 with a 30 percent chance. If the roll fails and seats 0 and 2 both have
		// lastResult 0, seat 1 gets pickRemark(5).
		if (pickRemark != -1 && n != 0 && this.hand.playedCounts[this.turn] != 0) {
			this.showBubble((this.turn + 1) % 3, pickRemark);
			return;
		}
		int n3;
		if (n != 0 && this.hand.playedCounts[this.turn] != 0) {
			if (this.lastResult[(this.turn - 1 + 3) % 3] == 0 && this.lastResult[(this.turn + 1) % 3] == 0) {
				n3 = 5;
			}
			else {
				n3 = 6;
			}
		}
		else {
			n3 = 7;
		}
		this.showBubble(this.turn % 3, pickRemark(n3));
	}

	/**
	 * If any card is already selected, the hint key clears the selection instead. With b false the
	 * suggestion cached by startPlay or endTurn is used, and a 0 suggestion shows a pass advice
	 * toast.
	 */
	private void markSuggestion(final boolean b) {
		if (guardKey3 != GuardTable.keys[3]) {
			return;
		}
		for (int i = 0; i < 20; ++i) {
			if (this.hand.handBytes[i] < 0) {
				this.clearSelection();
				this.controller.sfxError.playOnce();
				return;
			}
		}
		if (this.controller.hintsOn) {
			if (b) {
				this.suggestion = this.hand.leadPlay();
			}
			if (this.suggestion == 0L) {
				this.controller.showToast("\u5efa\u8baePASS\uff01", 10);
				return;
			}
			this.hand.markCards(this.suggestion);
			this.controller.sfxError.playOnce();
		}
		else {
			this.controller.showToast("\u63d0\u793a\u672a\u5f00\u542f\uff01", 10);
			this.controller.sfxDeny.playOnce();
		}
	}

	private void setPlayPose(final int n, final int n2) {
		if (guardKey2 != GuardTable.keys[2]) {
			return;
		}
		this.setPose(n, n2, 2);
	}

	/**
	 * Sets reaction poses for the player and the two other seats, visited as (turn + 3 - i) % 3;
	 * for turn 0 that is seat 2 and then seat 1. Sides come from landlordSeat: the landlord is
	 * alone and the other two seats are partners.
	 */
	private void setReactions() {
		if (guardKey5 != GuardTable.keys[5]) {
			return;
		}
		switch (this.lastResult[this.turn] & 0xF) {
		case 1:
		// High singles and pairs, with bits 4..7 above 12: the player's opponents get 521 and its
		// partner 1034 or 1029.
		case 2: {
			if ((this.lastResult[this.turn] >> 4 & 0xF) <= 12) {
				break;
			}
			this.setPlayPose(this.turn, (GameController.randomInRange(0, 1) == 0) ? 515 : 1032);
			for (int i = 1; i < 3; ++i) {
				final boolean b = (this.turn + 3 - i) % 3 != this.hand.landlordSeat;
				if (b == (this.turn == this.hand.landlordSeat)) {
					this.setPlayPose((this.turn + 3 - i) % 3, 521);
				}
				else {
					this.setPlayPose((this.turn + 3 - i) % 3, (GameController.randomInRange(0, 1) == 0) ? 1034 : 1029);
				}
			}
			break;
		}
		// Type 3 with bits 4..7 above 11, and every type from 4 to 12 below: partners get 518 or
		// 521 and opponents get 519 or 1028.
		case 3: {
			if ((this.lastResult[this.turn] >> 4 & 0xF) <= 11) {
				break;
			}
			this.setPlayPose(this.turn, (GameController.randomInRange(0, 1) == 0) ? 515 : 1032);
			for (int j = 1; j < 3; ++j) {
				final boolean b2 = (this.turn + 3 - j) % 3 != this.hand.landlordSeat;
				if (b2 == (this.hand.landlordSeat != this.turn)) {
					this.setPlayPose((this.turn + 3 - j) % 3, (GameController.randomInRange(0, 1) == 0) ? 518 : 521);
				}
				else {
					this.setPlayPose((this.turn + 3 - j) % 3, (GameController.randomInRange(0, 1) == 0) ? 519 : 1028);
				}
			}
			break;
		}
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12: {
			this.setPlayPose(this.turn, (GameController.randomInRange(0, 1) == 0) ? 515 : 1032);
			for (int k = 1; k < 3; ++k) {
				final boolean b3 = (this.turn + 3 - k) % 3 != this.hand.landlordSeat;
				if (b3 == (this.hand.landlordSeat != this.turn)) {
					this.setPlayPose((this.turn + 3 - k) % 3, (GameController.randomInRange(0, 1) == 0) ? 518 : 521);
				}
				else {
					this.setPlayPose((this.turn + 3 - k) % 3, (GameController.randomInRange(0, 1) == 0) ? 519 : 1028);
				}
			}
			// Plays of 8 or more cards override this: the player gets 515, its partner 1034 and
			// its opponents 1029.
			if (this.hand.playedCounts[this.turn] < 8) {
				break;
			}
			this.setPlayPose(this.turn, 515);
			for (int l = 1; l < 3; ++l) {
				final boolean b4 = (this.turn + 3 - l) % 3 != this.hand.landlordSeat;
				if (b4 == (this.turn != this.hand.landlordSeat)) {
					this.setPlayPose((this.turn + 3 - l) % 3, 1034);
				}
				else {
					this.setPlayPose((this.turn + 3 - l) % 3, 1029);
				}
			}
			break;
		}
		case 13: {
			this.setPlayPose(this.turn, 515);
			for (int n = 1; n < 3; ++n) {
				this.setPlayPose((this.turn + 3 - n) % 3, 518);
			}
			break;
		}
		case 14: {
			this.setPlayPose(this.turn, 1032);
			for (int n2 = 1; n2 < 3; ++n2) {
				this.setPlayPose((this.turn + 3 - n2) % 3, 1028);
			}
			break;
		}
		}
	}

	/**
	 * Resets the seats and play styles, queues state 7 and gives the first turn to the landlord.
	 * state is still 12 here because requestState only queues, so nextPlayer's state 7 clearing
	 * does not run; the loop above does that clearing instead.
	 */
	private void startPlay() {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		this.hand.finishDeal();
		for (int i = 0; i < 3; ++i) {
			this.hand.seats[i].reset();
			this.hand.seats[i].clear();
			this.hand.playedMasks[i] = 0L;
			this.hand.playedCounts[i] = -1;
			// Automated seats play with their character's play style, and seat 0 uses 0.
			if (i != 0) {
				this.hand.seats[i].playStyle = Layout.playStyles[this.controller.lineup[i]];
			}
			else {
				this.hand.seats[i].playStyle = 0;
			}
		}
		this.requestState(7);
		this.setTurn(this.hand.landlordSeat);
		if (this.turn == 0 && this.controller.hintsOn) {
			this.suggestion = this.hand.leadPlay();
		}
		// controller.active limits this toast to a single showing.
		if (this.controller.active) {
			this.controller.showToast("\u63090\u770b\u51fa\u724c\u63d0\u793a\u6216\u53d6\u6d88\u5df2\u9009\u724c", -1);
			this.controller.active = false;
		}
	}

	private void onBottomCardsKey(final int keyAction) {
		if (guardKey2 != GuardTable.keys[2]) {
			return;
		}
		switch (keyAction) {
		default: {
			break;
		}
		case -7:
		case -6:
		case -5:
		case Canvas.KEY_NUM5: {
			this.startPlay();
			break;
		}
		}
	}

	/**
	 * Handles one bid. A bid of 3 ends bidding at once with this seat as landlord. While any bid
	 * is still -1 the turn simply moves on. Otherwise the highest bid wins, with ties going to the
	 * lower seat index because of the strict comparison. Example: bids 1, 2, 0 make seat 1 the
	 * landlord.
	 */
	private void chooseWinner() {
		if (guardKey3 != GuardTable.keys[3]) {
			return;
		}
		this.controller.sfxOk.playOnce();
		if (this.hand.bidLevels[0] <= -1 || this.hand.bidLevels[1] <= -1 || this.hand.bidLevels[2] <= -1) {
			if (this.hand.bidLevels[this.turn] != 3) {
				this.setPose(this.turn, 11, 1);
				++this.phase;
				return;
			}
		}
		if (this.hand.bidLevels[this.turn] != 3) {
			int activeTurn = -1;
			int n = -1;
			for (int n2 = 0; n2 < 3; ++n2) {
				if (this.hand.bidLevels[n2] > activeTurn) {
					activeTurn = this.hand.bidLevels[n2];
					n = n2;
				}
			}
			this.hand.landlordSeat = n;
		}
		else {
			this.hand.landlordSeat = this.turn;
		}
		this.setPose(this.turn, 11, 1);
		this.selectMask = 0;
		this.blinkTick = 0;
		// When every bid is 0 there is no landlord, and state 11 shows the redeal message.
		if (this.hand.bidLevels[this.hand.landlordSeat] == 0) {
			this.hand.landlordSeat = -1;
			this.requestState(11);
		}
		else {
			this.bidWinner = this.hand.landlordSeat;
			// landlordSeat is cleared and the winner kept in bidWinner so paintLandlordBlink can
			// blink it before setting it for good.
			this.hand.landlordSeat = -1;
			this.setAutoAction(6, 10, true);
		}
	}

	/**
	 * With n above 0 the turn moves to the next seat; with 0 the current seat is only set up
	 * again. The seat is highlighted and its last result cleared. On reaching seat 0, phase
	 * becomes 0 so key input is taken, and in bidding level 3 is offered first.
	 */
	private void nextPlayer(final int n) {
		if (guardKey5 != GuardTable.keys[5]) {
			return;
		}
		if (n > 0) {
			++this.turn;
			this.turn %= 3;
		}
		this.selectMask = 1 << this.turn;
		this.blinkTick = 0;
		this.idleTick = 0;
		this.lastResult[this.turn] = 0;
		if (this.turn == 0) {
			this.phase = 0;
		}
		if (this.state == 5 && this.turn == 0) {
			this.animFrame = 0;
			this.direction = 3;
		}
		if (this.state == 7) {
			this.hand.playedMasks[this.turn] = 0L;
			this.hand.playedCounts[this.turn] = -1;
		}
	}

	/**
	 * Phase 2 makes an automated first seat wait through the pause phases before acting;
	 * nextPlayer sets phase to 0 if the seat is 0.
	 */
	private void setTurn(final int activeTurn) {
		if (guardKey2 != GuardTable.keys[2]) {
			return;
		}
		this.turn = activeTurn;
		this.phase = 2;
		this.nextPlayer(0);
	}

	/**
	 * The announcement panel slides in from x 176 by 15 per paint (176, 161, 146 and so on) and
	 * stops at 64, where the three avatars appear.
	 */
	private void paintUnlock(final Graphics g) {
		if (guardKey7 != GuardTable.keys[7]) {
			return;
		}
		this.paintFrameAll(g);
		int n;
		if ((n = 176 - this.animFrame) <= 64) {
			n = 64;
			this.paintFrame(g, 2, this.avatarIndex, 35, 68);
			this.paintFrame(g, 1, this.avatarIndex + 3, 76, 38);
			this.paintFrame(g, 0, this.avatarIndex + 1, 133, 72);
		}
		this.animFrame += 15;
		this.controller.paintSeatFrame(g, false, n, 58, 3562778);
		this.controller.paintNamePlate(g, (this.controller.lineup[0] > 2) ? (this.controller.lineup[0] + 1) : 3, n + 3, 102);
		this.controller.pieceSprites.selectFrame(0 + ((this.controller.lineup[0] > 2) ? (this.controller.lineup[0] + 1) : 3) * 10);
		g.drawImage(this.controller.pieceSprites.image, n + 2, 60, 20);
		this.controller.effectSprites.selectFrame(35 + this.avatarIndex);
		// effectOffsets packs an x offset in the high 16 bits and a y offset in the low 16.
		g.drawImage(this.controller.effectSprites.image, n + 1 + (this.controller.effectOffsets[this.avatarIndex] >> 16), 73 + (this.controller.effectOffsets[this.avatarIndex] & 0xFFFF), 20);
		g.setColor(16711680);
		this.controller.drawScrollingMarkedText(g, "\u60a8\u6709\u65b0\u7684\u89d2\u8272|" + this.controller.characters[(this.controller.lineup[0] > 2) ? (this.controller.lineup[0] + 1) : 3].name + "|\u53ef\u4ee5\u4f7f\u7528\u4e86\uff01", "|", 51, 118, 119, 34, 16773120, 16711680);
		if (this.tickCount < 1) {
			++this.tickCount;
			return;
		}
		this.tickCount = 0;
		++this.avatarIndex;
		if (this.avatarIndex >= 4) {
			this.avatarIndex = 0;
		}
	}

	/**
	 * Picks frame 23 + 4n + n2 from the effect sprites, with n2 wrapped to 0..3.
	 */
	private void paintFrame(final Graphics g, final int n, final int n2, final int n3, final int n4) {
		if (guardKey5 != GuardTable.keys[5]) {
			return;
		}
		int n5 = n2;
		if (n5 >= 4) {
			n5 %= 4;
		}
		this.controller.effectSprites.selectFrame(23 + n * 4 + n5);
		g.drawImage(this.controller.effectSprites.image, n3, n4, 3);
	}

	/**
	 * Reveals seats one by one: a shrinking grid covers the current seat and solid squares cover
	 * later ones. Each seat takes 3 paints for animFrame to reach 3 and then one paint per size
	 * step from 8 down to 0. A finished seat gets badge mode 1, and after turn passes 3 the deal
	 * starts.
	 */
	private void paintDeal(final Graphics g) {
		if (guardKey3 != GuardTable.keys[3]) {
			return;
		}
		this.paintFrameAll(g);
		if (this.turn <= 2) {
			this.paintGrid(g, (Layout.seatPos[this.turn] & 0xFFFF) + 2, (Layout.seatPos[this.turn] >> 16) + 2, 5, 5, 8, 8, 10272894);
			for (int i = this.turn + 1; i < 3; ++i) {
				g.setColor(10272894);
				g.fillRect((Layout.seatPos[i] & 0xFFFF) + 3, (Layout.seatPos[i] >> 16) + 3, 38, 38);
			}
		}
		if (this.dealAnim == 0) {
			this.dealDir = -1;
			this.dealAnim = 8;
			this.animFrame = 0;
			this.setPose(this.turn, 257, 1);
			++this.turn;
			if (this.turn > 3) {
				this.turn = 0;
				this.requestState(3);
				return;
			}
			if (this.turn <= 2) {
				this.setPose(this.turn, 257, -1);
			}
			return;
		}
		else {
			++this.animFrame;
			if (this.animFrame >= 3) {
				this.animFrame = 3;
				this.dealAnim += this.dealDir;
			}
			return;
		}
	}

	/**
	 * Spreads three card backs apart by 2 pixels per paint, then bidding begins after 9 paints.
	 */
	private void paintCardDraw(final Graphics g) {
		if (guardKey4 != GuardTable.keys[4]) {
			return;
		}
		this.paintFrameAll(g);
		this.paintBottomCards(g, 88, this.animFrame * 2, false);
		++this.animFrame;
		if (this.animFrame > 8) {
			this.requestState(5);
		}
	}

	/**
	 * Toggles landlordSeat each paint so paintFrameAll blinks the winner's frame, then fixes it
	 * after 11 paints and shows the bottom cards.
	 */
	private void paintLandlordBlink(final Graphics g) {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		this.paintFrameAll(g);
		this.hand.landlordSeat = ((this.animFrame % 2 == 0) ? this.bidWinner : -1);
		++this.animFrame;
		if (this.animFrame > 10) {
			this.hand.landlordSeat = this.bidWinner;
			this.requestState(12);
		}
	}

	private void paintShuffle(final Graphics g) {
		if (guardKey2 != GuardTable.keys[2]) {
			return;
		}
		this.controller.symbolSprites.selectFrame(3);
		// The deck pile alternates between 3 and 2 stacked backs on even and odd frames.
		for (int i = 0; i < (((this.animFrame & 0x1) == 0x0) ? 3 : 2); ++i) {
			g.drawImage(this.controller.symbolSprites.image, 88, 96 - i * 3, 17);
		}
		this.paintFlyingBack(g, this.turn, this.animFrame);
		++this.animFrame;
		if (this.animFrame > 2) {
			this.animFrame = 0;
			++this.turn;
			this.turn %= 3;
		}
	}

	/**
	 * Draws the card flying to seat n at frame 1 or 2; a seat that already has 17 cards gets none.
	 */
	private void paintFlyingBack(final Graphics g, final int n, final int n2) {
		if (guardKey4 != GuardTable.keys[4]) {
			return;
		}
		if (n2 <= 0 || n2 > 2) {
			return;
		}
		if (this.hand.cardCounts[n] >= 17) {
			return;
		}
		// dealPos holds two entries per seat, one for frame 1 and one for frame 2.
		final int n3 = (n << 1) + (n2 - 1);
		g.drawImage(this.controller.symbolSprites.image, Layout.dealPos[n3] & 0xFFFF, Layout.dealPos[n3] >> 16, 20);
	}

	/**
	 * Lays out seat 0's hand in rows of up to 13 cards, 12 pixels apart, centred in 176 pixels.
	 * Example: 17 cards give a first row at x 7 ((176 - 156) >> 1 = 10, minus 3) and 4 cards in
	 * the upper row at x 83, or 113 while bidding.
	 */
	public final void paintTable(final Graphics g) {
		if (guardKey3 != GuardTable.keys[3]) {
			return;
		}
		this.count = 0;
		final int n = 176 - 12 * ((this.hand.cardCounts[0] > 13) ? 13 : this.hand.cardCounts[0]) >> 1;
		int n2 = 0;
		int n3 = 0;
		for (int i = 0; i < 20; ++i) {
			if (this.hand.handBytes[i] != 0) {
				++n2;
			}
			// Keeps the handBytes index reached at the thirteenth card, so the first row runs up
			// to it.
			if (n2 == 13) {
				n3 = i;
			}
		}
		// more than 13 cards: the rest goes into a second, upper row
		if (n2 > 13) {
			this.paintCards(g, 0, n3 + 1, n - 3, 181);
			this.paintCards(g, n3 + 1, 20, (120 - (n2 - 13) * 12 >> 1) - 3 + 50 + ((this.state == 5) ? 30 : 0), 157);
		}
		else {
			this.paintCards(g, 0, 20, n - 3, 181);
		}
	}

	/**
	 * Draws the non-empty hand bytes from n up to n2. Kinds below 4 are suits drawn at rank minus
	 * 1, and kinds 4 and 5 use column 13 of rows 1 and 0. Selected cards, with negative bytes, are
	 * drawn 5 pixels higher.
	 */
	private void paintCards(final Graphics g, final int n, final int n2, int n3, final int n4) {
		if (guardKey2 != GuardTable.keys[2]) {
			return;
		}
		for (int i = n; i < n2; ++i) {
			if (this.hand.handBytes[i] != 0) {
				if (LandlordGame.extractKind(this.hand.handBytes[i]) < 4) {
					if (this.hand.handBytes[i] < 0) {
						this.smallCards.drawFrame(g, n3, n4 - 5, LandlordGame.extractKind(this.hand.handBytes[i]), LandlordGame.extractRank(this.hand.handBytes[i]) - 1);
					}
					else {
						this.smallCards.drawFrame(g, n3, n4, LandlordGame.extractKind(this.hand.handBytes[i]), LandlordGame.extractRank(this.hand.handBytes[i]) - 1);
					}
					n3 += 12;
				}
				else {
					switch (LandlordGame.extractKind(this.hand.handBytes[i])) {
					case 4: {
						if (this.hand.handBytes[i] < 0) {
							this.smallCards.drawFrame(g, n3, n4 - 5, 1, 13);
						}
						else {
							this.smallCards.drawFrame(g, n3, n4, 1, 13);
						}
						n3 += 12;
						break;
					}
					case 5: {
						if (this.hand.handBytes[i] < 0) {
							this.smallCards.drawFrame(g, n3, n4 - 5, 0, 13);
						}
						else {
							this.smallCards.drawFrame(g, n3, n4, 0, 13);
						}
						n3 += 12;
						break;
					}
					}
				}
				++this.count;
			}
		}
	}

	/**
	 * Redraws the card under the cursor at the x it has in paintTable and one pixel higher, so it
	 * sits on top of its overlapping neighbour, and places the arrow under it. Cursors from 13 up
	 * use the upper row.
	 */
	private void paintHand(final Graphics g) {
		if (guardKey6 != GuardTable.keys[6]) {
			return;
		}
		if (this.cursor >= this.hand.cardCounts[0]) {
			this.cursor = 0;
		}
		if (this.cursor < 0) {
			this.cursor = this.hand.cardCounts[0] - 1;
		}
		int n = 176 - 12 * ((this.hand.cardCounts[0] > 13) ? 13 : this.hand.cardCounts[0]) >> 1;
		n = n - 3 + this.cursor * 12 + 4;
		int n2 = 199;
		if (this.cursor > 12) {
			n = (120 - (this.hand.cardCounts[0] - 13) * 12 >> 1) - 3 + 50 + (this.cursor - 13) * 12 + 4;
			n2 -= 24;
		}
		int i = 0;
		int n3 = 0;
		// Turns the cursor's card number into its handBytes index, since empty bytes may sit
		// between cards.
		while (i < 20) {
			if (this.hand.handBytes[i] != 0) {
				if (n3 == this.cursor) {
					n3 = i;
					break;
				}
				++n3;
			}
			++i;
		}
		this.paintCards(g, n3, n3 + 1, n - 4, n2 - 19);
		this.controller.paintArrow(g, n - 2, n2, 2);
		// largeCardTick runs from 1 to 19 while the enlarged card is shown, then returns to 0.
		// paintFrameAll hides seat 0's portrait in the meantime.
		if (this.controller.largeCardOn && this.controller.largeCardTick > 0) {
			this.paintLargeCard(g, this.cursor, (Layout.seatPos[0] & 0xFFFF) + 14, (Layout.seatPos[0] >> 16) + 10);
			++this.controller.largeCardTick;
			if (this.controller.largeCardTick >= 20) {
				this.controller.largeCardTick = 0;
			}
		}
	}

	private void paintLargeCard(final Graphics g, final int n, final int n2, final int n3) {
		if (guardKey7 != GuardTable.keys[7]) {
			return;
		}
		for (int i = n; i < n + 1; ++i) {
			if (this.hand.handBytes[i] != 0) {
				if (LandlordGame.extractKind(this.hand.handBytes[i]) < 4) {
					this.largeCards.drawFrame(g, n2, n3, LandlordGame.extractKind(this.hand.handBytes[i]), LandlordGame.extractRank(this.hand.handBytes[i]) - 1);
				}
				else {
					switch (LandlordGame.extractKind(this.hand.handBytes[i])) {
					case 4: {
						this.largeCards.drawFrame(g, n2, n3, 1, 13);
						break;
					}
					case 5: {
						this.largeCards.drawFrame(g, n2, n3, 0, 13);
						break;
					}
					}
				}
			}
		}
	}

	private void paintSeats(final Graphics g) {
		if (guardKey6 != GuardTable.keys[6]) {
			return;
		}
		this.paintSeat(0, g);
		this.paintSeat(1, g);
		this.paintSeat(2, g);
	}

	/**
	 * Lays out a seat's played cards in rows of 10 for seat 0 and 6 for the others, centred
	 * vertically on handPos. Example: seat 1 showing 8 cards uses 2 rows and starts (56 - 36) >> 1
	 * = 10 pixels below handPos.
	 */
	private void paintSeat(final int n, final Graphics g) {
		if (guardKey3 != GuardTable.keys[3]) {
			return;
		}
		final int cardTotal;
		// playedCounts[n] is the number of cards shown for this seat. A negative value draws
		// nothing, and 0 draws the pass marker.
		if ((cardTotal = this.hand.playedCounts[n]) < 0) {
			return;
		}
		final int x_offset = this.shakeOffset * 3;
		final int y_offset = this.shakeOffset * 3;
		if (cardTotal == 0) {
			this.controller.symbolSprites.selectFrame(37);
			g.drawImage(this.controller.symbolSprites.image, (Layout.passPos[n] & 0xFFFF) + x_offset, (Layout.passPos[n] >> 16) + y_offset, 20);
			return;
		}
		int n3 = 0;
		final int n4 = 0;
		final int n5 = (n == 0) ? 10 : 6;
		final int role_index = cardTotal / n5 + ((cardTotal % n5 == 0) ? 0 : 1);
		int n6 = Layout.handPos[n] & 0xFFFF;
		int n7 = (Layout.handPos[n] >> 16) + (56 - role_index * 18 >> 1);
		if (n == 0) {
			n7 = (Layout.handPos[n] >> 16) + (38 - role_index * 18 >> 1);
		}
		if (this.slideFlags[n] == 1) {
			if (n == 0) {
				// A fresh play is drawn halfway from handStart for one paint: along x for seat 0
				// and along y for the others.
				n6 -= (n6 - Layout.handStart[n]) / 2;
			}
			else {
				n7 -= (n7 - Layout.handStart[n]) / 2;
			}
			this.slideFlags[n] = 0;
		}
		final int n8 = n6 + x_offset;
		final int n9 = n7 + y_offset;
		if (cardTotal > n5 * 2) {
			final int n10 = this.drawRun(g, n, n4, n5, n8, n9);
			final int n11 = this.drawRun(g, n, n10, n5, n8, n9 + 18);
			this.drawRun(g, n, n11, n5, n8, n9 + 18 + 18);
			return;
		}
		if (cardTotal > n5) {
			final int n12 = this.drawRun(g, n, n3, n5, n8, n9);
			this.drawRun(g, n, n12, cardTotal - n5, n8, n9 + 18);
			return;
		}
		this.drawRun(g, n, n3, cardTotal, n8, n9);
	}

	// draws up to n3 cards of the seat's played mask from bit n2 on; returns the bit to continue from
	private int drawRun(final Graphics g, final int n, int n2, final int n3, final int n4, final int n5) {
		if (guardKey1 != GuardTable.keys[1]) {
			return 0;
		}
		int n6 = 0;
		// Cards are 12 pixels apart and centred on n4. Bits 0..51 map to suit n2 & 3 and rank n2 /
		// 4, while bits 52 and 53 use column 13. When nothing is drawn it returns 54, so later
		// runs draw nothing either.
		int n7 = n4 - (n3 * 12 >> 1);
		int n8 = -1;
		if (this.hand.playedMasks[n] != 0L) {
			while (n2 < 54 && n6 < n3) {
				if ((this.hand.playedMasks[n] >> n2 & 0x1L) > 0L) {
					++n6;
					n8 = n2;
					if (n2 == 52) {
						this.smallCards.drawFrame(g, n7, n5, 1, 13);
						n7 += 12;
					}
					else if (n2 == 53) {
						this.smallCards.drawFrame(g, n7, n5, 0, 13);
						n7 += 12;
					}
					else {
						this.smallCards.drawFrame(g, n7, n5, n2 & 0x3, n2 / 4);
						n7 += 12;
					}
				}
				++n2;
			}
		}
		if (n8 == -1) {
			return 54;
		}
		return n8 + 1;
	}

	/**
	 * The bid selector is drawn only on seat 0's turn; its two arrows move outwards by animFrame /
	 * 2 over a 4-frame cycle.
	 */
	private void paintBidding(final Graphics g) {
		if (guardKey4 != GuardTable.keys[4]) {
			return;
		}
		this.paintBottomCards(g, 88, 15, false);
		if (this.turn != 0) {
			return;
		}
		this.controller.paintPanel(g, 46);
		this.controller.symbolSprites.selectFrame(25);
		g.drawImage(this.controller.symbolSprites.image, 88, 78, 17);
		this.controller.symbolSprites.selectFrame(26);
		GameController.drawImageClipped(g, this.controller.symbolSprites.image, 49 - this.animFrame / 2, 84, 0, 0, 11, 19);
		GameController.drawImageClipped(g, this.controller.symbolSprites.image, 117 + this.animFrame / 2, 84, 11, 0, 11, 19);
		this.paintBidLabel(g, 86, 84, this.direction);
		++this.animFrame;
		if (this.animFrame > 3) {
			this.animFrame = 0;
		}
	}

	/**
	 * Draws badges for the run count from controller.getRuns. Cases 4, 3 and 2 fall through, so 4
	 * draws frames 27, 42 and 44, 3 draws 42 and 44, and 2 draws 44. Any value other than 0 to 4
	 * draws frame 43 with its own seat frame.
	 */
	private void paintBadge(final Graphics g, final int n, final int n2) {
		if (guardKey2 != GuardTable.keys[2]) {
			return;
		}
		switch (this.controller.getRuns(this.controller.lineup[0])) {
		case 0:
		case 1: {
			break;
		}
		case 4: {
			this.controller.symbolSprites.selectFrame(27);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n + 31, n2 + 4, this.frameIndex / 4 * 19, 0, 19, 35);
		}
		case 3: {
			this.controller.symbolSprites.selectFrame(42);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n + 45, n2 + 37, this.frameIndex / 4 * 30, 0, 30, 40);
		}
		case 2: {
			this.controller.symbolSprites.selectFrame(44);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n - 3, n2 + 3, this.frameIndex / 4 * 22, 0, 22, 21);
			break;
		}
		default: {
			this.controller.paintSeatFrame(g, false, Layout.seatPos[0] & 0xFFFF, Layout.seatPos[0] >> 16, 3562778);
			this.controller.symbolSprites.selectFrame(43);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n + 11, n2 + 8, this.frameIndex / 6 * 21, 0, 21, 32);
			break;
		}
		}
		++this.frameIndex;
		if (this.frameIndex >= 12) {
			this.frameIndex = 0;
		}
	}

	/**
	 * A cover bar shrinks 10 pixels per paint from the left over the score rows. After 16 paints
	 * it stays at 160 and the badges, counting numbers and message appear; until then the marquee
	 * offset stays at 0.
	 */
	private void paintScore(final Graphics graphics) {
		if (guardKey5 != GuardTable.keys[5]) {
			return;
		}
		this.paintFrameAll(graphics);
		int i = 0;
		this.controller.symbolSprites.selectFrame(9);
		while (i < 3) {
			GameController.drawImageClipped(graphics, this.controller.symbolSprites.image, Layout.scorePos[i] >> 16, Layout.scorePos[i] & 0xFFFF, 0, i * 17, 36, 17);
			this.controller.paintNumber(graphics, this.hand.stats[i], (Layout.scorePos[i] >> 16) + 38, (Layout.scorePos[i] & 0xFFFF) + 5, 7, false);
			i++;
		}
		// A non-empty label draws row 3 of the strip when it is the same string as the literal
		// compared here, and row 4 otherwise.
		if (this.hand.actionLabels[3] != "") {
			GameController.drawImageClipped(graphics, this.controller.symbolSprites.image, Layout.scorePos[3] >> 16, Layout.scorePos[3] & 0xFFFF, 0, ((this.hand.actionLabels[3] == "\u6625\u5929") ? 3 : 4) * 17, 36, 17);
		}
		graphics.setColor(3502600);
		graphics.fillRect(9 + this.animFrame, 60, 156 - this.animFrame, 50);
		this.animFrame += 10;
		if (this.animFrame >= 160) {
			this.animFrame = 160;
			this.paintBadge(graphics, Layout.seatPos[0] & 0xFFFF, Layout.seatPos[0] >> 16);
			for (i = 0; i < 3; i++) {
				int n2 = (Layout.seatPos[i] & 0xFFFF) + Layout.xOffset;
				if (i == 2) {
					this.controller.paintNumber(graphics, this.scores[i * 2 + 6], 97, (Layout.seatPos[i] >> 16) + Layout.yOffset, 7, true);
				}
				else {
					this.controller.paintNumber(graphics, this.scores[i * 2 + 6], n2, (Layout.seatPos[i] >> 16) + Layout.yOffset - ((i == 0) ? 10 : 0), 7, true);
				}
				if (i == 0) {
					this.controller.paintNumber(graphics, this.scores[i * 2 + 1 + 6], n2, (Layout.seatPos[i] >> 16) + Layout.yOffset + 4, 7, false);
				}
			}
			// count the shown values up one digit step per frame towards the targets
			for (i = 0; i < 6; i++) {
				if (this.scores[i + 6] != this.scores[i]) {
					int n3 = digitCount(this.scores[i]);
					for (int j = 0; j < n3; j++) {
						final int n4 = powerOf(10, j);
						if (Math.abs(this.scores[i + 6]) / n4 % 10 < Math.abs(this.scores[i]) / n4 % 10) {
							this.scores[i + 6] += ((this.scores[i] > 0) ? n4 : (-n4));
							break;
						}
					}
				}
			}
			if (this.controller.getRuns(this.controller.lineup[0]) == 3 || this.controller.getRuns(this.controller.lineup[0]) == 4) {
				this.controller.drawScrollingText(graphics, this.lastMessage, 77, 155, 93, 22, 16777215, 3876352);
			}
			else {
				this.controller.drawScrollingText(graphics, this.lastMessage, 49, 155, 121, 22, 16777215, 3876352);
			}
		}
		else {
			this.controller.marqueeOffset = 0;
		}
	}

	/**
	 * Counts decimal digits of the absolute value; 0 counts as one digit.
	 */
	private static int digitCount(final int n) {
		if (guardKey2 != GuardTable.keys[2]) {
			return 0;
		}
		int n2 = 1;
		for (int n3 = Math.abs(n) / 10; n3 > 0; n3 /= 10) {
			++n2;
		}
		return n2;
	}

	/**
	 * Returns n raised to n2 for n2 of 0 or more: 1 for 0 and n for 1.
	 */
	private static int powerOf(final int n, final int n2) {
		if (guardKey7 != GuardTable.keys[7]) {
			return 0;
		}
		int n3 = n;
		if (n2 == 0) {
			return 1;
		}
		for (int i = 0; i < n2 - 1; ++i) {
			n3 *= n;
		}
		return n3;
	}

	/**
	 * Runs the animation for comboType. Only the call with b true advances animFrame and reports
	 * the end; the extra copies drawn with b false are offset and follow the same frame.
	 */
	private void paintCombo(final Graphics g) {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		boolean b = false;
		switch (this.comboType) {
		case 1: {
			b = this.animDealOut(g, true, 0, 0);
			break;
		}
		case 2: {
			this.animDealOut(g, false, -20, 0);
			b = this.animDealOut(g, true, 20, 0);
			break;
		}
		case 3: {
			this.animSlide(g, false, -20, 0, 2);
			this.animSlide(g, false, -40, 0, 4);
			b = this.animSlide(g, true, 0, 0, 0);
			if (this.animFrame == 2 || this.animFrame == 4 || this.animFrame == 6) {
				this.controller.sfxCancel.playOnce();
				break;
			}
			break;
		}
		case 4: {
			this.animSpin(g, false, -30, -10);
			this.animSpin(g, false, 30, -10);
			b = this.animSpin(g, true, 0, 0);
			break;
		}
		case 5: {
			b = this.animWipe(g, true, 0, 0);
			break;
		}
		case 6: {
			b = this.animWipe(g, true, 0, 0);
			break;
		}
		case 7: {
			b = this.animDrawOut(g, true, 0, 0);
			break;
		}
		case 8: {
			b = this.animPulse(g, true, 0, 0);
			break;
		}
		case 9: {
			b = this.animFall(g, true, 0, 0);
			break;
		}
		}
		if (b) {
			// Queued with enabled false so the state 7 entry does not overwrite the portrait
			// reactions that setReactions set. endTurn then moves play on.
			this.requestStateWith(7, false);
			this.endTurn();
			this.controller.releaseSprites();
		}
	}

	/**
	 * Draws bid level n3 from pieces of strip frame 40: levels 1 to 3 as a digit piece plus a
	 * shared piece, and 0 as a single wider piece.
	 */
	private void paintBidLabel(final Graphics g, final int n, final int n2, final int n3) {
		if (guardKey6 != GuardTable.keys[6]) {
			return;
		}
		this.controller.symbolSprites.selectFrame(40);
		switch (n3) {
		case 3: {
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n - 10, n2, 16, 0, 9, 16);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n, n2, 25, 0, 16, 16);
			break;
		}
		case 2: {
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n - 10, n2, 7, 0, 9, 16);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n, n2, 25, 0, 16, 16);
			break;
		}
		case 1: {
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n - 8, n2, 0, 0, 7, 16);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n, n2, 25, 0, 16, 16);
			break;
		}
		case 0: {
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n - 14, n2, 41, 0, 31, 16);
			break;
		}
		}
	}

	/**
	 * With b false it draws three card backs at n - n2, n and n + n2. With b true it shows the
	 * cards in the deck mask face up, starting at 88 - (n2 + 7). Example: three cards with spacing
	 * 15 land at 66, 81 and 96.
	 */
	private void paintBottomCards(final Graphics g, final int n, final int n2, final boolean b) {
		if (guardKey3 != GuardTable.keys[3]) {
			return;
		}
		if (!b) {
			for (int i = 0; i < 3; ++i) {
				this.controller.symbolSprites.selectFrame(3);
				g.drawImage(this.controller.symbolSprites.image, n - n2 + i * n2, 25, 17);
			}
			return;
		}
		this.controller.paintPanel(g, 46);
		int n5 = 88 - (n2 + 7);
		for (int n6 = 0; n6 < 54; ++n6) {
			if ((this.hand.deck >> n6 & 0x1L) > 0L) {
				if (n6 == 52) {
					this.smallCards.drawFrame(g, n5, 69, 1, 13);
					n5 += n2;
				}
				else if (n6 == 53) {
					this.smallCards.drawFrame(g, n5, 69, 0, 13);
					n5 += n2;
				}
				else {
					this.smallCards.drawFrame(g, n5, 69, n6 & 0x3, n6 / 4);
					n5 += n2;
				}
			}
		}
		g.setColor(16777215);
		this.controller.drawScrollingText(g, "\u8bb0\u4f4f\u5e95\u724c\uff0c\u63095\u952e\u5f00\u59cb\u6253\u724c\uff01", 29, 94, 120, 20, 16777215, 3876352);
	}

	/**
	 * Draws seat n3's portrait from pose bits 0..7: 0 draws nothing, 11 draws that seat's bid
	 * label, and 1..10 animate that pose from the character's block of 10 sprite frames.
	 */
	private void paintPortrait(final Graphics g, final int n, final int n2, final int n3) {
		if (guardKey1 != GuardTable.keys[1]) {
			return;
		}
		if ((this.poses[n3] & 0xFF) == 0x0) {
			return;
		}
		switch (this.poses[n3] & 0xFF) {
		default: {
			break;
		}
		case 11: {
			this.paintBidLabel(g, n + 20, n2 + 15, this.hand.bidLevels[n3]);
			break;
		}
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10: {
			// Bits 0..7 pick the pose and bits 8..15 the frame count, and each frame is held for
			// two paints. Example: 1032 is pose 8 with 4 frames, so poseFrames cycles 0..7 over
			// rows 0..3 of the 40-pixel strip.
			if (this.poseFrames[n3] >= (this.poses[n3] >> 8 & 0xFF) * 2) {
				this.poseFrames[n3] = 0;
			}
			this.controller.pieceSprites.selectFrame(0 + this.controller.lineup[n3] * 10 + (this.poses[n3] & 0xFF) - 1);
			GameController.drawImageClipped(g, this.controller.pieceSprites.image, n + 2, n2 + 2, 0, this.poseFrames[n3] / 2 * 40, 40, 40);
			++this.poseFrames[n3];
			break;
		}
		}
	}

	/**
	 * Draws the table, seat frames, portraits and badges, shaken during combo animations. A frame
	 * uses the highlight colour on odd blink ticks when its seat is in selectMask and no enlarged
	 * card is showing.
	 */
	public final void paintFrameAll(final Graphics g) {
		if (guardKey4 != GuardTable.keys[4]) {
			return;
		}
		int x_off = 0;
		int y_off = 0;
		if (this.state == 15 && this.comboType != -1) {
			++this.shakeOffset;
			if (this.shakeOffset > 1) {
				this.shakeOffset = 0;
			}
			x_off = this.shakeOffset * 3;
			y_off = this.shakeOffset * 3;
		}
		g.drawImage(this.tableImage, x_off, y_off, 20);
		for (int i = 0; i < 3; ++i) {
			this.controller.paintSeatFrame(g, this.hand.landlordSeat == i, (Layout.seatPos[i] & 0xFFFF) + x_off, (Layout.seatPos[i] >> 16) + y_off, (this.blinkTick % 2 != 0 && (this.selectMask >> i & 0x1) != 0x0 && this.controller.largeCardTick <= 0) ? 16773120 : 3562778);
			if (i == 0 && this.controller.largeCardOn && this.controller.largeCardTick > 0 && this.state == 7) {
				continue;
			}
			this.paintPortrait(g, (Layout.seatPos[i] & 0xFFFF) + x_off, (Layout.seatPos[i] >> 16) + y_off, i);
		}
		++this.blinkTick;
		if (this.blinkTick > 9) {
			this.blinkTick = 0;
		}
		this.controller.symbolSprites.selectFrame(4);
		for (int i = 0; i < 3; ++i) {
			// Bits 16..23 of poses select the badge: 1 draws the character badge, 2 the
			// remaining card count, and 0 draws nothing.
			if ((this.poses[i] >> 16 & 0xFF) != 0x0) {
				switch (this.poses[i] >> 16 & 0xFF) {
				default: {
					continue;
				}
				case 1: {
					this.controller.paintNamePlate(g, this.controller.lineup[i], (Layout.seatPos[i] & 0xFFFF) + 3 + x_off, (Layout.seatPos[i] >> 16) + 44 + y_off);
					continue;
				}
				case 2: {
					this.controller.symbolSprites.selectFrame(4);
					g.drawImage(this.controller.symbolSprites.image, (Layout.seatPos[i] & 0xFFFF) + 3 + x_off, (Layout.seatPos[i] >> 16) + 44 + y_off, 20);
					this.controller.paintNumber(g, this.hand.cardCounts[i], (Layout.seatPos[i] & 0xFFFF) + 27 + x_off, (Layout.seatPos[i] >> 16) + 46 + y_off, 7, false);
					continue;
				}
				}
			}
		}
	}

	/**
	 * Sets seat n's bubble to remark n2. Any '@' in the text is replaced by the name of the
	 * pattern that seat played, framed by separators so it draws in the second colour. A text of
	 * only '@' with no pattern name drops the bubble.
	 */
	private void showBubble(final int n, final int n2) {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		// Only one bubble is kept at a time. With bubblesOn false no bubble is stored at all.
		if (n2 == -1) {
			return;
		}
		if (!this.controller.bubblesOn) {
			return;
		}
		for (int i = 0; i < 3; ++i) {
			this.clearBubble(i);
		}
		this.idleTick = 0;
		this.bubbles[n] = n2;
		if (n2 < 10) {
			this.text = DialogEntry.messages[n2];
		}
		else {
			this.text = this.controller.characters[this.controller.lineup[n]].options[n2 - 10];
		}
		String s = "";
		switch (this.lastResult[n] & 0xF) {
		case 6: {
			s = "\u987a\u5b50\uff01";
			break;
		}
		case 7: {
			s = "\u53cc\u987a\uff01";
			break;
		}
		case 8: {
			s = "\u4e09\u987a\uff01";
			break;
		}
		case 9:
		case 10: {
			s = "\u98de\u673a\u5e26\u7fc5\u8180\uff01";
			break;
		}
		case 14: {
			s = "\u706b\u7bad\uff01";
			break;
		}
		case 13: {
			s = "\u70b8\u5f39\uff01";
			break;
		}
		}
		if (this.text == "@" && s == "") {
			this.clearBubble(n);
			return;
		}
		if (s != "") {
			s = "|" + s + "|";
		}
		this.text = replaceMarker(this.text, "@", s);
		// Keeps both colours and sets a line height of 20, then splits and wraps the text to a
		// width of 115.
		this.setColors(this.colorA, this.colorB, 20);
		this.setText(this.text, "|", 115);
		this.bubbleTimers[n] = 0;
	}

	private void clearBubble(final int n) {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		this.bubbles[n] = -1;
		this.bubbleTimers[n] = 0;
	}

	private int[] drawBubble(final Graphics g, final int n, final int n2) {
		if (guardKey1 != GuardTable.keys[1]) {
			return null;
		}
		int n3 = 119;
		// bubblePos also packs x high and y low.
		int n4 = Layout.bubblePos[n] >> 16;
		int n5 = Layout.bubblePos[n] & 0xFFFF;
		// Height is lines*18 + 4, and a one-line bubble shrinks to the text width plus 8. Seat 0's
		// bubble sits above its anchor, and seat 2's to the left of it.
		int n6 = this.lineWidths[0] * 18 + 4;
		if (this.lineWidths[0] == 1) {
			n3 = GameController.textWidth(this.text) + 8;
		}
		if (n == 0) {
			n5 -= n6;
		}
		if (n == 2) {
			n4 -= n3;
		}
		if (n2 == 1) {
			n3 /= 2;
			n6 /= 2;
			n4 += n3 / 2;
			n5 += n6 / 2;
		}
		if (n2 > 0) {
			g.setColor(16777215);
			// Two crossed rectangles and the four corner pieces from frame 6 give the body its
			// rounded shape.
			g.fillRect(n4, n5 + 9, n3, n6 - 18);
			g.fillRect(n4 + 9, n5, n3 - 18, n6);
			g.setColor(0);
			g.drawLine(n4, n5 + 8, n4, n5 + n6 - 8);
			g.drawLine(n4 + n3 - 1, n5 + 8, n4 + n3 - 1, n5 + n6 - 8);
			g.drawLine(n4 + 8, n5, n4 + n3 - 8, n5);
			g.drawLine(n4 + 8, n5 + n6 - 1, n4 + n3 - 8, n5 + n6 - 1);
			g.setColor(9226751);
			g.drawLine(n4 + 1, n5 + 8, n4 + 1, n5 + n6 - 8);
			g.drawLine(n4 + n3 - 2, n5 + 8, n4 + n3 - 2, n5 + n6 - 8);
			g.drawLine(n4 + 8, n5 + 1, n4 + n3 - 8, n5 + 1);
			g.drawLine(n4 + 8, n5 + n6 - 2, n4 + n3 - 8, n5 + n6 - 2);
			this.controller.symbolSprites.selectFrame(6);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n4, n5, 0, 0, 9, 9);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n4, n5 + n6 - 9, 0, 9, 9, 9);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n4 + n3 - 9, n5, 9, 0, 9, 9);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, n4 + n3 - 9, n5 + n6 - 9, 9, 9, 9, 9);
		}
		switch (n) {
		case 0: {
			this.controller.symbolSprites.selectFrame(8);
			g.drawImage(this.controller.symbolSprites.image, Layout.bubbleTailPos[0] >> 16, Layout.bubbleTailPos[0] & 0xFFFF, 20);
			break;
		}
		case 1: {
			this.controller.symbolSprites.selectFrame(7);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, Layout.bubbleTailPos[1] >> 16, Layout.bubbleTailPos[1] & 0xFFFF, 0, 0, 19, 12);
			break;
		}
		case 2: {
			this.controller.symbolSprites.selectFrame(7);
			GameController.drawImageClipped(g, this.controller.symbolSprites.image, Layout.bubbleTailPos[2] >> 16, Layout.bubbleTailPos[2] & 0xFFFF, 19, 0, 19, 12);
			break;
		}
		}
		return new int[] { n4, n5 };
	}

	/**
	 * Text is drawn from the third tick on, once the bubble has its full size, 4 pixels inside its
	 * top-left corner.
	 */
	private void paintBubbles(final Graphics g) {
		if (guardKey5 != GuardTable.keys[5]) {
			return;
		}
		if (!this.controller.bubblesOn) {
			return;
		}
		for (int i = 0; i < 3; ++i) {
			if (this.bubbles[i] > -1) {
				final int[] array = this.drawBubble(g, i, this.bubbleTimers[i]);
				if (this.bubbleTimers[i] > 1) {
					array[0] += 4;
					array[1] += 4;
					this.drawText(g, array[0], array[1]);
				}
			}
		}
	}

	private void setColors(final int n, final int n2, final int n3) {
		if (guardKey3 != GuardTable.keys[3]) {
			return;
		}
		this.lineHeight = n3;
		this.colorA = n;
		this.colorB = n2;
	}

	private void setText(final String text, final String separator, final int n) {
		if (guardKey3 != GuardTable.keys[3]) {
			return;
		}
		this.text = text;
		this.separator = separator;
		this.lineStarts = this.splitLines();
		this.lineWidths = StringTable.wrapText(this.text, n, n * 13 / 176);
	}

	/**
	 * Replaces every occurrence of separator with s. Each match is taken to be one character long,
	 * since the rest of the text is taken from n + 1.
	 */
	private static String replaceMarker(String textStr, final String separator, final String s) {
		if (guardKey2 != GuardTable.keys[2]) {
			return null;
		}
		int n = textStr.indexOf(separator);
		while (n > -1) {
			textStr = textStr.substring(0, n) + s + textStr.substring(n + 1, textStr.length());
			n = textStr.indexOf(separator);
		}
		return textStr;
	}

	// removes every separator from the text and returns the positions where they stood
	private int[] splitLines() {
		if (guardKey1 != GuardTable.keys[1]) {
			return null;
		}
		int n = 0;
		int index = 0;
		do {
			if ((index = this.text.indexOf(this.separator, index)) > -1) {
				++n;
				++index;
			}
		} while (index > -1);
		final int[] array = new int[n];
		int j = 0;
		String s = "";
		for (int k = 0; k < n; ++k) {
			array[k] = this.text.indexOf(this.separator, j);
			s = s + this.text.substring(j, array[k]);
			j = array[k] + 1;
		}
		this.text = s + this.text.substring(j, this.text.length());
		for (int k = 0; k < n; ++k) {
			array[k] -= k;
		}
		return array;
	}

	// draws the wrapped text, switching between the two colours at every separator position
	private void drawText(final Graphics g, int n, final int n2) {
		if (guardKey2 != GuardTable.keys[2]) {
			return;
		}
		int n3 = 1;
		String s = null;
		int n4 = 0;
		int n5 = 0;
		for (int i = 0; i < this.lineWidths[0]; ++i) {
			final int n8 = n;
			if (i == 0) {
				n5 = 0;
			}
			else {
				n5 += this.lineWidths[i];
			}
			int n9;
			if (i + 1 >= this.lineWidths[0]) {
				n9 = this.text.length();
			}
			else {
				n9 = n5 + this.lineWidths[i + 1];
			}
			if (n9 >= this.text.length()) {
				n9 = this.text.length();
			}
			int n10 = n5;
			for (; this.lineStarts.length > n4 && n9 > this.lineStarts[n4]; ++n4) {
				g.setColor((n3 != 0) ? this.colorA : this.colorB);
				n3 = ((n3 == 0) ? 1 : 0);
				s = this.text.substring(n10, this.lineStarts[n4]);
				g.drawString(s, n, n2 + this.lineHeight * i, 20);
				n10 = this.lineStarts[n4];
				n += GameController.textWidth(s);
			}
			if (n10 < n9) {
				g.setColor((n3 != 0) ? this.colorA : this.colorB);
				g.drawString(this.text.substring(n10, n9), n, n2 + this.lineHeight * i, 20);
			}
			n = n8;
		}
	}

	/**
	 * Fills an n3 by n4 grid of cells sized n5 by n6 with squares centred in each cell, rounded
	 * down to an even size from dealAnim. Example: dealAnim 8 fills each 8 by 8 cell completely,
	 * and 0 draws nothing.
	 */
	private void paintGrid(final Graphics g, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int color) {
		if (guardKey0 != GuardTable.keys[0]) {
			return;
		}
		g.setColor(color);
		for (int i = 0; i < n3; ++i) {
			int n9 = n + (n5 >> 1);
			int n10 = n2 + i * n6 + (n6 >> 1);
			for (int j = 0; j < n4; ++j) {
				g.fillRect(n9 - this.dealAnim / 2, n10 - this.dealAnim / 2, this.dealAnim / 2 << 1, this.dealAnim / 2 << 1);
				n9 += n5;
			}
		}
		if (this.dealAnim == 2) {
			this.controller.sfxOk.playOnce();
		}
	}

	/**
	 * Frames 0..5 drop the effect 18 pixels per frame through a 3-frame cycle, and frames 6..8
	 * show the impact frames at fixed points; it reports the end once animFrame reaches 9.
	 */
	private boolean animDealOut(final Graphics g, final boolean b, final int n, final int n2) {
		if (guardKey3 != GuardTable.keys[3]) {
			return false;
		}
		int n3 = 10 + n2;
		int n4 = 88 + n;
		if (this.animFrame < 6) {
			this.controller.effectSprites.selectFrame(14 + this.animFrame % 3);
			g.drawImage(this.controller.effectSprites.image, 88 + n, n3 + this.animFrame * 18, 17);
		}
		else if (this.animFrame < 9) {
			this.controller.effectSprites.selectFrame(20 + this.animFrame - 6);
			switch (this.animFrame - 6) {
			case 0: {
				n4 = 89;
				n3 = 102;
				break;
			}
			case 1: {
				n4 = 92;
				n3 = 98;
				break;
			}
			case 2: {
				n4 = 91;
				n3 = 98;
				break;
			}
			}
			g.drawImage(this.controller.effectSprites.image, n4 + n, n3 + n2, 3);
		}
		if (!b) {
			return false;
		}
		++this.animFrame;
		return this.animFrame >= 9;
	}

	/**
	 * Frames 0..5 drop the effect 23 pixels per frame, frames 6..15 alternate two shaking frames
	 * with a second piece from frame 10, and it ends at 16.
	 */
	private boolean animDrawOut(final Graphics g, final boolean b, final int n, final int n2) {
		if (guardKey6 != GuardTable.keys[6]) {
			return false;
		}
		final int n3 = 4 + n2;
		final int n4 = 88 + n;
		if (this.animFrame < 6) {
			this.controller.effectSprites.selectFrame(4 + this.animFrame % 3);
			g.drawImage(this.controller.effectSprites.image, n4, n3 + 23 * this.animFrame, 3);
		}
		final int n5 = n4 + this.shakeOffset * 3;
		final int n6 = 102 + this.shakeOffset * 3;
		if (this.animFrame < 16 && this.animFrame >= 6) {
			this.controller.effectSprites.selectFrame(7 + this.animFrame % 2);
			g.drawImage(this.controller.effectSprites.image, n5, n6, 3);
			if (this.animFrame > 9) {
				this.controller.effectSprites.selectFrame(9 + (this.animFrame - 10) % 3);
				g.drawImage(this.controller.effectSprites.image, n5 + 3, n6, 3);
			}
		}
		if (!b) {
			return false;
		}
		++this.animFrame;
		return this.animFrame >= 16;
	}

	/**
	 * Every fourth frame fills the 176 by 208 screen white; the others fill it black and draw
	 * effect frames 17..19. It ends after 7 frames.
	 */
	private boolean animWipe(final Graphics g, final boolean b, final int n, final int n2) {
		if (guardKey7 != GuardTable.keys[7]) {
			return false;
		}
		switch (this.animFrame % 4) {
		case 0: {
			g.setColor(16777215);
			g.fillRect(0, 0, 176, 208);
			break;
		}
		case 1:
		case 2:
		case 3: {
			g.setColor(0);
			g.fillRect(0, 0, 176, 208);
			this.controller.effectSprites.selectFrame(17 + this.animFrame % 4 - 1);
			g.drawImage(this.controller.effectSprites.image, 90 + n, 0 + n2, 17);
			break;
		}
		}
		if (!b) {
			return false;
		}
		++this.animFrame;
		return this.animFrame >= 7;
	}

	private boolean animSpin(final Graphics g, final boolean b, final int n, final int n2) {
		if (guardKey1 != GuardTable.keys[1]) {
			return false;
		}
		this.controller.effectSprites.selectFrame(14 + this.animFrame % 3);
		g.drawImage(this.controller.effectSprites.image, 88 + n + this.shakeOffset * 3, 80 + n2 + this.shakeOffset * 3, 17);
		if (!b) {
			return false;
		}
		++this.animFrame;
		return this.animFrame >= 9;
	}

	/**
	 * Shows effect frames 0..3, two paints each, and ends once animFrame passes 7.
	 */
	private boolean animPulse(final Graphics g, final boolean b, final int n, final int n2) {
		if (guardKey5 != GuardTable.keys[5]) {
			return false;
		}
		this.controller.effectSprites.selectFrame(0 + this.animFrame / 2);
		g.drawImage(this.controller.effectSprites.image, 92 + n, 93 + n2, 3);
		if (!b) {
			return false;
		}
		++this.animFrame;
		return this.animFrame > 7;
	}

	/**
	 * Moves the effect up by a speed that grows 5 every second paint, with the flame piece on
	 * alternate paints. Example: animFrame goes 0, 5, 10, 20, 30, 45 and so on, and the end comes
	 * when 77 - animFrame falls below -155.
	 */
	private boolean animFall(final Graphics g, final boolean b, final int n, final int n2) {
		if (guardKey5 != GuardTable.keys[5]) {
			return false;
		}
		final int n3 = 77 - this.animFrame;
		this.controller.effectSprites.selectFrame(39);
		g.drawImage(this.controller.effectSprites.image, 75 + n, n3 + n2, 20);
		this.controller.effectSprites.selectFrame(40);
		g.drawImage(this.controller.effectSprites.image, 73 + n, n3 + 44 + n2, 20);
		if (this.direction > 0) {
			this.controller.effectSprites.selectFrame(41);
			g.drawImage(this.controller.effectSprites.image, 77 + n, n3 + 44 + n2, 20);
		}
		if (!b) {
			return false;
		}
		++this.direction;
		if (this.direction > 1) {
			this.direction = 0;
			this.slideSpeed += 5;
		}
		if (n3 < -155) {
			return true;
		}
		this.animFrame += this.slideSpeed;
		return false;
	}

	/**
	 * Each copy starts n3 frames late and moves through two entry points to a resting point; the
	 * sequence ends once animFrame passes 24.
	 */
	private boolean animSlide(final Graphics g, final boolean b, final int n, final int n2, final int n3) {
		if (guardKey1 != GuardTable.keys[1]) {
			return false;
		}
		int n4 = 0;
		int n5 = 0;
		if (this.animFrame - n3 >= 0) {
			int n6 = 0;
			int n7 = 0;
			switch (this.animFrame - n3) {
			case 0: {
				n6 = 146;
				n7 = -1;
				break;
			}
			case 1: {
				n6 = 117;
				n7 = 50;
				break;
			}
			default: {
				n6 = 101;
				n7 = 69;
				break;
			}
			}
			n4 = n6 + n;
			n5 = n7 + n2;
			n4 += this.shakeOffset * 3;
			n5 += this.shakeOffset * 3;
			this.controller.effectSprites.selectFrame(12 + ((this.animFrame - n3 > 1) ? 1 : 0));
			g.drawImage(this.controller.effectSprites.image, n4, n5, 20);
		}
		if (!b) {
			return false;
		}
		++this.animFrame;
		return this.animFrame > 24;
	}
}
