/*
 * Checks which traffic updates the Live Traffic list shows for each Home tile and drawer entry,
 * under each highway picked in the spinner and each Active, Upcoming or Archive tab, and when the
 * New button is offered. It also checks the tap-to-reload empty text, the timeout toast, toll
 * plaza details and taps, and how the row adapter reuses views. The static helpers render the list
 * into "title / location line" strings, and the tests poll until those strings match the backend's
 * seed data, because every load is asynchronous.
 */
package my.com.privono.android.ui.fragments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import backend.State;
import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.TollPlazaDb;
import my.com.privono.android.model.HighwayLocation;
import my.com.privono.android.model.RSALocation;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.ui.BaseActivity;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.SplashScreenActivity;
import my.com.privono.android.ui.adapter.LiveTrafficUpdateAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LiveTrafficFragmentTest extends AppTest {

	@Test
	public void homeTilesAndDrawerListTheUpdatesOfTheirTypesByHighwayAndTab() throws Exception {
		loggedIn("ali");
		menu();
		AppHost.click(R.id.layout_livetraffic); // 14, 2, 3 and 5 merged
		waitFor(() -> rows().size() > 0);
		assertEquals(Arrays.asList("Accident at KM 93.5 / Northern | N1 | KM 93.50 | North Bound",
				"Slow moving traffic / Central | C1 | KM 410.20 | North Bound"), rows());
		// When the screen is opened from a Home tile, the New button stays hidden.
		assertEquals(View.GONE, AppHost.current().findViewById(R.id.btn_new).getVisibility());
		// Picking another highway reloads the list; the wait compares the whole list, so it passes
		// only once the new rows have replaced the old ones.
		AppHost.pick(R.id.sp_highway, 2);
		waitFor(() -> rows().equals(Arrays.asList("Flash flood near Gambang / East Coast | C4 | KM 190.50 | North Bound")));

		AppHost.current().onBackPressed();
		waitFor(() -> AppHost.current().findViewById(R.id.layout_hightway) != null);
		AppHost.click(R.id.layout_hightway); // 1, 11 and 4 merged
		// The first highway may have nothing to show under this tile, so either rows or the empty
		// text ends the wait.
		waitFor(() -> rows().size() > 0 || empty());
		AppHost.pick(R.id.sp_highway, 1);
		// RSA rows show only the R&R name as their location line, not the highway, KM and
		// direction line that road updates get.
		waitFor(() -> rows().equals(Arrays.asList("Seremban R&R toilets closed / Seremban R&R")));
		AppHost.click(R.id.Upcoming);
		waitFor(() -> rows().equals(Arrays.asList("Resurfacing works / Central | C2 | KM 18.40 | North Bound")));
		// A second highway is picked before the tab changes, and only the Archive result is waited
		// on, so the list loaded in between is never checked.
		AppHost.pick(R.id.sp_highway, 2);
		AppHost.click(R.id.Archive);
		waitFor(() -> rows().equals(Arrays.asList("Road closed for event / Central | C3 | KM 28.00 | North Bound")));

		drawer(1, 2); // Live Traffic > Incident: its own type only, New offered but not on the archive
		waitFor(() -> rows().equals(Arrays.asList("Accident at KM 93.5 / Northern | N1 | KM 93.50 | North Bound")));
		assertEquals(View.VISIBLE, AppHost.current().findViewById(R.id.btn_new).getVisibility());
		AppHost.click(R.id.Archive);
		// The Incident archive is empty, and with it the New button hides again.
		waitFor(() -> empty());
		assertEquals(View.GONE, AppHost.current().findViewById(R.id.btn_new).getVisibility());
	}

	@Test
	public void anEmptyListReloadsWhenItsTextIsTappedAndATimeoutShowsItsMessage() throws Exception {
		loggedIn("ali");
		menu();
		drawer(1, 1); // Major Disruption: none on the first highway
		waitFor(() -> empty());
		// Edits the backend's first intType 2 update in place so that it now belongs to highway 1;
		// the list does not change until the tap on the empty text below reloads it.
		JSONObject update = State.find(backend.state.traffic, "intType", "2");
		update.put("idHighway", "1").put("idHwayLocation", "2").put("decLocation", 410.2);
		AppHost.click(android.R.id.empty);
		waitFor(() -> rows().equals(Arrays.asList("Lane closure due to debris / Central | C1 | KM 410.20 | North Bound")));

		// From here on, backend calls time out, and the next load is expected to show the timeout
		// toast and leave the list empty.
		timingOut();
		// Clears earlier toasts so that a leftover message cannot satisfy the wait below.
		ShadowToast.reset();
		AppHost.click(R.id.Active);
		waitFor(() -> "Connection timeout. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> empty());
	}

	/** Starts the app, logged in: it opens the menu on Home. */
	public static void menu() throws Exception {
		AppHost.start(SplashScreenActivity.class, null);
		// Waiting for the live-traffic tile as well makes sure Home's layout is inflated, not just
		// MenuActivity started.
		waitFor(() -> AppHost.current() instanceof MenuActivity && AppHost.current().findViewById(R.id.layout_livetraffic) != null);
	}

	/** Taps a child of a drawer group: 1 Live Traffic, 2 Highway Management. */
	public static void drawer(int group, int child) {
		ExpandableListView list = (ExpandableListView) AppHost.current().findViewById(R.id.list_slidermenu);
		// The group is expanded first so that its child is a row of the flat list, whose flat
		// position is what pick needs.
		list.expandGroup(group);
		AppHost.pick(R.id.list_slidermenu, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)));
	}

	/** The shown rows as "title / location line". */
	public static List<String> rows() {
		// Gives an empty list while the list view is absent, hidden or has no adapter, so the
		// waits keep polling. getView with a null convertView builds a fresh row for every item,
		// including rows scrolled off screen.
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) AppHost.current().findViewById(R.id.lv_data);
		if (list == null || !list.isShown() || list.getAdapter() == null)
			return rows;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tvTitle)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.live_traffic_update_item_content)).getText());
		}
		return rows;
	}

	/**
	 * An empty text counts only while the loading layout is hidden, so a load still in progress is
	 * not taken as an empty result.
	 */
	public static boolean empty() {
		View empty = AppHost.current().findViewById(android.R.id.empty);
		return empty != null && empty.isShown() && !AppHost.current().findViewById(R.id.layout_loading).isShown();
	}

	public static void waitFor(Callable<Boolean> check) throws Exception {
		assertTrue(AppHost.until(check, 20000));
	}

	@Test
	public void aTollPlazasDetailCarriesItsType() throws Exception {
		loggedIn("ali");
		menu();
		SQLiteDatabase db = ((BaseActivity) AppHost.current()).getDatabase();
		// Changes the plaza's strType straight in the app's database; getDetail is expected to
		// read the string '1' back as the int type 1.
		db.execSQL("UPDATE tblTollPlaza SET strType = '1' WHERE idTollPlaza = 202");
		assertEquals(1, new TollPlazaDb(db).getDetail("202").type);
	}

	@Test
	public void aTollPlazaTappedInTheTollPlazaViewOpensNothing() throws Exception {
		loggedIn("ali");
		menu();
		// Swaps in the fragment built with 100 directly, without going through a tile or the
		// drawer; that view is expected to list two plazas.
		AppHost.current().getFragmentManager().beginTransaction().replace(R.id.frame_container, new LiveTrafficFragment(100)).commit();
		waitFor(() -> AppHost.current().findViewById(R.id.lv_data).isShown() && ((ListView) AppHost.current().findViewById(R.id.lv_data)).getCount() == 2);
		AppHost.pick(R.id.lv_data, 0);
		// After tapping a plaza and letting 500 pass, the same activity and list are expected on
		// screen, meaning no detail screen was opened.
		AppHost.settle(500);
		assertTrue(AppHost.current() instanceof MenuActivity);
		assertTrue(AppHost.current().findViewById(R.id.lv_data).isShown());
	}

	@Test
	public void aRecycledPlazaRowShowsAnUpdateOfAnotherType() {
		TrafficUpdate plaza = new TrafficUpdate();
		plaza.title = "Jitra Toll Plaza";
		TrafficUpdate incident = new TrafficUpdate();
		incident.type = 3;
		incident.title = "Accident at KM 93.5";
		LiveTrafficUpdateAdapter adapter = new LiveTrafficUpdateAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<TrafficUpdate>(Arrays.asList(plaza, incident)), new ArrayList<HighwayLocation>(), new ArrayList<RSALocation>());
		// The row built for the plaza is handed back as convertView for the incident, so the
		// adapter must fill the reused view with the incident's title rather than keep the
		// plaza's.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("Accident at KM 93.5", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
	}
}
