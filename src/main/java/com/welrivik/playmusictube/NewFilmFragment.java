/*
 * Lists the videos of the playlist named by NEW_FILM_ID, fetched from the YouTube Data API ten per
 * background task. The next page loads when the list is scrolled to its last row. Each
 * HandlePlayListItemTask fills its own batch through loadPlayListItemData off the UI thread. Its
 * onPostExecute then appends the batch to listDataNewFilm and either builds the adapter for the
 * first batch or notifies it. Because setRetainInstance(true) keeps the instance across
 * configuration changes, the list and paging state survive a recreated view. The static
 * loadingFinish flag allows one page request at a time, onStop cancels a running task, and
 * onResume attaches the adapter again or retries.
 */
package com.welrivik.playmusictube;

import adapter.PlayListItemAdapter;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;

import databases.YouTubeInfor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.Const;
import utils.Developer;

public class NewFilmFragment extends Fragment implements YouTubeBaseModel {
	private View rootView = null;
	private ListView listNewFilm = null;
	private ProgressBar progressLoadData = null;
	private List<YouTubeInfor> listDataNewFilm = null;
	/**
	 * Static and shared by all instances. It is false from onPreExecute until onPostExecute ends
	 * or onStop cancels the task.
	 */
	private static boolean loadingFinish = true;
	private YouTube.PlaylistItems.List playListFilmItem = null;
	PlayListItemAdapter adapter = null;
	/**
	 * True until a batch reaches onPostExecute. onResume sets it again before asking for the first
	 * page again.
	 */
	private boolean firstLoading = true;
	private boolean firstSetup = true;

	private boolean stillLoadingPlayListItem = true;
	/**
	 * Ten videos per page.
	 */
	private long maxResultPlayListItem = 10L;
	/**
	 * "" asks for the first page; null after the last page stops both loadPlayListItemData and the
	 * scroll listener.
	 */
	private String nextPageTokenPlayListItem = "";
	private HandlePlayListItemTask handlePlayListItemTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		listDataNewFilm = new ArrayList<YouTubeInfor>();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.new_film_fragment, container, false);
		listNewFilm = (ListView) rootView.findViewById(R.id.listNewFilm);
		progressLoadData = (ProgressBar) rootView.findViewById(R.id.progressNewFilmLoadData);

		// A retained instance skips the request setup and the first load for later views. onResume
		// attaches its list to the new view.
		if(firstSetup) {
			initYouTubePlayListItemModel();
			loadMorePlayListItem();
			firstSetup = false;
		}

		setRetainInstance(true);
		return rootView;
	}
	/**
	 * created YouTube playlist item model
	 */
	public void initYouTubePlayListItemModel() {
		try {
			playListFilmItem = youTube.playlistItems().list("snippet");
			playListFilmItem.setKey(Developer.API_KEY);
			playListFilmItem.setPlaylistId(Const.NEW_FILM_ID);
			// The field mask keeps only the title, the video id and the medium thumbnail URL of
			// each item, plus the next page token.
			playListFilmItem.setFields("items(snippet/title, snippet/resourceId/videoId, snippet/thumbnails/medium/url), nextPageToken");
			playListFilmItem.setMaxResults(maxResultPlayListItem);

		} catch (IOException e) {
		}
	}
	/**
	 * big task load data play list item from play list id
	 */
	private void loadMorePlayListItem() {
		// An AsyncTask runs only once, so each page gets a new task. The field lets
		// loadPlayListItemData check for cancellation and lets onStop cancel it.
		handlePlayListItemTask = new HandlePlayListItemTask(this);
		handlePlayListItemTask.execute();
	}
	
	/**
	 * load data new film
	 */
	private void loadPlayListItemData(List<YouTubeInfor> listTempData) {
		if(stillLoadingPlayListItem) {
			try {
				// Sends the stored token, so each call fetches the page after the last one
				// received. If the call throws, the token is unchanged and the same page is asked
				// for next time.
				playListFilmItem.setPageToken(nextPageTokenPlayListItem);
				PlaylistItemListResponse listResponse = playListFilmItem.execute();
				int sizeList = listResponse.getItems().size();
				for (int i = 0; i < sizeList; i++) {
					// Checked before each item, so a cancel stops partway through a page and
					// empties the batch.
					if (handlePlayListItemTask.isCancelled()) {
						// clear
						listTempData.clear();
						return;
					}
					// Per item, so one video with a missing field is skipped while the rest of the
					// page is kept.
					try {
						PlaylistItemSnippet playlistItemSnippet = listResponse.getItems().get(i).getSnippet();
						YouTubeInfor youTubeInfor = new YouTubeInfor();
						youTubeInfor.setFilmTitle(playlistItemSnippet.getTitle());
						// The stored id is the video id from resourceId, not the id of the
						// playlist item.
						youTubeInfor.setFilmId(playlistItemSnippet.getResourceId().getVideoId());
						youTubeInfor.setUrlThumbnail(playlistItemSnippet.getThumbnails().getMedium().getUrl());
						listTempData.add(youTubeInfor);
					} catch (Exception e) {
					}
				}
				nextPageTokenPlayListItem = listResponse.getNextPageToken();
				// Only null ends paging here; an empty token does not.
				if(nextPageTokenPlayListItem == null) {
					stillLoadingPlayListItem = false;
				}
			} catch (IOException e) {

			} catch (Exception e) {

			}
		}
	}

	static class HandlePlayListItemTask extends AsyncTask<Void, Void, List<YouTubeInfor>> {
		NewFilmFragment newFilmFragment = null;
		private List<YouTubeInfor> listTempData = null;

		public HandlePlayListItemTask(NewFilmFragment mNewFilmFragment) {
			newFilmFragment = mNewFilmFragment;
		}

		@Override
		protected void onPreExecute() {
			loadingFinish = false;
			newFilmFragment.progressLoadData.setVisibility(View.VISIBLE);
			listTempData = new ArrayList<YouTubeInfor>();
			super.onPreExecute();
		}

		@Override
		protected List<YouTubeInfor> doInBackground(Void... params) {
			if(newFilmFragment.stillLoadingPlayListItem) {
				newFilmFragment.loadPlayListItemData(listTempData);	
			}
			return listTempData;
		}

		@Override
		protected void onPostExecute(List<YouTubeInfor> result) {

			// On the UI thread; each batch adds up to 10 videos to the shown list.
			newFilmFragment.listDataNewFilm.addAll(result);
			newFilmFragment.progressLoadData.setVisibility(View.GONE);

			// After the first batch the adapter exists when the list is not empty, so later
			// batches only notify it.
			if(!newFilmFragment.firstLoading) {
				newFilmFragment.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						newFilmFragment.adapter.notifyDataSetChanged();
					}
				});
			} else {
				// If the first batch was empty, setViewNewFilm builds no adapter. onResume then
				// sees the empty list and asks again.
				newFilmFragment.firstLoading = false;
				newFilmFragment.setViewNewFilm();
			}
			listTempData = null;
			loadingFinish = true;
			super.onPostExecute(result);
		}
	}

	private void setViewNewFilm() {
		if(!listDataNewFilm.isEmpty()) {
			
		// The adapter wraps listDataNewFilm itself, so appended batches show after
		// notifyDataSetChanged.
		adapter = new PlayListItemAdapter(getActivity(), R.layout.play_card_new_film, listDataNewFilm);
		listNewFilm.setAdapter(adapter);
		listNewFilm.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int listOnScreen = firstVisibleItem + visibleItemCount;
				// For example, if the first visible row is 5 with 5 visible out of 10, then 5 + 5
				// = 10 == 10. The next page is then requested, provided no load is running and a
				// token remains.
				if(loadingFinish && listOnScreen == totalItemCount && nextPageTokenPlayListItem != null) {
					loadMorePlayListItem();
				}
			}
		});
		}
	}
	@Override
	public void onResume() {
		if(!listDataNewFilm.isEmpty()) {
			// A recreated view has a new ListView, so a new adapter over the retained list is set
			// on it.
			setViewNewFilm();
		} else if(loadingFinish) {
			// No first page came: it failed or onStop cut it short. It is requested again.
			firstLoading = true;
			loadMorePlayListItem();
		}
		super.onResume();
	}
	@Override
	public void onStop() {
		// With cancel(true), onPostExecute does not run, so this batch is never appended and the
		// flag is released here: scrolling or onResume asks for the page again.
		if(handlePlayListItemTask != null) {
			handlePlayListItemTask.cancel(true);
			// Released here because the cancelled task's onPostExecute will not release it.
			loadingFinish = true;
		}
		super.onStop();
	}
}
