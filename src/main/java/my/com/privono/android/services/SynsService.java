/*
 * Runs a bound background service that, every ten seconds while the device is connected, uploads
 * locally stored posts, comments and HSSE reports to the server and clears their pending flags.
 * onCreate opens the SQLite database and starts a thread running syncLoop. onDestroy interrupts
 * that thread, which then closes the database and exits. Each pass copies FTP settings from shared
 * preferences into Cons, then calls UploadPost for each pending post, UploadComment once for all
 * pending comments, and UploadHSSE for each HSSE post, each reporting progress through a
 * notification. Clients bind through LocalBinder to read isSyncing or to register an EventData
 * listener that the loop calls after comments are synced.
 */
package my.com.privono.android.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Binder;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.TblHSSEMedia;
import my.com.privono.android.database.TblHSSEPost;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.http.HSSEConnection;
import my.com.privono.android.util.Cons;
import my.com.privono.android.util.StringUtil;
import my.com.privono.android.util.Util;

public class SynsService extends Service {

	protected SQLiteDatabase mSqLite;
	protected SharedPreferences mSharedPref;
	private Context mContext;
	/**
	 * Set only when openDatabase succeeds; closeDatabase checks it so that a database that never
	 * opened is not closed.
	 */
	private boolean mIsDbOpen = false;
	private boolean mEnableDb = false;
	private boolean isWait = false;
	private EventData eventData;
	private boolean isBreak = false;
	/**
	 * Raised by syncLoop when a connected pass finds pending posts or comments, and cleared at the
	 * end of that pass; read by isSyncing().
	 */
	private boolean isSyncing = false;
	private Thread mThread;

	public void SetEventData(EventData e) {
		this.eventData = e;
	}

	/**
	 * Reports true when online and any post or comment still has intpost = 1, or when a pass is in
	 * progress. Without internet it returns false even if rows are pending. Each call queries both
	 * tables.
	 */
	public boolean isSyncing() {
		if (Util.IsHasInternet(this)) {
			List<Tblopscomm> lstTblopscomm = new Tblopscomm(getDatabase())
					.findAllTblopscomm("intpost = 1");
			if (lstTblopscomm.size() > 0) {
				return true;
			}
			List<Tblopscommreply> lstTblopscommreply = new Tblopscommreply(
					getDatabase()).findAllTblopscommreply("intpost = 1");
			if (lstTblopscommreply.size() > 0) {
				return true;
			}
			return isSyncing;
		}
		return false;
	}

	/**
	 * Callback set through SetEventData; the loop calls OnSyncedComment on its own sync thread,
	 * not the main thread, passing the comments it has just marked as sent.
	 */
	public interface EventData {
		public void OnSyncedPost();

		public void OnSyncedComment(List<Tblopscommreply> lst);

	}

	private IBinder mBinder = new LocalBinder();

	/**
	 * Handed out by onBind so that in-process clients get the service object directly.
	 */
	public class LocalBinder extends Binder {
		public SynsService getServerInstance() {
			return SynsService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Reopens the connection if it was closed; relies on onCreate having already assigned mSqLite
	 * through enableDatabase.
	 */
	public SQLiteDatabase getDatabase() {
		if (!mSqLite.isOpen()) {
			openDatabase();
		}
		return mSqLite;
	}

	/**
	 * Returns an empty string when the key has never been stored.
	 */
	public String getCacheStringKey(String key) {
		return mSharedPref.getString(key, "");
	}

	@Override
	public void onCreate() {
		mContext = this;
		mSharedPref = getSharedPreferences("privono_pref", Context.MODE_PRIVATE);
		enableDatabase();
		// The loop below runs until the service is destroyed, so it runs on its own thread to
		// keep onCreate from blocking the main thread.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				syncLoop();
			}
		});
		mThread.start();
	};

	@Override
	public void onDestroy() {
		// The sync thread ends at its next wait and closes the database.
		mThread.interrupt();
		super.onDestroy();
	}

	/**
	 * Because the sleep comes first, the first pass starts ten seconds after onCreate. An
	 * interrupt during the sleep is the only way out of the loop, and it closes the database
	 * before returning.
	 */
	private void syncLoop() {
		while (true) {

			try {
				Thread.sleep(10 * 1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
				closeDatabase();
				return;
			}
			// A pass with no connection does nothing and leaves every row pending for a later
			// pass.
			if (Util.isConnected(SynsService.this)) {
				Log.i("NTHOA", "Connected to server");

				// Refreshed every pass, so FTP settings saved in preferences take effect on the
				// next cycle without restarting the service.
				Cons.FTP_HOST = getCacheStringKey("settings.ftpHost");
				Cons.FTP_PASS = getCacheStringKey("settings.ftpPassword");
				Cons.FTP_ROOTPATH = getCacheStringKey("settings.ftpRootPath");
				Cons.FTP_USER = getCacheStringKey("settings.ftpUser");
				Cons.FTP_IMGPATH = getCacheStringKey("settings.imagePath");

				// Sync posts with their media
				Tblopscomm dbCom = new Tblopscomm(getDatabase());
				Tblopscommasset dbImg = new Tblopscommasset(getDatabase());
				Tblopscommreply dbComment = new Tblopscommreply(getDatabase());

				List<Tblopscomm> lstComms = dbCom
						.findAllTblopscomm("intpost='1'");
				// Comments are fetched before any post is uploaded, so comments added during this
				// pass wait for the next one.
				List<Tblopscommreply> lstComment = dbComment
						.findAllTblopscommreply("intpost= 1");

				Log.i("NTHOA", "Post: " + lstComms.size());
				if (lstComms.size() > 0) {
					isSyncing = true;
				}
				if (lstComment.size() > 0) {
					isSyncing = true;
				}

				// Each post is uploaded with its own assets; the loop stops at the first post
				// found offline, and the remaining posts stay at intpost 1.
				for (Tblopscomm com : lstComms) {
					isBreak = false;
					if (!Util.isConnected(SynsService.this) || isBreak) {
						break;
					}
					List<Tblopscommasset> lstImg = dbImg
							.findAllTblopscommasset("idopscomm='" + com.getID()
									+ "'");
					// Only on success are the assets, and then the post, set to intpost 0; a
					// failed post keeps intpost 1 and is retried on a later pass.
					if (UploadPost(com, lstImg)) {
						for (Tblopscommasset item : lstImg) {
							item.setINTPOST(0L);
							item.updateTblopscommasset(item);
						}
						com.setINTPOST(0L);
						com.updateTblopscomm(com);
					}

				}

				// Sync Comment
				if (lstComment.size() > 0) {
					if (UploadComment(lstComment)) {
						for (Tblopscommreply comment : lstComment) {
							comment.setINTPOST(0L);
							comment.updateTblopscommreply(comment);
						}
						if (eventData != null) {
							eventData.OnSyncedComment(lstComment);
						}
					}

				}

				// Sync HSSE
				TblHSSEPost dbHSSE = new TblHSSEPost(getDatabase());
				TblHSSEMedia dbHSSEMedia = new TblHSSEMedia(getDatabase());
				// An empty filter fetches every HSSE post; postHSSE deletes each post the server
				// accepts, with its media, so only posts not yet accepted are selected again.
				List<TblHSSEPost> lstHSSEs = dbHSSE.findAllTblHSSEPost("");
				for (int i = 0; i < lstHSSEs.size(); i++) {
					TblHSSEPost hssePost = lstHSSEs.get(i);
					List<TblHSSEMedia> hsseMedias = dbHSSEMedia
							.findAllTblHSSEMedia("idpost='" + hssePost.getID()
									+ "'");
					UploadHSSE(hssePost, hsseMedias);

				}

				// Cleared only at the end of a connected pass; a pass skipped for lack of
				// connection leaves the flag as it was.
				isSyncing = false;

			}
		}
	}

	/**
	 * Returns true only when postHSSE returns null or an empty string, which counts as success. A
	 * non-empty result is shown in the notification as an error and yields false, and any
	 * exception also yields false. Each media file is sent with Util.UpLoadAZure, using the cache
	 * directory path plus the stored file path, before the report itself is posted.
	 */
	private boolean UploadHSSE(TblHSSEPost post, List<TblHSSEMedia> objMedia) {
		boolean res = false;
		try {
			// Milliseconds divided by 10000 give an ID that changes every ten seconds: 12,345 ms
			// and 19,999 ms both give 1. Uploads started in the same ten-second window therefore
			// update one shared notification.
			final int notifyID = (int) (System.currentTimeMillis() / 10000);
			HSSEConnection con = new HSSEConnection(this);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					mContext)
					.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
					.setWhen(System.currentTimeMillis())
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(
							mContext.getResources().getString(R.string.app_name)
									+ " - " + post.getSTRLOCATION())
					.setContentText("Data is uploading to server...")
					.setAutoCancel(true);
			NotificationManager mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.notify(notifyID, mBuilder.build());
			if (objMedia != null) {
				// setDefaults(0) keeps the progress updates silent; only the first notification
				// and the Finish notification use sound and lights.
				mBuilder.setContentText("Images are uploading").setDefaults(0);
				mNotificationManager.notify(notifyID, mBuilder.build());
				List<String> lstImg = new ArrayList<String>();
				for (int i = 0; i < objMedia.size(); i++) {
					if (!objMedia.get(i).getSTRFILEPATH().toLowerCase()
							.startsWith("http")) {
						lstImg.add(getCacheDir().getAbsolutePath() + "/"
								+ objMedia.get(i).getSTRFILEPATH());
					}
					Util.UpLoadAZure(getCacheDir().getAbsolutePath() + "/"
							+ objMedia.get(i).getSTRFILEPATH(), objMedia.get(i)
							.getSTRFILEPATH());
				}

			}

			mBuilder.setContentText("Data is uploading").setDefaults(0);
			mNotificationManager.notify(notifyID, mBuilder.build());
			String result = con.postHSSE(getAppId(), getAppKey(), getDeviceId_2(), getUserId_2(),
					getSessionId(), post, objMedia,
					getCacheStringKey("po_name"));

			if (StringUtil.isNullOrEmpty(result)) {
				
				mBuilder.setContentText("Finish").setDefaults(
						Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
				mNotificationManager.notify(notifyID, mBuilder.build());
				res = true;
			} else {
				mBuilder.setContentText("Error: " + result);
				mNotificationManager.notify(notifyID, mBuilder.build());
				res = false;
			}
		} catch (Exception e) {

		}
		return res;
	}

	/**
	 * Sends every given comment in one postOpsComment call; an empty or null result means success.
	 * This notification sets no sound or lights defaults.
	 */
	private boolean UploadComment(List<Tblopscommreply> lstComment) {
		final int notifyID = (int) (System.currentTimeMillis() / 10000);
		CommunicationConnection con = new CommunicationConnection(this);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(
						mContext.getResources().getString(R.string.app_name)
								+ " - Uploading comments")
				.setContentText("Data is uploading to server...")
				.setAutoCancel(true);
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notifyID, mBuilder.build());

		mNotificationManager.notify(notifyID, mBuilder.build());
		String result = con.postOpsComment(getAppId(), getAppKey(), getDeviceId_2(),
				getUserId_2(), getSessionId(), lstComment);
		boolean res = false;
		if (StringUtil.isNullOrEmpty(result)) {
			mBuilder.setContentText("Finish");
			mNotificationManager.notify(notifyID, mBuilder.build());
			res = true;
		} else {
			mBuilder.setContentText("Error: " + result);
			mNotificationManager.notify(notifyID, mBuilder.build());
			res = false;
		}

		return res;
	}

	/**
	 * Local image paths, meaning those not starting with "http", are sent by FTP before the post
	 * itself. If they do not all reach the server, the post is not sent and stays pending.
	 */
	private boolean UploadPost(Tblopscomm objData, List<Tblopscommasset> objMedia) {
		final int notifyID = (int) (System.currentTimeMillis() / 10000);
		CommunicationConnection con = new CommunicationConnection(this);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
				.setWhen(System.currentTimeMillis())
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(
						mContext.getResources().getString(R.string.app_name)
								+ " - " + objData.getSTRTITLE())
				.setContentText("Data is uploading to server...")
				.setAutoCancel(true);
		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notifyID, mBuilder.build());
		if (objMedia != null) {
			mBuilder.setContentText("Images are uploading").setDefaults(0);
			mNotificationManager.notify(notifyID, mBuilder.build());
			List<String> lstImg = new ArrayList<String>();
			for (int i = 0; i < objMedia.size(); i++) {
				if (!objMedia.get(i).getSTRFILEPATH().toLowerCase()
						.startsWith("http")) {
					lstImg.add(getCacheDir().getAbsolutePath() + "/"
							+ objMedia.get(i).getSTRFILEPATH());
				}
			}
			// Failing here needs both a failed FTP call and at least one local path. If every path
			// starts with "http", lstImg is empty and the post goes ahead whatever UpdateFTP
			// returns.
			if (!Util.UpdateFTP(lstImg) && lstImg.size() > 0) {
				mBuilder.setContentText("Error: Images are not uploaded");
				mNotificationManager.notify(notifyID, mBuilder.build());
				return false;
			}
		}

		mBuilder.setContentText("Data is uploading").setDefaults(0);
		mNotificationManager.notify(notifyID, mBuilder.build());
		// objMedia is passed whole, including paths starting with "http" that were not sent by
		// FTP.
		String result = con.postOpsComm(getAppId(), getAppKey(), getDeviceId_2(),
				getUserId_2(), getSessionId(), objData, objMedia);
		boolean res = false;
		if (StringUtil.isNullOrEmpty(result)) {
			mBuilder.setContentText("Finish").setDefaults(
					Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
			mNotificationManager.notify(notifyID, mBuilder.build());
			res = true;
		} else {
			mBuilder.setContentText("Error: " + result);
			mNotificationManager.notify(notifyID, mBuilder.build());
			res = false;
		}

		return res;
	}

	/**
	 * Called from onCreate; openDatabase does nothing if the connection is already open.
	 */
	public void enableDatabase() {
		mEnableDb = true;
		openDatabase();
	}

	/**
	 * Opens the app's database file at its fixed absolute path without localized collators; a
	 * SQLiteException leaves mSqLite and mIsDbOpen as they were.
	 */
	private void openDatabase() {

		if (mSqLite == null || !mSqLite.isOpen()) {
			try {
				mSqLite = SQLiteDatabase
						.openDatabase(
								"/data/data/my.com.privono.android/privono.db",
								null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				mIsDbOpen = mSqLite.isOpen();
			} catch (SQLiteException e) {
			}
		}

	}

	private void closeDatabase() {
		if (mIsDbOpen) {
			mSqLite.close();
			mIsDbOpen = false;
		}
	}

	/**
	 * Read from string resources on each call and sent with every upload request, together with
	 * the app key.
	 */
	public String getAppId() {
		return getResources().getString(R.string.app_id);
	}

	public String getAppKey() {
		return getResources().getString(R.string.app_key);
	}

	public String getDeviceId_2() {
		return getUniqueId();
	}

	/**
	 * The first call stores Settings.Secure.ANDROID_ID under "uid", and later calls return the
	 * stored value. commit writes synchronously before the method returns.
	 */
	public String getUniqueId() {
		String uid = mSharedPref.getString("uid", "");
		if (uid.equals("")) {
			uid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			SharedPreferences.Editor edit = mSharedPref.edit();
			edit.putString("uid", uid);
			edit.commit();
		}
		return uid;
	}

	public String getUserId_2() {
		// Trimmed so that surrounding whitespace in the stored login ID is not sent; empty when no
		// login ID is saved.
		return mSharedPref.getString("lgid", "").trim();
	}

	public String getSessionId() {
		return mSharedPref.getString("sessionid", "");
	}
}
