package com.welrivik.playmusictube;

import adapter.PlayListItemAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import databases.DBAdapter;
import databases.YouTubeInfor;

import java.util.ArrayList;
import java.util.List;

import utils.Const;

/**
 * Shows the rows of the "tbl_favorite_film" table in a list and updates them on "UPDATE_DATA" and
 * "REFRESH_FAVORITE" broadcasts.
 */
public class FavoriteFragment extends Fragment {
	private View rootView = null;
	private ListView listViewFavorite = null;
	private ProgressBar progressLoadFavoriteData = null;
	private List<YouTubeInfor> listFavoriteData = null;
	private List<YouTubeInfor> listTempData = null;
	private PlayListItemAdapter adapter = null;
	/**
	 * The database load in onCreateView runs once per instance, and again only when onStop cut it
	 * short. With setRetainInstance(true), a recreated view reuses listFavoriteData instead of
	 * reloading it.
	 */
	private boolean firstSetup = true;

	private DBAdapter db = null;
	private Cursor cursor = null;
	private HandleLoadDatabaseTask handleLoadDatabaseTask = null;

	/**
	 * reset data
	 */
	private void resetData() {
		listFavoriteData.clear();
		listTempData.clear();
	}

	/**
	 * check adapter
	 * 
	 * @return true if the adapter is null (the data is reset then)
	 */
	private boolean checkAdapter() {
		// A null adapter means no list has been bound yet. The lists are emptied so that the full
		// reload that follows cannot append rows twice.
		boolean isNull = false;
		if (adapter == null) {
			resetData();
			isNull = true;
		}
		return isNull;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		listFavoriteData = new ArrayList<YouTubeInfor>();
		listTempData = new ArrayList<YouTubeInfor>();
		super.onCreate(savedInstanceState);
		// Registered for the fragment's whole life, also while its view is gone or another screen
		// adds a favorite, and only once.
		if (receiverRefresh != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Const.REFRESH_FAVORITE);
			intentFilter.addAction(Const.UPDATE_DATA);
			// Registered on the application context, so unregisterReceiver must also use the
			// application context.
			getActivity().getApplicationContext().registerReceiver(receiverRefresh, intentFilter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.favorite_fragment, container, false);
		listViewFavorite = (ListView) rootView.findViewById(R.id.listViewFavorite);
		progressLoadFavoriteData = (ProgressBar) rootView.findViewById(R.id.progressLoadFavoriteData);

		if(firstSetup) {
			loadMoreFavoriteData();
			firstSetup = false;
		}

		setRetainInstance(true);
		return rootView;
	}
	/**
	 * created load more favorite data
	 */
	private void loadMoreFavoriteData() {
		handleLoadDatabaseTask = new HandleLoadDatabaseTask(this);
		handleLoadDatabaseTask.execute();
	}

	/**
	 * doInBackground fills listTempData off the UI thread. onPostExecute appends that data to
	 * listFavoriteData on the UI thread.
	 */
	private static class HandleLoadDatabaseTask extends AsyncTask<Void, Void, Void> {
		private FavoriteFragment favoriteFragment = null;

		/**
		 * constructor
		 * @param myFavoriteFragment favorite fragment
		 */
		public HandleLoadDatabaseTask(FavoriteFragment myFavoriteFragment) {
			favoriteFragment = myFavoriteFragment;
		}

		@Override
		protected void onPreExecute() {
			favoriteFragment.progressLoadFavoriteData.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			favoriteFragment.getAllData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			favoriteFragment.progressLoadFavoriteData.setVisibility(View.GONE);
			// An empty result leaves the list without an adapter, so the next broadcast goes
			// through checkAdapter and does a full reload.
			if(!favoriteFragment.listTempData.isEmpty()) {
				// A load reads the whole table, so its rows replace the list: a second load queued
				// by a broadcast lists no favorite twice.
				favoriteFragment.listFavoriteData.clear();
				favoriteFragment.listFavoriteData.addAll(favoriteFragment.listTempData);
				favoriteFragment.setViewFavorite();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * get all data from favorite database table
	 */
	private void getAllData() {
		// clear temp data
		listTempData.clear();
		// Runs on the background thread. Each load opens its own DBAdapter and closes it after
		// reading.
		db = new DBAdapter(getActivity());
		db.open();
		cursor = db.getAllData(DBAdapter.TBL_FAVORITE_FILM);
		// A null or empty cursor leaves listTempData empty.
		if (cursor != null && cursor.getCount() > 0) {
			System.out.println("Have " + cursor.getCount() + " record");
			while (cursor.moveToNext()) {

				YouTubeInfor tubeInfor = new YouTubeInfor();
				tubeInfor.setFilmId(cursor.getString(cursor.getColumnIndex(DBAdapter.FILM_ID)));
				tubeInfor.setFilmTitle(cursor.getString(cursor.getColumnIndex(DBAdapter.FILM_NAME)));
				tubeInfor.setUrlThumbnail(cursor.getString(cursor.getColumnIndex(DBAdapter.THUMBNAIL)));
				listTempData.add(tubeInfor);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		db.close();
	}

	/**
	 * create and set data for favorite list view
	 */
	private void setViewFavorite() {
		// set data view to list view
		if(!listFavoriteData.isEmpty()) {
			adapter = new PlayListItemAdapter(getActivity(), R.layout.list_item_film_favorite, listFavoriteData);
			listViewFavorite.setAdapter(adapter);
		}
	}

	/**
	 * created a broadcast receiver to receive when have a data update favorite
	 * list
	 */
	private BroadcastReceiver receiverRefresh = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Const.UPDATE_DATA)) {
				// get object from intent
				System.out.println("Receiver update Action!");
				// Without an adapter there is nothing to append to, so the whole table is loaded
				// instead. Otherwise the item in the "YOUTUBE_INFO_OBJECT" bundle is appended, and
				// a missing bundle changes nothing.
				if (checkAdapter()) {
					loadMoreFavoriteData();
				} else {
					Bundle bundle = intent.getExtras().getBundle(
							Const.YOUTUBE_INFO_OBJECT);
					if (bundle != null) {
						YouTubeInfor tubeInfor = new YouTubeInfor();
						tubeInfor.setFilmId(bundle.getString(Const.FILM_ID));
						tubeInfor.setFilmTitle(bundle.getString(Const.FILM_TITLE));
						tubeInfor
						.setUrlThumbnail(bundle.getString(Const.URL_THUMBNAIL));
						tubeInfor.setStreamThumbnail(bundle
								.getByteArray(Const.STREAM_THUMBNAIL));

						listFavoriteData.add(tubeInfor);

						// set notify
						adapter.notifyDataSetChanged();
					}
				}
			} else if (intent.getAction().equals(Const.REFRESH_FAVORITE)) {
				System.out.println("Receiver Refresh Action!");
				if (checkAdapter()) {
					loadMoreFavoriteData();
				} else {
					// Only redraws the list. listFavoriteData is not reloaded here.
					adapter.notifyDataSetChanged();
					System.out.println("Notify changed list size "
							+ listFavoriteData.size());
				}
			}
		}
	};

	@Override
	public void onResume() {
		// A retained instance keeps its data but gets a new ListView, so the adapter is bound
		// again.
		if(!listFavoriteData.isEmpty()) {
			setViewFavorite();
		}
		// A load that onStop cut short runs again, unless a broadcast has started another since.
		if(firstSetup && handleLoadDatabaseTask.isCancelled()) {
			loadMoreFavoriteData();
			firstSetup = false;
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiverRefresh != null) {
			getActivity().getApplicationContext().unregisterReceiver(receiverRefresh);
		}
	}

	@Override
	public void onStop() {
		if(handleLoadDatabaseTask != null) {
			// With cancel(true), onPostExecute does not run for this load, so one still running is
			// owed again when the fragment resumes or gets a new view.
			if(handleLoadDatabaseTask.getStatus() != AsyncTask.Status.FINISHED) {
				firstSetup = true;
			}
			handleLoadDatabaseTask.cancel(true);
		}
		super.onStop();
	}

	@Override
	public void onDetach() {
		// A retained instance is attached again after a configuration change without onCreate,
		// so it keeps its lists then.
		if(!getActivity().isChangingConfigurations()) {
			listFavoriteData = null;
			listTempData = null;
		}
		super.onDetach();
	}
}
