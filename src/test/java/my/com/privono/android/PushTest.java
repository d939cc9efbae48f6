/*
 * Robolectric tests of push handling, driven through AppHost against a fresh backend per test.
 * They cover registering on the first start, sending the id at login, posting notifications from
 * pushes, and tapping a notification to refresh the profile and section matrix before opening
 * HSSEAdd.
 */
package my.com.privono.android;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.content.SharedPreferences;

import backend.State;
import host.AppHost;
import my.com.privono.android.ui.HSSEAdd;
import my.com.privono.android.ui.MenuActivity;
import my.com.privono.android.ui.SplashScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class PushTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("privono_pref", 0);

	@Test
	public void theFirstStartRegistersTheNextLoginSendsTheIdALaterStartDoesNotRegister() throws Exception {
		AppHost.start(SplashScreenActivity.class, null);
		// The first start stores its push registration id in the shared preferences.
		waitFor(() -> !prefs.getString("gcm_registered_id", "").isEmpty());
		String id = prefs.getString("gcm_registered_id", "");
		// A verified registration for this device and user lets the login find it; the assert
		// below checks that the login wrote the stored id into its pushId.
		State.Registration phone = new State.Registration();
		phone.id = backend.state.nextId();
		phone.deviceId = AppHost.DEVICE_ID;
		phone.userId = "ali";
		phone.securityKey = "K";
		phone.verified = true;
		backend.state.registrations.add(phone);
		AppHost.type(R.id.et_username, "ali");
		AppHost.type(R.id.et_password, "ali123");
		AppHost.click(R.id.btn_login);
		waitFor(() -> AppHost.current() instanceof MenuActivity);
		assertEquals(id, phone.pushId);

		// Simulates an earlier registration. The next start must keep this value, and the 500 ms
		// settle gives any re-registration time to overwrite it.
		prefs.edit().putString("gcm_registered_id", "registered-earlier").commit();
		AppHost.start(SplashScreenActivity.class, null);
		waitFor(() -> AppHost.current() instanceof MenuActivity);
		AppHost.settle(500);
		assertEquals("registered-earlier", prefs.getString("gcm_registered_id", ""));
	}

	@Test
	public void aPushPostsANotificationWithItsTitleTextAndIcon() throws Exception {
		AppHost.push(null, "Hazard reported", "Oil spill at KM 12");
		waitFor(() -> AppHost.notifications().size() == 1);
		Notification n = AppHost.notifications().get(0);
		assertEquals("Hazard reported", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Oil spill at KM 12", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.getLargeIcon());
	}

	@Test
	public void aPushOfAnotherTypeOrWithoutTitleOrMessagePostsNone() throws Exception {
		// Only the last push should show. Once a notification appears, the 300 ms settle lets any
		// stray ones from the earlier pushes arrive before counting.
		AppHost.push("deleted_messages", "Hazard reported", "Oil spill at KM 12");
		AppHost.push(null, null, "Oil spill at KM 12");
		AppHost.push(null, "Hazard reported", null);
		AppHost.push(null, "Last", "Only this one");
		waitFor(() -> !AppHost.notifications().isEmpty());
		AppHost.settle(300);
		assertEquals(1, AppHost.notifications().size());
		assertEquals("Last", AppHost.notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void tappingTheNotificationFetchesMatrixAndProfileThenOpensHsse() throws Exception {
		loggedIn("ali");
		AppHost.start(SplashScreenActivity.class, null);
		waitFor(() -> "Ali bin Ahmad".equals(prefs.getString("po_name", "")));
		// The profile is changed on the backend after the first fetch, so the later asserts prove
		// that tapping caused a new fetch.
		backend.state.users.get("ali").name = "Ali Ahmad";
		backend.state.users.get("ali").matrix = "N1,C1";
		AppHost.push(null, "Hazard reported", "Oil spill at KM 12");
		waitFor(() -> AppHost.notifications().size() == 1);
		AppHost.notifications().get(0).contentIntent.send();
		waitFor(() -> AppHost.current() instanceof HSSEAdd);
		// The notification opens HSSEAdd with CATEGORY 1.
		assertTrue(AppHost.current().getIntent().getIntExtra("CATEGORY", 0) == 1);
		waitFor(() -> "Ali Ahmad".equals(prefs.getString("po_name", "")));
		assertEquals("N1,C1", app.getSharedPreferences("mMatrix", 0).getString("pMatrix", ""));
	}

	/**
	 * Polls the check for up to 20 seconds and fails the test if it never holds.
	 */
	private static void waitFor(Callable<Boolean> check) throws Exception {
		assertTrue(AppHost.until(check, 20000));
	}
}
