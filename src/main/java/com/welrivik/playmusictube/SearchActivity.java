/*
 * Searches YouTube videos for a submitted query and shows results a page at a time. The first
 * submit builds one search request that later queries reuse. Each submit made while no load runs
 * clears the list, resets the page token and starts a HandleSearchTask; its background step
 * fetches one page of titles, ids and thumbnail URLs, and its main-thread step appends them to
 * listSearchData. The first non-empty page creates the adapter and a scroll listener that asks for
 * the next page once the last row is visible; later pages and queries only notify that adapter.
 */
package com.welrivik.playmusictube;

import adapter.SearchResultAdapter;

import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.SearchListResponse;
import com.google.api.services.youtube.model.SearchResult;

import databases.YouTubeInfor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.Const;
import utils.Developer;
import utils.ViewUtils;

public class SearchActivity extends ActionBarActivity implements YouTubeBaseModel{

	private ActionBar actionBar;
	private SearchView searchView;
	private ListView listViewSearch;
	private ProgressBar progressSearch;
	private YouTube.Search.List searchListFilm;
	private List<YouTubeInfor> listSearchData;
	private HandleSearchTask handleSearchTask;
	private SearchResultAdapter resultAdapter;
	/**
	 * Static, so shared by every instance of this activity: false while a task runs; submits and
	 * scrolling start nothing until it is true again.
	 */
	private static boolean loadingFinish = true;

	private boolean stillLoading = true;
	/**
	 * True until the first non-empty page builds the adapter and never reset after that, so later
	 * queries reuse the adapter, which wraps the same listSearchData object.
	 */
	private boolean firstLoading = true;
	private boolean firstSetup = true;
	
	/**
	 * Empty for the first page of a query; afterwards the next page token, null after the last
	 * page.
	 */
	private String nextPageToken = "";
	private long maxResult = 12;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		listViewSearch = (ListView) findViewById(R.id.listViewSearch);
		progressSearch = (ProgressBar) findViewById(R.id.progressSearch);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#039BE5")));
		actionBar.setTitle(Html.fromHtml("<font color=\"#FFFFFF\">" + "" + "</font>"));

		listSearchData = new ArrayList<YouTubeInfor>();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu); 
        
        MenuItem searchMenuItem = menu.findItem(R.id.action_search_film);
 
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE); 
       
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setIconifiedByDefault(false);
        searchView.setBackgroundResource(R.drawable.search_view_bg);
        // Links the view to this activity's searchable configuration from the SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setQueryHint(" ");
        
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				
				if(CheckInternet.checkInternet(SearchActivity.this)){
					
					// The first submit builds the request; a keyword is searched, from its first
					// page, only while no load is running.
					if(firstSetup){
						initYouTubeModel();
						firstSetup = false;
					}
					if(loadingFinish){
						// Cleared in place rather than replaced, so an adapter built for an
						// earlier query shows the new results when the next task notifies it.
						listSearchData.clear();
						nextPageToken = "";
						stillLoading = true;
						searchListFilm.setQ(query);
						loadMoreData();
						// The list was just cleared, so this sets nothing; the adapter comes from
						// onPostExecute of the first task that returns items.
						setListView();
					}
				}
				else
					ViewUtils.showToast(SearchActivity.this, Const.NOTIFY_NOT_INTERNET);
				
				// Returning false lets the SearchView also handle the submit itself.
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				//Call when user types search
				
				return false;
			}
		});
 
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	private void initYouTubeModel(){

		try {
		
			searchListFilm = youTube.search().list("id, snippet");
			searchListFilm.setKey(Developer.API_KEY);
			// The fields mask trims each result to the values loadResultData reads, and type video
			// limits results to videos.
			searchListFilm.setFields("items(id/videoId,snippet/title,snippet/thumbnails/medium/url), nextPageToken");
			searchListFilm.setType("video");
			searchListFilm.setMaxResults(maxResult);
				
		} catch (IOException e) {
		}
	}
	
	private void loadMoreData(){

		 handleSearchTask = new HandleSearchTask(this);
		 handleSearchTask.execute();
		 
	}
	
	private void setListView(){
		
		if(!listSearchData.isEmpty()){
			
			resultAdapter = new SearchResultAdapter(SearchActivity.this, listSearchData);
			listViewSearch.setAdapter(resultAdapter);
			
			listViewSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
					int listOnScreen = firstVisibleItem + visibleItemCount;
					
					// Needs the last row to be exactly the last visible one: with 12 rows, first
					// visible 9 and 3 visible, 9 + 3 = 12 requests the next page if no load runs
					// and a token remains.
					if(loadingFinish && (listOnScreen == totalItemCount) && !TextUtils.isEmpty(nextPageToken))
						loadMoreData();
				}
			});
		}
			
			
	}
	
	/**
	 * An inner class, so doInBackground calls the activity's loadResultData directly while
	 * onPostExecute goes through searchActivity.
	 */
	private class HandleSearchTask extends AsyncTask<Void, Void, Void>{
		
		private SearchActivity searchActivity = null;
		private List<YouTubeInfor> listTempData;
		
		public HandleSearchTask(SearchActivity mSearchActivity) {
			this.searchActivity = mSearchActivity;
		}
		
		@Override
		protected void onPreExecute() {
			loadingFinish = false;
			listTempData = new ArrayList<YouTubeInfor>();
			
			searchActivity.progressSearch.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			loadResultData(listTempData);
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			searchActivity.progressSearch.setVisibility(View.GONE);

			// An empty page adds nothing and builds no adapter, leaving firstLoading true for the
			// next query.
			if(!listTempData.isEmpty()){

				searchActivity.listSearchData.addAll(listTempData);

				if(!searchActivity.firstLoading){
						searchActivity.runOnUiThread(new Runnable() {													
						@Override
						public void run() {
							searchActivity.resultAdapter.notifyDataSetChanged();	
						}
					});
				}
				else{
					searchActivity.firstLoading = false;
					searchActivity.setListView();
				}
						
				listTempData = null;
			}
			
			// Released whether or not the page had items, so an empty page does not block later
			// submits.
			loadingFinish = true;
			super.onPostExecute(result);
		}
	}
	
	private void loadResultData(List<YouTubeInfor> listTempData){
		try {
			// Runs in the background; after the last page stillLoading stays false until the next
			// submit resets it.
			if(stillLoading){
				searchListFilm.setPageToken(nextPageToken);
				SearchListResponse searchResponse = searchListFilm.execute();
				
				int size = searchResponse.getItems().size();
				for (int i = 0; i < size; i++) {
					// A cancelled load stops early but still stores the page token below; its
					// items are dropped, since a cancelled task skips onPostExecute.
					if(handleSearchTask.isCancelled())
						break;
					
					// Each result is guarded on its own: one missing its snippet, id or thumbnail
					// is skipped and the rest are kept. Only the thumbnail URL is stored; no image
					// is downloaded here.
					try {
						SearchResult searchResult = searchResponse.getItems().get(i);
						YouTubeInfor youTubeInfor = new YouTubeInfor();
	
						youTubeInfor.setFilmTitle(searchResult.getSnippet().getTitle());
						youTubeInfor.setFilmId(searchResult.getId().getVideoId());
						youTubeInfor.setUrlThumbnail(searchResult.getSnippet().getThumbnails().getMedium().getUrl());
	
						listTempData.add(youTubeInfor );
					}
					catch (Exception e) {
					}
					
				}// check nextPageToken 
				
				nextPageToken = searchResponse.getNextPageToken();
				
				// Example: 30 results give pages of 12, 12 and 6; the third response has no token,
				// so loadResultData fetches nothing more for this query.
				if(nextPageToken == null){
					stillLoading = false;
				}
			}
			

		} catch (IOException e) {
		}
	}
	
	@Override
	public void onBackPressed() {
		
		// A cancelled task skips onPostExecute, so the shared flag is released here for the next
		// search.
		if(handleSearchTask != null) {
			handleSearchTask.cancel(true);
			loadingFinish = true;
		}
		
		finish();
		
		super.onBackPressed();
	}
}
