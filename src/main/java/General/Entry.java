package General;

/**
 * An element of a time series: something stamped with a UT time, kept in minutes since
 * 1970-01-01T00:00Z.
 */
public abstract class Entry implements Cloneable {

    /** Time of the entry in minutes since 1970-01-01T00:00Z (UT). */
    protected double timeInMinutes;

    protected Entry() {
    }

    protected Entry(double timeInMinutes) {
        this.timeInMinutes = timeInMinutes;
    }

    /** @return the time of the entry as a new TimeScale */
    public TimeScale getTime() {
        return new TimeScale(timeInMinutes);
    }

    /** @return the time of the entry in minutes since 1970-01-01T00:00Z */
    public double getTimeInMinutes() {
        return timeInMinutes;
    }

    /** @param timeInMinutes the new time in minutes since 1970-01-01T00:00Z */
    public void setTime(double timeInMinutes) {
        this.timeInMinutes = timeInMinutes;
    }
}
