/*
 * Test harness shared by every test class. startServer brings up the bus HTTP server from a data
 * file, but only while none is running. launch starts the app's launcher activity with AsyncTasks
 * routed to a paused executor. click and settle drive a tap until its background work and posted
 * messages finish. Both static fields are shared across tests, so every stopServer must be
 * followed by startServer in a finally block.
 */
package com.bridalix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import busserver.BusServer;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: the bus server stand-in, the app opened from its launcher activity, and the
 * background tasks and main-thread messages that a tap starts, run to the end.
 */
final class BusApp {
	/**
	 * Null while stopped. startServer checks this field, so repeated launches reuse one server.
	 */
	static HttpServer server;
	/**
	 * Paused, so AsyncTask work runs only when settle or a test calls runAll. This lets a test
	 * look at state between the background step and the main-thread result.
	 */
	static final PausedExecutorService background = new PausedExecutorService();

	static void startServer() throws Exception {
		if (server == null) {
			server = BusServer.start(BusServer.PORT, "stubs/zjg-bus.txt");
		}
	}

	static void stopServer() {
		server.stop(0);
		server = null;
	}

	/** The manifest's launcher activity, started through the real application. */
	static Activity launch() throws Exception {
		startServer();
		// Set before the activity is built, so tasks started during its creation also land on the
		// paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Application app = RuntimeEnvironment.getApplication();
		// Resolved from the manifest rather than by class name, so the test follows whichever
		// activity the manifest marks as launcher.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static void settle() {
		// Four rounds cover a chain in which a background task posts to the main thread, which
		// starts another task, and so on. Work chained deeper than four steps stays pending.
		for (int i = 0; i < 4; i++) {
			background.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	/**
	 * Only sets the text; no search or lookup is started.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Returns the most recent toast text of the test, not one tied to the last action.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The activity that from started last, checked to be of the given class and set up. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started activity can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Robolectric records started intents without running them, so the target is built and set
		// up here from the intent.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}
}
