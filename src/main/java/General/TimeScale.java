package General;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * An instant in universal time (UT), kept to the millisecond. Binary files store it as double
 * minutes since 1970-01-01T00:00Z (see {@link #getTimeInMinutes()}). The object is mutable:
 * {@link #add(int, int)} moves it in place. Two instances are equal when they hold the same
 * instant.
 */
public class TimeScale {

	private static final TimeZone UT = TimeZone.getTimeZone("UTC");

	private long millis;

	/**
	 * Creates the current time.
	 */
	public TimeScale() {
		millis = System.currentTimeMillis();
	}

	/**
	 * @param timeInMinutes minutes since 1970-01-01T00:00Z, rounded to the millisecond
	 */
	public TimeScale(double timeInMinutes) {
		millis = Math.round(timeInMinutes * 60000.);
	}

	/**
	 * @return minutes since 1970-01-01T00:00Z
	 */
	public double getTimeInMinutes() {
		return millis / 60000.;
	}

	private Calendar calendar() {
		Calendar cal = new GregorianCalendar(UT, Locale.US);
		cal.setTimeInMillis(millis);
		return cal;
	}

	/**
	 * Adds an amount of a {@link Calendar} field (e.g. Calendar.MILLISECOND, Calendar.DAY_OF_YEAR),
	 * counted in UT.
	 */
	public void add(int calendarField, int amount) {
		Calendar cal = calendar();
		cal.add(calendarField, amount);
		millis = cal.getTimeInMillis();
	}

	/**
	 * @return the value of a {@link Calendar} field in UT, e.g. the day of year
	 */
	public int get(int calendarField) {
		return calendar().get(calendarField);
	}

	/**
	 * @param pattern a {@link SimpleDateFormat} pattern, e.g. "yyMMdd HHmmss.SSS"
	 * @return the time formatted in UT
	 */
	public String toFormatUT(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(UT);
		return format.format(new Date(millis));
	}

	/**
	 * @return e.g. "2024-03-05 07:08:09.010 UT"
	 */
	public String toHumanUT() {
		return toFormatUT("yyyy-MM-dd HH:mm:ss.SSS") + " UT";
	}

	/**
	 * @return an SQL timestamp literal body in UT, e.g. "2024-03-05 07:08:09.010"
	 */
	public String toTimestamp() {
		return toFormatUT("yyyy-MM-dd HH:mm:ss.SSS");
	}

	/**
	 * @return the UT date, e.g. "2024.03.05"
	 */
	public String toShortDateUT() {
		return toFormatUT("yyyy.MM.dd");
	}

	/**
	 * @return the UT time of day, e.g. "07:08:09"
	 */
	public String toTimeUT() {
		return toFormatUT("HH:mm:ss");
	}

	public boolean before(TimeScale other) {
		return millis < other.millis;
	}

	public boolean equals(Object anObject) {
		return anObject instanceof TimeScale && ((TimeScale) anObject).millis == millis;
	}

	public int hashCode() {
		return Long.hashCode(millis);
	}

	public String toString() {
		return toHumanUT();
	}
}
