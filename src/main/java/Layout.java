/**
 * Static layout and character tables for the 176x208 screen. seatPos, handPos, passPos and
 * dealPos pack (y << 16) | x; scorePos, bubblePos and bubbleTailPos pack (x << 16) | y.
 */
public final class Layout {

	// 44x44 seat frames: 0 bottom-left, 1 top-left, 2 top-right
	public static final int[] seatPos = { (118 << 16) | 2, (2 << 16) | 2, (2 << 16) | 130 };

	// cards a seat has just played: x the centre of the row, y the top of its area
	public static final int[] handPos = { (112 << 16) | 106, (62 << 16) | 40, (62 << 16) | 136 };

	// a fresh play slides from here: seat 0 along x, seats 1 and 2 along y
	public static final int[] handStart = { 88, 24, 24 };

	// the pass mark of each seat
	public static final int[] passPos = { (124 << 16) | 70, (80 << 16) | 22, (80 << 16) | 118 };

	// seat * 2 + step: card backs flying from the pile at (81, 96) to each seat
	public static final int[] dealPos = { (107 << 16) | 60, (119 << 16) | 38, (69 << 16) | 60,
			(41 << 16) | 38, (69 << 16) | 102, (41 << 16) | 123 };

	// chat bubble anchors: seat 0's grows upwards, seat 2's leftwards
	public static final int[] bubblePos = { (40 << 16) | 116, (46 << 16) | 20, (130 << 16) | 20 };

	// chat bubble tails
	public static final int[] bubbleTailPos = { (44 << 16) | 114, (36 << 16) | 26, (121 << 16) | 26 };

	// score rows: bid, rockets, bombs, spring
	public static final int[] scorePos = { (20 << 16) | 64, (20 << 16) | 86, (96 << 16) | 64, (96 << 16) | 86 };

	// score numbers beside each seat's frame
	public static final int xOffset = 50;

	public static final int yOffset = 14;

	// each character's play style as an AI seat, easy to hard (HandState.playStyle)
	public static final int[] playStyles = { 5, 6, 4, 0, 2, 3, 8, 7 };

	// titles of character info pages 1-5
	public static final String[] pageTitles = { "", "对局场次", "总战绩", "地主战绩", "农民战绩", "人物简介" };

	// each character's biography, info page 5
	public static final String[] biographies = {
			"街头小演员，拍戏间隙跟剧组学会了斗地主，输赢都笑嘻嘻。",
			"小镇姑娘，平时爱唱歌，打牌只图个热闹，从不和人争。",
			"赌场里混过几年，手气时好时坏，最爱把大牌往桌上一拍。",
			"种了一辈子地的老实人，农闲时在村口和乡亲们打上几把。",
			"东北饭馆的老板娘，嗓门大，性子急，牌桌上谁也不让。",
			"做了半辈子生意，每一张牌都要算清楚值不值得出。",
			"武馆出身，讲义气，也讲输赢，牌风和拳风一样硬。",
			"传说中从未输过大局的老前辈，只在高手云集时才现身。" };

	// true: the star rating gets its own row under the description
	public static final boolean[] starOnOwnRow = { true, true, true, true, true, true, true, true };
}
