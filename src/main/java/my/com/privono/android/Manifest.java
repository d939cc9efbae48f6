/*
 * Exposes two custom permission names as string constants in a nested permission class.
 */
package my.com.privono.android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "my.com.privono.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.example.googlelocatorv2.permission.MAPS_RECEIVE";
    }
}
