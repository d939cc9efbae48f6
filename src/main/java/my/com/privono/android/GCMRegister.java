/*
 * Registers the device for cloud messaging on a background thread, then saves the returned
 * registration id into the splash screen's shared preferences under gcm_registered_id once the
 * task finishes.
 */
package my.com.privono.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import my.com.privono.android.ui.SplashScreenActivity;

public class GCMRegister extends AsyncTask<String, String, String> {
    Context context;
    GoogleCloudMessaging gcm;
    SharedPreferences prefs;
    String regid;
    AtomicInteger msgId = new AtomicInteger();
    Activity mActivity = null;

    public GCMRegister() {
    }

    public GCMRegister(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @Override
    protected String doInBackground(String... params) {
        // Requires the task to have been built with the one-argument constructor, since the
        // context is taken from mActivity.
        this.context = this.mActivity.getApplicationContext();
        try {
            if (this.gcm == null) {
                this.gcm = GoogleCloudMessaging.getInstance(this.context);
            }
            this.regid = this.gcm.register("YOUR_GCM_SENDER_ID");
            Log.d("pushlog regis gcm", "gcm id;" + this.regid);
        } catch (IOException ex) {
        }
        // If register throws IOException, regid keeps its earlier value (null on a fresh task),
        // and that value is what onPostExecute saves.
        return this.regid;
    }

    /**
     * Runs on the UI thread; mActivity must be a SplashScreenActivity or the cast fails.
     */
    @Override
    protected void onPostExecute(String msg) {
        ((SplashScreenActivity) this.mActivity).getSharedPref().edit().putString("gcm_registered_id", msg).commit();
        super.onPostExecute(msg);
    }
}
