package my.com.privono.android.ui.fragments;

import org.junit.Test;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.ui.SplashScreenActivity;
import my.com.privono.android.util.Util;

public class ScratchLeakTest extends AppTest {

	@Test
	public void a() throws Exception {
		loggedIn("ali");
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppHost.start(SplashScreenActivity.class, null);
		for (int i = 0; i < 15; i++) {
			AppHost.settle(2000);
			if (i == 3) ((my.com.privono.android.ui.MenuActivity) AppHost.current()).SelectItem(12);
			System.out.println("XX " + i + " " + Util.isConnected(AppHost.services.get(0)) + " " + AppHost.current());
		}
	}
}
