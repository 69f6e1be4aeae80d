/*
 * Builds the main screen, a ViewPager filled by PagerAdapter with PagerSlidingTabStrip tabs bound
 * to it, and an options menu whose search item starts SearchActivity. While resumed it answers the
 * Const.MISS_NET_WORK broadcast with a toast.
 */
package com.welrivik.playmusictube;

import adapter.PagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;

import utils.Const;
import utils.ViewUtils;

/**
 * The start: tabs HOME, NEW FILM and MY FAVORITE over a ViewPager, and a search action.
 */
public class MainActivity extends ActionBarActivity {

	/**
	 * Registered only between onResume and onPause, so the notice appears only while this screen
	 * is in front.
	 */
	private BroadcastReceiver receiverMissNetwork = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ViewUtils.showToast(MainActivity.this, Const.NOTIFY_NOT_INTERNET);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// The adapter must be set before tabs.setViewPager, which reads the adapter to build one
		// tab per page.
		pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), getLayoutInflater()));
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setViewPager(pager);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_search) {
			startActivity(new Intent(this, SearchActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(receiverMissNetwork, new IntentFilter(Const.MISS_NET_WORK));
	}

	@Override
	protected void onPause() {
		// Each onResume registration is paired here; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(receiverMissNetwork);
		super.onPause();
	}
}
