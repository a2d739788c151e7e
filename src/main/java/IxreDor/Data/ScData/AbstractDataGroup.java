package IxreDor.Data.ScData;

/**
 * Anything that flows through a science-data processing chain: a data group of a measurement or
 * the marker that ends a measurement.
 */
public abstract class AbstractDataGroup {

    /**
     * @return true for the marker passed between two measurements, false for a data group
     */
    public abstract boolean isEndOfMeasurementMarker();
}
