package der.welrenex_v1;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import stubserver.DistributorServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric, for the start and the tests: the stand-in
 * server that every request of the app reaches through the JVM's proxy setting, a device's storage
 * layout, and the launcher, looper, timers and the activities the app asks for.
 */
public final class Host {

	private static DistributorServer server;

	/** Starts the stand-in server once for the JVM and points the app's HTTP at it. */
	public static synchronized DistributorServer server() throws IOException {
		if (server == null) {
			server = new DistributorServer().start(Integer.getInteger("stubserver.port", 0));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** As on a device, the public Download folder lies inside the external storage directory. */
	public static void deviceStorage() {
		ShadowEnvironment.setExternalStorageDirectory(
				Environment.getExternalStoragePublicDirectory(null).toPath());
	}

	public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	/** Launches the app from its launcher activity. */
	public Activity launch() throws IOException {
		server();
		deviceStorage();
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return start(launcher);
	}

	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			started.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** The activity shown last that is not finishing. */
	public Activity current() {
		for (int i = started.size() - 1; i >= 0; i--) {
			if (!started.get(i).get().isFinishing()) {
				return started.get(i).get();
			}
		}
		return null;
	}

	/** Runs the main looper, starts each activity of this app that was asked for, and hands the
	 * result of each finished activity that was started for one to the activity that asked. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		String app = RuntimeEnvironment.getApplication().getPackageName();
		ShadowActivity.IntentForResult next;
		while (!started.isEmpty() && (next = shadowOf(started.get(started.size() - 1).get())
				.getNextStartedActivityForResult()) != null) {
			Activity caller = current();
			ComponentName component = next.intent.getComponent();
			if (component != null && component.getPackageName().equals(app)) {
				Activity child = start(next.intent);
				if (next.requestCode >= 0 && caller != null) {
					waiting.put(child, new Object[] {caller, next.intent});
				}
			} else {
				others.add(next.intent);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (Activity child : new ArrayList<>(waiting.keySet())) {
			if (child.isFinishing()) {
				Object[] asked = waiting.remove(child);
				shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1],
						shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private final Map<Activity, Object[]> waiting = new HashMap<>();

	/** The intents the app sent outside itself (browser, phone, mail, maps, store). */
	public final List<Intent> others = new ArrayList<>();

	public interface Condition {
		boolean met();
	}

	/** Runs the looper and lets real time pass (timers, background tasks, the server) until met. */
	public void until(Condition condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		idle();
		while (!condition.met()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out; the app shows " + current());
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
			idle();
		}
	}

	/** Waits until the screen shown is of the given activity. */
	public <T extends Activity> T until(final Class<T> type) {
		until(new Condition() {
			public boolean met() {
				return type.isInstance(current());
			}
		}, 20000);
		return type.cast(current());
	}
}
