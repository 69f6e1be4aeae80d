/*
 * Checks NEW FILM's list, a first page of 10 videos and 14 after paging, and the intent that
 * tapping a row starts. Loads run as AsyncTasks, so each check waits through Screens.
 */
package com.welrivik.playmusictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeIntents;

import databases.YouTubeInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;

/** NEW FILM's list and playing a video from it. */
@RunWith(RobolectricTestRunner.class)
public class NewFilmTest {

	private static ListView loadedList(MainActivity main) throws Exception {
		return Screens.loaded((ListView) main.findViewById(R.id.listNewFilm));
	}

	@Test
	public void newFilmListsTenVideosThenTheNextPageOnScroll() throws Exception {
		final ListView list = loadedList(Screens.startMain());
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("City Lights", ((YouTubeInfor) list.getAdapter().getItem(0)).getFilmTitle());

		list.setSelection(9);
		// Selecting row 9, the last of the first page, loads the next page: 10 + 4 = 14.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 14);
		assertEquals("Love Again", ((YouTubeInfor) list.getAdapter().getItem(13)).getFilmTitle());
	}

	@Test
	public void aFirstPageCutShortByLeavingLoadsOnReturnAndPagesOnScroll() throws Exception {
		// The first page's work is held, so the screen is stopped before that load can finish.
		PausedExecutorService background = Screens.holdBackgroundWork();
		ActivityController<MainActivity> controller = Screens.startMainController();
		controller.pause().stop();
		// The held load runs while the screen is stopped. After resuming, the list must still show
		// 10 rows and page normally.
		Screens.release(background);
		controller.restart().resume();

		final ListView list = loadedList(controller.get());
		assertEquals(10, list.getAdapter().getCount());
		list.setSelection(9);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 14);
	}

	@Test
	public void tappingAVideoPlaysItInYouTubeAndOfflineShowsANotice() throws Exception {
		MainActivity main = Screens.startMain();
		ListView list = loadedList(main);
		list.getChildAt(1).performClick();
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals("https://www.youtube.com/watch?v=vid14", play.getDataString());
		// Unlike a search result, a NEW FILM video does not play fullscreen, and the player closes
		// when the video ends.
		assertFalse(play.getBooleanExtra(YouTubeIntents.EXTRA_FULLSCREEN, true));
		assertTrue(play.getBooleanExtra(YouTubeIntents.EXTRA_FINISH_ON_END, false));

		// Offline, the same tap must show the notice and start nothing.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.getChildAt(1).performClick();
		assertEquals("No Internet connection.", Screens.latestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
