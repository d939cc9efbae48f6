/*
 * Tests how the sync service uploads communications posts and comments that were saved while they
 * could not be sent. Pending rows carry intpost = 1 in the local tables until they reach the
 * backend. Each test breaks the network, the call URL or the FTP login, checks that the rows wait,
 * then restores it and waits up to SYNC for the service's next passes.
 */
package my.com.privono.android.services;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Notification;
import android.content.SharedPreferences;

import backend.State;
import host.AppHost;
import my.com.privono.android.CommunicationsAppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.ui.Communications_AddNew;
import my.com.privono.android.ui.Communications_Comment;
import my.com.privono.android.task.SyncCommentTask;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.util.Cons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SynsServiceCommunicationsTest extends CommunicationsAppTest {

	@Test
	public void aCommentAndAPostMadeOfflineWaitOnThePhoneAndGoUpWhenTheConnectionIsBack() throws Exception {
		openList();
		open("Lorry overturned near Seremban");
		waitFor("the comments", () -> AppHost.current() instanceof Communications_Comment && comments().getCount() == 1);
		// Clears the active network and points the call URL at a port where nothing listens.
		offline(true);
		AppHost.type(R.id.etCommentBox, "Tow truck left");
		AppHost.click(R.id.btn_send);
		// The comment shows in the list at once even though it has not been sent.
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
		// One post and one reply are pending, and the backend still holds only its one seeded
		// comment.
		assertEquals(1, new Tblopscomm(screen().getDatabase()).findAllTblopscomm("intpost = 1").size());
		assertEquals(1, new Tblopscommreply(screen().getDatabase()).findAllTblopscommreply("intpost = 1").size());
		assertEquals(1, backend.state.comments.size());
		assertNull(State.find(backend.state.posts, "strTitle", "Fallen tree at KM 205"));

		// Restores the saved URL and network, so the next sync pass can send both.
		offline(false);
		waitFor("the post and the comment at the stand-in", () -> backend.state.comments.size() == 2
				&& State.find(backend.state.posts, "strTitle", "Fallen tree at KM 205") != null, SYNC);
		// Index 1 because the seeded comment is at index 0.
		assertEquals("Tow truck left", backend.state.comments.get(1).getString("strDescription"));
		JSONObject post = State.find(backend.state.posts, "strTitle", "Fallen tree at KM 205");
		assertEquals("S1", post.getString("strAllowAccess"));
		// The photo file exists and is non-empty under the backend's comm folder, so the photo was
		// uploaded before the post was sent.
		assertTrue(new File(backend.dataDir, "comm/" + post.getJSONArray("operations_media").getJSONObject(0).getString("media_url")).length() > 0);
		// Both pending flags are cleared once the uploads succeed.
		waitFor("nothing pending", () -> new Tblopscomm(screen().getDatabase()).findAllTblopscomm("intpost = 1").isEmpty()
				&& new Tblopscommreply(screen().getDatabase()).findAllTblopscommreply("intpost = 1").isEmpty());
	}

	@Test
	public void aPostWhosePhotoOrCallIsRefusedWaitsOnThePhoneAndGoesUpOnceBothWork() throws Exception {
		openList();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0);
		// The stored FTP password is made wrong, so the photo upload's login fails.
		prefs.edit().putString("settings.ftpPassword", "wrong").commit();
		shadowOf(AppHost.current()).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew);
		AppHost.located(2.9310, 101.7590);
		// With a location known, the nearest section C2 comes pre-ticked.
		waitFor("the sections", () -> checkbox("C2") != null && checkbox("C2").isChecked());
		AppHost.type(R.id.txtTitle, "Debris on left lane");
		AppHost.click(R.id.btn_take_photo);
		photographed();
		AppHost.settle(200);
		AppHost.click(R.id.btn_save);

		// the file server refuses the login: the post is not sent without its photo
		waitFor("the refused photo", () -> notice("Error: Images are not uploaded"), SYNC);
		assertNull(State.find(backend.state.posts, "strTitle", "Debris on left lane"));

		// the photo goes up, but the call is refused: the post still waits
		String url = Cons.URL;
		// Binding port 0 and closing it gives a port with nothing listening, so calls to it are
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		Cons.URL = "http://127.0.0.1:" + closed.getLocalPort() + "/plusv3/rpc";
		// Restores the FTP password, so the photo now uploads while the call still fails.
		prefs.edit().putString("settings.ftpPassword", backend.state.ftpPassword).commit();
		waitFor("the refused call", () -> notice("Error: Connect to"), SYNC);
		// The post still waits on the phone.
		assertEquals(1, new Tblopscomm(screen().getDatabase()).findAllTblopscomm("intpost = 1").size());

		Cons.URL = url;
		waitFor("the post at the stand-in", () -> State.find(backend.state.posts, "strTitle", "Debris on left lane") != null, SYNC);
		JSONObject post = State.find(backend.state.posts, "strTitle", "Debris on left lane");
		assertTrue(new File(backend.dataDir, "comm/" + post.getJSONArray("operations_media").getJSONObject(0).getString("media_url")).length() > 0);
	}

	@Test
	public void offlineTheCommentSyncTaskReportsThatNothingWasSent() throws Exception {
		// The service is only created, to serve as the task's context.
		ServiceController<SynsService> service = Robolectric.buildService(SynsService.class).create();
		offline(true);
		final String[] result = { null };
		SyncCommentTask task = new SyncCommentTask();
		task.setOnSuccess(r -> result[0] = r);
		// Sent with an empty reply list while offline; the task's non-empty result string reports
		// that nothing went up.
		task.execute(service.get(), new ArrayList<Tblopscommreply>());
		waitFor("the task's result", () -> result[0] != null);
		assertFalse(result[0].isEmpty());
		service.destroy();
	}

	/** A notification of the sync service whose text starts so is on show. */
	private static boolean notice(String text) {
		// Matched by prefix because the message continues with error details. String.valueOf turns
		// missing text into "null" rather than throwing.
		for (Notification n : AppHost.notifications()) {
			if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith(text)) {
				return true;
			}
		}
		return false;
	}
}
