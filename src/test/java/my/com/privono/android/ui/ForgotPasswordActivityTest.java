/*
 * Walks the password recovery screen from the login screen against the test backend. A known user
 * name gets the success dialog, returns to login and has a new stored password. An unknown name
 * gets the fail dialog and stays on the recovery screen.
 */
package my.com.privono.android.ui;

import org.junit.Test;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;

import static my.com.privono.android.ui.AccountSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ForgotPasswordActivityTest extends AppTest {

	@Test
	public void aKnownUserGetsANewPasswordAndReturnsToLogin() throws Exception {
		AppHost.start(LoginActivity.class, null);
		AppHost.click(R.id.btn_login_recovery);
		on(ForgotPasswordActivity.class);
		AppHost.type(R.id.et_username, "ali");
		AppHost.click(R.id.btn_getpass);
		answer(text(R.string.text_success_forgotpassword), "OK");
		on(LoginActivity.class);
		// The new password is not predicted, only that it differs from the one ali had.
		assertNotEquals("ali123", backend.state.users.get("ali").password);
	}

	@Test
	public void anUnknownUserGetsTheFailDialogAndStays() throws Exception {
		AppHost.start(LoginActivity.class, null);
		AppHost.click(R.id.btn_login_recovery);
		on(ForgotPasswordActivity.class);
		AppHost.type(R.id.et_username, "nobody");
		AppHost.click(R.id.btn_getpass);
		answer(text(R.string.text_fail_forgotpassword), "OK");
		AppHost.settle(200);
		assertEquals(ForgotPasswordActivity.class, AppHost.current().getClass());
	}
}
