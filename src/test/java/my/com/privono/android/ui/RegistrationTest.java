/*
 * Drives device registration through the login, register and OTP screens with AppHost, and checks
 * both the screens shown and the backend's State. Each test starts an activity and acts through
 * the AccountSteps helpers register, answer, activate and pending. It then reads backend.state, or
 * edits it directly, to force the server answer it wants next: marking a registration verified,
 * removing one, or zeroing its OTP expiry. Dialog texts are matched word for word, so any change
 * to a message in the app breaks these tests.
 */
package my.com.privono.android.ui;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.view.View;

import backend.State;
import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;

import static my.com.privono.android.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Device registration (RegisterActivity) and its activation with the OTP (OTPActivateActivity). */
public class RegistrationTest extends AppTest {

	/**
	 * Both texts must equal the OTP screen's dialog exactly; the attempt-limit test picks one of
	 * them by comparing the try number with backend.state.otpAttempts.
	 */
	private static final String INCORRECT = "Incorrect OTP entered. Please try again.";
	private static final String EXPIRED = "OTP is expired, please reset registion.";

	@Test
	public void continueOnTheRegisterScreenOpensTheOtpScreenWithTheSecurityKey() throws Exception {
		AppHost.start(LoginActivity.class, null);
		AppHost.click(R.id.btn_register);
		on(RegisterActivity.class);
		Activity register = AppHost.current();
		register("ali");
		on(OTPActivateActivity.class);
		// pending finds ali's registration in the backend state; its device id must be this
		// device's, and its security key must be the one printed on the OTP screen.
		State.Registration r = pending(backend.state, "ali");
		assertEquals(AppHost.DEVICE_ID, r.deviceId);
		assertEquals("Security Code : " + r.securityKey, securityCode());
		assertTrue(register.isFinishing());
		// The registering user is kept in the "privono_pref" preferences under
		// "device_registration_user_id"; the empty default makes a missing entry fail the
		// comparison.
		assertEquals("ali", RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0)
				.getString("device_registration_user_id", ""));
	}

	@Test
	public void aNewUserActivatesWithThePrintedOtpLogsInAndReachesTheMenu() throws Exception {
		AppHost.start(LoginActivity.class, null);
		login("ali", "ali123");
		// A login by a user with no registration offers to register this device, and answering Yes
		// goes straight to the OTP screen.
		answer("User not registered, do you want register to this device?", "Yes");
		on(OTPActivateActivity.class);
		activate(pending(backend.state, "ali").otp);
		answer(text(R.string.text_activate_successful), "OK");
		on(LoginActivity.class);
		login("ali", "ali123");
		on(MenuActivity.class);
	}

	@Test
	public void statuses3_5_2TellTheUserAndCloseOrReopenTheOtpScreen() throws Exception {
		AppHost.start(RegisterActivity.class, null);
		Activity register = AppHost.current();
		register("siti");
		// The assertions require siti's registration in the initial backend state to be for
		// another device; dismissing this message finishes the register screen.
		answer("This user is registered on another device. Please login to switch to this device", "OK");
		// settle lets the finish run before isFinishing is checked.
		AppHost.settle(100);
		assertTrue(register.isFinishing());

		AppHost.start(RegisterActivity.class, null);
		register("ali");
		on(OTPActivateActivity.class);
		// ali registers a second time while still unverified, which must reopen the OTP screen
		// with the same security code, so the first code is kept for comparison.
		String code = securityCode();
		AppHost.start(RegisterActivity.class, null);
		register("ali");
		answer("This device has not been verified yet. Please enter the OTP sent to you.", "OK");
		on(OTPActivateActivity.class);
		assertEquals(code, securityCode());

		// Marking the pending registration verified changes the backend's answer to already
		// registered on this device.
		pending(backend.state, "ali").verified = true;
		AppHost.start(RegisterActivity.class, null);
		register = AppHost.current();
		register("ali");
		answer("User already registered on this device. Please login to continue.", "Ok");
		AppHost.settle(100);
		assertTrue(register.isFinishing());
	}

	@Test
	public void statuses6_10_11ResetOrChangeTheRegistrationAndRegisterAgain() throws Exception {
		State st = backend.state;
		// An unverified registration of ali on "other-phone" must be removed when ali registers on
		// this device.
		State.Registration elsewhere = registration(st, "other-phone", "ali", false);
		AppHost.start(RegisterActivity.class, null);
		register("ali");
		on(OTPActivateActivity.class); // 6
		assertFalse(st.registrations.contains(elsewhere));
		assertEquals("Security Code : " + pending(st, "ali").securityKey, securityCode());

		// siti's registrations are removed so she can take this device; ali's pending one must
		// then be gone, since the device is now hers.
		st.registrations.removeIf(r -> r.userId.equals("siti"));
		AppHost.start(RegisterActivity.class, null);
		register("siti");
		on(OTPActivateActivity.class); // 10
		assertNull(pending(st, "ali"));
		// Verifying siti's registration makes ali's next attempt ask whether to move the device to
		// the new user; Yes replaces siti's registration with a fresh one for ali.
		pending(st, "siti").verified = true;

		AppHost.start(RegisterActivity.class, null);
		register("ali");
		answer("This device is registered to another user. Do you want to register device to new user?", "Yes"); // 11
		on(OTPActivateActivity.class);
		assertEquals("Security Code : " + pending(st, "ali").securityKey, securityCode());
		assertTrue(st.registrations.stream().noneMatch(r -> r.userId.equals("siti")));
	}

	@Test
	public void aWrongOrExpiredOtpShowsItsMessageAndResendSendsANewOne() throws Exception {
		AppHost.start(RegisterActivity.class, null);
		register("ali");
		on(OTPActivateActivity.class);
		State.Registration r = pending(backend.state, "ali");
		// The wrong OTP is "000000" unless that is the real code, in which case it is "111111", so
		// it can never match.
		activate("000000".equals(r.otp) ? "111111" : "000000");
		answer(INCORRECT, "OK");
		// An expiry of 0 lies in the past, so the correct OTP now counts as expired.
		r.otpExpiry = 0;
		activate(r.otp);
		answer(EXPIRED, "OK");

		// Resend must set an expiry in the future on the same Registration object; r.otp then
		// holds the new code, which activates.
		AppHost.click(R.id.btn_resend_otp);
		answer(text(R.string.text_otp_sent), "OK");
		assertTrue(r.otpExpiry > System.currentTimeMillis());
		activate(r.otp);
		answer(text(R.string.text_activate_successful), "OK");
		on(LoginActivity.class);
		assertTrue(r.verified);
	}

	@Test
	public void afterMoreThanTenTriesOnlyResetIsOfferedAndItLeadsBackToRegister() throws Exception {
		AppHost.start(RegisterActivity.class, null);
		register("ali");
		on(OTPActivateActivity.class);
		String wrong = "000000".equals(pending(backend.state, "ali").otp) ? "111111" : "000000";
		// Eleven wrong tries: up to otpAttempts each brings the incorrect message, and later ones
		// bring the expired message. Before every try, activate must still be visible and reset
		// hidden.
		for (int i = 1; i <= 11; i++) {
			assertEquals(View.VISIBLE, AppHost.current().findViewById(R.id.btn_activate).getVisibility());
			assertEquals(View.GONE, AppHost.current().findViewById(R.id.btn_reset_registration).getVisibility());
			activate(wrong);
			answer(i <= backend.state.otpAttempts ? INCORRECT : EXPIRED, "OK");
		}
		// Once the tries are used up only reset remains; it deletes the pending registration and
		// returns to the register screen.
		assertEquals(View.GONE, AppHost.current().findViewById(R.id.btn_activate).getVisibility());
		assertEquals(View.GONE, AppHost.current().findViewById(R.id.btn_resend_otp).getVisibility());
		AppHost.click(R.id.btn_reset_registration);
		on(RegisterActivity.class);
		assertNull(pending(backend.state, "ali"));
	}
}
