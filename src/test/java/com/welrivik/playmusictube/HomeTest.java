/*
 * Checks HOME's grid, the PlaylistFilmActivity a card opens, and a card's popup menu against the
 * server's data. The grid holds 28 cards on its first page and 32 after paging; card 1 is Rock
 * Ballads, with 12 videos and then 14. Started activities are only recorded, so the playlist is
 * built from the recorded intent. Paging is triggered by selecting the last row and waiting for
 * the adapter to grow.
 */
package com.welrivik.playmusictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import databases.YouTubeInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;

/** HOME's grid, a playlist's screen, and playing a playlist from a card's menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private static GridView loadedGrid(MainActivity main) throws Exception {
		return Screens.loaded((GridView) main.findViewById(R.id.gridGenresFilm));
	}

	@Test
	public void homeListsTheChannelsPlaylistsLessNewFilmAndTopViewAndPagesOnScroll() throws Exception {
		final GridView grid = loadedGrid(Screens.startMain());
		assertEquals(28, grid.getAdapter().getCount());
		assertEquals("Pop Hits", title(grid, 0));

		// Selecting the last card scrolls to it, which starts loading the next page; the wait ends
		// at 28 + 4 = 32 cards.
		grid.setSelection(grid.getAdapter().getCount() - 1);
		Screens.idleUntil(() -> grid.getAdapter().getCount() == 32);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// No page may bring the NEW FILM or TOP VIEW entries into the grid.
			assertFalse(title(grid, i).equals("NEW FILM") || title(grid, i).equals("TOP VIEW"));
		}
		assertEquals("Lullabies", title(grid, 31));
	}

	@Test
	public void tappingACardOpensItsPlaylistWhichPagesOnScrollAndCloses() throws Exception {
		MainActivity main = Screens.startMain();
		loadedGrid(main).getChildAt(1).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(PlaylistFilmActivity.class.getName(), opened.getComponent().getClassName());

		PlaylistFilmActivity playlist = Robolectric.buildActivity(PlaylistFilmActivity.class, opened).setup().get();
		assertEquals("Rock Ballads", playlist.getSupportActionBar().getTitle().toString());
		final ListView list = Screens.loaded((ListView) playlist.findViewById(R.id.listGenresPlaylist));
		assertEquals(12, list.getAdapter().getCount());
		YouTubeInfor first = (YouTubeInfor) list.getAdapter().getItem(0);
		assertEquals("Summer Love Song", first.getFilmTitle());
		// The item carries its thumbnail as bytes fetched from the server; its first byte is
		// compared with that of the served image.
		assertEquals((byte) 0x89, first.getStreamThumbnail()[0]);
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imgPlaylistThumnail)).getDrawable());

		list.setSelection(11);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 14);
		assertEquals("Golden Hour", ((YouTubeInfor) list.getAdapter().getItem(13)).getFilmTitle());

		// The Up button, android.R.id.home, must finish the playlist screen.
		playlist.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(playlist.isFinishing());
	}

	@Test
	public void tappingACardOfflineShowsANoticeAndOpensNothing() throws Exception {
		MainActivity main = Screens.startMain();
		GridView grid = loadedGrid(main);
		// The shadow now reports no active network, which the app treats as offline.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		grid.getChildAt(0).performClick();
		assertEquals("No Internet connection.", Screens.latestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aCardsMenuItemPlaysThePlaylistInYouTube() throws Exception {
		MainActivity main = Screens.startMain();
		loadedGrid(main).getChildAt(2).findViewById(R.id.btnGenresPopUpPlaylistMenu).performClick();
		ListView items = (ListView) Screens.find(
				shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		// Row 0's view is built from the popup list's adapter and passed to performItemClick,
		// instead of taking a laid-out child.
		View item = items.getAdapter().getView(0, null, items);
		items.performItemClick(item, 0, 0);

		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("com.google.android.youtube", play.getPackage());
		assertEquals("https://www.youtube.com/playlist?list=PL03", play.getDataString());
	}

	@Test
	public void homeStillShowsItsPlaylistsAfterVisitingMyFavorite() throws Exception {
		MainActivity main = Screens.startMain();
		loadedGrid(main);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		tabs.getChildAt(2).performClick();
		// After switching to tab 2, HOME's grid leaves the window. The test waits for that, then
		// for the grid to return on tab 0, and expects the first page again.
		Screens.idleUntil(() -> main.findViewById(R.id.gridGenresFilm) == null);
		tabs.getChildAt(0).performClick();
		Screens.idleUntil(() -> main.findViewById(R.id.gridGenresFilm) != null);
		GridView grid = loadedGrid(main);
		assertEquals(28, grid.getAdapter().getCount());
	}

	@Test
	public void aPageStillLoadingWhenTheScreenIsRecreatedIsDroppedAndTheNewHomePages() throws Exception {
		// Background work is held, so the page started by selecting card 27 is still queued when
		// the screen is recreated.
		PausedExecutorService background = Screens.holdBackgroundWork();
		ActivityController<MainActivity> controller = Screens.startMainController();
		// Lets the first page load; later work stays held.
		background.runAll();
		GridView grid = loadedGrid(controller.get());
		grid.setSelection(27);
		Screens.idleUntil(background::hasQueuedTasks);

		controller.recreate();
		// Runs the queued page task after the old screen is gone. The new grid must still show
		// only its own 28 cards, and its own paging must reach 32.
		Screens.release(background);
		final GridView again = loadedGrid(controller.get());
		assertEquals(28, again.getAdapter().getCount());
		again.setSelection(27);
		Screens.idleUntil(() -> again.getAdapter().getCount() == 32);
	}

	private static String title(GridView grid, int position) {
		return ((YouTubeInfor) grid.getAdapter().getItem(position)).getFilmTitle();
	}

}
