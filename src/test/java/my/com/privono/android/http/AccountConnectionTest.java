package my.com.privono.android.http;

import org.junit.Test;

import my.com.privono.android.AppTest;
import my.com.privono.android.model.DeviceRegistrationData;
import my.com.privono.android.model.LoginData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The backend stand-in's account and device rules, through the app's connection classes. */
public class AccountConnectionTest extends AppTest {

	private static final String ID = "privono-app", KEY = "privono-key", PHONE = "a1b2c3d4e5f60708";

	private final UserConnection users = new UserConnection();
	private final RegistrationConnection devices = new RegistrationConnection();

	private LoginData login(String device, String user, String password) throws Exception {
		return users.login(ID, KEY, device, 2, user, password, "127.0.0.1", "");
	}

	private DeviceRegistrationData register(String device, String user) throws Exception {
		return devices.registerDevice(ID, KEY, device, 2, "1.0", user, "");
	}

	private int activate(String device, DeviceRegistrationData r, String otp) throws Exception {
		return devices.authenticateInternalDevice(ID, KEY, device, 2, r.idDeviceRegistration, r.securityKey, otp).status;
	}

	private String otp(DeviceRegistrationData r) {
		return backend.state.registration(r.idDeviceRegistration).otp;
	}

	@Test
	public void loginChecksThePasswordAndTheDeviceAndOpensASession() throws Exception {
		assertEquals(0, login(PHONE, "ali", "wrong").status);
		LoginData d = login(PHONE, "ali", "ali123");
		assertEquals(2, d.status);
		assertEquals("User not registration.", d.message);
		assertEquals(4, login(PHONE, "siti", "siti123").status);
		d = login("siti-tablet-0001", "siti", "siti123");
		assertEquals(1, d.status);
		assertEquals("C2,S1", users.GetAccessMatrix(ID, KEY, "siti-tablet-0001", 2, "siti", d.idSession));
		assertNull(users.GetAccessMatrix(ID, KEY, "siti-tablet-0001", 2, "ali", d.idSession));
	}

	@Test
	public void registerResendAndActivateWithTheIssuedOtp() throws Exception {
		DeviceRegistrationData r = register(PHONE, "ali");
		assertEquals(1, r.status);
		assertEquals(5, register(PHONE, "ali").status);
		assertEquals(3, activate(PHONE, r, "wrong"));
		assertEquals(1, devices.resendOTPToken(ID, KEY, r.idDeviceRegistration, r.securityKey).status);
		assertEquals(0, devices.resendOTPToken(ID, KEY, r.idDeviceRegistration, "bad key").status);
		assertEquals(1, activate(PHONE, r, otp(r)));
		assertEquals(1, login(PHONE, "ali", "ali123").status);
		assertEquals(2, register(PHONE, "ali").status);
		assertEquals(3, register("other-phone", "ali").status);
	}

	@Test
	public void anExpiredOtpIsRefusedAndTheRegistrationCanBeReset() throws Exception {
		DeviceRegistrationData r = register(PHONE, "ali");
		String otp = otp(r);
		backend.state.registration(r.idDeviceRegistration).otpExpiry = 0;
		assertEquals(5, activate(PHONE, r, otp));
		assertEquals(0, devices.resetDeviceRegistration(ID, KEY, PHONE, 2, "siti").status);
		assertEquals(1, devices.resetDeviceRegistration(ID, KEY, PHONE, 2, "ali").status);
		assertEquals(0, activate(PHONE, r, otp));
		assertEquals(1, register(PHONE, "ali").status);
	}

	@Test
	public void conflictsAreClearedByResetReleaseAndChangeAccount() throws Exception {
		register("other-phone", "ali");
		assertEquals(6, register(PHONE, "ali").status);
		assertEquals(1, devices.resetRegistyDevice(ID, KEY, "", "ali").status);
		assertEquals(1, register(PHONE, "ali").status);

		assertEquals(3, register(PHONE, "siti").status);
		assertEquals(-1, devices.releaseDevice(ID, KEY, "siti", "wrong").status);
		assertEquals(1, devices.releaseDevice(ID, KEY, "siti", "siti123").status);
		assertEquals(10, register(PHONE, "siti").status);
		assertEquals(-1, devices.resetRegistyDevice(ID, KEY, "other-phone", "").status);
		assertEquals(1, devices.resetRegistyDevice(ID, KEY, PHONE, "").status);
		DeviceRegistrationData r = register(PHONE, "siti");
		assertEquals(1, activate(PHONE, r, otp(r)));

		assertEquals(11, register(PHONE, "ali").status);
		assertEquals(-1, devices.changeAcount(ID, KEY, PHONE, "siti").status);
		assertEquals(1, devices.changeAcount(ID, KEY, PHONE, "ali").status);
		assertEquals(1, register(PHONE, "ali").status);
		assertEquals(2, login(PHONE, "siti", "siti123").status);
	}

	@Test
	public void forgotPasswordIssuesANewOneAndChangePasswordNeedsTheOld() throws Exception {
		assertEquals(0, users.PostForgotPassword(ID, KEY, PHONE, 2, "nobody").status);
		assertEquals(1, users.PostForgotPassword(ID, KEY, PHONE, 2, "ali").status);
		String issued = backend.state.users.get("ali").password;
		assertEquals(0, login(PHONE, "ali", "ali123").status);
		assertEquals(0, users.PostChangePassword(ID, KEY, "ali", "n3w", "ali123").status);
		assertEquals(1, users.PostChangePassword(ID, KEY, "ali", "n3w", issued).status);
		assertEquals(2, login(PHONE, "ali", "n3w").status);
	}
}
