package General;

import java.util.List;

/**
 * Linear searches.
 */
public class Search {

	private Search() {
	}

	/**
	 * @return the index of the first element equal to value, or -1 when there is none
	 */
	public static int scan(String[] array, String value) {
		for (int i = 0; i < array.length; i++)
			if (array[i].equals(value)) return i;
		return -1;
	}

	/**
	 * @return the index of the first element equal to item, or -1 when there is none
	 */
	public static int scan(List<?> list, Object item) {
		return list.indexOf(item);
	}
}
