/*
 * Drives MainActivity and the PlaylistFilmActivity opened from HOME's second card under
 * Robolectric, against rows served from youtube.rootUrl. It then checks the favorite table through
 * DBAdapter, the thumbnail file through getFileStreamPath, and MY FAVORITE's list. The playlist's
 * first row is Summer Love Song (id vid04) and its second is Night Drive (vid05). Robolectric only
 * records started activities, so each one is built from the recorded intent.
 */
package com.welrivik.playmusictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import databases.DBAdapter;
import databases.YouTubeInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Adding favorites from a playlist, MY FAVORITE, and deleting and playing favorites. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

	/** Taps HOME's second card (Rock Ballads) and shows the playlist it opens, loaded. */
	private ListView openPlaylist(MainActivity main) throws Exception {
		// findViewById finds HOME's grid only while its page is in the window, so tests return to
		// tab 0 after visiting MY FAVORITE.
		Screens.loaded((GridView) main.findViewById(R.id.gridGenresFilm)).getChildAt(1).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		PlaylistFilmActivity playlist = Robolectric.buildActivity(PlaylistFilmActivity.class, opened).setup().get();
		return Screens.loaded((ListView) playlist.findViewById(R.id.listGenresPlaylist));
	}

	private static void tapFavorite(ListView playlist, int row) {
		playlist.getChildAt(row).findViewById(R.id.btnFavorite).performClick();
	}

	/** MY FAVORITE's list once it has shown what is stored. */
	private ListView myFavorite(MainActivity main) throws Exception {
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(2).performClick();
		// The first wait ends once the page exists and its load has finished. The second ends once
		// every adapter row has a child view, with no adapter counting as zero rows, so an empty
		// favorite list also passes.
		Screens.idleUntil(() -> main.findViewById(R.id.listViewFavorite) != null
				&& main.findViewById(R.id.progressLoadFavoriteData).getVisibility() != android.view.View.VISIBLE);
		final ListView list = (ListView) main.findViewById(R.id.listViewFavorite);
		Screens.idleUntil(() -> list.getChildCount() == (list.getAdapter() == null ? 0 : list.getAdapter().getCount()));
		return list;
	}

	private static int storedRows(MainActivity main) {
		// Opens its own connection to count the stored rows independently of what the list shows,
		// and closes both the cursor and the connection.
		DBAdapter db = new DBAdapter(main).open();
		Cursor cursor = db.getAllData(DBAdapter.TBL_FAVORITE_FILM);
		int rows = cursor.getCount();
		cursor.close();
		db.close();
		return rows;
	}

	@Test
	public void aFavoriteIsStoredOnceAndListedAlsoAfterPlaylistVisitsAndARestart() throws Exception {
		ActivityController<MainActivity> controller = Screens.startMainController();
		MainActivity main = controller.get();
		assertEquals(0, myFavorite(main).getChildCount());
		((ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0).performClick();

		// Each of the three visits stops the main screen while a playlist is open. Only the middle
		// visit adds the favorite, so the stored count of one shows that the other visits added
		// nothing.
		for (int visit = 0; visit < 3; visit++) {
			controller.pause().stop();
			ListView playlist = openPlaylist(main);
			if (visit == 1) {
				tapFavorite(playlist, 0);
				assertEquals("Insert success.", Screens.latestToast());
				// A second tap on the same film must be refused with Film Exists. and leave a
				// single row.
				tapFavorite(playlist, 0);
				assertEquals("Film Exists.", Screens.latestToast());
			}
			controller.restart().resume();
		}
		assertEquals(1, storedRows(main));
		assertTrue(main.getFileStreamPath("vid04").exists());

		ListView favorites = myFavorite(main);
		assertEquals(1, favorites.getAdapter().getCount());
		assertEquals("Summer Love Song", ((YouTubeInfor) favorites.getAdapter().getItem(0)).getFilmTitle());
		assertNotNull(((ImageView) favorites.getChildAt(0).findViewById(R.id.imgFavoriteThumbnail)).getDrawable());

		// The activity is destroyed and a new one started, so the count must come from storage.
		controller.pause().stop().destroy();
		MainActivity again = Screens.startMain();
		assertEquals(1, myFavorite(again).getAdapter().getCount());
	}

	@Test
	public void deletingAFavoriteRemovesItsRowFileAndListEntryAndTappingOnePlaysIt() throws Exception {
		MainActivity main = Screens.startMain();
		ListView playlist = openPlaylist(main);
		tapFavorite(playlist, 0);
		tapFavorite(playlist, 1);
		ListView favorites = myFavorite(main);
		assertEquals(2, favorites.getAdapter().getCount());

		favorites.getChildAt(1).performClick();
		assertEquals("https://www.youtube.com/watch?v=vid05", shadowOf(main).getNextStartedActivity().getDataString());

		// Deleting row 0 (vid04) must remove its table row and its thumbnail file, leaving Night
		// Drive.
		favorites.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		assertEquals("Delete success.", Screens.latestToast());
		Screens.idleUntil(() -> favorites.getChildCount() == 1);
		assertEquals("Night Drive", ((YouTubeInfor) favorites.getAdapter().getItem(0)).getFilmTitle());
		assertEquals(1, storedRows(main));
		assertFalse(main.getFileStreamPath("vid04").exists());
	}

	@Test
	public void aThumbnailThatCannotBeSavedLeavesNothingStoredOrListed() throws Exception {
		MainActivity main = Screens.startMain();
		ListView playlist = openPlaylist(main);
		tapFavorite(playlist, 1);
		assertEquals(1, myFavorite(main).getChildCount());
		((YouTubeInfor) playlist.getAdapter().getItem(0)).setStreamThumbnail(null);
		tapFavorite(playlist, 0);

		assertEquals(1, storedRows(main));
		assertEquals(1, myFavorite(main).getChildCount());
	}

	@Test
	public void myFavoriteKeepsItsListWhenTheScreenIsRecreated() throws Exception {
		ActivityController<MainActivity> controller = Screens.startMainController();
		tapFavorite(openPlaylist(controller.get()), 0);
		assertEquals(1, myFavorite(controller.get()).getChildCount());

		// recreate destroys and rebuilds the activity; the rebuilt MY FAVORITE must still list the
		// favorite.
		controller.recreate();
		assertEquals(1, myFavorite(controller.get()).getAdapter().getCount());
	}
}
