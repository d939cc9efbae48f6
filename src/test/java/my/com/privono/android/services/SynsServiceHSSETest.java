/*
 * Drives the HSSE report form under Robolectric and checks what the sync service does with a saved
 * report: it uploads the report's photos to Azure blob storage, posts the report to the backend,
 * and empties the local post and media tables once sent. The geocoder is shadowed by
 * HSSEForm.HostGeocoder so place lookups run off-device. The tests call openForm and then save, in
 * that order, and poll notices for the service's notification texts, "Finish" or an error.
 * syncThreads finds threads whose stack is inside SynsService.syncLoop, which lets the last test
 * tell a freshly created service's thread from the one already running.
 */
package my.com.privono.android.services;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.TblHSSEMedia;
import my.com.privono.android.database.TblHSSEPost;
import my.com.privono.android.ui.HSSEForm;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.util.Cons;

import static my.com.privono.android.ui.HSSEForm.db;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = HSSEForm.HostGeocoder.class)
public class SynsServiceHSSETest extends AppTest {

	@Test
	public void theServiceUploadsTheSavedReportsPhotosToBlobStorageAndPostsIt() throws Exception {
		loggedIn("ali");
		openForm();
		HSSEForm.cameraPhoto();
		HSSEForm.galleryPhoto();
		// The stored paths of both photos are kept before saving, because each is later expected
		// as the blob name and the media_url at the same index, in the order the photos were
		// taken.
		List<String> photos = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			photos.add(HSSEForm.media(i).getSTRFILEPATH());
		}
		// Each photo file is expected under this cache directory at its stored path, so its length
		// can be compared with the uploaded blob's length.
		File cache = AppHost.current().getCacheDir();
		save();

		// The service sends from its own thread, so the test waits up to 60 s for the "Finish"
		// notification before reading the backend's state.
		assertTrue(AppHost.until(() -> notices().contains("Finish"), 60000));
		assertEquals(1, backend.state.hseReports.size());
		JSONObject report = backend.state.hseReports.get(0);
		// Six fields joined in one string so a failure shows them all: strLocation "SEREMBAN R&R",
		// idLocation 103, idCategory 4, the description, strCreateBy "ali" and the customer name.
		assertEquals("SEREMBAN R&R 103 4 Cones on the shoulder ali Ali bin Ahmad", report.getString("strLocation") + " "
				+ report.getInt("idLocation") + " " + report.getInt("idCategory") + " " + report.getString("strDescription") + " "
				+ report.getString("strCreateBy") + " " + report.getString("strCustomerName"));
		JSONArray media = report.getJSONArray("operations_media");
		// Opens the same container named in Cons so each uploaded blob can be looked up by the
		// photo path.
		CloudBlobContainer container = CloudStorageAccount.parse(Cons.AZURE_CONNECTION).createCloudBlobClient()
				.getContainerReference(Cons.AZURE_CONTAINER);
		for (int i = 0; i < 2; i++) {
			assertEquals(photos.get(i), media.getJSONObject(i).getString("media_url"));
			CloudBlockBlob blob = container.getBlockBlobReference(photos.get(i));
			// downloadAttributes fetches the blob's properties from the service; without it the
			// length read next is not filled from the stored blob.
			blob.downloadAttributes();
			assertEquals(new File(cache, photos.get(i)).length(), blob.getProperties().getLength());
		}
		// Both local tables are empty after a successful round, so the service deletes sent posts
		// together with their media rows.
		assertEquals(0, new TblHSSEPost(db()).findAllTblHSSEPost("").size());
		assertEquals(0, new TblHSSEMedia(db()).findAllTblHSSEMedia("").size());
	}

	@Test
	public void aRefusedReportStaysOnThePhoneTheNotificationSaysSoAndTheNextRoundSendsIt() throws Exception {
		loggedIn("ali");
		openForm();
		HSSEForm.cameraPhoto();
		// Clearing the backend's sessions invalidates the app's session, so the upload in this
		// round is refused.
		backend.state.sessions.clear();
		save();

		assertTrue(AppHost.until(() -> notices().contains("Error: Invalid session."), 60000));
		assertEquals(0, backend.state.hseReports.size());
		// The refused report and its single photo stay in the local tables for a later round.
		assertEquals(1, new TblHSSEPost(db()).findAllTblHSSEPost("").size());
		assertEquals(1, new TblHSSEMedia(db()).findAllTblHSSEMedia("").size());

		// A new session lets the next sync round send the kept report without the user saving
		// again.
		loggedIn("ali");
		assertTrue(AppHost.until(() -> notices().contains("Finish"), 60000));
		assertEquals(1, backend.state.hseReports.size());
	}

	/** From the splash (which starts the service) through the drawer's HSSE entry; Safety at Seremban R&R. */
	private static void openForm() throws Exception {
		HSSEForm.menu();
		HSSEForm.openForm(R.id.list_slidermenu);
		// Picks category spinner position 1; the form also needs a place and a map point before it
		// can be saved.
		AppHost.pick(R.id.spnCategory, 1);
		HSSEForm.place("serem", "SEREMBAN R&R");
		HSSEForm.map().click(new LatLng(2.748, 101.887));
	}

	private static void save() throws Exception {
		AppHost.type(R.id.txtDesciption, "Cones on the shoulder");
		AppHost.click(R.id.btnSave);
		// Saving returns to MenuActivity; waiting for it makes sure the report is stored locally
		// before the test looks at the service.
		assertTrue(AppHost.until(() -> AppHost.current() instanceof MenuActivity, 5000));
	}

	/** The texts of the notifications the running sync service shows (it posts from its own thread). */
	private static List<String> notices() {
		// Keeps the last SynsService among the started services; its NotificationManager holds the
		// notifications the service posted.
		Service service = null;
		for (Service s : AppHost.services) {
			if (s instanceof SynsService) {
				service = s;
			}
		}
		List<String> texts = new ArrayList<String>();
		try {
			// The service can post while this loop iterates; the resulting
			// ConcurrentModificationException is caught and the texts read so far are returned, so
			// the polling caller just tries again.
			for (Notification n : shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
				texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
			}
		} catch (java.util.ConcurrentModificationException e) {
		}
		return texts;
	}

	@Test
	public void aDestroyedServiceEndsItsSyncThreadAndClosesItsDatabase() throws Exception {
		loggedIn("ali");
		HSSEForm.menu();
		// Threads already inside syncLoop, such as the one the menu's service started, are
		// recorded so they can be excluded.
		final Set<Thread> others = syncThreads();
		// Creating the service directly gives the test its ServiceController, so it can destroy
		// exactly this instance and read its fields.
		final ServiceController<SynsService> service = Robolectric.buildService(SynsService.class).create();
		final Set<Thread> started = new HashSet<Thread>();
		// The set is rebuilt on each poll until exactly one thread besides the earlier ones is in
		// syncLoop; that one belongs to this service.
		assertTrue(AppHost.until(() -> {
			started.clear();
			started.addAll(syncThreads());
			started.removeAll(others);
			return started.size() == 1;
		}, 5000));
		// mSqLite is the service's database handle, open while its loop runs.
		assertTrue(service.get().mSqLite.isOpen());

		service.destroy();
		// Destroying the service must end its loop thread; the test waits for that thread to die,
		// then expects the database closed.
		assertTrue(AppHost.until(() -> !started.iterator().next().isAlive(), 5000));
		assertFalse(service.get().mSqLite.isOpen());
	}

	/** The threads running a sync service's loop. */
	private static Set<Thread> syncThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		// Thread.getAllStackTraces snapshots every live thread; a thread counts when any of its
		// frames is SynsService.syncLoop, so a thread blocked in a deeper call inside the loop
		// still matches.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().equals(SynsService.class.getName()) && e.getMethodName().equals("syncLoop")) {
					threads.add(t.getKey());
				}
			}
		}
		return threads;
	}
}
