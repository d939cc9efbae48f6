/*
 * String helpers: a null-or-empty check, and a random string of letters and digits drawn uniformly
 * from the 62-character table with one shared Random.
 */
package my.com.privono.android.util;

import java.util.Random;

public class StringUtil {

	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final Random RANDOM = new Random();

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * len 0 gives ""; a negative len throws from the StringBuilder constructor.
	 */
	public static String randomString(int len) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = 0; i < len; i++) {
			sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
		}
		return sb.toString();
	}
}
