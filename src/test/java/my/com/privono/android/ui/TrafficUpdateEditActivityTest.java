/*
 * Exercises the traffic update form: opening it from the menu drawer, filling fields, choosing
 * locations and times, tapping the map, and saving through the options menu. A save goes to the
 * backend's state.traffic list or, when the post fails, into LiveTrafficDb on the phone, and the
 * tests read back whichever applies. The helpers newUpdate, save, pickTime, map, text and items
 * wrap the AppHost calls. save waits for one exact toast, so each step's expected outcome is named
 * by its toast text. drawer, rows, empty, menu and waitFor come from LiveTrafficFragmentTest.
 */
package my.com.privono.android.ui;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.LiveTrafficDb;
import my.com.privono.android.model.TrafficUpdate;
import my.com.privono.android.util.Cons;

import static my.com.privono.android.ui.fragments.LiveTrafficFragmentTest.drawer;
import static my.com.privono.android.ui.fragments.LiveTrafficFragmentTest.empty;
import static my.com.privono.android.ui.fragments.LiveTrafficFragmentTest.menu;
import static my.com.privono.android.ui.fragments.LiveTrafficFragmentTest.rows;
import static my.com.privono.android.ui.fragments.LiveTrafficFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrafficUpdateEditActivityTest extends AppTest {

	@Test
	public void aNewUpdateOfEachTypeSavesOnceThenUpdatesAndShowsInItsList() throws Exception {
		loggedIn("ali");
		menu();
		// Each entry holds a drawer group, a child within that group, and the intType the saved
		// update must carry; for example {1, 0, 14} opens group 1, child 0, and expects type 14.
		int[][] entries = { { 1, 0, 14 }, { 1, 1, 2 }, { 1, 2, 3 }, { 1, 3, 5 }, { 2, 0, 1 }, { 2, 1, 11 }, { 2, 2, 4 } };
		for (int[] e : entries) {
			int type = e[2];
			String title = "New " + type;
			newUpdate(e[0], e[1]);
			// Location 1 is picked for every type. The saved idHwayLocation is then "2", except
			// for type 11, whose location is "102" and whose row shows "Tapah Lay-by".
			AppHost.pick(R.id.cb_location, 1);
			AppHost.settle(200);
			AppHost.type(R.id.et_title, title);
			if (type == 14)
				AppHost.current().findViewById(R.id.rdbGreen).performClick();
			if (type == 5) {
				AppHost.type(R.id.et_windspeed, "60");
				AppHost.type(R.id.et_waterlevel, "20");
			}
			if (type == 1) {
				// Start is one day ahead and end two days ahead, so the end never precedes the
				// start.
				pickTime(R.id.et_start_time, 1, 10, 30);
				pickTime(R.id.et_end_time, 2, 18, 0);
				assertTrue(text(R.id.et_start_time).endsWith(" 10:30"));
			}
			map().click(new LatLng(3.5, 101.5));
			save("Save successful.");
			// The newest saved update is the last element of state.traffic.
			JSONObject saved = backend.state.traffic.get(backend.state.traffic.size() - 1);
			assertEquals(type, saved.getInt("intType"));
			assertEquals("1", saved.getString("idHighway"));
			assertEquals(type == 11 ? "102" : "2", saved.getString("idHwayLocation"));
			assertEquals(3.5, saved.getDouble("floLat"), 1e-9);
			if (type == 14) { // green, and the radius drawn is the one saved
				assertEquals(1, saved.getInt("intSpeedLimit"));
				// The drawn circle's radius must equal intWaterLevel times 30; for example, a
				// level of 5 draws 150.
				assertEquals(map().getCircles().get(0).getRadius(), saved.getInt("intWaterLevel") * 30, 0.1);
				// A second save from the same form must edit the saved update in place: the count
				// stays the same, and the JSONObject already held as saved shows the new title.
				int count = backend.state.traffic.size();
				title = "New 14 again";
				AppHost.type(R.id.et_title, title);
				save("Save successful.");
				assertEquals(count, backend.state.traffic.size());
				assertEquals(title, saved.getString("strTitle"));
			}
			if (type == 5)
				assertEquals("60 20", saved.getInt("intSpeedLimit") + " " + saved.getInt("intWaterLevel"));
			if (type == 1)
				assertTrue(saved.getString("dtStartDateTime").contains(" 10:30:"));
			AppHost.current().onBackPressed();
			// Back returns to the menu; waitFor accepts either rows or the empty view, because the
			// list may have nothing to show yet.
			waitFor(() -> AppHost.current() instanceof MenuActivity && (rows().size() > 0 || empty()));
			AppHost.click(R.id.Upcoming);
			// A row reads "title / location". Type 11 shows its location by name; the others show
			// highway, section, KM and direction.
			final String row = title + " / " + (type == 11 ? "Tapah Lay-by" : "Central | C1 | KM 410.20 | North Bound");
			waitFor(() -> rows().contains(row));
		}
	}

	@Test
	public void aTappedRowOpensFilledAndSavesTheSameUpdate() throws Exception {
		loggedIn("ali");
		menu();
		drawer(1, 0); // Live Traffic Alert
		// The Live Traffic Alert list is expected to hold exactly one row.
		waitFor(() -> rows().size() == 1);
		AppHost.pick(R.id.lv_data, 0);
		waitFor(() -> AppHost.current() instanceof TrafficUpdateEditActivity);
		AppHost.settle(300);
		assertEquals("Slow moving traffic", text(R.id.et_title));
		assertEquals("Heavy volume near Rawang", text(R.id.et_description));
		assertEquals("Central | C1 | 410.2", ((Spinner) AppHost.current().findViewById(R.id.cb_location)).getSelectedItem());
		// Bar progress 4 goes with a radius of 150 and a saved intWaterLevel of 5, that is 5 × 30.
		assertEquals(4, ((SeekBar) AppHost.current().findViewById(R.id.sbRadius)).getProgress());
		assertEquals(150, map().getCircles().get(0).getRadius(), 0.1);
		// Saving an opened update must overwrite element 0 rather than add to the list.
		int count = backend.state.traffic.size();
		AppHost.type(R.id.et_title, "Slow moving traffic at Rawang");
		save("Save successful.");
		JSONObject saved = backend.state.traffic.get(0);
		assertEquals(count, backend.state.traffic.size());
		assertEquals("Slow moving traffic at Rawang", saved.getString("strTitle"));
		assertEquals(5, saved.getInt("intWaterLevel"));
		assertEquals(3, saved.getInt("intSpeedLimit"));
		AppHost.current().onBackPressed();
		waitFor(() -> rows().equals(Arrays.asList("Slow moving traffic at Rawang / Central | C1 | KM 410.20 | North Bound")));
	}

	@Test
	public void aFailedPostIsKeptOnThePhone() throws Exception {
		loggedIn("ali");
		menu();
		newUpdate(2, 0); // Road Closure
		AppHost.type(R.id.et_title, "Closed");
		String url = Cons.URL;
		// Opening and then closing a ServerSocket on port 0 gives a local port with nothing
		// listening, so the post cannot connect. Cons.URL is static, so the finally block puts it
		// back for later tests.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		Cons.URL = "http://127.0.0.1:" + gone.getLocalPort() + "/plusv3/rpc";
		try {
			save("Save in location successful.");
			AppHost.type(R.id.et_title, "Closed again");
			// Two failed saves from one form leave a single phone row that holds the later title,
			// so the second save replaces the first row.
			save("Save in location successful.");
		} finally {
			Cons.URL = url;
		}
		assertTrue(ShadowToast.showedToast("Save fail. App will save in location!"));
		List<Integer> postTypes = new ArrayList<Integer>();
		// getAllRow fills postTypes with one entry per stored row; this row's entry must be 1.
		List<TrafficUpdate> stored = new LiveTrafficDb(RuntimeEnvironment.getApplication()).getAllRow(postTypes);
		assertEquals(1, stored.size());
		TrafficUpdate t = stored.get(0);
		assertEquals(Arrays.asList(1), postTypes);
		assertEquals("Closed again", t.title);
		assertEquals(1, t.type);
		assertEquals("1", t.highway);
		assertEquals(1, t.location, 0); // the id of the location picked: the first one on the highway
		assertEquals(5.3650, t.latitude, 1e-9);
	}

	@Test
	public void titleAndDescriptionSuggestionsComeFromTheTemplates() throws Exception {
		loggedIn("ali");
		menu();
		newUpdate(1, 3); // Adverse Weather
		// The suggestion lists fill asynchronously, so the test waits for the two titles before
		// comparing.
		waitFor(() -> items(R.id.et_title).size() == 2);
		assertEquals(Arrays.asList("Adverse Weather reported", "Adverse Weather cleared"), items(R.id.et_title));
		assertEquals(Arrays.asList("Adverse Weather, please drive carefully", "Adverse Weather has been cleared"), items(R.id.et_description));
	}

	@Test
	public void theFormChecksItsFieldsAndOffersOnlyTheUsersSections() throws Exception {
		loggedIn("siti"); // sections C2 and S1
		menu();
		int count = backend.state.traffic.size();
		newUpdate(2, 0); // Road Closure on the first highway, where siti has no section
		// siti has no section on this highway, so the location spinner is empty and a save with a
		// title fails with the generic error.
		assertEquals(0, ((Spinner) AppHost.current().findViewById(R.id.cb_location)).getCount());
		// With every field empty, the title is the first field checked.
		save("Title is required");
		AppHost.type(R.id.et_title, "Closed");
		save("Error please try agin");
		AppHost.pick(R.id.cb_highway, 1);
		AppHost.settle(300);
		// Switching to the second highway offers exactly siti's two sections.
		assertEquals(Arrays.asList("Central | C2 | 18.4", "Southern | S1 | 205.6"), items(R.id.cb_location));
		// An end date one day in the past makes the form refuse the save with the date-order
		// message.
		pickTime(R.id.et_end_time, -1, 8, 0);
		save("The End Date >= Start Date");
		AppHost.current().onBackPressed();

		newUpdate(1, 3); // Adverse Weather
		AppHost.pick(R.id.cb_highway, 1);
		AppHost.type(R.id.et_title, "Storm");
		// For Adverse Weather a missing wind speed is refused, while a later test shows a missing
		// water level is saved as 0.
		save("Wind speed is required");
		AppHost.current().onBackPressed();

		newUpdate(2, 1); // RSA Closure: the RSA without a section is everyone's
		assertEquals(Arrays.asList("Tapah Lay-by"), items(R.id.cb_location));
		// None of the refused saves reached the backend.
		assertEquals(count, backend.state.traffic.size()); // nothing was sent
	}

	private static void newUpdate(int group, int child) throws Exception {
		// Waits for the menu, opens the drawer entry, and waits for its list to settle on rows or
		// the empty view. Only then does it tap new and wait for the form; the final settle lets
		// the form's spinners fill.
		waitFor(() -> AppHost.current() instanceof MenuActivity);
		drawer(group, child);
		waitFor(() -> rows().size() > 0 || empty());
		AppHost.click(R.id.btn_new);
		waitFor(() -> AppHost.current() instanceof TrafficUpdateEditActivity);
		AppHost.settle(200);
	}

	private static GoogleMap map() {
		// Tests click this map and read its markers and circles to check what the form drew.
		return ((MapFragment) AppHost.current().getFragmentManager().findFragmentById(R.id.fragment_traffic_update_map)).getMap();
	}

	private static void save(String toast) throws Exception {
		AppHost.settle(200);
		// Resetting before the click ensures the awaited toast comes from this save, not from an
		// earlier identical one.
		ShadowToast.reset();
		shadowOf(AppHost.current()).clickMenuItem(R.id.mnu_save);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks a day from today and a time for the field through its date and time dialogs. */
	private static void pickTime(int field, int days, int hour, int minute) {
		// days may be negative to pick a past date; the time dialog opens only after the date
		// dialog's OK, hence the order.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, days);
		AppHost.click(field);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		AppHost.answer("OK");
		AppHost.settle(100);
		((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(hour, minute);
		AppHost.answer("OK");
		AppHost.settle(100);
	}

	private static String text(int id) {
		return ((TextView) AppHost.current().findViewById(id)).getText().toString();
	}

	private static List<Object> items(int id) {
		android.view.View v = AppHost.current().findViewById(id);
		// Reads suggestions from an AutoCompleteTextView or entries from a Spinner; a missing
		// adapter yields an empty list.
		android.widget.Adapter adapter = v instanceof AutoCompleteTextView ? ((AutoCompleteTextView) v).getAdapter() : ((Spinner) v).getAdapter();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			items.add(adapter.getItem(i));
		return items;
	}

	@Test
	public void anUpdateKeptOnThePhoneComesBackWithItsLocationId() throws Exception {
		TrafficUpdate t = new TrafficUpdate();
		t.highway = "1";
		t.idHwayLocation = "2";
		t.title = "Closed";
		LiveTrafficDb db = new LiveTrafficDb(RuntimeEnvironment.getApplication());
		// An update stored on the phone with EditDB must come back from getAllRow with the
		// idHwayLocation it was given.
		db.EditDB(t, 1);
		assertEquals("2", db.getAllRow(new ArrayList<Integer>()).get(0).idHwayLocation);
	}

	@Test
	public void anAdverseWeatherUpdateWithoutWaterLevelIsSaved() throws Exception {
		loggedIn("ali");
		menu();
		newUpdate(1, 3); // Adverse Weather
		AppHost.type(R.id.et_title, "Storm");
		AppHost.type(R.id.et_windspeed, "60");
		save("Save successful.");
		JSONObject saved = backend.state.traffic.get(backend.state.traffic.size() - 1);
		// A missing water level must be saved as 0, next to the wind speed of 60.
		assertEquals("60 0", saved.getInt("intSpeedLimit") + " " + saved.getInt("intWaterLevel"));
	}

	@Test
	public void aMapTapOnAHighwayWithoutLocationsPlacesTheMarker() throws Exception {
		loggedIn("siti"); // no section on the first highway
		menu();
		newUpdate(2, 0); // Road Closure
		map().click(new LatLng(3.5, 101.5));
		// Even on a highway with no locations for this user, a tap places one marker at the tapped
		// point.
		assertEquals(1, map().getMarkers().size());
		assertEquals(3.5, map().getMarkers().get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void aFormOpenedWithoutItsExtrasShows() throws Exception {
		loggedIn("ali");
		menu();
		AppHost.current().startActivity(new Intent(AppHost.current(), TrafficUpdateEditActivity.class));
		waitFor(() -> AppHost.current() instanceof TrafficUpdateEditActivity);
		AppHost.settle(200);
		// Without its extras the form still opens and fills the highway spinner with its 3
		// highways.
		assertEquals(3, ((Spinner) AppHost.current().findViewById(R.id.cb_highway)).getCount());
	}

	@Test
	public void aSaveRunningWhenTheScreenPausesEndsAndIsKeptOnThePhone() throws Exception {
		loggedIn("ali");
		menu();
		newUpdate(2, 0); // Road Closure
		AppHost.type(R.id.et_title, "Closed");
		// The save starts after timingOut with a 3000 ms connect timeout. Pausing and resuming the
		// screen mid-save must not stop it: it ends with the phone fallback toast, its dialog
		// closed, and the row stored.
		timingOut();
		Cons.CONNECT_TIMEOUT = 3000;
		Activity screen = AppHost.current();
		shadowOf(screen).clickMenuItem(R.id.mnu_save);
		AppHost.settle(200);
		Instrumentation phone = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		phone.callActivityOnPause(screen); // the screen turns off and on again
		phone.callActivityOnResume(screen);
		waitFor(() -> "Save in location successful.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		List<TrafficUpdate> stored = new LiveTrafficDb(RuntimeEnvironment.getApplication()).getAllRow(new ArrayList<Integer>());
		assertEquals("Closed", stored.get(0).title);
	}
}
