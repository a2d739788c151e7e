package General;

/**
 * Time-stamped data that can be averaged (zero, add, scalar) and interpolated in time
 * ("prorated") between two of its kind.
 *
 * @param <T> the data type itself
 */
public interface TimeProratableData<T> {
}
