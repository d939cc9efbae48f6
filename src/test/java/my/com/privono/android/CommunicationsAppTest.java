package my.com.privono.android;

import java.net.ServerSocket;
import java.util.concurrent.Callable;


import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import host.AppHost;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.SplashScreenActivity;
import my.com.privono.android.util.Cons;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the communications tests: ali's phone after login, the list open, and what a user does there. */
public abstract class CommunicationsAppTest extends AppTest {

	/** Time for the sync service's pass (every ten seconds) and its uploads. */
	protected static final int SYNC = 40000;

	private NetworkInfo network;
	private String url;

	/** Starts the app from the launcher as ali's phone after login and opens Communications from the drawer. */
	protected MenuActivity openList() throws Exception {
		loggedIn("ali");
		final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0);
		prefs.edit().putString("settings.ftpHost", backend.state.ftpHost).putString("settings.ftpUser", backend.state.ftpUser)
				.putString("settings.ftpPassword", backend.state.ftpPassword).putString("settings.ftpRootPath", backend.state.ftpRootPath)
				.putString("settings.imagePath", backend.state.files).commit();
		Cons.FTP_HOST = backend.state.ftpHost;
		Cons.FTP_USER = backend.state.ftpUser;
		Cons.FTP_PASS = backend.state.ftpPassword;
		Cons.FTP_ROOTPATH = backend.state.ftpRootPath;
		Cons.FTP_IMGPATH = backend.state.files;
		AppHost.start(SplashScreenActivity.class, null);
		waitFor("home with the profile", () -> AppHost.current() instanceof MenuActivity && !prefs.getString("po_name", "").isEmpty());
		MenuActivity menu = (MenuActivity) AppHost.current();
		ExpandableListView drawer = (ExpandableListView) menu.findViewById(R.id.list_slidermenu);
		AppHost.pick(R.id.list_slidermenu, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(5)));
		waitFor("posts", () -> shown() && list().getCount() > 0);
		return menu;
	}

	protected static void waitFor(String what, Callable<Boolean> check) throws Exception {
		waitFor(what, check, 20000);
	}

	protected static void waitFor(String what, Callable<Boolean> check, int ms) throws Exception {
		assertTrue("expected " + what, AppHost.until(check, ms));
	}

	protected static ListView list() {
		return (ListView) AppHost.current().findViewById(R.id.listView1);
	}

	/** The list is on show (not the loading panel). */
	protected static boolean shown() {
		return list() != null && list().isShown();
	}

	/** The post's row, scrolled into view; null when the list lacks the post. */
	protected static View row(String title) {
		for (int i = 0; i < list().getCount(); i++) {
			if (((Tblopscomm) list().getAdapter().getItem(i)).getSTRTITLE().equals(title)) {
				list().setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return list().getChildAt(i - list().getFirstVisiblePosition());
			}
		}
		return null;
	}

	/** Taps the post's row in the list. */
	protected static void open(String title) {
		row(title).findViewById(R.id.lnlroot).performClick();
	}

	protected static boolean pictured(String title) {
		View row = row(title);
		return row != null && ((ImageView) row.findViewById(R.id.siImg)).getDrawable() != null;
	}

	protected static ListView comments() {
		return (ListView) AppHost.current().findViewById(R.id.lvComment);
	}

	/** The section check boxes of the post form. */
	protected static LinearLayout sections() {
		return (LinearLayout) AppHost.current().findViewById(R.id.llmartrix);
	}

	protected static CheckBox checkbox(String section) {
		for (int r = 0; r < sections().getChildCount(); r++) {
			LinearLayout row = (LinearLayout) sections().getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				if (text(row.getChildAt(i)).equals(section)) {
					return (CheckBox) row.getChildAt(i);
				}
			}
		}
		return null;
	}

	protected static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	protected static BaseActivity screen() {
		return (BaseActivity) AppHost.current();
	}

	/** Answers the camera the screen asked for: a picture written where it was asked. */
	protected static void photographed() throws Exception {
		waitFor("the camera", () -> AppHost.asked() != null);
		AppHost.camera(Color.BLUE);
	}

	/** The messages of the alert dialogs on show. */
	protected static String dialogs() {
		StringBuilder b = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()) {
				b.append(shadowOf((AlertDialog) d).getMessage()).append('\n');
			}
		}
		return b.toString();
	}

	/** Takes the phone off the network (and the stand-in out of its reach), or puts it back. */
	protected void offline(boolean off) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (off) {
			network = cm.getActiveNetworkInfo();
			url = Cons.URL;
			ServerSocket closed = new ServerSocket(0);
			closed.close();
			Cons.URL = "http://127.0.0.1:" + closed.getLocalPort() + "/plusv3/rpc";
		} else {
			Cons.URL = url;
		}
		shadowOf(cm).setActiveNetworkInfo(off ? null : network);
	}
}
