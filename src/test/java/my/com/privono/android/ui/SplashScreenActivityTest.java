/*
 * Checks where the splash screen leads. With no stored login it copies the database into the data
 * directory and opens login; with an "lgid" in the "privono_pref" preferences it opens the menu. A
 * second launch in the same process opens login again. Unlike the other screen tests, it runs on
 * the plain Robolectric runner instead of extending AppTest.
 */
package my.com.privono.android.ui;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import host.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void withNobodyLoggedInCopiesTheDatabaseAndOpensLogin() {
		File db = new File(AppHost.DATA_DIR, "privono.db");
		// Deleting the file first means a non-zero length proves the splash wrote it.
		db.delete();
		AppHost.start(SplashScreenActivity.class, null);
		// settle lets the splash's pending work run before the current activity is read.
		AppHost.settle(300);
		assertTrue(db.length() > 0);
		assertEquals(LoginActivity.class, AppHost.current().getClass());
	}

	@Test
	public void withAStoredLoginOpensTheMenu() {
		RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0).edit().putString("lgid", "ali").commit();
		AppHost.start(SplashScreenActivity.class, null);
		AppHost.settle(300);
		assertEquals(MenuActivity.class, AppHost.current().getClass());
	}

	@Test
	public void aSecondLaunchInTheSameProcessOpensLoginAgain() {
		AppHost.start(SplashScreenActivity.class, null);
		AppHost.settle(300);
		AppHost.current().startActivity(new Intent(AppHost.current(), SplashScreenActivity.class)); // as the launcher does
		AppHost.settle(300);
		assertEquals(LoginActivity.class, AppHost.current().getClass());
	}
}
