/*
 * openSearch starts the main screen, selects its search item and builds SearchActivity from the
 * recorded intent. It stores the activity, its SearchView and its result list in fields that the
 * tests and row share. Each submission goes through setQuery with submit set to true, and results
 * load in the background, so checks wait through Screens.
 */
package com.welrivik.playmusictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeIntents;

import databases.YouTubeInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;

/** Keyword search in SearchActivity, opened from the main screen's search action. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private SearchActivity search;
	private SearchView searchView;
	private ListView list;

	private void openSearch() throws Exception {
		MainActivity main = Screens.startMain();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The SearchView is found by walking the window's views and may appear only after the
		// options menu is built, hence the wait.
		Screens.idleUntil(() -> Screens.find(search.getWindow().getDecorView(), SearchView.class) != null);
		searchView = (SearchView) Screens.find(search.getWindow().getDecorView(), SearchView.class);
		list = (ListView) search.findViewById(R.id.listViewSearch);
	}

	private String row(int position) {
		return ((YouTubeInfor) list.getAdapter().getItem(position)).getFilmTitle();
	}

	@Test
	public void aKeywordListsItsVideosPagesOnScrollAndPlaysAResultFullscreen() throws Exception {
		openSearch();
		searchView.setQuery("love", true);
		Screens.loaded(list);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("Love Story Theme", row(0));
		list.getChildAt(0).performClick();
		Intent play = shadowOf(search).getNextStartedActivity();
		assertEquals("https://www.youtube.com/watch?v=vid01", play.getDataString());
		// A search result plays fullscreen, unlike a NEW FILM video.
		assertTrue(play.getBooleanExtra(YouTubeIntents.EXTRA_FULLSCREEN, false));

		// The first page holds 12 results; selecting row 11, its last, brings 2 more for 14.
		list.setSelection(11);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 14);
		assertEquals("Love Again", row(13));
	}

	@Test
	public void aNewKeywordReplacesTheResultsFromItsFirstPage() throws Exception {
		openSearch();
		searchView.setQuery("love", true);
		Screens.loaded(list);
		list.setSelection(11);
		Screens.idleUntil(() -> list.getAdapter().getCount() == 14);

		searchView.setQuery("rain", true);
		// The second keyword must replace the 14 earlier rows, not add to them: both the adapter
		// and the children drop to 2.
		Screens.idleUntil(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
		assertEquals("Rain on the Roof", row(0));
		assertEquals("Love in the Rain", row(1));
	}

	@Test
	public void leavingWhileASearchLoadsLetsTheNextSearchRun() throws Exception {
		PausedExecutorService background = Screens.holdBackgroundWork();
		openSearch();
		searchView.setQuery("love", true);
		// The love search is still held when the screen is left; release then runs it after the
		// activity has finished.
		search.onBackPressed();
		Screens.release(background);

		// openSearch overwrites the fields, so list now belongs to the new SearchActivity.
		openSearch();
		searchView.setQuery("rain", true);
		Screens.idleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
	}

	@Test
	public void submittingOfflineShowsANotice() throws Exception {
		openSearch();
		shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		searchView.setQuery("love", true);
		// The notice is read right after submitting, with no wait.
		assertEquals("No Internet connection.", Screens.latestToast());
	}
}
