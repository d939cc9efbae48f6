package my.com.privono.android.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Gallery;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import host.AppHost;
import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.model.HHSEHazardCategory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The HSSE form as a user works it (HSSEAddTest, SynsServiceHSSETest), with the phone's camera, gallery and geocoder. */
public class HSSEForm {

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
		AppHost.camera(Color.BLUE);
		assertTrue(AppHost.until(() -> gallery().getCount() == count + 1, 20000));
	}

	/** The gallery returns a picture's content address, which the media provider serves. */
	public static void galleryPhoto() throws Exception {
		int count = gallery().getCount();
		AppHost.touch(R.id.imgGallery);
		AppHost.settle(100);
		assertEquals(Intent.ACTION_PICK, ((Intent) AppHost.asked().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		AppHost.gallery(Color.RED);
		assertTrue(AppHost.until(() -> gallery().getCount() == count + 1, 20000));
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
