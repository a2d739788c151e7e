package General;

import java.util.Arrays;

/**
 * Finds the ascending order of an array of values without changing the array.
 */
public class Sort {

	/**
	 * templateOrder[i] is the index in the given array of the i-th smallest value. The sort is
	 * stable, so equal values keep their original order and stay adjacent.
	 */
	public int[] templateOrder;

	public Sort(double[] values) {
		Integer[] order = new Integer[values.length];
		for (int i = 0; i < order.length; i++) order[i] = i;
		Arrays.sort(order, (a, b) -> Double.compare(values[a], values[b]));
		templateOrder = new int[order.length];
		for (int i = 0; i < order.length; i++) templateOrder[i] = order[i];
	}
}
