/*
 * Visits the three tabs in order and waits for each page to finish loading. It then prints the
 * tab's title and each row's film title, or (empty) when the list has no rows or no adapter.
 */
package com.welrivik.playmusictube;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import databases.YouTubeInfor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app at MainActivity under Robolectric and prints each tab's title and the rows it
 * shows. Run with: mvn test -Dtest=Launch (the default test run skips it).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * Both arrays are indexed by page position, so they must follow the tab order HOME, NEW FILM,
	 * MY FAVORITE.
	 */
	private static final int[] LISTS = { R.id.gridGenresFilm, R.id.listNewFilm, R.id.listViewFavorite };
	private static final int[] PROGRESS = { R.id.progressFirstLoadData, R.id.progressNewFilmLoadData,
			R.id.progressLoadFavoriteData };

	@Test
	public void start() throws Exception {
		MainActivity main = Screens.startMain();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		for (int tab = 0; tab < tabs.getChildCount(); tab++) {
			// The lambda needs an effectively final copy of the loop index.
			final int page = tab;
			tabs.getChildAt(tab).performClick();
			// A page is loaded once its list has an adapter, or its progress bar is gone.
			Screens.idleUntil(() -> list(pager, page) != null && (list(pager, page).getAdapter() != null
					|| pager.findViewById(PROGRESS[page]).getVisibility() != android.view.View.VISIBLE));
			System.out.println("== " + ((TextView) tabs.getChildAt(tab)).getText());
			AdapterView<?> list = list(pager, page);
			int rows = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			for (int row = 0; row < rows; row++) {
				System.out.println("   " + ((YouTubeInfor) list.getAdapter().getItem(row)).getFilmTitle());
			}
			if (rows == 0) {
				System.out.println("   (empty)");
			}
		}
	}

	/**
	 * Null while that page's views are not in the pager, which is why the wait checks for it
	 * first.
	 */
	private static AdapterView<?> list(ViewPager pager, int page) {
		return (AdapterView<?>) pager.findViewById(LISTS[page]);
	}
}
