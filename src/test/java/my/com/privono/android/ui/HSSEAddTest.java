package my.com.privono.android.ui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.database.TblHSSEMedia;
import my.com.privono.android.database.TblHSSEPost;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.model.HHSEHazardCategory;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = HSSEAddTest.HostGeocoder.class)
public class HSSEAddTest extends AppTest {

	/** The phone's geocoder service: every point lies on "Jalan <lat>" in Seremban. */
	@Implements(Geocoder.class)
	public static class HostGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.getDefault());
			a.setAddressLine(0, "Jalan " + lat);
			a.setAddressLine(1, "Seremban");
			return Collections.singletonList(a);
		}
	}

	@Test
	public void formOffersTheStandInsListsAndTakesThePointFromTheDeviceAndTheMap() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
		assertEquals("ali@example.com", text(R.id.txtEmail));
		assertEquals("0123456789", text(R.id.txtMobile));
		assertEquals(asList("Fatigue", "Heat stress"), hazards());
		AppHost.pick(R.id.spnCategory, 3);
		assertTrue(AppHost.until(() -> hazards().equals(asList("Oil spill", "Open burning")), 10000));
		place("serem", "SEREMBAN R&R");

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(2.75);
		fix.setLongitude(101.88);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) AppHost.current().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		AppHost.settle(100);
		assertEquals("Jalan 2.75,Seremban", text(R.id.txtAddress));
		assertEquals(101.88, map().getMarkers().get(0).getPosition().longitude, 0);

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
		Bitmap kept = BitmapFactory.decodeFile(new File(AppHost.current().getCacheDir(), first.getSTRFILEPATH()).getPath());
		assertTrue(kept.getWidth() > 0);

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
		assertTrue(AppHost.until(() -> hazards().equals(asList("Slippery surface", "Falling objects")), 10000));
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
		assertEquals(asList(4L, 4L, 1L, 103L), asList(p.getIDCATEGORY(), p.getidhazardcategory(), p.getINTLOCATIONTYPE(), p.getIDLOCATION()));
		assertEquals(asList("SEREMBAN R&R", "Loose gravel on the ramp", "Sweep the ramp", "Cones placed", "Jalan 2.8,Seremban",
				"ali@example.com", "0123456789", "ali", "Seksyen C1"), asList(p.getSTRLOCATION(), p.getSTRDESCIPTION(),
				p.getSTRRECOMMENDED(), p.getSTRIMMEDIATE(), p.getSTRADDRESS(), p.getSTREMAIL(), p.getSTRPHONE(), p.getSTRCREATEBY(),
				p.getResponsibleParties()));
		assertEquals(2.8f, p.getDBLAT(), 0);
		List<TblHSSEMedia> photos = new TblHSSEMedia(db()).findAllTblHSSEMedia("idpost='" + p.getID() + "'");
		assertEquals(photo, photos.get(0).getSTRFILEPATH());
		assertTrue(AppHost.until(() -> AppHost.current() instanceof MenuActivity, 5000));
	}

	@Test
	public void saveRefusesAFormWithoutPointEmailLocationOrDescription() throws Exception {
		loggedIn("ali");
		menu();
		openForm(R.id.layout_hsse);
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

	private void refused(String message) {
		AppHost.click(R.id.btnSave);
		AppHost.settle(100);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
		assertTrue(AppHost.current() instanceof HSSEAdd);
	}

	/** Launches the app with the stored login and waits for the menu with the profile fetched. */
	public static void menu() throws Exception {
		AppHost.start(SplashScreenActivity.class, null);
		assertTrue(AppHost.until(() -> AppHost.current() instanceof MenuActivity && !RuntimeEnvironment.getApplication()
				.getSharedPreferences("privono_pref", 0).getString("po_name", "").isEmpty(), 20000));
	}

	/** Opens the form from the menu by the Home tile or the drawer entry, and waits for its hazard list. */
	public static void openForm(int from) throws Exception {
		if (from == R.id.list_slidermenu) {
			AppHost.pick(from, 6);
		} else {
			AppHost.click(from);
		}
		assertTrue(AppHost.until(() -> AppHost.current() instanceof HSSEAdd && hazards().size() > 0, 20000));
	}

	/** Types into the place box and picks the one suggestion from the stand-in's list. */
	public static void place(String typed, String picked) throws Exception {
		AutoCompleteTextView field = (AutoCompleteTextView) AppHost.view(R.id.spnLocation);
		assertTrue(AppHost.until(() -> field.getAdapter() != null && field.getAdapter().getCount() > 1, 10000));
		AppHost.type(R.id.spnLocation, typed);
		assertTrue(AppHost.until(() -> field.getAdapter().getCount() == 1, 10000));
		AppHost.pick(R.id.spnLocation, 0);
		assertEquals(picked, text(R.id.spnLocation));
	}

	/** The camera app writes its picture where it was asked to and returns OK. */
	public static void cameraPhoto() throws Exception {
		int count = gallery().getCount();
		AppHost.touch(R.id.imgCamera);
		AppHost.settle(100);
		Intent asked = AppHost.asked();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
		picture(new File(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		AppHost.reply(Activity.RESULT_OK, null);
		assertTrue(AppHost.until(() -> gallery().getCount() == count + 1, 20000));
	}

	/** The gallery returns a picture's content address, which the media provider serves. */
	public static void galleryPhoto() throws Exception {
		int count = gallery().getCount();
		AppHost.touch(R.id.imgGallery);
		AppHost.settle(100);
		assertEquals(Intent.ACTION_PICK, ((Intent) AppHost.asked().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		AppHost.reply(Activity.RESULT_OK, new Intent().setData(AppHost.gallery(picture(File.createTempFile("gallery", ".png")))));
		assertTrue(AppHost.until(() -> gallery().getCount() == count + 1, 20000));
	}

	private static File picture(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	public static Gallery gallery() {
		return (Gallery) AppHost.view(R.id.Gallery01);
	}

	public static Tblopscommasset media(int position) {
		return (Tblopscommasset) gallery().getAdapter().getItem(position);
	}

	public static List<String> hazards() {
		AdapterView<?> spinner = (AdapterView<?>) AppHost.view(R.id.spnHazardCategory);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < spinner.getCount(); i++) {
			names.add(((HHSEHazardCategory) spinner.getItemAtPosition(i)).strHazardCatgName);
		}
		return names;
	}

	public static GoogleMap map() {
		return ((MapFragment) AppHost.current().getFragmentManager().findFragmentById(R.id.fragment_traffic_update_map)).getMap();
	}

	public static String text(int id) {
		return ((TextView) AppHost.view(id)).getText().toString();
	}

	public static SQLiteDatabase db() {
		return SQLiteDatabase.openDatabase(AppHost.DATA_DIR + "/privono.db", null, SQLiteDatabase.OPEN_READONLY);
	}
}
