/*
 * Exercises the HSSE hazard report form opened from the menu, using the HSSEForm steps for login,
 * photos, places and the map. The tests check the profile fields the form fills in, and how the
 * device fix and a map click set the single marker and the geocoded address. They also check how
 * photos gather in the gallery, which fields block a save and what a save writes to the local
 * database. Further tests cover the offline hazard cache, parcelling of unsaved records, and state
 * kept across pause, resume and recreation.
 */
package my.com.privono.android.ui;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.widget.Spinner;

import com.google.android.gms.maps.model.LatLng;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.TblHSSEMedia;
import my.com.privono.android.database.TblHSSEPost;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.util.Cons;

import static java.util.Arrays.asList;
import static my.com.privono.android.ui.HSSEForm.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The form's geocoder returns the lines "Jalan <lat>" and "Seremban", which the address field
 * shows joined by a comma, so latitude 2.75 gives "Jalan 2.75,Seremban".
 */
@Config(shadows = HSSEForm.HostGeocoder.class)
public class HSSEAddTest extends AppTest {

	@Test
	public void formOffersTheStandInsListsAndTakesThePointFromTheDeviceAndTheMap() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
		assertEquals("ali@example.com", text(R.id.txtEmail));
		assertEquals("0123456789", text(R.id.txtMobile));
		assertEquals(asList("Fatigue", "Heat stress"), hazards());
		AppHost.pick(R.id.spnCategory, 3);
		// Hazards are fetched per category in the background, so picking category 3 is followed by
		// a wait for its list to replace the first one.
		assertTrue(AppHost.until(() -> hazards().equals(asList("Oil spill", "Open burning")), 10000));
		place("serem", "SEREMBAN R&R");

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(2.75);
		fix.setLongitude(101.88);
		fix.setTime(System.currentTimeMillis());
		// A GPS fix fed to the shadowed location manager is what places the first marker and
		// address.
		shadowOf((LocationManager) AppHost.current().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppHost.settle(100);
		assertEquals("Jalan 2.75,Seremban", text(R.id.txtAddress));
		assertEquals(101.88, map().getMarkers().get(0).getPosition().longitude, 0);

		// A map click moves the one marker rather than adding a second, and the address follows
		// the new latitude.
		map().click(new LatLng(2.8, 101.9));
		AppHost.settle(100);
		assertEquals("Jalan 2.8,Seremban", text(R.id.txtAddress));
		assertEquals(1, map().getMarkers().size());
		assertEquals(101.9, map().getMarkers().get(0).getPosition().longitude, 0);
	}

	@Test
	public void offlineTheHazardCategoriesComeFromTheCache() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
		AppHost.current().onBackPressed();
		AppHost.until(() -> AppHost.current() instanceof MenuActivity, 5000);
		// The first opening, made while the backend ran, left the categories cached; with the
		// backend stopped, the second opening can only show them from that cache.
		backend.stop();
		openForm(R.id.layout_hsse);
		assertEquals(asList("Fatigue", "Heat stress"), hazards());
	}

	@Test
	public void photosFromCameraAndGalleryAreKeptInTheCacheAndTakeACommentOrGo() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
		cameraPhoto();
		galleryPhoto();
		Tblopscommasset first = media(0);
		// The stored path is relative to the app's cache directory; decoding it proves that a real
		// image was written there.
		Bitmap kept = BitmapFactory.decodeFile(new File(AppHost.current().getCacheDir(), first.getSTRFILEPATH()).getPath());
		assertTrue(kept.getWidth() > 0);

		// Picking a gallery item opens its comment dialog; saving stores the typed comment on that
		// item.
		AppHost.pick(R.id.Gallery01, 0);
		AppHost.settle(100);
		AppHost.type(R.id.etDes, "Oil spill near the kerb");
		AppHost.click(R.id.btnSave);
		AppHost.pick(R.id.Gallery01, 1);
		AppHost.settle(100);
		AppHost.click(R.id.btnDelete);
		AppHost.settle(100);
		assertEquals(1, gallery().getCount());
		assertTrue(gallery().isShown());
		assertEquals("Oil spill near the kerb", media(0).getSTRCOMMENT());

		cameraPhoto();
		cameraPhoto();
		// With three photos the camera is refused: a toast names the limit and no capture intent
		// is expected.
		AppHost.touch(R.id.imgCamera);
		AppHost.settle(100);
		assertEquals("Maximum image allowed is 3", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.asked());
	}

	@Test
	public void saveStoresTheReportWithItsPhotosAndCloses() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
		AppHost.pick(R.id.spnCategory, 1);
		// every hazard list asked for has come, so none replaces the list after the pick
		assertTrue(AppHost.until(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
				&& hazards().equals(asList("Slippery surface", "Falling objects")), 10000));
		AppHost.settle(100);
		AppHost.pick(R.id.spnHazardCategory, 1);
		AppHost.pick(R.id.spnResponsibleParties, 6);
		place("serem", "SEREMBAN R&R");
		map().click(new LatLng(2.8, 101.9));
		cameraPhoto();
		AppHost.type(R.id.txtDesciption, "Loose gravel on the ramp");
		AppHost.type(R.id.txtRecommended, "Sweep the ramp");
		AppHost.type(R.id.txtImmediate, "Cones placed");
		String photo = media(0).getSTRFILEPATH();
		AppHost.click(R.id.btnSave);

		List<TblHSSEPost> posts = new TblHSSEPost(db()).findAllTblHSSEPost("");
		assertEquals(1, posts.size());
		TblHSSEPost p = posts.get(0);
		// Spinner choices are stored as ids, not positions: category and hazard category both pick
		// position 1 yet store 4, the location type is 1, and the picked place brings id 103.
		assertEquals(asList(4L, 4L, 1L, 103L), asList(p.getIDCATEGORY(), p.getidhazardcategory(), p.getINTLOCATIONTYPE(), p.getIDLOCATION()));
		// Email, phone and creator come from the logged-in profile; the responsible party picked
		// at position 6 is stored as its name.
		assertEquals(asList("SEREMBAN R&R", "Loose gravel on the ramp", "Sweep the ramp", "Cones placed", "Jalan 2.8,Seremban",
				"ali@example.com", "0123456789", "ali", "Seksyen C1"), asList(p.getSTRLOCATION(), p.getSTRDESCIPTION(),
				p.getSTRRECOMMENDED(), p.getSTRIMMEDIATE(), p.getSTRADDRESS(), p.getSTREMAIL(), p.getSTRPHONE(), p.getSTRCREATEBY(),
				p.getResponsibleParties()));
		// The latitude of the map click, 2.8, is kept as a float and must match 2.8f exactly.
		assertEquals(2.8f, p.getDBLAT(), 0);
		// Photos are linked to the report by its id, so the query selects on idpost.
		List<TblHSSEMedia> photos = new TblHSSEMedia(db()).findAllTblHSSEMedia("idpost='" + p.getID() + "'");
		assertEquals(photo, photos.get(0).getSTRFILEPATH());
		assertTrue(AppHost.until(() -> AppHost.current() instanceof MenuActivity, 5000));
	}

	@Test
	public void saveRefusesAFormWithoutPointEmailLocationOrDescription() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
		// The refusals come in a fixed order, so each step supplies only the field the previous
		// toast asked for: the map point, then a valid email, then the location, then the
		// description.
		refused("Please choose your location on Maps");
		map().click(new LatLng(2.8, 101.9));
		AppHost.type(R.id.txtEmail, "ali@example");
		refused("Your email is incorrect format");
		AppHost.type(R.id.txtEmail, "ali@example.com");
		refused("Location is required");
		place("serem", "SEREMBAN R&R");
		refused("Description is required");
		assertEquals(0, new TblHSSEPost(db()).findAllTblHSSEPost("").size());
	}

	/**
	 * Tries to save and expects the given toast with the form still open.
	 */
	private void refused(String message) {
		AppHost.click(R.id.btnSave);
		AppHost.settle(100);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.current() instanceof HSSEAdd);
	}

	@Test
	public void aPhotoWithItsCommentAndAReportNotYetStoredPassThroughAParcel() throws Exception {
		photoCommentDialog();
		AppHost.type(R.id.etDes, "Oil spill near the kerb");
		AppHost.click(R.id.btnSave);
		// The photo is not stored yet, so its id comes back null after the parcel round trip while
		// its path and comment survive.
		Tblopscommasset photo = parcelled(media(0), Tblopscommasset.CREATOR);
		assertEquals(asList(null, media(0).getSTRFILEPATH(), "Oil spill near the kerb"),
				asList(photo.getID(), photo.getSTRFILEPATH(), photo.getSTRCOMMENT()));

		TblHSSEPost post = new TblHSSEPost();
		post.setIDCATEGORY(4L);
		post.setSTRDESCIPTION("Loose gravel on the ramp");
		TblHSSEPost p = parcelled(post, TblHSSEPost.CREATOR);
		// Unset fields, such as the hazard category, come back null rather than zero.
		assertEquals(asList(null, 4L, "Loose gravel on the ramp", null), asList(p.getID(), p.getIDCATEGORY(), p.getSTRDESCIPTION(), p.getidhazardcategory()));
		TblHSSEMedia shot = new TblHSSEMedia();
		shot.setSTRFILEPATH("ramp.jpg");
		TblHSSEMedia m = parcelled(shot, TblHSSEMedia.CREATOR);
		assertEquals(asList(null, null, "ramp.jpg"), asList(m.getID(), m.getIDPOST(), m.getSTRFILEPATH()));
	}

	@Test
	public void aReportSavedBeforeThePlacesCameIsKept() throws Exception {
		loggedIn("ali");
		menu();
		timingOut();
		Cons.CONNECT_TIMEOUT = 5000; // the places wait behind the hazard categories
		AppHost.click(R.id.layout_hsse);
		// The wait needs only the form with its location type set to 1; the place suggestions need
		// not have arrived.
		assertTrue(AppHost.until(() -> AppHost.current() instanceof HSSEAdd
				&& ((Spinner) AppHost.view(R.id.spnLocationType)).getSelectedItemId() == 1, 5000));
		map().click(new LatLng(2.8, 101.9));
		// The place is typed rather than picked, so no place id is known and the report keeps the
		// typed name with location id 0.
		AppHost.type(R.id.spnLocation, "SEREMBAN R&R");
		AppHost.type(R.id.txtDesciption, "Loose gravel on the ramp");
		AppHost.click(R.id.btnSave);
		TblHSSEPost p = new TblHSSEPost(db()).findAllTblHSSEPost("").get(0);
		assertEquals(asList("SEREMBAN R&R", 0L), asList(p.getSTRLOCATION(), p.getIDLOCATION()));
	}

	@Test
	public void aPointChosenOnTheMapStaysWhenTheScreenComesBack() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
		map().click(new LatLng(2.8, 101.9));
		Instrumentation phone = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		phone.callActivityOnPause(AppHost.current()); // the camera app opens, and returns
		phone.callActivityOnResume(AppHost.current());
		// A device fix arriving after resume must not replace the point chosen on the map, as the
		// marker and address checks show.
		AppHost.located(2.75, 101.88);
		AppHost.settle(100);
		assertEquals(101.9, map().getMarkers().get(0).getPosition().longitude, 0);
		assertEquals("Jalan 2.8,Seremban", text(R.id.txtAddress));
	}

	@Test
	public void aPhotoCommentDialogOutlivesARotation() throws Exception {
		photoCommentDialog();
		AppHost.type(R.id.etDes, "Oil spill");
		// Recreating the activity, as a rotation does, must bring back the open comment dialog
		// with its typed text.
		AppHost.current().recreate();
		AppHost.settle(200);
		assertTrue(AppHost.current() instanceof HSSEAdd);
		assertEquals("Oil spill", text(R.id.etDes));
	}

	/** The form with a camera photo whose comment dialog is open. */
	private void photoCommentDialog() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
		cameraPhoto();
		AppHost.pick(R.id.Gallery01, 0);
		AppHost.settle(100);
	}
}
