/*
 * Opens the Report screen through MenuActivity.SelectItem(14) and checks the list of report names,
 * the data shown for one report after its filter is changed, Back to Home, the "No data" state and
 * the timeout toast. rows() reads the text1 or text2 view of each laid-out row of R.id.list, and
 * reports() waits until three names show before a test goes on.
 */
package my.com.privono.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.SplashScreenActivity;

public class ReportFragmentTest extends AppTest {

	@Test
	public void listsTheReportsByName() throws Exception {
		reports();
		assertEquals(Arrays.asList("Live traffic updates by type", "Live traffic updates by highway", "HSSE reports by category"), rows(android.R.id.text1));
	}

	@Test
	public void aChosenReportShowsItsDataForItsFilter() throws Exception {
		// Changes the first report's first filter value in the backend before the screen loads, so
		// picking that report queries with "2"; three categories with a count of 1 each are
		// expected back.
		backend.state.reports.get(0).getJSONArray("tblReportsFilter").getJSONObject(0).put("strValue", "2");
		reports();
		AppHost.pick(R.id.list, 0);
		assertTrue(AppHost.until(() -> rows(android.R.id.text1).equals(Arrays.asList("Major Disruption", "RSA Closure", "Roadworks")), 10000));
		assertEquals(Arrays.asList("1", "1", "1"), rows(android.R.id.text2));
		assertEquals(View.GONE, AppHost.current().findViewById(R.id.empty).getVisibility());
	}

	@Test
	public void backReturnsHome() throws Exception {
		reports();
		AppHost.current().onBackPressed();
		AppHost.settle(200);
		assertTrue(AppHost.current().getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
	}

	@Test
	public void aReportWithoutDataSaysSoAndATimeoutShowsItsMessage() throws Exception {
		reports();
		// The third report is expected to return nothing, which shows the "No data" empty view.
		AppHost.pick(R.id.list, 2);
		assertTrue(AppHost.until(() -> AppHost.current().findViewById(R.id.empty).getVisibility() == View.VISIBLE, 10000));
		assertEquals("No data", ((TextView) AppHost.current().findViewById(R.id.empty)).getText().toString());

		// With calls timing out, selecting the entry again reloads, shows the timeout toast and
		// leaves the empty view visible.
		timingOut();
		((MenuActivity) AppHost.current()).SelectItem(14);
		assertTrue(AppHost.until(() -> "Connection timeout. Please try again.".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.VISIBLE, AppHost.current().findViewById(R.id.empty).getVisibility());
	}

	/** From the menu's Report entry, until the reports show. */
	private void reports() throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		assertTrue(AppHost.until(() -> AppHost.current() instanceof MenuActivity, 10000));
		((MenuActivity) AppHost.current()).SelectItem(14);
		assertTrue(AppHost.until(() -> rows(android.R.id.text1).size() == 3, 10000));
	}

	private static List<String> rows(int id) {
		ListView list = (ListView) AppHost.current().findViewById(R.id.list);
		List<String> texts = new ArrayList<String>();
		// Only the children laid out on screen are read, not every adapter item, and a missing
		// list gives an empty result, so the waits simply poll again.
		for (int i = 0; list != null && i < list.getChildCount(); i++)
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		return texts;
	}
}
