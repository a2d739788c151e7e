package General;

import java.util.Locale;

/**
 * Formatting of numbers and strings into columns. Numbers always use '.' as decimal separator.
 * Text longer than the width is never cut, so callers size their columns for their data.
 */
public class FC {

	private FC() {
	}

	/**
	 * Right-aligns s in a field of width characters by leading spaces.
	 */
	public static String padLeft(String s, int width) {
		return padLeft(s, width, ' ');
	}

	/**
	 * Right-aligns s in a field of width characters by leading pad characters, e.g. ("7", 3, '0')
	 * gives "007".
	 */
	public static String padLeft(String s, int width, char pad) {
		StringBuilder sb = new StringBuilder(Math.max(width, s.length()));
		for (int i = s.length(); i < width; i++) sb.append(pad);
		return sb.append(s).toString();
	}

	/**
	 * Left-aligns s in a field of width characters by trailing spaces.
	 */
	public static String padRight(String s, int width) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < width) sb.append(' ');
		return sb.toString();
	}

	/**
	 * @return v with the given number of decimals, right-aligned in width characters
	 */
	public static String DoubleToString(double v, int width, int decimals) {
		return padLeft(doubleToString(v, decimals), width);
	}

	/**
	 * @return v rounded to the given number of decimals, without padding, e.g. (1.5, 2) gives "1.50"
	 */
	public static String doubleToString(double v, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", v);
	}

	/**
	 * @param trimZeros when true, trailing zeros of the fraction and a trailing '.' are dropped,
	 *                  e.g. (1.30, 2, true) gives "1.3" and (2.0, 2, true) gives "2"
	 */
	public static String doubleToString(double v, int decimals, boolean trimZeros) {
		String s = doubleToString(v, decimals);
		if (trimZeros && s.indexOf('.') >= 0) s = s.replaceAll("\\.?0+$", "");
		return s;
	}

	/**
	 * @return v right-aligned in width characters
	 */
	public static String IntegerToString(int v, int width) {
		return padLeft(Integer.toString(v), width);
	}
}
