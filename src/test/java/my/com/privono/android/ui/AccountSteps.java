package my.com.privono.android.ui;

import android.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.State;
import host.AppHost;
import my.com.privono.android.R;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account screens' tests share: what a user types and what the screens show. */
class AccountSteps {

	static void login(String user, String password) {
		AppHost.type(R.id.et_username, user);
		AppHost.type(R.id.et_password, password);
		AppHost.click(R.id.btn_login);
	}

	static void register(String user) {
		AppHost.type(R.id.et_username, user);
		AppHost.click(R.id.btn_continuos);
	}

	static void activate(String otp) {
		AppHost.type(R.id.et_otp_code, otp);
		AppHost.click(R.id.btn_activate);
	}

	/** Waits for the screen; fails when it does not come. */
	static void on(final Class<?> screen) throws Exception {
		assertTrue("expected " + screen.getSimpleName(), AppHost.until(() -> screen.isInstance(AppHost.current()), 20000));
	}

	/** Waits for a dialog with the message; fails when it does not come. */
	static void shows(final String message) throws Exception {
		assertTrue("expected dialog: " + message, AppHost.until(() -> message.equals(dialog()), 20000));
	}

	static void answer(String message, String button) throws Exception {
		shows(message);
		AppHost.answer(button);
	}

	static void toasts(final String text) throws Exception {
		assertTrue("expected toast: " + text, AppHost.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	static String dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null || !d.isShowing() ? null : String.valueOf(shadowOf(d).getMessage());
	}

	static String securityCode() {
		return ((TextView) AppHost.current().findViewById(R.id.tv_security_code)).getText().toString();
	}

	static String text(int id) {
		return AppHost.current().getString(id);
	}

	/** A registration kept by the stand-in, as if made before; a pending one gets its OTP. */
	static State.Registration registration(State st, String device, String user, boolean verified) {
		State.Registration r = new State.Registration();
		r.id = st.nextId();
		r.deviceId = device;
		r.userId = user;
		r.securityKey = State.token(8);
		r.verified = verified;
		if (!verified)
			st.issueOtp(r);
		st.registrations.add(r);
		return r;
	}

	/** The stand-in's pending registration of the user (the OTP it printed is in it). */
	static State.Registration pending(State st, String user) {
		for (State.Registration r : st.registrations)
			if (r.userId.equals(user) && !r.verified)
				return r;
		return null;
	}
}
