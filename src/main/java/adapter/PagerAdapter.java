/*
 * Supplies a three-page tab pager: each position maps to a fragment, a title and a custom tab view
 * for PagerSlidingTabStrip. The tab views are inflated once in the constructor and returned by
 * position. Fragments are created only when FragmentPagerAdapter asks for a position. Positions 0
 * to 2 must stay aligned across tabNames, tabs and the factory switch.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.welrivik.playmusictube.FavoriteFragment;
import com.welrivik.playmusictube.HomePageFragment;
import com.welrivik.playmusictube.NewFilmFragment;
import com.welrivik.playmusictube.R;

public class PagerAdapter extends FragmentPagerAdapter implements
		PagerSlidingTabStrip.ViewTabProvider {

	/**
	 * Bounds every position; tabNames, tabs and the factory switch each cover exactly indices 0 to
	 * 2.
	 */
	private static final int PAGE_NUMBER_COUNT = 3;

	//labels of the tab
	private static final String[] tabNames = { "HOME", "NEW FILM",
			"MY FAVORITE" };
	//views of the tabs
	private View[] tabs = new View[PAGE_NUMBER_COUNT];

	public PagerAdapter(FragmentManager fm, LayoutInflater inflater) {
		super(fm);
		//inflate tab views for
		// PagerSlidingTabStrip.ViewTabProvider
		tabs[0] = inflater.inflate(R.layout.indicator_home_layout, null);
		// Each tab view is inflated once here with no parent, and the same instance is reused for
		// the adapter's lifetime.
		tabs[1] = inflater.inflate(R.layout.indicator_new_film_layout,
				null);
		tabs[2] = inflater.inflate(R.layout.indicator_favorite_layout,
				null);

	}

	@Override
	public Fragment getItem(int position) {
		return FactoryFragment.newInstance(position); 
	}
	//Fragments static class  
	private static class FactoryFragment {

		/**
		 * Builds a new fragment per call: 0 is the home page, 1 is new films and 2 is favorites;
		 * any other position returns null.
		 */
		public static Fragment newInstance(int position) {
			Fragment fragment = null;
			switch (position) {
				case 0 :
					fragment = new HomePageFragment();
					break;
				case 1 :
					fragment = new NewFilmFragment();
					break;
				case 2 : 
					fragment = new FavoriteFragment();
					break;
			}
			return fragment;
		}

	}

	@Override
	public int getCount() {
		return PAGE_NUMBER_COUNT;
	}

	/*
	 * Return name of tab depend on position
	 * @see android.support.v4.view.PagerAdapter#getPageTitle(int)
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		// A position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return tabNames[position];
	}

	@Override
	public View getPageView(int position) {
		// Returns the same view instance on every call for a given position.
		return tabs[position];
	}

}
