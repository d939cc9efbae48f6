package my.com.privono.android.services;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;


import backend.State;
import host.AppHost;
import my.com.privono.android.CommunicationsAppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.ui.Communications_AddNew;
import my.com.privono.android.ui.Communications_Comment;
import my.com.privono.android.ui.MenuActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SynsServiceCommunicationsTest extends CommunicationsAppTest {

	@Test
	public void aCommentAndAPostMadeOfflineWaitOnThePhoneAndGoUpWhenTheConnectionIsBack() throws Exception {
		openList();
		open("Lorry overturned near Seremban");
		waitFor("the comments", () -> AppHost.current() instanceof Communications_Comment && comments().getCount() == 1);
		offline(true);
		AppHost.type(R.id.etCommentBox, "Tow truck left");
		AppHost.click(R.id.btn_send);
		waitFor("the comment kept on the phone", () -> comments().getCount() == 2);

		AppHost.current().onBackPressed();
		waitFor("the cached posts", () -> AppHost.current() instanceof MenuActivity && shown() && row("Lorry overturned near Seremban") != null);
		shadowOf(AppHost.current()).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew);
		AppHost.located(2.2530, 102.2870);
		// no nearest section offline: the sections come from the matrix cached at home, none ticked
		waitFor("the cached sections", () -> checkbox("S1") != null);
		checkbox("S1").setChecked(true);
		AppHost.type(R.id.txtTitle, "Fallen tree at KM 205");
		AppHost.click(R.id.btn_take_photo);
		photographed();
		AppHost.settle(200);
		AppHost.click(R.id.btn_save);
		waitFor("the pending post in the list with its photo", () -> AppHost.current() instanceof MenuActivity && shown()
				&& pictured("Fallen tree at KM 205"));

		// a sync pass goes by offline: both wait on the phone
		AppHost.settle(11000);
		assertEquals(1, new Tblopscomm(screen().getDatabase()).findAllTblopscomm("intpost = 1").size());
		assertEquals(1, new Tblopscommreply(screen().getDatabase()).findAllTblopscommreply("intpost = 1").size());
		assertEquals(1, backend.state.comments.size());
		assertNull(State.find(backend.state.posts, "strTitle", "Fallen tree at KM 205"));

		offline(false);
		waitFor("the post and the comment at the stand-in", () -> backend.state.comments.size() == 2
				&& State.find(backend.state.posts, "strTitle", "Fallen tree at KM 205") != null, SYNC);
		assertEquals("Tow truck left", backend.state.comments.get(1).getString("strDescription"));
		JSONObject post = State.find(backend.state.posts, "strTitle", "Fallen tree at KM 205");
		assertEquals("S1", post.getString("strAllowAccess"));
		assertTrue(new File(backend.dataDir, "comm/" + post.getJSONArray("operations_media").getJSONObject(0).getString("media_url")).length() > 0);
		waitFor("nothing pending", () -> new Tblopscomm(screen().getDatabase()).findAllTblopscomm("intpost = 1").isEmpty()
				&& new Tblopscommreply(screen().getDatabase()).findAllTblopscommreply("intpost = 1").isEmpty());
	}
}
