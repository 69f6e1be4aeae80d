/*
 * Shared by the tests: each start first waits for the server named by the youtube.rootUrl
 * property, then builds MainActivity through setup. AsyncTasks run on real threads while the main
 * looper is paused, so waits alternate between advancing the looper clock and sleeping for real.
 * holdBackgroundWork and release bracket a test that must leave a screen while its load is still
 * queued.
 */
package com.welrivik.playmusictube;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.net.Socket;
import java.net.URI;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: waiting for the YouTube replacement and for background loads, reading the screen. */
final class Screens {

	private Screens() {
	}

	/** The replacement is started by the build and compiles itself first; wait until it listens. */
	static void waitForYouTubeServer() throws Exception {
		URI root = URI.create(System.getProperty("youtube.rootUrl"));
		// 300 tries, 100 ms apart, give the server about 30 seconds.
		for (int i = 0; i < 300; i++) {
			// The socket only probes whether something accepts connections. The URL needs an
			// explicit port, because getPort gives -1 without one and Socket rejects that with
			// IllegalArgumentException, not IOException.
			try (Socket socket = new Socket(root.getHost(), root.getPort())) {
				return;
			} catch (java.io.IOException e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("YouTube replacement is not listening at " + root);
	}

	/** Starts the app at its launcher activity, once the YouTube replacement listens. */
	static ActivityController<MainActivity> startMainController() throws Exception {
		waitForYouTubeServer();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	static MainActivity startMain() throws Exception {
		return startMainController().get();
	}

	/** Runs the main looper, its clock moving, until the condition holds: AsyncTasks run on real threads. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Each round advances the looper 25 ms, running due messages such as AsyncTask results,
		// then sleeps 25 ms for the worker threads; 400 rounds make about 10 s of looper time.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		// One last check after the rounds, so a condition met during the final sleep still passes.
		assertTrue("condition not met in time", condition.call());
	}

	/** Holds the AsyncTasks' background work until release, so a screen can be left while a load runs. */
	static PausedExecutorService holdBackgroundWork() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		return background;
	}

	/** Runs the held work and lets later work run on its own again. */
	static void release(PausedExecutorService background) {
		background.runAll();
		// Null restores the default executor; without release, AsyncTasks started later in the
		// test stay queued.
		ShadowPausedAsyncTask.overrideExecutor(null);
	}

	/** Waits until the list shows rows from its adapter, and returns it. */
	static <T extends AbsListView> T loaded(final T list) throws Exception {
		idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
		return list;
	}

	/** The first view of this class under root, or null. */
	static View find(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The message of the latest toast that utils.ViewUtils showed. */
	static String latestToast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtMessage)).getText().toString();
	}
}
