package General;

/**
 * An element of a list that is kept in time order (a record of a BasicRecordList).
 */
public interface TimeOrderedMetric {

    /** @return the time of the element in minutes since 1970-01-01T00:00Z */
    double getTimeInMinutes();
}
