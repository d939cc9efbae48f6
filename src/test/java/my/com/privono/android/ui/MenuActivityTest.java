/*
 * Drives the menu screen's drawer, which is built as an expandable list, against the test backend.
 * The helpers turn a group or child index into the list's flat position and pick it, wait with
 * output on timeout, and search the visible view tree for an exact text. The tests open each
 * drawer screen, toggle the drawer with the home button, confirm exit on back and log out. They
 * also start the menu with and without a logged-in user or a post id extra.
 */
package my.com.privono.android.ui;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.ui.fragments.CCTVFragment;
import my.com.privono.android.ui.fragments.CommunicationsFragment;
import my.com.privono.android.ui.fragments.HomeFragment;
import my.com.privono.android.ui.fragments.LiveTrafficFragmentVMS;
import my.com.privono.android.ui.fragments.MyProfileFragment;
import my.com.privono.android.ui.fragments.ReportFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuActivityTest extends AppTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0);

	@Test
	public void drawerEntriesOpenTheirScreensHomeButtonTogglesAndBackAsks() throws Exception {
		menu();
		// Indexed by drawer group. The entries are null for groups 1 and 2, which expand to
		// children, and for 6, which opens the HSSE form as its own activity.
		Class<?>[] screens = { HomeFragment.class, null, null, CCTVFragment.class, LiveTrafficFragmentVMS.class,
				CommunicationsFragment.class, null, ReportFragment.class, MyProfileFragment.class };
		// The loop ends on group 0, so Home is showing before the children are tried.
		for (int g : new int[] { 3, 4, 5, 7, 8, 0 }) {
			group(g);
			final Class<?> screen = screens[g];
			waitFor(() -> screen.isInstance(frame()));
		}
		group(1);
		child(1, 2); // Live Traffic > Incident
		waitFor(() -> shows("Accident at KM 93.5"));
		group(2);
		child(2, 1); // Highway Management > RSA Closure, on the E2
		waitFor(() -> shows("E1 North-South Expressway Northern Route"));
		// Picking the second highway reloads the closure list for that route.
		AppHost.pick(R.id.sp_highway, 1);
		waitFor(() -> shows("Seremban R&R toilets closed"));
		group(6);
		waitFor(() -> AppHost.current() instanceof HSSEAdd);
		AppHost.current().onBackPressed();
		waitFor(() -> AppHost.current() instanceof MenuActivity);

		MenuActivity menu = (MenuActivity) AppHost.current();
		DrawerLayout drawer = (DrawerLayout) menu.findViewById(R.id.drawer_layout);
		View list = menu.findViewById(R.id.list_slidermenu);
		menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		// The drawer slides, so frames are run before its state is read.
		AppHost.frames(1000);
		assertTrue(drawer.isDrawerOpen(list));
		menu.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		AppHost.frames(1000);
		assertFalse(drawer.isDrawerOpen(list));

		group(0);
		waitFor(() -> frame() instanceof HomeFragment);
		// Back on Home asks for confirmation, and answering Yes finishes the menu.
		menu.onBackPressed();
		AppHost.answer("Yes");
		AppHost.settle(300);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void logoutClearsTheSessionAndBackDoesNotReturnToTheMenu() throws Exception {
		menu();
		// Group 9 logs out.
		group(9);
		waitFor(() -> AppHost.current() instanceof LoginActivity);
		// With "x" as the default, the check passes only if the key holds an empty string, not if
		// it was removed.
		assertEquals("", prefs.getString("lgid", "x"));
		assertEquals("", prefs.getString("sessionid", "x"));
		AppHost.current().onBackPressed();
		AppHost.settle(300);
		assertFalse(AppHost.current() instanceof MenuActivity);
	}

	@Test
	public void launchExtrasOpenAPostsCommentsAndNobodyLoggedInGetsTheLogin() throws Exception {
		// With no login stored, starting the menu sends the user to the login screen.
		AppHost.start(MenuActivity.class, null);
		AppHost.settle(300);
		assertTrue(AppHost.current() instanceof LoginActivity);

		menu();
		group(5);
		waitFor(() -> shows("Lorry overturned near Seremban"));
		String post = backend.state.posts.get(0).getString("idOpsComm");
		// An IdPostKey extra holding a post id opens that post's comments.
		AppHost.start(MenuActivity.class, new Intent().putExtra("IdPostKey", post));
		waitFor(() -> AppHost.current() instanceof Communications_Comment);
		assertEquals("Lorry overturned near Seremban", ((TextView) AppHost.current().findViewById(R.id.item_name)).getText().toString());
		AppHost.current().onBackPressed(); // the cancelled comments reload the matrix, then HSSE opens
		waitFor(() -> AppHost.current() instanceof HSSEAdd);
	}

	private void menu() throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		waitFor(() -> AppHost.current() instanceof MenuActivity);
	}

	/**
	 * Calls AppHost.print before the failing assertion, so a timed-out wait leaves output to
	 * inspect.
	 */
	private static void waitFor(Callable<Boolean> check) throws Exception {
		boolean ok = AppHost.until(check, 20000);
		if (!ok) AppHost.print();
		assertTrue(ok);
	}

	private static Fragment frame() {
		return AppHost.current().getFragmentManager().findFragmentById(R.id.frame_container);
	}

	private static void group(int g) {
		pick(ExpandableListView.getPackedPositionForGroup(g));
	}

	private static void child(int g, int c) {
		pick(ExpandableListView.getPackedPositionForChild(g, c));
	}

	/**
	 * Packed positions are turned into flat list positions, which depend on which groups are
	 * expanded, before the pick.
	 */
	private static void pick(long packed) {
		ExpandableListView list = (ExpandableListView) AppHost.current().findViewById(R.id.list_slidermenu);
		AppHost.pick(R.id.list_slidermenu, list.getFlatListPosition(packed));
	}

	/** Whether a shown text of the screen is the given one. */
	static boolean shows(String text) {
		return shows(AppHost.current().getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search that matches only a shown TextView whose whole text equals the given one.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
