package my.com.privono.android.ui.fragments;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Service;

import host.AppHost;
import my.com.privono.android.AppTest;
import my.com.privono.android.ui.SplashScreenActivity;

public class ScratchLeakTest extends AppTest {

	private void run(String name) throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		AppHost.settle(2000);
		Thread.sleep(12000);
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.toString().contains("SynsService.MainThread")) n++;
		System.out.println(name + " loops " + n);
		for (Service s : AppHost.services) if (s.getApplication() == RuntimeEnvironment.getApplication()) {
			java.lang.reflect.Field f = s.getClass().getDeclaredField("mSqLite");
			f.setAccessible(true);
			((android.database.sqlite.SQLiteDatabase) f.get(s)).execSQL("insert into tblopscomm (id, intpost) values ('X" + name + "', 0)");
		}
		for (Service s : AppHost.services) {
			System.out.println(name + " cm same " + (s.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) == RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)) + " act " + (AppHost.current().getSystemService(android.content.Context.CONNECTIVITY_SERVICE) == RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)));
			java.lang.reflect.Field f = s.getClass().getDeclaredField("mSqLite");
			f.setAccessible(true);
			Object db = f.get(s);
			System.out.println(name + " service " + s + " app " + (s.getApplication() == RuntimeEnvironment.getApplication()) + " db " + db + " open " + ((android.database.sqlite.SQLiteDatabase) db).isOpen());
			try {
				System.out.println(" query " + new my.com.privono.android.database.Tblopscomm(((android.database.sqlite.SQLiteDatabase) db)).findAllTblopscomm("").get(0).getID());
			} catch (Throwable e) { System.out.println(" query fails " + e); }
		}
	}

	@Test
	public void a() throws Exception { run("a"); }

	@Test
	public void b() throws Exception { run("b"); }
}
