/*
 * Handles push-message intents on the IntentService worker thread. It reads the title, message and
 * icon URL from the intent extras. A message of type gcm that carries both a title and a message
 * produces a notification that opens MenuActivity. Building that notification fetches the icon
 * bitmap over HTTP, plays the default notification sound and posts it under a random id.
 * GcmBroadcastReceiver.completeWakefulIntent is called after the extras are handled, whether or
 * not a notification was shown.
 */
package my.com.privono.android;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import my.com.privono.android.ui.MenuActivity;

public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Log.d("pushlog", "receive message");
        if (!extras.isEmpty()) {
            String message = extras.getString("message");
            String title = extras.getString("title");
            String smallIcon = extras.getString("smallIcon");
            // Only messages whose type equals gcm pass this test.
            if (!"send_error".equals(messageType) && !"deleted_messages".equals(messageType)
                    && "gcm".equals(messageType)) {
                for (int i = 0; i < 5; i++) {
                    Log.i("pushlog", "Working... " + (i + 1) + "/5 @ " + SystemClock.elapsedRealtime());
                }
                Log.i("pushlog", "Completed work @ " + SystemClock.elapsedRealtime());
                // smallIcon may be missing, in which case the notification is posted without a
                // large icon.
                if (title != null && message != null) {
                    sendNotification(title, message, smallIcon);
                }
                Log.i("pushlog", "Received: " + extras.toString());
            }
        }
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String title, String msg, String smallIcon) {
        this.mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MenuActivity.class);
        // Tapping the notification starts MenuActivity in a new task and clears any activities
        // already in that task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("200", 13);
        Log.d("pushlog check intent gcm", "" + intent.getExtras());
        // Request code 0 together with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are refreshed to the latest values.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int currentapiVersion = Build.VERSION.SDK_INT;
        Log.d("pushlog", "appversion" + currentapiVersion);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.opera).setContentTitle(title).setContentText(msg);
        // Any failure while fetching or decoding the icon is ignored, so the notification is still
        // posted.
        try {
            Bitmap bitmap = getBitmapFromURL(smallIcon);
            if (bitmap != null) {
                mBuilder = mBuilder.setLargeIcon(bitmap);
            }
        } catch (Exception e) {
        }
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        // The sound is played directly rather than through the builder; a null ringtone or a
        // playback error is caught and printed.
        try {
            r.play();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setAutoCancel(true);
        // nextInt(100) gives ids 0 to 99, so separate notifications usually stack, but two that
        // draw the same id replace one another.
        this.mNotificationManager.notify(new Random().nextInt(100), mBuilder.build());
    }

    /**
     * Downloads and decodes on the calling thread, which here is the service's worker thread.
     * Returns null when the connection throws IOException or the stream cannot be decoded as an
     * image.
     */
    public Bitmap getBitmapFromURL(String strURL) {
        Bitmap bitmap;
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Opens the app-private preferences file named gcm_tmt.
     */
    public SharedPreferences sharedPreferences() {
        return getSharedPreferences("gcm_tmt", Context.MODE_PRIVATE);
    }
}
