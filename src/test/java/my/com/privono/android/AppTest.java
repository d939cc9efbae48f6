package my.com.privono.android;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;

import backend.BackendServer;
import my.com.privono.android.util.Cons;

/** Base of the tests that talk to the backend: a fresh stand-in on free ports for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(0, 0, Files.createTempDirectory("backend").toFile());
		Cons.URL = "http://127.0.0.1:" + backend.port() + "/plusv3/rpc";
		Cons.URL_V3 = "http://127.0.0.1:" + backend.port() + "/plusv3/v3/rpc";
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** The state of a phone on which the user has logged in: the stored login and its session at the stand-in. */
	protected void loggedIn(String user) {
		String session = "S-" + user;
		backend.state.sessions.put(session, user);
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0).edit();
		prefs.putString("lgid", user).putString("sessionid", session).commit();
	}
}
