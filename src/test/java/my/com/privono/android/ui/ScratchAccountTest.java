package my.com.privono.android.ui;

import org.junit.Test;
import android.provider.Settings;
import org.robolectric.RuntimeEnvironment;
import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;

public class ScratchAccountTest extends AppTest {
	@Test
	public void explore() throws Exception {
		System.out.println("ANDROID_ID=" + Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID));
		AppHost.start(LoginActivity.class, null);
		AppHost.type(R.id.et_username, "ali");
		AppHost.type(R.id.et_password, "ali123");
		AppHost.click(R.id.btn_login);
		AppHost.settle(2000);
		AppHost.print();
		AppHost.answer("Yes");
		AppHost.settle(2000);
		AppHost.print();
		String otp = backend.state.registrations.get(backend.state.registrations.size() - 1).otp;
		AppHost.type(R.id.et_otp_code, otp);
		AppHost.click(R.id.btn_activate);
		AppHost.settle(2000);
		AppHost.print();
		AppHost.answer("OK");
		AppHost.settle(2000);
		AppHost.print();
		AppHost.type(R.id.et_username, "ali");
		AppHost.type(R.id.et_password, "ali123");
		AppHost.click(R.id.btn_login);
		AppHost.settle(3000);
		AppHost.print();
	}
}
