/*
 * Loads the playlists of one channel from the YouTube Data API, one page per background task, and
 * shows them in a grid that asks for the next page when scrolled to its end.
 * initYouTubePlayListModel builds the request once. Each HandlePlayListTask runs loadPlayListData
 * off the UI thread to fill its own batch. Its onPostExecute then appends the batch to
 * listDataGenresFilm and either creates the grid adapter for the first batch or notifies it. The
 * static loadingFinish flag stops a second page request from starting while one runs. onResume
 * retries when no playlists have arrived, and onDestroy cancels a running task.
 */
package com.welrivik.playmusictube;

import adapter.GridViewAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.PlaylistSnippet;

import databases.YouTubeInfor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.Const;
import utils.Developer;

public class HomePageFragment extends Fragment implements YouTubeBaseModel {
	private View rootView = null;
	/**
	 * Static, so every instance of this fragment shares it. It is false from onPreExecute until
	 * onPostExecute ends or onDestroy cancels the task, and the scroll listener and onResume start
	 * no load while it is false.
	 */
	private static boolean loadingFinish = true;

	private List<YouTubeInfor> listDataGenresFilm = null;
	private ProgressBar progressFirstLoadData;

	/**
	 * Built once and reused for every page; only the page token changes between calls.
	 */
	private YouTube.Playlists.List playList = null;
	private YouTube.PlaylistItems.List playListFilmItem = null;
	GridView gridGenresFilm = null;
	GridViewAdapter gridViewAdapter = null;
	/**
	 * True until a batch reaches onPostExecute. It decides between creating the adapter and
	 * notifying an existing one, and onResume sets it again before a retry.
	 */
	private boolean firstLoadingGenres = true;
	/**
	 * Makes only the first view of this instance build the request and start loading. Later views
	 * are filled from listDataGenresFilm.
	 */
	private boolean firstSetup = true;

	/**
	 * Cleared once a response carries no next page token. After that, doInBackground skips
	 * loadPlayListData and each task returns an empty batch.
	 */
	private boolean stillLoadingPlayList = true;
	private long maxResultPlayList = 30L;
	private long maxResultPlayListItem = 40L;
	/**
	 * The empty token asks for the first page. After each response it holds the next token, which
	 * is null or empty after the last page, and that also stops the scroll listener.
	 */
	private String nextPageTokenPlayList = "";
	private HandlePlayListTask handlePlayListTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		listDataGenresFilm = new ArrayList<YouTubeInfor>();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home_fragment, container, false);
		gridGenresFilm = (GridView) rootView.findViewById(R.id.gridGenresFilm);
		progressFirstLoadData = (ProgressBar) rootView.findViewById(R.id.progressFirstLoadData);

		if(firstSetup) {
			initYouTubePlayListModel();
			loadMorePlayList();
			firstSetup = false;
		} else {
			// A recreated view gets the playlists already loaded.
			setGenresFilmView();
		}

		return rootView;
	}

	/**
	 * created YouTube playlist model
	 */
	private void initYouTubePlayListModel() {
		try {
			playList = youTube.playlists().list("id, snippet");
			playList.setKey(Developer.API_KEY);
			playList.setChannelId(Developer.YOUTUBE_CHANEL_ID);
			// The field mask limits each response to the playlist id, title, medium thumbnail URL
			// and next page token, which are all the fields read below.
			playList.setFields("items(id, snippet/title, snippet/thumbnails/medium/url), nextPageToken");
			playList.setMaxResults(maxResultPlayList);
		} catch (IOException e) {
		}
	}

	/**
	 * big task load play list data from the channel
	 */
	private synchronized void loadMorePlayList() {
		// An AsyncTask runs only once, so each page gets a new task. The field keeps the latest
		// one so that loadPlayListData can check its cancellation and onDestroy can cancel it.
		handlePlayListTask = new HandlePlayListTask(this);
		handlePlayListTask.execute();
	}

	/**
	 * genresfilm data
	 */
	private void loadPlayListData(List<YouTubeInfor> listTempGenresData) {
		if (stillLoadingPlayList) {
			try {
				// Sends the stored token, so each call fetches the page that follows the last one
				// received.
				playList.setPageToken(nextPageTokenPlayList);
				PlaylistListResponse listResponse = playList.execute();
				int size = listResponse.getItems().size();

				for (int i = 0; i < size; i++) {
					// Checked before each item, so a cancel stops partway through a page and
					// empties the batch.
					if (handlePlayListTask.isCancelled()) {
						// clear
						listTempGenresData.clear();
						return;
					}
					// Per item, so a playlist with a missing snippet, title or thumbnail is
					// skipped without losing the rest of the page.
					try {
						PlaylistSnippet playlistSnippet = listResponse.getItems()
								.get(i).getSnippet();
						YouTubeInfor youTubeInfor = new YouTubeInfor();
						String playlistName = playlistSnippet.getTitle();
						String playListId = listResponse.getItems().get(i).getId();
						youTubeInfor.setFilmId(playListId);

						// Playlists titled like either named constant, compared without case, are
						// left out of the grid. Their batch then holds fewer items than the page
						// size of 30.
						if (!playlistName.equalsIgnoreCase(Const.NEW_FILM_PLAYLIST_NAME) && !playlistName.equalsIgnoreCase(Const.TOP_FILM_PLAYLIST_NAME)) {
							youTubeInfor.setFilmTitle(playlistName);
							youTubeInfor.setUrlThumbnail(playlistSnippet.getThumbnails().getMedium().getUrl());
							listTempGenresData.add(youTubeInfor);
						}

					} catch (Exception e) {

					}
				}
				// If the request threw, the stored token is unchanged and the next call asks for
				// the same page again.
				nextPageTokenPlayList = listResponse.getNextPageToken();
				// TextUtils.isEmpty treats null and "" alike, so either one marks the last page.
				if (TextUtils.isEmpty(nextPageTokenPlayList)) {
					stillLoadingPlayList = false;
				}
			} catch (IOException e) {

			} catch (Exception e) {

			}
		}
	}

	static class HandlePlayListTask extends
			AsyncTask<Void, Void, List<YouTubeInfor>> {
		HomePageFragment homeFragment = null;
		private List<YouTubeInfor> listTempGenresData = null;

		public HandlePlayListTask(HomePageFragment homeFragment) {
			this.homeFragment = homeFragment;
		}

		@Override
		protected void onPreExecute() {
			loadingFinish = false;
			// A fresh list for each task keeps a batch apart from the shown list until
			// onPostExecute appends it.
			listTempGenresData = new ArrayList<YouTubeInfor>();
			homeFragment.progressFirstLoadData.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		@Override
		protected List<YouTubeInfor> doInBackground(Void... params) {
			if (homeFragment.stillLoadingPlayList) {
				homeFragment.loadPlayListData(listTempGenresData);
			}

			return listTempGenresData;
		}

		@Override
		protected void onPostExecute(List<YouTubeInfor> result) {
			// Runs on the UI thread, so the shown list grows by one batch per task, at most 30
			// playlists.
			homeFragment.listDataGenresFilm.addAll(result);
			homeFragment.progressFirstLoadData.setVisibility(View.GONE);
			if (!homeFragment.firstLoadingGenres) {
				// notify
				homeFragment.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						homeFragment.gridViewAdapter.notifyDataSetChanged();
						homeFragment.gridGenresFilm.invalidate();
					}
				});
			} else {
				homeFragment.firstLoadingGenres = false;
				// avoid NullPointerException
				if(homeFragment.listDataGenresFilm.isEmpty()) {
					loadingFinish = true;
					return;
				}
				homeFragment.setGenresFilmView();
			}
			listTempGenresData = null;
			loadingFinish = true;
			super.onPostExecute(result);
		}
	}

	@Override
	public void onResume() {
		// No first page came, for example after a network failure: it is requested again.
		if(listDataGenresFilm.isEmpty() && loadingFinish) {
			// Set again so that the retried batch creates the adapter instead of notifying one
			// that was never built.
			firstLoadingGenres = true;
			loadMorePlayList();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// A page still loading is dropped with this fragment: its onPostExecute needs the
		// activity, which a destroyed fragment no longer has.
		if(handlePlayListTask != null) {
			handlePlayListTask.cancel(true);
			// With the task cancelled, onPostExecute will not release the static flag, so it is
			// released here for other instances.
			loadingFinish = true;
		}
		super.onDestroy();
	}

	/**
	 * set view genres film
	 */
	private void setGenresFilmView() {
		if(!listDataGenresFilm.isEmpty()) {
			
		// The adapter wraps listDataGenresFilm itself, so later batches appended to that list show
		// after notifyDataSetChanged without a new adapter.
		gridViewAdapter = new GridViewAdapter(getActivity(), listDataGenresFilm);
		gridGenresFilm.setAdapter(gridViewAdapter);
		gridGenresFilm.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int listOnScreen = firstVisibleItem + visibleItemCount;
				// For example, if the first visible item is 24 with 6 visible out of 30, then 24 +
				// 6 = 30 >= 30. The next page is then loaded, but only if no load is running and a
				// token remains.
				if(loadingFinish && listOnScreen >= totalItemCount && !TextUtils.isEmpty(nextPageTokenPlayList)) {
					loadMorePlayList();
				}
			}
		});
		}
	}

	/**
	 * Builds a playlist-items request for NEW_FILM_ID with the title, video id and medium
	 * thumbnail URL, 40 per page. In this class, only this method reads or sets playListFilmItem.
	 */
	public void initYouTubePlayListItemModel() {
		try {
			playListFilmItem = youTube.playlistItems().list("snippet");
			playListFilmItem.setKey(Developer.API_KEY);
			playListFilmItem.setPlaylistId(Const.NEW_FILM_ID);
			playListFilmItem.setFields("items(snippet/title, snippet/resourceId/videoId, snippet/thumbnails/medium/url), nextPageToken");
			playListFilmItem.setMaxResults(maxResultPlayListItem);

		} catch (IOException e) {
		}
	}
}
