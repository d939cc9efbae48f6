package my.com.privono.android.ui.fragments;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunicationsFragmentTest extends CommunicationsAppTest {

	@Test
	public void listsTheCategorysPostsPageByPageWithTheirPicturesAndNewOpensTheFormInThatCategory() throws Exception {
		backend.state.pageSize = 1;
		backend.state.posts.add(0, State.copy(backend.state.posts.get(0)).put("idOpsComm", "4001").put("strTitle", "Older accident")
				.put("dtCreateDate", "2020-01-01 08:00:00").put("operations_media", new JSONArray()));
		MenuActivity menu = openList();

		Spinner categories = (Spinner) menu.findViewById(R.id.spnCategory);
		assertEquals(3, categories.getCount());
		assertEquals("Accident", ((Tbloperationscategory) categories.getSelectedItem()).getSTRTITLE());
		assertEquals(3, new Tbloperationscategory(menu.getDatabase()).findAllTbloperationscategory("").size());

		// page 1 holds the newest post; scrolling to its end brings page 2
		waitFor("the second page", () -> list().getCount() == 2);
		assertEquals("Lorry overturned near Seremban", ((Tblopscomm) list().getAdapter().getItem(0)).getSTRTITLE());
		assertEquals("Older accident", ((Tblopscomm) list().getAdapter().getItem(1)).getSTRTITLE());
		assertEquals(2, new Tblopscomm(menu.getDatabase()).findAllTblopscomm("idcategory = '1'").size());
		List<Tblopscommasset> media = new Tblopscommasset(menu.getDatabase()).findAllTblopscommasset("");
		assertEquals(backend.state.files + "/comm/seed1.png?h=600", media.get(0).getSTRFILEPATH());
		waitFor("the post's picture from the stand-in", () -> pictured("Lorry overturned near Seremban"));

		AppHost.pick(R.id.spnCategory, 1);
		waitFor("the road works posts", () -> shown() && row("Pothole repair at KM 93") != null);
		assertEquals(1, list().getCount());

		shadowOf(menu).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew);
		waitFor("the category of the list", () -> ((Spinner) AppHost.current().findViewById(R.id.spnCategory)).getCount() == 3);
		assertEquals("Road Works", ((Tbloperationscategory) ((Spinner) AppHost.current().findViewById(R.id.spnCategory)).getSelectedItem()).getSTRTITLE());
		assertTrue(AppHost.current().findViewById(R.id.btn_save).isShown());
	}

	@Test
	public void pageOneOfACategoryKeepsTheOtherCategoriesCachedPosts() throws Exception {
		MenuActivity menu = openList();
		Tblopscomm db = new Tblopscomm(menu.getDatabase());
		int accidents = db.findAllTblopscomm("idcategory = '1'").size();
		assertTrue(accidents > 0);

		List<Tblopscomm> roadWorks = new CommunicationConnection(menu).getListOpsComm(menu.getAppId(), menu.getAppKey(),
				menu.getDeviceId_2(), menu.getUserId_2(), menu.getSessionId(), 1, "2");
		assertEquals(1, roadWorks.size());
		assertEquals(accidents, db.findAllTblopscomm("idcategory = '1'").size());
	}
}
