package com.welrivik.playmusictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		Screens.waitForYouTubeServer();
	}

	@Test
	public void startsWithThreeTabsAndTappingATabShowsItsPage() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

		assertEquals(3, tabs.getChildCount());
		assertEquals("HOME", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("NEW FILM", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("MY FAVORITE", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(2).performClick();
		Screens.idleUntil(() -> main.findViewById(R.id.listViewFavorite) != null);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
	}
}
