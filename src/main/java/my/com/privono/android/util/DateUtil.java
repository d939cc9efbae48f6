/*
 * Round-trips epoch milliseconds through the fixed text pattern in the device's default time zone.
 * Each call builds its own SimpleDateFormat, so no formatter instance is shared between threads.
 */
package my.com.privono.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Converts between milliseconds and the server's "yyyy-MM-dd HH:mm:ss" local time.
 */
public class DateUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Throws ParseException when the text does not begin with a date in the pattern. parse(String)
	 * ignores any text after the match.
	 */
	public static long timeStringToMilis(String time) throws ParseException {
		return new SimpleDateFormat(FORMAT, Locale.US).parse(time).getTime();
	}

	public static String timeMilisToString(long milis) {
		return new SimpleDateFormat(FORMAT, Locale.US).format(new Date(milis));
	}
}
