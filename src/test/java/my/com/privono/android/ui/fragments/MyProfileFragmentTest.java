/*
 * Opens My Profile from its Home tile and checks that the form shows the backend's user data and
 * that Update sends the edits. It also covers the change-password dialog's checks and the failure
 * messages for a bad email, a wrong old password and a failed profile fetch. The last test sets
 * the profile picture through the gallery or the camera plus a crop step, or resets it to the
 * default picture. Every test starts with profile(), which waits until the form is loaded and
 * enabled; the helpers fill the password dialog, read the latest alert message and sample the
 * saved picture.
 */
package my.com.privono.android.ui.fragments;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import backend.State;
import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.ui.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyProfileFragmentTest extends AppTest {

	/**
	 * Where the chosen picture is expected to be saved; the picture test reads its centre colour
	 * and expects it to be deleted for the default picture.
	 */
	private final File cached = new File(Environment.getExternalStorageDirectory(), "privono/profile/profile_picture");

	@Test
	public void showsTheProfileAndUpdateSendsTheForm() throws Exception {
		profile();
		assertEquals("ali@example.com", text(R.id.et_email));
		assertEquals("0123456789", text(R.id.et_mobile));
		assertEquals("Traffic Operations", text(R.id.et_department));
		Switch push = (Switch) AppHost.current().findViewById(R.id.sw_receive_notification);
		assertTrue(push.isChecked());
		AppHost.type(R.id.et_name, "Ali Ahmad");
		AppHost.type(R.id.et_mobile, "0111111111");
		// Toggles the switch directly instead of clicking it, to turn push notifications off for
		// the update.
		push.setChecked(false);
		AppHost.click(R.id.btn_update);
		waitFor(() -> ShadowToast.showedToast(string(R.string.text_my_profile_update_success)));
		State.User ali = backend.state.users.get("ali");
		assertEquals("Ali Ahmad", ali.name);
		assertEquals("0111111111", ali.mobile);
		// The backend's user now has push notifications off and a non-empty picture, so Update
		// sends the picture along with the text fields.
		assertEquals(0, ali.pushFlag);
		assertFalse(ali.picture.isEmpty());
		// The new name is also stored locally under po_name, where Home's fetch put the profile
		// name.
		assertEquals("Ali Ahmad", RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0).getString("po_name", ""));
	}

	@Test
	public void changePasswordChecksTheRuleAndConfirmationThenChangesIt() throws Exception {
		profile();
		AppHost.click(R.id.btn_change_password);
		// Gives the dialog time to show before getLatestDialog picks it up.
		AppHost.settle(200);
		Dialog form = ShadowDialog.getLatestDialog();
		// Each try fills all three fields again; the first two are expected to be stopped on the
		// device with a toast, so only the third call reaches the backend.
		password(form, "ali123", "abc", "abc");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The password must be"));
		password(form, "ali123", "Abc@123", "Abc@124");
		assertEquals("Confirm password don't match", ShadowToast.getTextOfLatestToast());
		password(form, "ali123", "Abc@123", "Abc@123");
		waitFor(() -> string(R.string.text_success_changepassword).equals(message()));
		AppHost.answer("OK");
		AppHost.settle(200);
		assertFalse(form.isShowing());
		assertEquals("Abc@123", backend.state.users.get("ali").password);
	}

	@Test
	public void failuresInvalidEmailWrongOldPasswordAndProfileFetch() throws Exception {
		profile();
		AppHost.type(R.id.et_email, "ali@");
		AppHost.click(R.id.btn_update);
		// The alert is read right after the click with no wait, so the email check happens on the
		// device before any call; the stored email is still the old one.
		assertEquals(string(R.string.text_validate_email_message), message());
		AppHost.answer("Ok");
		assertEquals("ali@example.com", backend.state.users.get("ali").email);

		AppHost.click(R.id.btn_change_password);
		AppHost.settle(200);
		Dialog form = ShadowDialog.getLatestDialog();
		password(form, "wrong1", "Abc@123", "Abc@123");
		waitFor(() -> string(R.string.text_fail_changepassword).equals(message()));
		AppHost.answer("OK");
		AppHost.settle(200);
		// A wrong old password leaves the dialog open after the alert's OK and the password
		// unchanged, so the dialog has to be dismissed by hand.
		assertTrue(form.isShowing());
		assertEquals("ali123", backend.state.users.get("ali").password);
		form.dismiss();

		// With no sessions left, reopening the profile is expected to fail; toasts are reset first
		// so that only the new failure toast satisfies the wait.
		backend.state.sessions.clear();
		AppHost.current().onBackPressed();
		AppHost.settle(500);
		ShadowToast.reset();
		AppHost.click(R.id.layout_main);
		waitFor(() -> ShadowToast.showedToast(string(R.string.text_my_profile_get_failed)));
		assertEquals("Ali bin Ahmad", text(R.id.et_name));
		// After a failed fetch the form still shows the name but keeps both buttons disabled,
		// which is the state profile() waits to get out of.
		assertFalse(AppHost.current().findViewById(R.id.btn_update).isEnabled());
		assertFalse(AppHost.current().findViewById(R.id.btn_change_password).isEnabled());
	}

	@Test
	public void pictureFromGalleryCameraOrDefault() throws Exception {
		profile();
		choose("Choose from gallery");
		// The gallery path is expected to ask through a chooser intent, while the camera path asks
		// for an image capture directly.
		assertEquals(Intent.ACTION_CHOOSER, AppHost.asked().getAction());
		AppHost.gallery(Color.RED);
		crop();
		assertEquals(Color.RED, centre(cached));

		choose("Take a photo");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, AppHost.asked().getAction());
		AppHost.camera(Color.GREEN);
		crop();
		assertEquals(Color.GREEN, centre(cached));

		choose("Use default picture");
		// Choosing the default picture is expected to delete the saved file, not to write a
		// default image to it.
		assertFalse(cached.exists());
	}

	/** The crop app answers with the picture it was given, cropped to the size asked. */
	private static void crop() {
		AppHost.settle(200);
		// Both the gallery and camera paths must go through this crop request before the picture
		// is saved.
		assertEquals("com.android.camera.action.CROP", AppHost.asked().getAction());
		AppHost.crop();
		AppHost.settle(200);
	}

	/**
	 * Taps the profile picture and answers the option dialog that opens with the given row text.
	 */
	private static void choose(String row) {
		AppHost.click(R.id.iv_profile_picture);
		AppHost.answer(row);
		AppHost.settle(200);
	}

	private static int centre(File file) {
		Bitmap b = BitmapFactory.decodeFile(file.getPath());
		int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// Snaps each channel to 0 or 255 at 128 so that scaling or compression noise does not
		// matter: for example, a centre pixel of (240, 20, 10) comes back as Color.RED.
		return Color.rgb(Color.red(c) > 128 ? 255 : 0, Color.green(c) > 128 ? 255 : 0, Color.blue(c) > 128 ? 255 : 0);
	}

	private static void password(Dialog form, String old, String fresh, String confirm) {
		((EditText) form.findViewById(R.id.et_oldpass)).setText(old);
		((EditText) form.findViewById(R.id.et_newpass)).setText(fresh);
		((EditText) form.findViewById(R.id.et_conpass)).setText(confirm);
		// Clicks the dialog's own btn_update, found in the dialog, not the profile form's button
		// with the same id.
		form.findViewById(R.id.btn_update).performClick();
	}

	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null while no alert is showing, so waitFor keeps polling until the expected
		// message appears.
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	private void profile() throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		waitFor(() -> AppHost.current().findViewById(R.id.layout_main) != null);
		AppHost.click(R.id.layout_main);
		// The update button turns on only after the profile loads, as the failure test shows, so
		// waiting for it to be enabled means the fields are filled.
		waitFor(() -> AppHost.current().findViewById(R.id.btn_update) != null && AppHost.current().findViewById(R.id.btn_update).isEnabled());
		assertEquals("Ali bin Ahmad", text(R.id.et_name));
	}

	private static String text(int id) {
		return ((TextView) AppHost.current().findViewById(id)).getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static void waitFor(Callable<Boolean> check) throws Exception {
		assertTrue(AppHost.until(check, 20000));
	}
}
