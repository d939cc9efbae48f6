/*
 * Drives the app from the splash screen into the menu's Home screen and checks three things: each
 * Home tile opens its screen and Back returns to Home; opening Home stores the fetched matrix and
 * profile and re-sends traffic updates saved on the device; and when those fetches fail, the
 * cached values and saved updates are kept. Each step waits on AppHost until the expected fragment
 * sits in frame_container, so a navigation must settle before the next click is sent.
 */
package my.com.privono.android.ui.fragments;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Fragment;
import android.content.SharedPreferences;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.LiveTrafficDb;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.ui.HSSEAdd;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends AppTest {

	/**
	 * Opens the same two preference files the app writes; 0 is Context.MODE_PRIVATE, and the tests
	 * read these files to check what opening Home stored.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0);
	private final SharedPreferences matrix = RuntimeEnvironment.getApplication().getSharedPreferences("mMatrix", 0);

	@Test
	public void tilesOpenLiveTrafficHighwayCctvProfileHsseAndVms() throws Exception {
		home();
		// Both the live-traffic and highway tiles open LiveTrafficFragment, so the action-bar
		// title is the only thing that tells them apart here.
		tile(R.id.layout_livetraffic, LiveTrafficFragment.class, "Live Traffic");
		tile(R.id.layout_hightway, LiveTrafficFragment.class, "Highway Management");
		tile(R.id.layout_cctv, CCTVFragment.class, "CCTV");
		tile(R.id.layout_main, MyProfileFragment.class, "Profile");
		// The HSSE tile starts a separate activity instead of swapping the fragment, so tile()
		// cannot be used: the wait is on the current activity, and Back must bring MenuActivity
		// back with Home in its frame.
		AppHost.click(R.id.layout_hsse);
		waitFor(() -> AppHost.current() instanceof HSSEAdd);
		AppHost.current().onBackPressed();
		waitFor(() -> frame() instanceof HomeFragment);
		AppHost.click(R.id.layout_vms);
		waitFor(() -> frame() instanceof LiveTrafficFragmentVMS);
	}

	@Test
	public void openingHomeFetchesMatrixAndProfileThenResendsStoredTrafficUpdates() throws Exception {
		// Two updates are saved before launch that differ only in title and location; the test
		// expects the one at location 1 to be posted and the one at 99 to stay saved.
		LiveTrafficDb stored = new LiveTrafficDb(RuntimeEnvironment.getApplication());
		stored.EditDB(update("Stalled lorry at KM 93", 1), 1);
		stored.EditDB(update("Debris at an unknown place", 99), 1);
		home();
		// Both toasts must appear, one for the update that reached the backend and one for the
		// update that did not, so the wait covers both outcomes of the resend.
		waitFor(() -> ShadowToast.showedToast("Sync successful.") && ShadowToast.showedToast("Sync fail."));
		assertEquals(backend.state.users.get("ali").matrix, matrix.getString("pMatrix", ""));
		assertEquals("Ali bin Ahmad", prefs.getString("po_name", ""));
		assertEquals(1, prefs.getInt("alow_push_noti", 0));
		assertNotNull(posted("Stalled lorry at KM 93"));
		// The test relies on getAllRow adding one entry per remaining row to the list it is given,
		// so a size of 1 means only the unsent update is left.
		ArrayList<Integer> types = new ArrayList<Integer>();
		assertEquals("Debris at an unknown place", stored.getAllRow(types).get(0).title);
		assertEquals(1, types.size());
	}

	@Test
	public void whenTheFetchesFailTheCachedMatrixStaysAndNothingIsResent() throws Exception {
		// Seeds a saved update, a cached matrix and a session id, without logging in through
		// loggedIn, so the fetches on Home are expected to fail.
		new LiveTrafficDb(RuntimeEnvironment.getApplication()).EditDB(update("Stalled lorry at KM 93", 1), 1);
		matrix.edit().putString("pMatrix", "C1").commit();
		prefs.edit().putString("lgid", "ali").putString("sessionid", "expired").commit();
		AppHost.start(SplashScreenActivity.class, null);
		waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.text_my_profile_get_failed)));
		assertEquals("C1", matrix.getString("pMatrix", ""));
		assertEquals(1, new LiveTrafficDb(RuntimeEnvironment.getApplication()).getAllRow(new ArrayList<Integer>()).size());
		// No "Sync fail." toast shows that the saved update was not even tried once the profile
		// fetch failed.
		assertFalse(ShadowToast.showedToast("Sync fail."));
	}

	private Object posted(String title) {
		// Looks up a received update by its strTitle and gives null when none matches, so
		// assertNotNull proves the app posted it.
		return backend.state.traffic.stream().filter(t -> title.equals(t.optString("strTitle"))).findFirst().orElse(null);
	}

	private static TrafficUpdate update(String title, int location) {
		TrafficUpdate t = new TrafficUpdate();
		t.type = 3;
		t.highway = "1";
		t.location = location;
		t.title = title;
		t.description = "Left lane closed";
		t.direction = "1";
		t.startTime = "2026-01-01 08:00:00";
		t.endTime = "2099-01-01 08:00:00";
		t.url = "";
		t.visible = 1;
		return t;
	}

	private void home() throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		waitFor(() -> frame() instanceof HomeFragment);
	}

	private static void tile(int id, Class<?> screen, String title) throws Exception {
		AppHost.click(id);
		waitFor(() -> screen.isInstance(frame()));
		// A null title skips the action-bar check.
		if (title != null) {
			assertEquals(title, AppHost.current().getActionBar().getTitle().toString());
		}
		AppHost.current().onBackPressed();
		waitFor(() -> frame() instanceof HomeFragment);
	}

	private static Fragment frame() {
		// Gives null while any other activity is on top, so the instanceof checks in the waits are
		// simply false instead of failing on a missing fragment manager lookup.
		return AppHost.current() instanceof MenuActivity ? AppHost.current().getFragmentManager().findFragmentById(R.id.frame_container) : null;
	}

	private static void waitFor(Callable<Boolean> check) throws Exception {
		// Passes the check and a limit of 20000 to AppHost.until and fails the test as soon as it
		// reports false.
		assertTrue(AppHost.until(check, 20000));
	}
}
