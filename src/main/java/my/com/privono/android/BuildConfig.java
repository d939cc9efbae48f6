package my.com.privono.android;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
