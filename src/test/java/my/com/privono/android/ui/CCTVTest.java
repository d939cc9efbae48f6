/*
 * Exercises the CCTV screens reached from the menu: the facility list of each type with its
 * snapshots, a facility's camera grid, and saving camera changes back to the backend's camera
 * records. Each test first edits backend.state.cameras or facilities to shape what the screens
 * show, then calls menu, open and cameras in that order, because each waits for the screen the
 * step before leads to. Helpers read row texts, scroll a row into view, and check that a snapshot
 * is a 160 px bitmap or that the placeholder drawable stays.
 */
package my.com.privono.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;

import static org.robolectric.Shadows.shadowOf;

public class CCTVTest extends AppTest {

	@Test
	public void eachTypeListsItsFacilitiesOnTheHighwayByLongitudeWithSnapshots() throws Exception {
		// Reversing the backend's facility order shows the list sorts rows itself, by longitude:
		// Gunung Semanggol at 100.634 comes before Tapah at 101.26, and Jitra at 100.43 before
		// Sungai Buloh at 101.565.
		Collections.reverse(backend.state.facilities);
		// Camera 1021 is the only camera of the facility in row 1 (removing it later leaves that
		// row with none), so hiding it keeps "Total: 1" but leaves the placeholder instead of a
		// snapshot.
		camera("1021").put("intVisible", 0);
		menu();
		open(R.id.bt_rsa, 2);
		assertRow(0, "Gunung Semanggol R&R", "(4.964 - 100.634)", "Total: 2", true);
		assertRow(1, "Tapah Lay-by", "(4.178 - 101.26)", "Total: 1", false);
		// Highway spinner position 1 loads a different list; the title is polled because the rows
		// change asynchronously.
		AppHost.pick(R.id.sp_highway, 1);
		assertTrue(AppHost.until(() -> text(row(0), R.id.tv_title).equals("Seremban R&R"), 10000));
		assertEquals("Ayer Keroh Lay-by", text(row(1), R.id.tv_title));
		AppHost.current().onBackPressed();

		open(R.id.bt_tollplaza, 2);
		assertRow(0, "Jitra Toll Plaza", "(6.27 - 100.43)", "Total: 2", true);
		assertRow(1, "Sungai Buloh Toll Plaza", "(3.213 - 101.565)", "Total: 2", true);
		AppHost.current().onBackPressed();

		open(R.id.bt_mainline, 2);
		// Main-line rows show the kilometre and section as their place and an "n of total" counter
		// instead of a total.
		assertRow(0, "Main line N1 KM 93.5", "KM 93.5 N1", "1 of 2", true);
		assertRow(1, "Main line C1 KM 410.2", "KM 410.2 C1", "2 of 2", true);
		assertEquals("CAMERA AVAILABLE", text(row(1), R.id.tv_on_ov));
		assertEquals("SHOW TO PUBLIC", text(row(1), R.id.tv_on_vi));
	}

	@Test
	public void aFacilityShowsItsCamerasAndAMainLineItsMarker() throws Exception {
		// Camera 1012, now hidden and unavailable, is the second camera of row 0's facility, so
		// both its toggles read off and its picture stays the placeholder.
		camera("1012").put("intVisible", 0).put("intStatus", 0);
		menu();
		open(R.id.bt_rsa, 2);
		AppHost.pick(R.id.lv_cctv, 0);
		AdapterView<?> cameras = cameras(R.id.gridviewv, 2);
		assertCamera(cameras.getChildAt(0), "1 of 2", "Camera 1", true, true);
		assertCamera(cameras.getChildAt(1), "2 of 2", "Camera 2", false, false);
		AppHost.current().onBackPressed();
		// The pause lets the first back step finish before the second returns to the type buttons.
		AppHost.settle(100);
		AppHost.current().onBackPressed();

		open(R.id.bt_mainline, 2);
		AppHost.pick(R.id.lv_cctv, 1);
		// A main-line camera is laid out in the horizontal grid while the vertical grid is hidden,
		// and the map carries one marker at the camera's point.
		cameras = cameras(R.id.gridviewh, 1);
		assertCamera(cameras.getChildAt(0), "1 of 1", "Camera 1", true, true);
		assertEquals(View.GONE, AppHost.current().findViewById(R.id.gridviewv).getVisibility());
		MapFragment map = (MapFragment) AppHost.current().getFragmentManager().findFragmentById(R.id.traffic_update_map);
		Marker marker = map.getMap().getMarkers().get(0);
		assertEquals(3.683, marker.getPosition().latitude, 1e-9);
		assertEquals(101.524, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void anUpdateIsSentAndKept() throws Exception {
		menu();
		open(R.id.bt_tollplaza, 2);
		AppHost.pick(R.id.lv_cctv, 1);
		View row = cameras(R.id.gridviewv, 2).getChildAt(1);
		((ToggleButton) row.findViewById(R.id.sw_override)).setChecked(false);
		((ToggleButton) row.findViewById(R.id.sw_visible)).setChecked(false);
		((EditText) row.findViewById(R.id.ed_title)).setText("Gate B exit");
		save("Update successful.");
		// Once the success toast shows, the backend record holds the change: sw_visible off became
		// intVisible 0, sw_override off became intStatus 0.
		JSONObject kept = camera("2022");
		assertEquals(0, kept.getInt("intVisible"));
		assertEquals(0, kept.getInt("intStatus"));
		assertEquals("Gate B exit", kept.getString("strDescription"));

		// Leaving and reopening the facility reloads its cameras, so the saved values have to come
		// back from the backend.
		AppHost.current().onBackPressed();
		AppHost.settle(200);
		AppHost.pick(R.id.lv_cctv, 1);
		row = cameras(R.id.gridviewv, 2).getChildAt(1);
		assertCamera(row, "2 of 2", "Gate B exit", false, false);
	}

	@Test
	public void aFacilityWithoutCamerasAndAFailedUpdate() throws Exception {
		// Without camera 1021 the facility in row 1 has no cameras, which the screen reports with
		// the "No CCTV" toast.
		backend.state.cameras.remove(camera("1021"));
		menu();
		open(R.id.bt_rsa, 2);
		AppHost.pick(R.id.lv_cctv, 1);
		assertTrue(AppHost.until(() -> "No CCTV".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// nothing to save: no wait dialog opens
		shadowOf(AppHost.current()).clickMenuItem(R.id.mnu_save);
		AppHost.settle(200);
		// A wait dialog from the save would still be showing here; no dialog, or a closed one,
		// means no save was started.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
		AppHost.current().onBackPressed();
		AppHost.settle(200);

		AppHost.pick(R.id.lv_cctv, 0);
		cameras(R.id.gridviewv, 2);
		// Camera 1012 is removed after its grid loaded, so the save targets a camera the backend
		// no longer holds and the toast reads "Update fail.".
		backend.state.cameras.remove(camera("1012"));
		save("Update fail.");
	}

	private void menu() throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		assertTrue(AppHost.until(() -> AppHost.current() instanceof MenuActivity, 10000));
	}

	/** From the menu's CCTV entry, the type's button, until the list shows its rows. */
	private void open(int button, int count) throws Exception {
		assertTrue(AppHost.until(() -> AppHost.current() instanceof MenuActivity, 5000));
		((MenuActivity) AppHost.current()).SelectItem(10);
		AppHost.settle(100);
		AppHost.click(button);
		// Besides the expected count, at least one laid-out child is required, since the adapter
		// count can be right before rows exist as views.
		assertTrue(AppHost.until(() -> AppHost.current() instanceof CCTVList && rows().getCount() == count && rows().getChildCount() > 0, 10000));
	}

	private ListView rows() {
		return (ListView) AppHost.current().findViewById(R.id.lv_cctv);
	}

	/** The row on screen, scrolled to as a finger would. */
	private View row(int position) {
		ListView list = rows();
		// Only visible rows have views; a row outside the visible range is selected so the list
		// scrolls to it, then the child index is the position minus the first visible one, e.g.
		// position 5 with first visible 3 is child 2.
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			AppHost.settle(100);
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void assertRow(int position, String title, String place, String count, boolean snapshot) throws Exception {
		View row = row(position);
		assertEquals(title, text(row, R.id.tv_title));
		assertEquals(place, text(row, R.id.tv_latLng));
		// Main-line rows have txtId for their counter; the other types show their total in
		// txtTotalCCTV.
		assertEquals(count, text(row, row.findViewById(R.id.txtId) != null ? R.id.txtId : R.id.txtTotalCCTV));
		assertSnapshot((ImageView) row.findViewById(R.id.img_cctv), snapshot, R.drawable.no_image);
	}

	private AdapterView<?> cameras(int list, int count) throws Exception {
		assertTrue(AppHost.until(() -> AppHost.current() instanceof CCTVEditActivity
				&& ((AdapterView<?>) AppHost.current().findViewById(list)).getChildCount() == count, 10000));
		return (AdapterView<?>) AppHost.current().findViewById(list);
	}

	private void assertCamera(View row, String number, String description, boolean available, boolean shown) throws Exception {
		assertEquals(number, text(row, R.id.txtIdNo));
		assertEquals(description, text(row, R.id.ed_title));
		assertEquals(available, ((ToggleButton) row.findViewById(R.id.sw_override)).isChecked());
		assertEquals(available ? "CAMERA AVAILABLE" : "CAMERA NOT AVAILABLE", text(row, R.id.txtShow));
		assertEquals(shown, ((ToggleButton) row.findViewById(R.id.sw_visible)).isChecked());
		assertEquals(shown ? "SHOW TO PUBLIC" : "HIDE FROM PUBLIC", text(row, R.id.txtOverride));
		assertSnapshot((ImageView) row.findViewById(R.id.img_cctv), shown, R.drawable.no);
	}

	/** A snapshot is the stand-in's 160 px picture, fetched over HTTP; otherwise the placeholder stays. */
	private void assertSnapshot(ImageView image, boolean snapshot, int placeholder) throws Exception {
		if (snapshot) {
			// Snapshots arrive over HTTP, so the test polls until the drawable is a bitmap 160 px
			// wide.
			assertTrue(AppHost.until(() -> image.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160, 10000));
		} else {
			// The pause gives any load time to land before checking that the drawable still comes
			// from the placeholder resource.
			AppHost.settle(200);
			assertEquals(placeholder, shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	private void save(String toast) throws Exception {
		shadowOf(AppHost.current()).clickMenuItem(R.id.mnu_save);
		assertTrue(AppHost.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	private JSONObject camera(String id) {
		// Returns null when no camera has the id; optString gives an empty text rather than
		// failing for records without idFacilityCCTV.
		for (JSONObject c : backend.state.cameras)
			if (c.optString("idFacilityCCTV").equals(id))
				return c;
		return null;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void aFailedFetchHidesTheLoadingAndTheRows() throws Exception {
		menu();
		open(R.id.bt_rsa, 2);
		// Stopping the backend after the first list loaded makes the next highway fetch fail,
		// after which both the progress bar and the list must be GONE.
		backend.stop();
		AppHost.pick(R.id.sp_highway, 1);
		assertTrue(AppHost.until(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, AppHost.current().findViewById(R.id.pb_loading).getVisibility());
		assertEquals(View.GONE, rows().getVisibility());
	}
}
