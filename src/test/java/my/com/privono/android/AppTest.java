package my.com.privono.android;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import backend.BackendServer;
import my.com.privono.android.util.Cons;

/** Base of the tests that talk to the backend: a fresh stand-in on free ports for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected BackendServer backend;
	private final List<java.io.Closeable> timingOut = new ArrayList<java.io.Closeable>();

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start(0, 0, Files.createTempDirectory("backend").toFile());
		Cons.URL = "http://127.0.0.1:" + backend.port() + "/plusv3/rpc";
		Cons.URL_V3 = "http://127.0.0.1:" + backend.port() + "/plusv3/v3/rpc";
	}

	@After
	public void stopBackend() throws IOException {
		backend.stop();
		Cons.CONNECT_TIMEOUT = 20000;
		for (java.io.Closeable c : timingOut)
			c.close();
	}

	/** Points the app at an address whose connects time out: a socket whose accept queue is full. */
	protected void timingOut() throws IOException {
		ServerSocket full = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		timingOut.add(full);
		for (int i = 0; i < 3; i++) {
			Socket s = new Socket();
			timingOut.add(s);
			try {
				s.connect(full.getLocalSocketAddress(), 200);
			} catch (IOException e) {
			}
		}
		Cons.URL = "http://127.0.0.1:" + full.getLocalPort() + "/plusv3/rpc";
		Cons.CONNECT_TIMEOUT = 500;
	}

	/** The state of a phone on which the user has logged in: the stored login and its session at the stand-in. */
	protected void loggedIn(String user) {
		String session = "S-" + user;
		backend.state.sessions.put(session, user);
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("privono_pref", 0).edit();
		prefs.putString("lgid", user).putString("sessionid", session).commit();
	}

	/** The row as another screen gets it: written to a parcel and read back. */
	protected static <T extends Parcelable> T parcelled(T row, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		row.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		return creator.createFromParcel(parcel);
	}
}
