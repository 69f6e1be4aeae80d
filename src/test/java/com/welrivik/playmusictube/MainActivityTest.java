/*
 * Checks the main screen's tab strip, the no-network notice and
 * CheckPackage.checkYouTubeApplication. The app is started through Screens, so the server at
 * youtube.rootUrl is already listening.
 */
package com.welrivik.playmusictube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.CheckPackage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithThreeTabsAndTappingATabShowsItsPage() throws Exception {
		MainActivity main = Screens.startMain();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.tabs);
		final ViewPager pager = (ViewPager) main.findViewById(R.id.pager);

		assertEquals(3, tabs.getChildCount());
		assertEquals("HOME", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("NEW FILM", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("MY FAVORITE", ((TextView) tabs.getChildAt(2)).getText().toString());
		// HOME's tab is marked selected from the start, before any tap.
		assertTrue(tabs.getChildAt(0).isSelected());

		tabs.getChildAt(2).performClick();
		// The test waits until MY FAVORITE's list is in the window before reading the pager's
		// position.
		Screens.idleUntil(() -> main.findViewById(R.id.listViewFavorite) != null);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
	}

	@Test
	public void aConnectivityChangeShowsTheNoticeOnlyWithoutANetwork() throws Exception {
		MainActivity main = Screens.startMain();
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// With the default shadow network connected, the delivered connectivity broadcast must
		// show no toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(Screens.latestToast());

		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The notice can arrive after further messages, so the test keeps idling until a toast
		// exists instead of idling once.
		Screens.idleUntil(() -> Screens.latestToast() != null);
		assertEquals("No Internet connection.", Screens.latestToast());
	}

	@Test
	public void checkYouTubeApplicationTellsWhetherTheYouTubeAppIsInstalled() {
		Context context = RuntimeEnvironment.getApplication();
		// Stays false until the shadow package manager holds a package named
		// com.google.android.youtube.
		assertFalse(CheckPackage.checkYouTubeApplication(context));
		PackageInfo youTube = new PackageInfo();
		youTube.packageName = "com.google.android.youtube";
		shadowOf(context.getPackageManager()).installPackage(youTube);
		assertTrue(CheckPackage.checkYouTubeApplication(context));
	}
}
