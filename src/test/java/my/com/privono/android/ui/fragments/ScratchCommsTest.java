package my.com.privono.android.ui.fragments;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.SplashScreenActivity;
import my.com.privono.android.util.Cons;

public class ScratchCommsTest extends AppTest {

	@Test
	public void explore() throws Exception {
		loggedIn("ali");
		final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0);
		prefs.edit().putString("settings.ftpHost", backend.state.ftpHost).putString("settings.ftpUser", backend.state.ftpUser)
				.putString("settings.ftpPassword", backend.state.ftpPassword).putString("settings.ftpRootPath", backend.state.ftpRootPath)
				.putString("settings.imagePath", backend.state.files).commit();
		Cons.FTP_HOST = backend.state.ftpHost;
		Cons.FTP_USER = backend.state.ftpUser;
		Cons.FTP_PASS = backend.state.ftpPassword;
		Cons.FTP_ROOTPATH = backend.state.ftpRootPath;
		Cons.FTP_IMGPATH = backend.state.files;
		AppHost.start(SplashScreenActivity.class, null);
		AppHost.until(() -> AppHost.current() instanceof MenuActivity && !prefs.getString("po_name", "").isEmpty(), 10000);
		AppHost.print();
		((MenuActivity) AppHost.current()).SelectItem(12);
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppHost.until(() -> ((android.widget.ListView) AppHost.current().findViewById(my.com.privono.android.R.id.listView1)).getCount() > 0, 15000);
		AppHost.print();
		System.out.println("services " + AppHost.services);
	}
}
