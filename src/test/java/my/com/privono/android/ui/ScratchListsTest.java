package my.com.privono.android.ui;

import org.junit.Test;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.R;

public class ScratchListsTest extends AppTest {

	@Test
	public void explore() throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		AppHost.until(() -> AppHost.current() instanceof MenuActivity, 5000);
		AppHost.settle(500);
		((MenuActivity) AppHost.current()).SelectItem(10);
		AppHost.settle(300);
		AppHost.print();
		AppHost.click(R.id.bt_rsa);
		AppHost.settle(3000);
		AppHost.print();
		AppHost.pick(R.id.lv_cctv, 0);
		AppHost.settle(3000);
		AppHost.print();
		AppHost.current().onBackPressed();
		AppHost.settle(500);
		AppHost.current().onBackPressed();
		AppHost.settle(500);
		((MenuActivity) AppHost.current()).SelectItem(11);
		AppHost.settle(3000);
		AppHost.print();
		AppHost.pick(R.id.lv_data, 2);
		AppHost.settle(3000);
		AppHost.print();
		AppHost.current().onBackPressed();
		AppHost.settle(500);
		((MenuActivity) AppHost.current()).SelectItem(14);
		AppHost.settle(3000);
		AppHost.print();
		AppHost.pick(R.id.list, 0);
		AppHost.settle(3000);
		AppHost.print();
	}
}
