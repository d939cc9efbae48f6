/*
 * Tests the communications posts: reading a post with its pictures and comments, sending a
 * comment, creating a post with a photo that is stored locally under an OFFLINE_ id and then
 * uploaded, editing a post, form validation, and keeping state across parcelling and activity
 * recreation. Each test starts from openList, drives the screens through AppHost, and checks up to
 * three places: the screen's adapters, the local tables read through Tblopscomm and
 * Tblopscommreply on the screen's database, and backend.state. Checks that depend on the
 * background sync pass SYNC to waitFor. boxes and ticked read the section check boxes, which sit
 * in rows of LinearLayouts inside sections().
 */
package my.com.privono.android.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import backend.State;
import host.AppHost;
import my.com.privono.android.CommunicationsAppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.Tbloperationscategory;
import my.com.privono.android.database.Tblopscomm;
import my.com.privono.android.database.Tblopscommreply;
import my.com.privono.android.model.Comment;
import my.com.privono.android.ui.adapter.CommentCommunicationsAdapter;
import my.com.privono.android.ui.adapter.CommentCommunicationsAdapter2;
import my.com.privono.android.ui.dialog.DetailPictureDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunicationsPostTest extends CommunicationsAppTest {

	@Test
	public void aPostShowsItsPictureAndCommentsAndACommentSentGoesUpAndShows() throws Exception {
		openList();
		open("Lorry overturned near Seremban");
		// The post screen is ready once it shows the post's single existing comment.
		waitFor("the comments", () -> AppHost.current() instanceof Communications_Comment && comments().getCount() == 1);
		assertEquals("Tow truck arrived", ((Tblopscommreply) comments().getAdapter().getItem(0)).getSTRDESCRIPTION());
		// Edit stays invisible on this post, whereas it shows on the post of ali's that
		// theAuthorEditsHisPost opens.
		assertEquals(View.INVISIBLE, AppHost.current().findViewById(R.id.btn_edit).getVisibility());

		AppHost.click(R.id.btn_show);
		AppHost.pick(R.id.gallery1, 0);
		AppHost.settle(200);
		// Picking a gallery picture opens a DetailPictureDialog under the "Detail Picture" tag,
		// with the picture's comment as its text.
		final DetailPictureDialog picture = (DetailPictureDialog) AppHost.current().getFragmentManager().findFragmentByTag("Detail Picture");
		assertTrue(picture.getDialog().isShowing());
		assertEquals("Scene", text(picture.getDialog().findViewById(R.id.txtDes)));
		// The picture is loaded asynchronously, so the test polls for a drawable.
		waitFor("the picture from the stand-in", () -> ((ImageView) picture.getDialog().findViewById(R.id.imageView1)).getDrawable() != null);
		picture.dismiss();

		AppHost.type(R.id.etCommentBox, "Recovery done, lane open");
		AppHost.click(R.id.btn_send);
		// Right after send, the comment is already in the local table, before any upload.
		assertEquals(1, new Tblopscommreply(screen().getDatabase()).findAllTblopscommreply("strdescription = 'Recovery done, lane open'").size());
		// After the sync the list holds two comments with the new one first, at index 0.
		waitFor("the comment back from the stand-in", () -> comments().getCount() == 2, SYNC);
		assertEquals("Recovery done, lane open", ((Tblopscommreply) comments().getAdapter().getItem(0)).getSTRDESCRIPTION());
		// The new comment follows the existing one at the backend and carries the user's name and
		// email.
		JSONObject sent = backend.state.comments.get(1);
		assertEquals("Recovery done, lane open", sent.getString("strDescription"));
		assertEquals("ali", sent.getString("strCustomerName"));
		assertEquals("ali@example.com", sent.getString("strContactEmail"));
		// No local reply is left with intpost = 1 once the comment has gone up.
		assertEquals(0, new Tblopscommreply(screen().getDatabase()).findAllTblopscommreply("intpost = 1").size());
	}

	@Test
	public void aNewPostWithAPhotoIsStoredThenUploadedAndShowsInTheList() throws Exception {
		openList();
		shadowOf(AppHost.current()).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew);
		// A location at 2.9310, 101.7590 makes the form tick the nearest of the six sections, C2.
		AppHost.located(2.9310, 101.7590);
		waitFor("the sections with the nearest ticked", () -> ticked().equals("C2"));
		assertEquals(6, boxes());
		assertEquals("Ali bin Ahmad", text(AppHost.current().findViewById(R.id.txtName)));
		assertEquals("ali@example.com", text(AppHost.current().findViewById(R.id.txtEmail)));
		AppHost.type(R.id.txtTitle, "Debris on left lane");
		AppHost.type(R.id.txtContent, "Tyre pieces near KM 18");
		AppHost.click(R.id.btn_take_photo);
		// The form shows the photo count; one photo taken gives "Total images: 1".
		photographed();
		AppHost.settle(200);
		assertEquals("Total images: 1", text(AppHost.current().findViewById(R.id.txtTotalSize)));

		AppHost.click(R.id.btn_save);
		// A post saved on the phone gets an id starting with OFFLINE_ until the sync replaces it.
		Tblopscomm stored = new Tblopscomm(screen().getDatabase()).findAllTblopscomm("strtitle = 'Debris on left lane'").get(0);
		assertTrue(stored.getID().startsWith("OFFLINE_"));
		waitFor("the list", () -> AppHost.current() instanceof MenuActivity);

		// the list waits for the sync, so the first list on show already holds the post from the stand-in
		waitFor("the list after the sync", () -> shown() && list().getCount() > 0, SYNC);
		assertNotNull(row("Debris on left lane"));
		// The uploaded post keeps the ticked section, the location and the description, and its
		// photo is stored at the backend under comm/ with a name starting OPERA.
		JSONObject post = State.find(backend.state.posts, "strTitle", "Debris on left lane");
		assertEquals("C2", post.getString("strAllowAccess"));
		assertEquals(2.9310, post.getDouble("decLatitude"), 1e-6);
		assertEquals("Tyre pieces near KM 18", post.getString("strDescription"));
		String photo = post.getJSONArray("operations_media").getJSONObject(0).getString("media_url");
		assertTrue(photo.startsWith("OPERA"));
		assertTrue(new File(backend.dataDir, "comm/" + photo).length() > 0);
		// The list's thumbnail is fetched from the backend after the post arrives.
		waitFor("the photo from the stand-in", () -> pictured("Debris on left lane"));
	}

	@Test
	public void theAuthorEditsHisPostAndTheUpdateGoesUp() throws Exception {
		openList();
		// Category spinner position 1 is the one that lists the road works posts.
		AppHost.pick(R.id.spnCategory, 1);
		waitFor("the road works posts", () -> shown() && row("Pothole repair at KM 93") != null);
		open("Pothole repair at KM 93");
		waitFor("the post", () -> AppHost.current() instanceof Communications_Comment);
		assertEquals(View.VISIBLE, AppHost.current().findViewById(R.id.btn_edit).getVisibility());
		AppHost.click(R.id.btn_edit);
		waitFor("the edit form with its sections", () -> AppHost.current() instanceof Communications_Edit && boxes() == 6);
		// The edit form ticks the section the post was stored with, N1.
		assertEquals("N1", ticked());
		assertEquals("Pothole repair at KM 93", text(AppHost.current().findViewById(R.id.txtTitle)));
		assertEquals("Patching works tonight", text(AppHost.current().findViewById(R.id.txtContent)));
		assertEquals("ali@example.com", text(AppHost.current().findViewById(R.id.txtEmail)));

		AppHost.type(R.id.txtTitle, "Pothole repaired at KM 93");
		// Ticking C1 after N1 gives "N1,C1", joined in layout order, at the backend.
		checkbox("C1").setChecked(true);
		AppHost.click(R.id.btn_save);
		waitFor("the post", () -> AppHost.current() instanceof Communications_Comment);
		assertEquals("Pothole repaired at KM 93", text(AppHost.current().findViewById(R.id.item_name)));
		final JSONObject post = State.find(backend.state.posts, "strCreateBy", "ali");
		// The update goes up in the background, so the test polls the backend's post for the new
		// title.
		waitFor("the update at the stand-in", () -> post.getString("strTitle").equals("Pothole repaired at KM 93"), SYNC);
		assertEquals("N1,C1", post.getString("strAllowAccess"));
		assertEquals("Patching works tonight", post.getString("strDescription"));
		// The post keeps its stored location, 5.3650, 100.4970, since the edit did not change it.
		assertEquals(5.3650, post.getDouble("decLatitude"), 1e-6);
		assertEquals(100.4970, post.getDouble("decLongitude"), 1e-6);
		// The edit updates the existing post instead of adding one, so the backend still holds two
		// posts.
		assertEquals(2, backend.state.posts.size());
	}

	@Test
	public void saveRefusesEachMissingOrWrongFieldWithItsMessage() throws Exception {
		openList();
		shadowOf(AppHost.current()).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew && text(AppHost.current().findViewById(R.id.txtEmail)).length() > 0);
		// With no section, no location, a bad email and no title, one save lists all five messages
		// in a single dialog in this order.
		AppHost.type(R.id.txtEmail, "ali@example");
		AppHost.click(R.id.btn_save);
		assertEquals("Please select at least one section\nNo location detect, please check GPS again.\nEmail is incorrect format.\n"
				+ "Please input title.\nNo location is detected\n", dialogs());

		// After a location arrives C1 is ticked; unticking it leaves only the section message at
		// the end of the dialog text.
		AppHost.located(3.6830, 101.5240);
		waitFor("the sections with the nearest ticked", () -> ticked().equals("C1"));
		checkbox("C1").setChecked(false);
		AppHost.type(R.id.txtEmail, "ali@example.com");
		AppHost.type(R.id.txtTitle, "Cones on the shoulder");
		AppHost.click(R.id.btn_save);
		assertTrue(dialogs().endsWith("Please select at least one section\n"));
		assertTrue(AppHost.current() instanceof Communications_AddNew);
		// A refused save stores nothing pending upload and sends nothing to the backend.
		assertEquals(0, new Tblopscomm(screen().getDatabase()).findAllTblopscomm("intpost = 1").size());
		assertNull(State.find(backend.state.posts, "strTitle", "Cones on the shoulder"));
	}

	@Test
	@Config(shadows = CommunicationsPostTest.NoMatchGeocoder.class)
	public void anEditedPostFromTheServerSendsItsPictureBackByNameAndAPlaceWithNoAddressDoesNotCrash() throws Exception {
		// Gives the post a media entry named seed1.png, so the edit form starts with a picture
		// that is already on the server.
		State.find(backend.state.posts, "strTitle", "Pothole repair at KM 93").put("operations_media",
				new JSONArray().put(State.o("media_url", "seed1.png", "strComments", "Scene")));
		final List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// the app's background tasks (earlier tests' services end on their own threads)
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
			if (t.getName().startsWith("AsyncTask")) {
				crashes.add(e);
			}
		});
		try {
			openList();
			AppHost.pick(R.id.spnCategory, 1);
			waitFor("the road works posts", () -> shown() && row("Pothole repair at KM 93") != null);
			open("Pothole repair at KM 93");
			waitFor("the post", () -> AppHost.current() instanceof Communications_Comment);
			AppHost.click(R.id.btn_edit);
			waitFor("the edit form with its sections", () -> AppHost.current() instanceof Communications_Edit && boxes() == 6);
			// The pause lets the form's background lookups run against the geocoder that finds no
			// address.
			AppHost.settle(500);
			assertEquals("[]", crashes.toString());
		} finally {
			// Restored in finally so later tests get the earlier handler back even when an
			// assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}

		AppHost.type(R.id.txtTitle, "Pothole repaired at KM 93");
		AppHost.click(R.id.btn_save);
		final JSONObject post = State.find(backend.state.posts, "strCreateBy", "ali");
		waitFor("the update at the stand-in", () -> post.getString("strTitle").equals("Pothole repaired at KM 93"), SYNC);
		// The server's picture is sent back under its name, seed1.png.
		assertEquals("seed1.png", post.getJSONArray("operations_media").getJSONObject(0).getString("media_url"));
	}

	/** The phone's geocoder where no address matches the point: null, as Geocoder documents. */
	@Implements(Geocoder.class)
	public static class NoMatchGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return null;
		}
	}

	private static int boxes() {
		// Sums the check boxes across the section rows.
		int n = 0;
		for (int r = 0; r < sections().getChildCount(); r++) {
			n += ((LinearLayout) sections().getChildAt(r)).getChildCount();
		}
		return n;
	}

	/** The ticked sections, joined by commas. */
	private static String ticked() {
		StringBuilder b = new StringBuilder();
		for (int r = 0; r < sections().getChildCount(); r++) {
			LinearLayout row = (LinearLayout) sections().getChildAt(r);
			for (int i = 0; i < row.getChildCount(); i++) {
				if (((CheckBox) row.getChildAt(i)).isChecked()) {
					// A comma goes before every name but the first, e.g. N1 then C1 gives "N1,C1".
					b.append(b.length() > 0 ? "," : "").append(text(row.getChildAt(i)));
				}
			}
		}
		return b.toString();
	}

	@Test
	public void theCategoryTheCommentsOnShowAndAPostNotYetStoredPassThroughAParcel() throws Exception {
		MenuActivity menu = openList();
		// The spinner's current item is the category object itself, passed through a parcel and
		// read back.
		Tbloperationscategory category = (Tbloperationscategory) ((Spinner) menu.findViewById(R.id.spnCategory)).getSelectedItem();
		assertEquals("Accident", parcelled(category, Tbloperationscategory.CREATOR).getSTRTITLE());
		open("Lorry overturned near Seremban");
		waitFor("the comments", () -> AppHost.current() instanceof Communications_Comment && comments().getCount() == 1);
		// A comment taken from the adapter survives a parcel round trip with its text.
		Tblopscommreply reply = parcelled((Tblopscommreply) comments().getAdapter().getItem(0), Tblopscommreply.CREATOR);
		assertEquals("Tow truck arrived", reply.getSTRDESCRIPTION());
		// An unset reply status comes back as null, not as a number.
		assertNull(reply.getINTREPLYSTATUS());
		// A post that was never stored also passes through a parcel.
		Tblopscomm post = new Tblopscomm(screen().getDatabase());
		post.setSTRTITLE("Debris on left lane");
		assertEquals("Debris on left lane", parcelled(post, Tblopscomm.CREATOR).getSTRTITLE());
	}

	@Test
	public void aPostOrCommentThatCannotBeStoredComesBackNull() throws Exception {
		openList();
		Tblopscomm post = new Tblopscomm(screen().getDatabase()).findAllTblopscomm("").get(0);
		// Inserting a post that is already stored returns null.
		assertNull(post.insertTblopscomm(post));
		Tblopscommreply reply = new Tblopscommreply(screen().getDatabase());
		reply.setID("OFFLINE_1");
		reply.setIDOPSCOMM(post.getID());
		reply.setSTRDESCRIPTION("Recovery done, lane open");
		// The first insert of a new reply returns a value; inserting the same reply a second time
		// returns null.
		assertNotNull(reply.insertTblopscommreply(reply));
		assertNull(reply.insertTblopscommreply(reply));
	}

	@Test
	public void aPictureOnShowComesBackWhenTheSystemRecreatesTheScreen() throws Exception {
		openList();
		open("Lorry overturned near Seremban");
		waitFor("the post", () -> AppHost.current() instanceof Communications_Comment);
		AppHost.click(R.id.btn_show);
		AppHost.pick(R.id.gallery1, 0);
		AppHost.settle(200);
		Bundle state = new Bundle();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnSaveInstanceState(AppHost.current(), state);
		// A new Communications_Comment is built with the same intent and set up from the saved
		// state, then the main looper is idled so restored fragments attach.
		Activity again = Robolectric.buildActivity(Communications_Comment.class, AppHost.current().getIntent()).setup(state).get();
		shadowOf(Looper.getMainLooper()).idle();
		DetailPictureDialog picture = (DetailPictureDialog) again.getFragmentManager().findFragmentByTag("Detail Picture");
		assertTrue(picture.getDialog().isShowing());
		assertEquals("Scene", text(picture.getDialog().findViewById(R.id.txtDes)));
	}

	@Test
	public void clearingACommentsAdapterTellsItsList() {
		// A one-element array lets the anonymous observer count calls.
		final int[] changes = { 0 };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		};
		CommentCommunicationsAdapter adapter = new CommentCommunicationsAdapter(RuntimeEnvironment.getApplication(),
				new ArrayList<Comment>(Arrays.asList(new Comment())));
		adapter.registerDataSetObserver(observer);
		adapter.clear();
		CommentCommunicationsAdapter2 adapter2 = new CommentCommunicationsAdapter2(RuntimeEnvironment.getApplication(),
				new ArrayList<Comment>(Arrays.asList(new Comment())));
		adapter2.registerDataSetObserver(observer);
		adapter2.clear();
		// Each adapter's clear notifies its observer once, so the two clears give 2.
		assertEquals(2, changes[0]);
	}

	@Test
	public void theNewPostFormKeepsWhatTheUserTypedAndTickedAndItsGpsEndsWithIt() throws Exception {
		openList();
		// The location manager is kept to check, after the form closes, that no location requests
		// are left.
		LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(AppHost.current()).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew && text(AppHost.current().findViewById(R.id.txtName)).length() > 0);
		AppHost.located(2.9310, 101.7590);
		waitFor("the sections with the nearest ticked", () -> ticked().equals("C2"));
		AppHost.type(R.id.txtName, "Ahmad Ali");
		checkbox("N1").setChecked(true);

		// the camera app comes to the front and goes again
		Activity form = AppHost.current();
		Instrumentation phone = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		// Pausing, stopping, restarting, starting and resuming the form must not reset the typed
		// name.
		phone.callActivityOnPause(form);
		phone.callActivityOnStop(form);
		phone.callActivityOnRestart(form);
		phone.callActivityOnStart(form);
		phone.callActivityOnResume(form);
		assertEquals("Ahmad Ali", text(form.findViewById(R.id.txtName)));

		// a fix near section C1, a minute later
		Location later = new Location(LocationManager.GPS_PROVIDER);
		later.setLatitude(3.6830);
		later.setLongitude(101.5240);
		later.setTime(System.currentTimeMillis());
		// Elapsed time is set 60 s ahead so the new location counts as newer than the first one.
		later.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + 60000000000L);
		shadowOf(gps).simulateLocation(later);
		AppHost.settle(2000);
		// The new location does not replace what is ticked: N1 from the user and C2 from the first
		// location stay, and C1 is not added.
		assertEquals("N1,C2", ticked());

		form.onBackPressed();
		waitFor("the list", () -> AppHost.current() instanceof MenuActivity);
		// Leaving the form removes its location requests from both the GPS and the network
		// provider.
		assertEquals(0, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
		assertEquals(0, shadowOf(gps).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
	}

	@Test
	public void aPictureWithoutAFileIsLeftOutAndThePictureCommentDialogDeletesAndOutlivesARotation() throws Exception {
		openList();
		shadowOf(AppHost.current()).clickMenuItem(R.id.action_new);
		waitFor("the new post form", () -> AppHost.current() instanceof Communications_AddNew);

		// a document app answers with a picture it gives by name only, not as a file
		AppHost.click(R.id.btn_pick_from_gallery);
		waitFor("the gallery", () -> AppHost.asked() != null);
		Uri document = Uri.parse("content://host.documents/document/7");
		// The cursor answers only OpenableColumns.DISPLAY_NAME, at column 0 with scan.jpg; any
		// other column is -1 or throws, as from a provider that gives a name but no file path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(document, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return column.equals(OpenableColumns.DISPLAY_NAME) ? 0 : -1; }
			public int getColumnIndexOrThrow(String column) {
				if (getColumnIndex(column) < 0)
					throw new IllegalArgumentException("column '" + column + "' does not exist");
				return 0;
			}
			public String getString(int column) { return "scan.jpg"; }
			public boolean requery() { return true; }
			public void deactivate() { }
			public void close() { }
		});
		AppHost.reply(Activity.RESULT_OK, new Intent().setData(document));
		AppHost.settle(200);
		// The picked document is left out, so the count stays at 0.
		assertEquals("Total images: 0", text(AppHost.current().findViewById(R.id.txtTotalSize)));

		AppHost.click(R.id.btn_take_photo);
		photographed();
		AppHost.settle(200);
		AppHost.pick(R.id.gallery1, 0);
		AppHost.settle(200);
		// Deleting the only photo from its picture dialog brings the count back to 0 and hides the
		// gallery.
		AppHost.click(R.id.btnDelete);
		AppHost.settle(200);
		assertEquals("Total images: 0", text(AppHost.current().findViewById(R.id.txtTotalSize)));
		assertEquals(View.GONE, AppHost.current().findViewById(R.id.gallery1).getVisibility());

		AppHost.click(R.id.btn_take_photo);
		photographed();
		AppHost.settle(200);
		AppHost.pick(R.id.gallery1, 0);
		AppHost.settle(200);
		Activity before = AppHost.current();
		// The form is recreated while a picture's dialog is open; the new instance must restore
		// that dialog and show it.
		before.recreate();
		AppHost.settle(500);
		assertTrue(AppHost.current() != before && AppHost.current() instanceof Communications_AddNew);
		// The restored dialog fragment is looked up under the tag the form gives it.
		DialogFragment restored = (DialogFragment) AppHost.current().getFragmentManager().findFragmentByTag("");
		assertTrue(restored.getDialog().isShowing());
	}

	@Test
	public void anEditSavedBeforeItsSectionsArriveAsksForOneAndThePostKeepsItsCategory() throws Exception {
		openList();
		AppHost.pick(R.id.spnCategory, 1);
		waitFor("the road works posts", () -> shown() && row("Pothole repair at KM 93") != null);
		open("Pothole repair at KM 93");
		waitFor("the post", () -> AppHost.current() instanceof Communications_Comment);
		// the form's lookups wait for the phone's background thread
		List<Runnable> lookups = new ArrayList<Runnable>();
		// The override queues the form's AsyncTask work in the list instead of running it, so the
		// sections and categories have not arrived when save is pressed.
		ShadowPausedAsyncTask.overrideExecutor(lookups::add);
		AppHost.click(R.id.btn_edit);
		waitFor("the edit form", () -> AppHost.current() instanceof Communications_Edit);
		AppHost.click(R.id.btn_save);
		// With no sections yet, save refuses with only the section message and stays on the edit
		// form.
		assertEquals("Please select at least one section\n", dialogs());
		assertTrue(AppHost.current() instanceof Communications_Edit);
		// The executor is reset first, then the queued lookups run on the serial executor, filling
		// in the six sections and three categories.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable lookup : lookups) {
			AsyncTask.SERIAL_EXECUTOR.execute(lookup);
		}

		waitFor("the sections and the categories", () -> boxes() == 6
				&& ((Spinner) AppHost.current().findViewById(R.id.spnCategory)).getCount() == 3);
		AppHost.type(R.id.txtTitle, "Pothole repaired at KM 93");
		AppHost.click(R.id.btn_save);
		waitFor("the post", () -> AppHost.current() instanceof Communications_Comment);
		Tblopscomm stored = new Tblopscomm(screen().getDatabase()).findAllTblopscomm("strtitle = 'Pothole repaired at KM 93'").get(0);
		// The stored post keeps category id 2, so the categories arriving late did not change it.
		assertEquals("2", stored.getIDCATEGORY());
	}
}
