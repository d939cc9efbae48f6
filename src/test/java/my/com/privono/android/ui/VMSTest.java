/*
 * Tests the VMS sign list and each sign's detail screen. signs() logs in, goes through the splash
 * to the menu, selects item 11, and waits for three rows; a test then taps a row, and pages(count)
 * waits for VMSDetailActivity's page list to reach that size. Each page shows a number, rich text
 * in a WebView and a picture loaded in the background, so picture checks poll with AppHost.until
 * for up to 10 seconds. Other tests edit backend.state.vms, stop the backend, or apply timingOut
 * to cover empty, unavailable, failing and abandoned loads.
 */
package my.com.privono.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.model.VMSPage;
import my.com.privono.android.ui.adapter.VmsPageAdapter;
import my.com.privono.android.ui.fragments.HomeFragment;
import my.com.privono.android.util.Cons;

public class VMSTest extends AppTest {

	@Test
	public void theSignsListWithTheirLocationAndStatus() throws Exception {
		signs();
		// Each row holds the name and location on two lines, the status, and its place as "n of
		// 3".
		assertSign(0, "VMS Jitra North\nNorthern | N1 | KM 93.50 | North Bound", "VMS AVAILABLE", "1 of 3");
		assertSign(1, "VMS Sungai Besi\nCentral | C2 | KM 18.40 | North Bound", "VMS AVAILABLE", "2 of 3");
		assertSign(2, "VMS Gambang\nEast Coast | C4 | KM 190.50 | North Bound", "VMS NOT AVAILABLE", "3 of 3");
	}

	@Test
	public void aTappedSignShowsItsPages() throws Exception {
		signs();
		AppHost.pick(R.id.lv_data, 1);
		ListView pages = pages(2);
		assertEquals("VMS-C02", text(R.id.tvVMSCode));
		assertEquals("VMS AVAILABLE", text(R.id.txtStatus));
		assertTrue(((ToggleButton) AppHost.current().findViewById(R.id.swStatus)).isChecked());
		Marker marker = ((MapFragment) AppHost.current().getFragmentManager().findFragmentById(R.id.fragment_traffic_update_map)).getMap()
				.getMarkers().get(0);
		assertEquals(2.93, marker.getPosition().latitude, 1e-9);
		assertEquals(101.76, marker.getPosition().longitude, 1e-9);
		String[] texts = { "ACCIDENT AT KM 20", "USE LEFT LANE" };
		for (int i = 0; i < 2; i++) {
			// setSelection scrolls the page into view; its child index is the position minus the
			// first visible position, because the list only holds views for visible rows.
			pages.setSelection(i);
			AppHost.settle(100);
			View page = pages.getChildAt(i - pages.getFirstVisiblePosition());
			assertEquals("Page: " + (i + 1), ((TextView) page.findViewById(R.id.txtPageNumber)).getText().toString());
			assertTrue(shadowOf((WebView) page.findViewById(R.id.wvRichText)).getLastLoadData().data.contains(texts[i]));
			ImageView image = (ImageView) page.findViewById(R.id.img);
			// The picture arrives in the background; the test waits until the image is 160 pixels
			// wide.
			assertTrue(AppHost.until(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160, 10000));
		}
	}

	@Test
	public void backReturnsHome() throws Exception {
		signs();
		AppHost.current().onBackPressed();
		AppHost.settle(200);
		assertTrue(AppHost.current().getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
	}

	@Test
	public void aSignWithoutPagesAndAnUnavailableSign() throws Exception {
		// Emptying the first sign's Page array gives its detail screen zero pages.
		backend.state.vms.get(0).put("Page", new JSONArray());
		signs();
		AppHost.pick(R.id.lv_data, 0);
		pages(0);
		assertEquals("VMS-N01", text(R.id.tvVMSCode));
		AppHost.current().onBackPressed();
		AppHost.settle(200);

		AppHost.pick(R.id.lv_data, 2);
		pages(1);
		assertEquals("VMS-E01", text(R.id.tvVMSCode));
		assertEquals("VMS NOT AVAILABLE", text(R.id.txtStatus));
		assertFalse(((ToggleButton) AppHost.current().findViewById(R.id.swStatus)).isChecked());
		// An unavailable sign has its toggle off and its icon created from R.drawable.iconred.
		assertEquals(R.drawable.iconred, shadowOf(((ImageView) AppHost.current().findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());
	}

	/** From the menu's VMS entry, until the signs show. */
	private void signs() throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		assertTrue(AppHost.until(() -> AppHost.current() instanceof MenuActivity, 10000));
		((MenuActivity) AppHost.current()).SelectItem(11);
		// Requires the list to be visible with exactly three child views, one per sign.
		assertTrue(AppHost.until(() -> list().getVisibility() == View.VISIBLE && list().getChildCount() == 3, 10000));
	}

	private ListView list() {
		return (ListView) AppHost.current().findViewById(R.id.lv_data);
	}

	private void assertSign(int position, String content, String status, String number) {
		View row = list().getChildAt(position);
		assertEquals(content, ((TextView) row.findViewById(R.id.live_traffic_update_item_content)).getText().toString());
		assertEquals(status, ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
		assertEquals(number, ((TextView) row.findViewById(R.id.txtIdNo)).getText().toString());
	}

	/** The sign's screen, once its pages came (the wait dialog is gone). */
	private ListView pages(int count) throws Exception {
		// Requiring an adapter keeps a count of zero from matching before any pages arrive, which
		// matters when a sign has no pages.
		assertTrue(AppHost.until(() -> AppHost.current() instanceof VMSDetailActivity
				&& ((ListView) AppHost.current().findViewById(R.id.lvPages)).getAdapter() != null
				&& ((ListView) AppHost.current().findViewById(R.id.lvPages)).getCount() == count, 10000));
		return (ListView) AppHost.current().findViewById(R.id.lvPages);
	}

	private static String text(int id) {
		return ((TextView) AppHost.current().findViewById(id)).getText().toString();
	}

	@Test
	public void aRowReusedBeforeItsPictureCameKeepsTheNewPagesPicture() throws Exception {
		signs();
		AppHost.pick(R.id.lv_data, 1);
		ListView list = pages(2);
		List<VMSPage> pages = new ArrayList<VMSPage>();
		// Two fresh pages share the image paths of the pages shown, so the test can watch loading
		// on objects it owns.
		for (int i = 0; i < 2; i++) {
			VMSPage page = new VMSPage();
			page.page = String.valueOf(i + 1);
			page.strImagePath = ((VmsPageAdapter) list.getAdapter()).getItem(i).strImagePath;
			pages.add(page);
		}
		VmsPageAdapter adapter = new VmsPageAdapter(AppHost.current(), pages);
		// Page 2's picture is loaded first, so it is ready when a row is later bound to page 2.
		adapter.getView(1, null, list);
		assertTrue(AppHost.until(() -> pages.get(1).bitmap != null, 10000));
		// A row built for page 1 is reused for page 2 before page 1's picture arrives. When that
		// picture lands, the row must still show page 2's bitmap.
		View row = adapter.getView(0, null, list);
		adapter.getView(1, row, list);
		assertTrue(AppHost.until(() -> pages.get(0).bitmap != null, 10000));
		assertSame(pages.get(1).bitmap, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img)).getDrawable()).getBitmap());
	}

	@Test
	public void aSignWhosePagesCannotBeFetchedSaysSo() throws Exception {
		signs();
		// With the backend stopped, tapping a sign must end in a "Failed" toast.
		backend.stop();
		AppHost.pick(R.id.lv_data, 1);
		assertTrue(AppHost.until(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void aSignLeftWhileItsPagesLoadLeavesNoWaitDialog() throws Exception {
		signs();
		timingOut();
		// A 5000 ms connect timeout keeps the wait dialog up long enough to leave the screen;
		// leaving must close the dialog.
		Cons.CONNECT_TIMEOUT = 5000;
		AppHost.pick(R.id.lv_data, 1);
		assertTrue(AppHost.until(() -> AppHost.current() instanceof VMSDetailActivity, 5000));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		AppHost.current().onBackPressed();
		AppHost.settle(200);
		assertTrue(AppHost.current() instanceof MenuActivity);
		assertFalse(wait.isShowing());
	}
}
