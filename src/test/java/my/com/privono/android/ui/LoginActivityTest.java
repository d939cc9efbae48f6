/*
 * Covers the login screen against the test backend. A phone registered to the user logs in and
 * stores the session, and the login button waits for both fields. Unregistered phones, and users
 * of another phone, are led to the OTP screen through the registration dialogs. A connect timeout
 * is checked on login, password recovery and registration, each leaving its screen usable.
 */
package my.com.privono.android.ui;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.SharedPreferences;
import android.widget.Button;

import backend.State;
import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;
import my.com.privono.android.util.Cons;

import static my.com.privono.android.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

	@Test
	public void aUserRegisteredOnThisPhoneLogsInAndReachesTheMenu() throws Exception {
		// Registers ali on this phone's device id before the app starts.
		registration(backend.state, AppHost.DEVICE_ID, "ali", true);
		AppHost.start(LoginActivity.class, null);
		login("ali", "ali123");
		on(MenuActivity.class);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0);
		assertEquals("ali", prefs.getString("lgid", ""));
		// The session id saved on the phone must be one the backend maps to ali.
		assertEquals("ali", backend.state.sessions.get(prefs.getString("sessionid", "")));
		// Login also hands the app the FTP host and password held by the backend.
		assertEquals(backend.state.ftpHost, Cons.FTP_HOST);
		assertEquals(backend.state.ftpPassword, Cons.FTP_PASS);
	}

	@Test
	public void loginWaitsForBothFieldsAndAWrongPasswordShowsTheServerMessage() throws Exception {
		registration(backend.state, AppHost.DEVICE_ID, "ali", true);
		AppHost.start(LoginActivity.class, null);
		Button button = (Button) AppHost.current().findViewById(R.id.btn_login);
		// The button is enabled only while both fields hold text, and clearing one disables it
		// again.
		assertFalse(button.isEnabled());
		AppHost.type(R.id.et_username, "ali");
		assertFalse(button.isEnabled());
		AppHost.type(R.id.et_password, "x");
		assertTrue(button.isEnabled());
		AppHost.type(R.id.et_username, "");
		assertFalse(button.isEnabled());

		login("ali", "wrong");
		shows("Invalid user id or password.");
		// After a rejected login the button is usable again for another try.
		assertTrue(button.isEnabled());
		assertTrue(AppHost.current() instanceof LoginActivity);
	}

	@Test
	public void anUnregisteredPhoneIsOfferedRegistrationThroughStatuses5_6_10_11() throws Exception {
		State st = backend.state;
		// ali starts out registered on another phone, not this one.
		State.Registration elsewhere = registration(st, "other-phone", "ali", false);
		AppHost.start(LoginActivity.class, null);
		login("ali", "ali123");
		answer("User not registered, do you want register to this device?", "Yes");
		on(OTPActivateActivity.class); // 6: ResetDeviceV3 by user, then registered here
		// Registering here removed ali's registration on the other phone.
		assertFalse(st.registrations.contains(elsewhere));
		State.Registration here = pending(st, "ali");
		assertEquals("Security Code : " + here.securityKey, securityCode());

		AppHost.start(LoginActivity.class, null);
		login("ali", "ali123");
		answer("User not registered, do you want register to this device?", "Yes");
		answer("This device has not been verified yet. Please enter the OTP sent to you.", "OK"); // 5
		on(OTPActivateActivity.class);
		assertEquals("Security Code : " + here.securityKey, securityCode());

		// Drops every registration of siti, so that siti's login also asks to register this phone.
		st.registrations.removeIf(r -> r.userId.equals("siti"));
		AppHost.start(LoginActivity.class, null);
		login("siti", "siti123");
		answer("User not registered, do you want register to this device?", "Yes");
		on(OTPActivateActivity.class); // 10: ResetDeviceV3 by device drops ali's pending registration
		assertNull(pending(st, "ali"));
		// Verifying siti's pending registration makes this phone registered to siti, which gives
		// ali the different question of status 11.
		pending(st, "siti").verified = true;

		AppHost.start(LoginActivity.class, null);
		login("ali", "ali123");
		answer("User not registered, do you want register to this device?", "Yes");
		answer("This device is registered to another user. Do you want to register device to new user?", "Yes"); // 11
		on(OTPActivateActivity.class);
		assertEquals("Security Code : " + pending(st, "ali").securityKey, securityCode());
		// Taking over the phone for ali removed all of siti's registrations.
		assertTrue(st.registrations.stream().noneMatch(r -> r.userId.equals("siti")));
	}

	@Test
	public void aUserOfAnotherPhoneReleasesItAndRegistersThisOne() throws Exception {
		AppHost.start(LoginActivity.class, null);
		login("siti", "siti123");
		answer("This user is registered on another device, do you want change to this device?", "Yes");
		on(OTPActivateActivity.class);
		// siti's pending registration now names this phone, and it is the only registration left.
		State.Registration r = pending(backend.state, "siti");
		assertEquals(AppHost.DEVICE_ID, r.deviceId);
		assertEquals(1, backend.state.registrations.size());
		assertEquals("Security Code : " + r.securityKey, securityCode());
	}

	@Test
	public void aConnectTimeoutShowsItsMessageAndLeavesTheScreensUsable() throws Exception {
		timingOut();
		AppHost.start(LoginActivity.class, null);
		login("ali", "ali123");
		toasts(text(R.string.text_connection_timeout));
		Button button = (Button) AppHost.current().findViewById(R.id.btn_login);
		assertTrue(AppHost.until(() -> button.isEnabled(), 5000));

		// Toasts are cleared between screens so that each check sees only that screen's messages.
		ShadowToast.reset();
		AppHost.click(R.id.btn_login_recovery);
		on(ForgotPasswordActivity.class);
		AppHost.type(R.id.et_username, "ali");
		AppHost.click(R.id.btn_getpass);
		answer(text(R.string.text_fail_forgotpassword), "OK");
		toasts(text(R.string.text_connection_timeout));
		AppHost.current().onBackPressed();
		on(LoginActivity.class);

		ShadowToast.reset();
		AppHost.click(R.id.btn_register);
		on(RegisterActivity.class);
		register("ali");
		toasts(text(R.string.text_register_failure));
		// Besides the failure toast, the timeout toast must also have been shown.
		assertTrue(ShadowToast.showedToast(text(R.string.text_connection_timeout)));
		// Pointing the RPC URL at the running backend's port lets the continue button's request go
		// through to the OTP screen.
		Cons.URL = "http://127.0.0.1:" + backend.port() + "/plusv3/rpc";
		AppHost.click(R.id.btn_continuos);
		on(OTPActivateActivity.class);
	}
}
