/*
 * Tests the communications list in the menu: posts per category, fetched page by page from the
 * backend and cached in the app's database tables, along with their media pictures, the category
 * spinner and the new-post form. openList, list, row, pictured, shown, checkbox, text, waitFor and
 * SYNC come from CommunicationsAppTest. Each test first sets up backend.state (page size, posts,
 * media, categories), then opens the list and checks both the widgets and the Tblopscomm,
 * Tblopscommasset and Tbloperationscategory tables.
 */
package my.com.privono.android.ui.fragments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.view.View;
import android.widget.Gallery;
import android.widget.Spinner;

import backend.State;
import host.AppHost;
import my.com.privono.android.CommunicationsAppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.Tbloperationscategory;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.http.CommunicationConnection;
import my.com.privono.android.ui.Communications_AddNew;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunicationsFragmentTest extends CommunicationsAppTest {

	@Test
	public void listsTheCategorysPostsPageByPageWithTheirPicturesAndNewOpensTheFormInThatCategory() throws Exception {
		// With one post per page and an older accident post placed first, this category needs two
		// fetches; the older post has no media.
		backend.state.pageSize = 1;
		backend.state.posts.add(0, State.copy(backend.state.posts.get(0)).put("idOpsComm", "4001").put("strTitle", "Older accident")
				.put("dtCreateDate", "2020-01-01 08:00:00").put("operations_media", new JSONArray()));
		MenuActivity menu = openList();

		Spinner categories = (Spinner) menu.findViewById(R.id.spnCategory);
		assertEquals(3, categories.getCount());
		assertEquals("Accident", ((Tbloperationscategory) categories.getSelectedItem()).getSTRTITLE());
		// The three categories must also be stored in the app's database.
		assertEquals(3, new Tbloperationscategory(menu.getDatabase()).findAllTbloperationscategory("").size());

		// page 1 holds the newest post; scrolling to its end brings page 2
		waitFor("the second page", () -> list().getCount() == 2);
		assertEquals("Lorry overturned near Seremban", ((Tblopscomm) list().getAdapter().getItem(0)).getSTRTITLE());
		assertEquals("Older accident", ((Tblopscomm) list().getAdapter().getItem(1)).getSTRTITLE());
		assertEquals(2, new Tblopscomm(menu.getDatabase()).findAllTblopscomm("idcategory = '1'").size());
		List<Tblopscommasset> media = new Tblopscommasset(menu.getDatabase()).findAllTblopscommasset("");
		// The stored media path is the backend's files address, then "/comm/", the file name and
		// "?h=600".
		assertEquals(backend.state.files + "/comm/seed1.png?h=600", media.get(0).getSTRFILEPATH());
		waitFor("the post's picture from the stand-in", () -> pictured("Lorry overturned near Seremban"));

		AppHost.pick(R.id.spnCategory, 1);
		// Picking the second category must reload the list with its single post.
		waitFor("the road works posts", () -> shown() && row("Pothole repair at KM 93") != null);
		assertEquals(1, list().getCount());

		shadowOf(menu).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew);
		// The form fills its category spinner asynchronously; its selection must match the list's
		// category.
		waitFor("the category of the list", () -> ((Spinner) AppHost.current().findViewById(R.id.spnCategory)).getCount() == 3);
		assertEquals("Road Works", ((Tbloperationscategory) ((Spinner) AppHost.current().findViewById(R.id.spnCategory)).getSelectedItem()).getSTRTITLE());
		assertTrue(AppHost.current().findViewById(R.id.btn_save).isShown());
	}

	@Test
	public void aRecycledRowShowsTheGalleryOfItsNewPost() throws Exception {
		JSONObject lorry = backend.state.posts.get(0);
		lorry.put("operations_media", new JSONArray().put(State.o("media_url", "seed1.png", "strComments", "Scene"))
				.put(State.o("media_url", "seed1.png", "strComments", "Recovery")));
		backend.state.posts.add(0, State.copy(lorry).put("idOpsComm", "4001").put("strTitle", "Older accident").put("dtCreateDate", "2020-01-01 08:00:00")
				.put("operations_media", new JSONArray().put(State.o("media_url", "seed1.png", "strComments", "Skid marks"))
						.put(State.o("media_url", "seed1.png", "strComments", "Debris"))));
		openList();
		waitFor("both posts", () -> list().getCount() == 2);
		// The list's order is not assumed; the older post's index is found by its title.
		int older = ((Tblopscomm) list().getAdapter().getItem(0)).getSTRTITLE().equals("Older accident") ? 0 : 1;
		// The newer post's row is built first and passed as the reused view for the older post, so
		// its gallery must switch to the older post's media.
		View row = list().getAdapter().getView(older, list().getAdapter().getView(1 - older, null, list()), list());
		Gallery gallery = (Gallery) row.findViewById(R.id.gallery1);
		assertEquals("Skid marks", ((Tblopscommasset) gallery.getAdapter().getItem(0)).getSTRCOMMENT());
		assertEquals("Debris", ((Tblopscommasset) gallery.getAdapter().getItem(1)).getSTRCOMMENT());
	}

	@Test
	public void withNoCategoryTheListLoadsNothingAndStaysOnShowWhenItComesBack() throws Exception {
		// With no categories nothing can load; after the new-post form closes, the loading view
		// must still be shown.
		backend.state.categories.clear();
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		waitFor("home", () -> AppHost.current() instanceof MenuActivity && AppHost.current().findViewById(R.id.layout_livetraffic) != null);
		MenuActivity menu = (MenuActivity) AppHost.current();
		// Entry 5 of the slider menu is the one whose category spinner the next wait expects.
		AppHost.pick(R.id.list_slidermenu, 5);
		waitFor("the empty categories", () -> ((Spinner) menu.findViewById(R.id.spnCategory)).getAdapter() != null);
		shadowOf(menu).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew);
		AppHost.current().finish();
		waitFor("the list again", () -> AppHost.current() == menu);
		assertTrue(menu.findViewById(R.id.rl_loading).isShown());
	}

	@Test
	public void leavingTheListWhileItWaitsForTheSyncEndsTheWaitQuietly() throws Exception {
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// the threads of an earlier process's sync service end on purpose; only the list's own count
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			// Only exceptions with a CommunicationsFragment frame in their stack are collected;
			// the previous handler is restored in the finally block.
			if (Arrays.toString(e.getStackTrace()).contains(CommunicationsFragment.class.getName()))
				crashes.add(e);
		});
		try {
			openList();
			shadowOf(AppHost.current()).clickMenuItem(R.id.action_new);
			waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew);
			// A position near KM 18 must make the form tick the C2 section.
			AppHost.located(2.9310, 101.7590);
			waitFor("the nearest section ticked", () -> checkbox("C2") != null && checkbox("C2").isChecked());
			AppHost.type(R.id.txtTitle, "Debris on left lane");
			AppHost.type(R.id.txtContent, "Tyre pieces near KM 18");
			AppHost.click(R.id.btn_save);
			waitFor("the list waiting for the sync", () -> AppHost.current() instanceof MenuActivity
					&& text(AppHost.current().findViewById(R.id.tv_loading)).equals("System is syncing data to server"));
			// The list is left for slider entry 0 while it waits for the sync; the post must still
			// reach the backend within SYNC.
			AppHost.pick(R.id.list_slidermenu, 0);
			waitFor("the post at the stand-in", () -> State.find(backend.state.posts, "strTitle", "Debris on left lane") != null, SYNC);
			// The extra second gives late callbacks time to throw before the crash list is
			// checked.
			AppHost.settle(1000);
			assertEquals(new ArrayList<Throwable>(), crashes);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	@Test
	public void pageOneOfACategoryKeepsTheOtherCategoriesCachedPosts() throws Exception {
		MenuActivity menu = openList();
		Tblopscomm db = new Tblopscomm(menu.getDatabase());
		int accidents = db.findAllTblopscomm("idcategory = '1'").size();
		assertTrue(accidents > 0);

		// Fetching page 1 of category 2 directly must leave category 1's cached posts in the
		// database.
		List<Tblopscomm> roadWorks = new CommunicationConnection(menu).getListOpsComm(menu.getAppId(), menu.getAppKey(),
				menu.getDeviceId_2(), menu.getUserId_2(), menu.getSessionId(), 1, "2");
		assertEquals(1, roadWorks.size());
		assertEquals(accidents, db.findAllTblopscomm("idcategory = '1'").size());
	}
}
