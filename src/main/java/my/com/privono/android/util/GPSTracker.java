package my.com.privono.android.util;

/**
 * Only declared as an unused field by the location screens, which use LocationManager directly.
 */
public class GPSTracker {
}
