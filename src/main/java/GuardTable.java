/**
 * The one table of integrity keys. CardTable reads it as keys (0-7), GameController as guards
 * (8-13), HandState as checks (14-17) and LandlordGame as values (18-19); all four names are the
 * same array.
 */
public final class GuardTable {

	public static final int[] keys = { 7897, 13641, 38544, 33487, 41743, 46242, 62434, 33873,
			62837, 25628, 39280, 37005, 5206, 25354, 57192, 21137, 7897, 19079, 0xAC73, 0x13E };

	public static final int[] guards = keys;

	public static final int[] checks = keys;

	public static final int[] values = keys;
}
