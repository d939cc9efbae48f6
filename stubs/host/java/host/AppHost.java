// Stand-in for the phone (the host that runs the app): it plays the launcher, the system and the other apps under Robolectric.
package host;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import my.com.privono.android.ui.SplashScreenActivity;
import my.com.privono.android.util.Cons;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's host for the app under Robolectric: it makes the device's data folder, launches the
 * activities and services that the app starts, hands results back, and lets a person drive the
 * screens from the terminal (type, click, pick, back). Tests use the same calls.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static final String DATA_DIR = "/data/data/my.com.privono.android";
	/** The phone's ANDROID_ID (the app's device id). */
	public static final String DEVICE_ID = "a1b2c3d4e5f60708";

	private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private static final List<Integer> requestCodes = new ArrayList<Integer>();
	public static final List<Service> services = new ArrayList<Service>();

	public static void main(String[] args) {
		System.exit(new JUnitCore().run(AppHost.class).wasSuccessful() ? 0 : 1);
	}

	/** The start: launches the splash, then reads commands from the terminal. */
	@Test
	public void run() throws Exception {
		String backend = System.getProperty("backend");
		if (backend != null) {
			Cons.URL = backend + "/plusv3/rpc";
			Cons.URL_V3 = backend + "/plusv3/v3/rpc";
		}
		dalvik.system.CloseGuard.setEnabled(false);
		start(SplashScreenActivity.class, null);
		settle(1500);
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("commands: type <id> <text> | click <id> | touch <id> | pick <id> <position> | answer <dialog button or row> | camera | gallery | crop"
				+ " | map <lat> <lng> | gps <lat> <lng> | push <title>: <message> | notification <n> | relaunch | back | show | quit");
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
			try {
				command(line.trim());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			settle(1500);
			print();
		}
	}

	private static void command(String line) {
		String[] w = line.split(" ", 3);
		if (w[0].equals("type")) {
			type(id(w[1]), w.length > 2 ? w[2] : "");
		} else if (w[0].equals("click")) {
			click(id(w[1]));
		} else if (w[0].equals("pick")) {
			pick(id(w[1]), Integer.parseInt(w[2]));
		} else if (w[0].equals("back")) {
			current().onBackPressed();
		} else if (w[0].equals("answer")) {
			answer(line.substring(7));
		} else if (w[0].equals("touch")) {
			touch(id(w[1]));
		} else if (w[0].equals("camera")) {
			camera(android.graphics.Color.BLUE);
		} else if (w[0].equals("gallery")) {
			gallery(android.graphics.Color.RED);
		} else if (w[0].equals("crop")) {
			crop();
		} else if (w[0].equals("gps")) {
			located(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
		} else if (w[0].equals("push")) {
			String[] p = line.substring(5).split(":", 2);
			push(null, p[0].trim(), p.length > 1 ? p[1].trim() : null);
		} else if (w[0].equals("notification")) {
			try {
				notifications().get(Integer.parseInt(w[1])).contentIntent.send();
			} catch (android.app.PendingIntent.CanceledException e) {
				throw new IllegalStateException(e);
			}
		} else if (w[0].equals("relaunch")) {
			start(SplashScreenActivity.class, null);
		} else if (w[0].equals("map")) {
			for (android.app.Fragment f : current().getFragmentManager().getFragments())
				if (f instanceof com.google.android.gms.maps.MapFragment)
					((com.google.android.gms.maps.MapFragment) f).getMap().click(
							new com.google.android.gms.maps.model.LatLng(Double.parseDouble(w[1]), Double.parseDouble(w[2])));
		}
	}

	private static int id(String name) {
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "my.com.privono.android");
	}

	/** Makes the device's data folder and launches an activity as the launcher would, in a new process. */
	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		new File(DATA_DIR).mkdirs();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
		try {
			java.lang.reflect.Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
			picasso.setAccessible(true);
			picasso.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// the earlier process is gone: its services lose their context, so their threads end at their next system call
		// (not by going offline: Robolectric keeps one network state for all contexts)
		for (Service s : services) {
			if (s.getApplication() != RuntimeEnvironment.getApplication()) {
				try {
					java.lang.reflect.Field base = android.content.ContextWrapper.class.getDeclaredField("mBase");
					base.setAccessible(true);
					base.set(s, null);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// as on a phone, unbinding does not report the service as gone
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
		stack.clear();
		requestCodes.clear();
		asked = null;
		Intent i = intent != null ? intent : new Intent();
		i.setClass(RuntimeEnvironment.getApplication(), cls);
		return open(cls, i, -1);
	}

	/** Creates an activity and, as Android does, starts and shows it only when it did not finish in onCreate. */
	private static <T extends Activity> T open(Class<T> cls, Intent intent, int requestCode) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).create();
		if (c.get().isFinishing()) {
			c.destroy();
		} else {
			stack.add(c.start().postCreate(null).resume().visible().topActivityResumed(true));
			requestCodes.add(requestCode);
		}
		return c.get();
	}

	public static Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper and what the app starts until nothing has happened for a while or ms pass. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms, last = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			// the phone's clock keeps up with real time, so delayed work (Picasso's batches) comes due
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(now - last));
			last = now;
			boolean moved = follow();
			if (!moved) {
				try {
					Thread.sleep(25);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	/** Waits until the check holds, running the app meanwhile; false when ms pass first. */
	public static boolean until(java.util.concurrent.Callable<Boolean> check, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			settle(50);
			if (check.call()) {
				return true;
			}
		}
		return check.call();
	}

	private static boolean follow() {
		Application app = RuntimeEnvironment.getApplication();
		boolean moved = false;
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Service.class);
				Service running = null;
				for (Service s : services) {
					if (s.getClass() == cls && s.getApplication() == app) {
						running = s;
					}
				}
				if (running == null) {
					// one instance per service, as on a phone; later binds get its binder
					running = Robolectric.buildService(cls, next).create().get();
					services.add(running);
					shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), next.getComponent(), running.onBind(next));
				}
				running.onStartCommand(next, 0, 0);
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			moved = true;
		}
		ShadowActivity.IntentForResult forResult;
		while ((forResult = nextForResult()) != null) {
			if (forResult.intent.getComponent() == null) {
				asked = forResult.intent;
			} else {
				launch(forResult.intent, forResult.requestCode);
			}
			moved = true;
		}
		// Robolectric logs each start in both lists; the loop above has launched it
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity a = stack.get(i).get();
			if (a.isFinishing()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				int request = requestCodes.remove(i);
				c.pause().stop().destroy();
				if (request >= 0 && i > 0) {
					ShadowActivity s = shadowOf(a);
					shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), s.getResultCode(), s.getResultIntent());
				}
				if (i == stack.size() && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
				moved = true;
			}
		}
		return moved;
	}

	private static ShadowActivity.IntentForResult nextForResult() {
		// every start, also from a screen that has gone, is in the instrumentation's for-result list
		ShadowActivity.IntentForResult r;
		try {
			java.lang.reflect.Method next = org.robolectric.shadows.ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
			next.setAccessible(true);
			r = (ShadowActivity.IntentForResult) next.invoke(shadowOf(((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation()));
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		if (r != null) {
			asker = current();
		}
		return r;
	}

	private static void launch(Intent intent, int requestCode) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// CLEAR_TASK closes every screen; CLEAR_TOP closes the latest screen of the same class and those above it.
			int from = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : stack.size();
			for (int i = stack.size() - 1; i >= 0 && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && from == stack.size(); i--) {
				if (stack.get(i).get().getClass() == cls) {
					from = i;
				}
			}
			for (int i = from; i < stack.size(); i++) {
				stack.get(i).get().finish();
			}
			if (!stack.isEmpty() && !stack.get(stack.size() - 1).get().isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			open(cls, intent, requestCode);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static Activity asker;
	private static Intent asked;

	/** The intent an activity waits on another app to answer (camera, gallery), or null. */
	public static Intent asked() {
		return asked;
	}

	/** Answers the asked intent as the other app would. */
	public static void reply(int resultCode, Intent data) {
		Intent i = asked;
		asked = null;
		shadowOf(asker).receiveResult(i, resultCode, data);
	}

	/** The camera app: writes a picture of one colour where it was asked to and answers OK. */
	public static void camera(int color) {
		write(new File(((Uri) asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()), color);
		reply(Activity.RESULT_OK, null);
	}

	/** Writes a 640 x 480 picture of one colour as JPEG, as a camera does. */
	private static void write(File file, int color) {
		file.getParentFile().mkdirs();
		android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(640, 480, android.graphics.Bitmap.Config.ARGB_8888);
		picture.eraseColor(color);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
			picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Draws the screen frame by frame for ms of the phone's time, as its display would, so that animations run. */
	public static void frames(long ms) {
		View decor = current().getWindow().getDecorView();
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888));
		for (long t = 0; t < ms; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			decor.draw(canvas);
		}
	}

	/** Puts a picture in the phone's gallery (its path and its bytes); returns the content Uri a gallery app answers a pick with. */
	public static Uri gallery(final File picture) {
		Uri uri = Uri.parse("content://host.gallery/pictures/" + Uri.encode(picture.getName()));
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndexOrThrow(String column) { return 0; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return picture.getAbsolutePath(); }
			public boolean requery() { return true; }
			public void deactivate() { }
			public void close() { }
		});
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
			try {
				return new java.io.FileInputStream(picture);
			} catch (java.io.FileNotFoundException e) {
				throw new RuntimeException(e);
			}
		});
		return uri;
	}

	/** The gallery app: puts a picture of one colour in the phone's gallery and answers the pick with it. */
	public static void gallery(int color) {
		File file = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/gallery-" + System.currentTimeMillis() + ".jpg");
		write(file, color);
		reply(Activity.RESULT_OK, new Intent().setData(gallery(file)));
	}

	/** The crop app: answers with the picture it was given, its centre square scaled to the size asked. */
	public static void crop() {
		android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile(asked.getData().getPath());
		int side = Math.min(b.getWidth(), b.getHeight());
		b = android.graphics.Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side);
		b = android.graphics.Bitmap.createScaledBitmap(b, asked.getIntExtra("outputX", side), asked.getIntExtra("outputY", side), true);
		reply(Activity.RESULT_OK, new Intent().putExtra("data", b));
	}

	/** The phone's position as its GPS reports it. */
	public static void located(double lat, double lng) {
		android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
				.simulateLocation(l);
	}

	/** Delivers a push as Google's push service would: a broadcast that only holders of its SEND permission may send. */
	public static void push(String type, String title, String message) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("smallIcon", Cons.URL.replace("/plusv3/rpc", "/files/push/icon.png"));
		if (type != null) {
			push.putExtra("message_type", type);
		}
		if (title != null) {
			push.putExtra("title", title);
		}
		if (message != null) {
			push.putExtra("message", message);
		}
		app.sendBroadcast(push);
	}

	/** The notifications on show; a read that meets a post from a service's own thread is read again. */
	public static List<android.app.Notification> notifications() {
		while (true) {
			try {
				return shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Application.NOTIFICATION_SERVICE))
						.getAllNotifications();
			} catch (java.util.ConcurrentModificationException e) {
			}
		}
	}

	/** A finger's tap: DOWN, and UP when the view took the DOWN. */
	public static void touch(int id) {
		View v = view(id);
		long t = android.os.SystemClock.uptimeMillis();
		if (v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0))) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
		}
	}

	public static void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	public static void click(int id) {
		View v = view(id);
		boolean checked = v instanceof Checkable && ((Checkable) v).isChecked();
		if (!v.performClick() && !(v instanceof Checkable && ((Checkable) v).isChecked() != checked)) {
			throw new IllegalStateException("nothing happened on click of " + v);
		}
	}

	/** The view with that id in the dialog on show, else on the screen. */
	public static View view(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d != null && d.isShowing() ? d.findViewById(id) : null;
		return v != null ? v : current().findViewById(id);
	}

	/** Picks the row at position of a list or spinner, or the suggestion at position of an autocomplete field. */
	public static void pick(int id, int position) {
		if (view(id) instanceof AutoCompleteTextView) {
			AutoCompleteTextView field = (AutoCompleteTextView) view(id);
			field.showDropDown();
			shadowOf(Looper.getMainLooper()).idle();
			field.setListSelection(position);
			field.performCompletion();
			return;
		}
		AdapterView<?> list = (AdapterView<?>) view(id);
		if (list instanceof android.widget.Spinner) {
			list.setSelection(position);
		} else {
			View row = list.getAdapter().getView(position, null, list);
			list.performItemClick(row, position, list.getAdapter().getItemId(position));
		}
	}

	/** Presses the button of the dialog on show whose text is given, or picks the row of its list that has that text. */
	public static void answer(String button) {
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button b = d.getButton(which);
			if (b != null && b.isShown() && b.getText().toString().equalsIgnoreCase(button)) {
				b.performClick();
				return;
			}
		}
		android.widget.ListView rows = d.getListView();
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			if (String.valueOf(rows.getItemAtPosition(i)).equalsIgnoreCase(button)) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getItemIdAtPosition(i));
				return;
			}
		}
		throw new IllegalStateException("no button " + button);
	}

	/** Prints the screen: the activity and each shown text, with the id names of views that have one. */
	public static void print() {
		Activity a = current();
		if (a == null) {
			System.out.println("== no screen");
			return;
		}
		System.out.println("== " + a.getClass().getSimpleName() + " \"" + a.getTitle() + "\"");
		print(a.getWindow().getDecorView(), "  ");
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			System.out.println("  dialog:");
			print(d.getWindow().getDecorView(), "    ");
		}
		List<android.app.Notification> shown = notifications();
		for (int i = 0; i < shown.size(); i++) {
			System.out.println("  notification " + i + ": " + shown.get(i).extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
					+ ": " + shown.get(i).extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			System.out.println("  toast: " + toast);
		}
	}

	private static Toast lastToast;

	/** The picture an image view shows: its size and the colour at its centre. */
	private static String picture(View v) {
		if (!(v instanceof android.widget.ImageView) || !(((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) {
			return "";
		}
		android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
		return String.format(" (picture %dx%d, centre #%06X)", b.getWidth(), b.getHeight(), b.getPixel(b.getWidth() / 2, b.getHeight() / 2) & 0xFFFFFF);
	}

	private static void print(View v, String indent) {
		if (!v.isShown()) {
			return;
		}
		String name = "";
		if (v.getId() > 0) {
			try {
				name = v.getResources().getResourceEntryName(v.getId());
			} catch (Exception e) {
				name = "";
			}
		}
		if (v instanceof TextView && !(name.isEmpty() && ((TextView) v).getText().length() == 0)) {
			TextView t = (TextView) v;
			String kind = v instanceof EditText ? "field" : v.isClickable() ? "button" : "text";
			String checked = v instanceof Checkable ? (((Checkable) v).isChecked() ? " [x]" : " [ ]") : "";
			System.out.println(indent + kind + " " + name + checked + ": " + t.getText());
		} else if (v instanceof AdapterView && !name.isEmpty()) {
			System.out.println(indent + "list " + name + " (" + ((AdapterView<?>) v).getCount() + " items)");
		} else if (!name.isEmpty() && v.isClickable()) {
			System.out.println(indent + "button " + name + picture(v));
		} else if (!name.isEmpty() && shadowOf(v).getOnTouchListener() != null) {
			System.out.println(indent + "touch " + name + picture(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}
}
