/*
 * Prepares the app at launch and forwards to the first real screen. onCreate installs a Picasso
 * singleton that logs failed image loads and starts SynsService. It then replaces the local
 * database with the bundled asset when the stored version is older, shows the splash layout and
 * routes onward straight away. openMainScreen starts GCM registration if it is not done, opens the
 * main screen when logged in and LoginActivity otherwise, then closes the splash with
 * onBackPressed.
 */
package my.com.privono.android.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import my.com.privono.android.GCMRegister;
import my.com.privono.android.R;
import my.com.privono.android.services.SynsService;
import my.com.privono.android.util.Debug;
import my.com.privono.android.util.Util;

public class SplashScreenActivity extends BaseActivity {

	private ProgressBar mLoadingPb;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash_screen);

		Picasso.Builder builder = new Picasso.Builder(this);
		builder.listener(new Picasso.Listener() {

			@Override
			public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
				exception.printStackTrace();
			}
		});

		// Picasso accepts a custom singleton only before its default instance is first created, so
		// this runs at the start of onCreate. A later start in the same process keeps the instance
		// already set, and the one built here is shut down.
		Picasso picasso = builder.build();
		try {
			Picasso.setSingletonInstance(picasso);
		} catch (IllegalStateException e) {
			picasso.shutdown();
		}
		
		// start the sync service
		Intent pushIntent = new Intent(this, SynsService.class);
		startService(pushIntent);
		
		// init runs before navigation so the database copy is finished before the next activity
		// opens.
		init();
		
		openSplashScreen();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	private void openMainScreen(){
		
		Log.d("tmtai gcm id", mSharedPref.getString("gcm_registered_id","nothaving"));
		
		// GCM registration runs as a separate task and is not awaited; navigation continues at
		// once.
		if(!isRegisteredGCM())
		{
			GCMRegister gcmRegister = new GCMRegister(this);
			gcmRegister.execute("register");
		}
		
		if(isLogin())
		{
			showMainActivity();
		}
		else
		{
			startActivity(new Intent(getActivity(),LoginActivity.class));
		}
		
		// Closing the splash keeps Back on the next screen from returning here.
		onBackPressed();
	}

	private void openSplashScreen(){
		findViewById(R.id.layout_splash).setVisibility(View.VISIBLE);
		mLoadingPb = (ProgressBar) findViewById(R.id.pb_loading);
		if(mLoadingPb != null){
			// The progress bar is hidden because the next screen is opened synchronously right
			// after.
			mLoadingPb.setVisibility(View.GONE);
		}

		openMainScreen();

	}

	
	private void init()
	{
		Util.createAppDir();
		
		final String database = "/data/data/my.com.privono.android/privono.db";
		// The stored dbversion is compared with this number. For example, a stored 4 is less than
		// 5, so the asset is copied; a stored 5 skips the copy; a fresh install reads the default
		// 0 and always copies.
		final int DATABASE_VERSION = 5;
		int currVersion = mSharedPref.getInt("dbversion", 0);

		try
		{
			Debug.i("PRIVONO", "Current database version is " + String.valueOf(currVersion));
			// replace the database with the bundled copy when it is outdated
			if (DATABASE_VERSION > currVersion)
			{
				File databaseFile = new File(database);

				if (databaseFile.exists())
				{
					Debug.i("PRIVONO", "Deleting current database privono.db");
					databaseFile.delete();
				}

				InputStream is = getResources().getAssets().open("privono.db");
				OutputStream os = new FileOutputStream(database);

				byte[] buffer = new byte[1024];
				int length;

				Debug.i("PRIVONO", "Start copying new database " + database + " version " + String.valueOf(DATABASE_VERSION));
				// Copies in 1024-byte chunks, writing only the bytes each read returned, until
				// read reports no more data.
				while ((length = is.read(buffer)) > 0)
				{
			        os.write(buffer, 0, length);
			     }

	            os.flush();
	            os.close();
	            is.close();
	            
				// The version is saved only after a full copy, so an IOException leaves it
				// unchanged and the copy is tried again on the next launch.
				SharedPreferences.Editor editor = mSharedPref.edit();
				editor.putInt("dbversion", DATABASE_VERSION);
				editor.commit();
			}
		}
		catch (SecurityException sex)
		{
			Debug.e("PRIVONO", "Failed to delete current database privono.db", sex);
		}
		catch (IOException ioex)
		{
			Debug.e("PRIVONO", "Failed to copy new database privono.db version " + String.valueOf(DATABASE_VERSION), ioex);
		}
	    
	    
	}

	/**
	 * Exposes the activity's mSharedPref preferences through a method.
	 */
	public SharedPreferences getSharedPref(){
		return mSharedPref;
	}

}
