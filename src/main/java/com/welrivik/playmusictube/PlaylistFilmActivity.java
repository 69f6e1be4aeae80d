/*
 * Shows the videos of one playlist, whose title and id arrive as a string-array extra, and fetches
 * them page by page through the shared YouTube client. onCreate builds the request once and starts
 * the first HandlePlayListItemTask. Each task fetches one page of items and thumbnail bytes in the
 * background, then appends them to listVideoData on the main thread. The first merged page creates
 * the adapter and a scroll listener, which starts the next task when the list end is visible. The
 * static loadingFinish flag and the page token gate later loads and stop them after the last page.
 */
package com.welrivik.playmusictube;

import adapter.PlayListItemAdapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;

import databases.YouTubeInfor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.impl.client.DefaultHttpClient;

import utils.HandlerBitmap;
import utils.Developer;

/**
 * List of some views (songs or videos). Load 12 films per once and load more when user scroll listView
 * 
 *
 */
public class PlaylistFilmActivity extends ActionBarActivity implements YouTubeBaseModel{

	private String playListId, playListTitle;
	private ListView listVideosGenres;
	private ProgressBar progressLoadMorePlayListItem;
	
	PlayListItemAdapter adapter = null;
	private List<YouTubeInfor> listVideoData = new ArrayList<YouTubeInfor>();
	/**
	 * Static, so shared by every instance of this activity: false from a task's onPreExecute until
	 * its onPostExecute or a back press; loads from scrolling or onResume start only while it is
	 * true.
	 */
	private static boolean loadingFinish = true;
	private boolean firstSetup = true;
	/**
	 * True until a merged page creates the adapter; later pages only notify it.
	 */
	private boolean firstLoading = true;
	/**
	 * Cleared once a response carries no next page token, after which loadPlayListItemData fetches
	 * nothing.
	 */
	private boolean stillLoadingPlayListItem = true;
	/**
	 * Starts empty and is sent with the first request; each response replaces it with its next
	 * page token, which is null after the last page.
	 */
	private String nextPageTokenPlayListItem = "";
	private long maxResult = 12;
	
	private YouTube.PlaylistItems.List playListVideo = null;
	
	private HandlePlayListItemTask getVideoTask = null;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist_film);
		
		getPlayListId();
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#039BE5")));
		actionBar.setTitle(playListTitle);
		// Replaces the plain title set just above with one wrapped in an HTML font tag, so the
		// title shows in white.
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" +  playListTitle + "</font>"));
		
		listVideosGenres = (ListView) findViewById(R.id.listGenresPlaylist);
		progressLoadMorePlayListItem = (ProgressBar)findViewById(R.id.progressLoadMorePlayListItem);
		
		if(firstSetup){
			initYouTubeModel();
			firstSetup = false;
		}
	}
	
	public void initYouTubeModel() {
		try {
			// Only the snippet part is requested, and the fields mask trims each item to the
			// title, video id and medium thumbnail URL that loadPlayListItemData reads, plus the
			// page token.
			playListVideo = youTube.playlistItems().list("snippet");
			playListVideo.setKey(Developer.API_KEY);
			playListVideo.setPlaylistId(playListId);
			playListVideo.setFields("items("
										+"snippet/title, " 
										+"snippet/resourceId/videoId, " 
										+"snippet/thumbnails/medium/url"
										+"), nextPageToken");
			playListVideo.setMaxResults(maxResult);
		
			loadMoreData();
			
		} catch (Exception e) {
		}	
	}
	
	public void loadMoreData() {
		
		getVideoTask = new HandlePlayListItemTask(PlaylistFilmActivity.this);
		getVideoTask.execute();
			
	}
	
	/**
	 * Load play list item data to temporary List<YouTubeInfor>
	 */
	private void loadPlayListItemData(List<YouTubeInfor> lisTempVideoData){
		
		// Runs on the task's background thread; with no next page left it returns at once, so
		// onPostExecute adds nothing.
		if (stillLoadingPlayListItem) {
			
			DefaultHttpClient httpClient = new DefaultHttpClient();

			try {

				playListVideo.setPageToken(nextPageTokenPlayListItem);
				PlaylistItemListResponse listResponse = playListVideo.execute();
				int size = listResponse.getItems().size();

				for (int i = 0; i < size; i++) {

					// Checked before each item and its thumbnail download: a cancelled load clears
					// what it gathered and returns before the page token moves, so the same page
					// is fetched next time.
					if(getVideoTask.isCancelled()){
						lisTempVideoData.clear();
						return;
					}
					else{
						
						// Each item is guarded on its own: one with a missing snippet, id or
						// thumbnail, or whose thumbnail download throws, is skipped and the rest
						// of the page is kept.
						try {

							PlaylistItemSnippet playlistItemSnippet = listResponse.getItems().get(i).getSnippet();
							YouTubeInfor youTubeInfor = new YouTubeInfor();
	
							youTubeInfor.setFilmTitle(playlistItemSnippet.getTitle());
							youTubeInfor.setFilmId(playlistItemSnippet.getResourceId().getVideoId());
							youTubeInfor.setUrlThumbnail(playlistItemSnippet.getThumbnails().getMedium().getUrl());
							// One thumbnail request per item, all through the client that the
							// finally block shuts down.
							youTubeInfor.setStreamThumbnail(HandlerBitmap.getByteArray(httpClient, youTubeInfor.getUrlThumbnail()));
	
							lisTempVideoData.add(youTubeInfor);
	
						}
						catch (Exception e) {
						}
							
						
					}
					
				}// Check nextPageToken 
				nextPageTokenPlayListItem = listResponse.getNextPageToken();
				
		
				// Example: a playlist of 30 items gives pages of 12, 12 and 6; the third response
				// has no token, so loading stops and the scroll listener's isEmpty check fails
				// too.
				if(nextPageTokenPlayListItem == null){
					stillLoadingPlayListItem = false;
				}

				return;
					
			} catch (IOException e) {
			} 
			catch (Exception e) {
			}
			finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
	
	}
	
	/**
	 * Set play list song in ListView
	 */
	private synchronized void setViewPlayListFilm(){
		
		// With nothing merged yet no adapter or listener is set; onResume, seeing the list still
		// empty, resets firstLoading and reloads so a later page builds them.
		if(!listVideoData.isEmpty()){

			// The adapter wraps listVideoData itself, so pages appended later show after
			// notifyDataSetChanged without a new adapter.
			adapter = new PlayListItemAdapter(PlaylistFilmActivity.this, R.layout.list_item_film_playlist, listVideoData);
			listVideosGenres.setAdapter(adapter);
			
			//Add more items when user scroll
			listVideosGenres.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
					// Example: with 24 rows, the first visible at 20 and 4 visible, 20 + 4 = 24
					// reaches totalItemCount and the next page is requested if no load is running
					// and a token remains.
					int listOnScreen = firstVisibleItem + visibleItemCount;
					
					if(loadingFinish && (listOnScreen >= totalItemCount) && !TextUtils.isEmpty(nextPageTokenPlayListItem))
						loadMoreData();
				}
			});
			
		}
		
	}
	
	/*
	 * Load more play list item data (12 items per once)
	 */
	static class HandlePlayListItemTask extends AsyncTask<Void, Void, List<YouTubeInfor>>{

		PlaylistFilmActivity filmActivity = null;
		private List<YouTubeInfor> listTempVideoData = null;
		
		public HandlePlayListItemTask(PlaylistFilmActivity mFilmActivity) {
			this.filmActivity = mFilmActivity;
		}
		
		@Override
		protected void onPreExecute() {
			loadingFinish = false;
			listTempVideoData = new ArrayList<YouTubeInfor>();
			filmActivity.progressLoadMorePlayListItem.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected List<YouTubeInfor> doInBackground(Void... params) {
			
			filmActivity.loadPlayListItemData(listTempVideoData);
			
			return listTempVideoData;
		}
		
		@Override
		protected void onPostExecute(List<YouTubeInfor> result) {
			
			filmActivity.listVideoData.addAll(result);
			filmActivity.progressLoadMorePlayListItem.setVisibility(View.GONE);
			
			//Check first loading to add adapter for List View
			if(!filmActivity.firstLoading)
				filmActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						filmActivity.adapter.notifyDataSetChanged();
					}
				});
			else{
				filmActivity.firstLoading = false;
				filmActivity.setViewPlayListFilm();
			}
					
			listTempVideoData = null;
			
			// Set back to true here, after the page is merged, or in onBackPressed for a cancelled
			// load.
			loadingFinish = true;
			super.onPostExecute(result);
		}
	}

	/**
	 * Get bundle from extras
	 */
	private void getPlayListId(){
		Intent intent = getIntent();
		// Expects the GENRES extra as an array with the title at index 0 and the playlist id at
		// index 1.
		String[] arrayStr = intent.getExtras().getStringArray("GENRES");
		playListTitle = arrayStr[0];
		playListId = arrayStr[1];
	}
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up button goes through onBackPressed, so it also cancels a running load.
		case android.R.id.home:  
			onBackPressed();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// No first page came, for example after a network failure: it is requested again.
		if(listVideoData.isEmpty() && loadingFinish) {
			firstLoading = true;
			loadMoreData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onBackPressed() {
		
		// Cancels a pending page load before the activity finishes; onPostExecute is skipped then,
		// so the shared flag is released here.
		if(getVideoTask != null) {
			getVideoTask.cancel(true);
			loadingFinish = true;
		}
		
		finish();
	
		super.onBackPressed();
	}
}
