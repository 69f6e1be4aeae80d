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
 * All favorite films saved by users
 * 
 *
 */
public class OfFavoriteFragment extends Fragment {
	
	private ListView listViewFavorite;
	private List<YouTubeInfor> listFavoriteData = null;
	private List<YouTubeInfor> listTempData = null;
	private ProgressBar progressLoadFavoriteData;
	private PlayListItemAdapter adapter = null;
	private boolean firstSetup = true;
	
	private DBAdapter db = null;
	private Cursor cursor = null;
	private View rootView = null;
	
	private HandleLoadDatabaseTask handleLoadDatabaseTask = null;
	
	/**
	 * Reset data of favorite list
	 */
	private void resetData(){
		listFavoriteData.clear();
		listTempData.clear();
	}
	
	/**
	 * Reset data when no adapter has been set yet
	 */
	private boolean checkAdapter(){
		// Returns true, and empties both lists, only when no adapter is set, so the caller reloads
		// the whole table instead of patching a list that is not shown.
		boolean flag = false;
		if(adapter == null){
			resetData();
			flag = true;
		}
		
		return flag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		listFavoriteData = new ArrayList<YouTubeInfor>();
		listTempData = new ArrayList<YouTubeInfor>();
		super.onCreate(savedInstanceState);
		
		// Registered once for the fragment's whole life, also while its view is gone or another
		// screen adds a favorite.
		if(receiverRefresh != null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Const.REFRESH_FAVORITE);
			intentFilter.addAction(Const.UPDATE_DATA);
			// Registered on the application context here and unregistered on the same context in
			// onDestroy, which unregisterReceiver requires.
			getActivity().getApplicationContext().registerReceiver(receiverRefresh, intentFilter);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		rootView = inflater.inflate(R.layout.favorite_fragment, container, false);
		listViewFavorite = (ListView)rootView.findViewById(R.id.listViewFavorite);
		progressLoadFavoriteData = (ProgressBar)rootView.findViewById(R.id.progressLoadFavoriteData);
		
		// With setRetainInstance(true) this instance survives activity re-creation, so the table
		// is read once, or again when onStop cut the read short; later views get the adapter back
		// in onResume from the retained list.
		if(firstSetup){
			loadMoreFavoriteData();
			firstSetup = false;
		}
		
		 setRetainInstance(true);
		
		return rootView;
	}
	
	/**
	 * Static, so it holds the fragment only through the explicit field passed in, not as an
	 * implicit outer reference.
	 */
	private static class HandleLoadDatabaseTask extends AsyncTask<Void, Void, Void>{
		
		private OfFavoriteFragment favoriteFragment = null;
		
		public HandleLoadDatabaseTask(OfFavoriteFragment myFavoriteFragment) {
			this.favoriteFragment = myFavoriteFragment;
		}
		
		@Override
		protected void onPreExecute() {
			favoriteFragment.progressLoadFavoriteData.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs off the UI thread and fills only listTempData; listFavoriteData is changed only
			// in onPostExecute, on the UI thread.
			favoriteFragment.getAllData();
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			favoriteFragment.progressLoadFavoriteData.setVisibility(View.GONE);
			// An empty table leaves the list and adapter untouched, so adapter stays null and the
			// next broadcast triggers a full reload.
			if(!favoriteFragment.listTempData.isEmpty()){
				// The whole table replaces the list, so a second load queued by a broadcast lists
				// no favorite twice.
				favoriteFragment.listFavoriteData.clear();
				favoriteFragment.listFavoriteData.addAll(favoriteFragment.listTempData);
				favoriteFragment.setViewFavorite();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Load the favorite list into the ListView
	 */
	private void loadMoreFavoriteData(){
	
		handleLoadDatabaseTask = new HandleLoadDatabaseTask(this);
		handleLoadDatabaseTask.execute();
		
	}
	
	/**
	 * Get all data is stored in SQLite database
	 */
	private void getAllData(){
		
		// Cleared first so repeated loads never append the same rows twice.
		listTempData.clear();
		
		db = new DBAdapter(getActivity());
		db.open();
		
		cursor = db.getAllData(DBAdapter.TBL_FAVORITE_FILM);
		
		// A null or empty cursor leaves listTempData empty.
		if((cursor != null) && (cursor.getCount() > 0)){
		
			System.out.println("Have "+cursor.getCount()+" record");
			
			while (cursor.moveToNext()) {
				
				YouTubeInfor youTubeInfor = new YouTubeInfor();
				
				youTubeInfor.setFilmId(cursor.getString(cursor.getColumnIndex(DBAdapter.FILM_ID)));
				youTubeInfor.setFilmTitle(cursor.getString(cursor.getColumnIndex(DBAdapter.FILM_NAME)));
				youTubeInfor.setUrlThumbnail(cursor.getString(cursor.getColumnIndex(DBAdapter.THUMBNAIL)));
			
				listTempData.add(youTubeInfor);
			}
			
		}
		
		if(cursor != null)
			cursor.close();
		db.close();
		
	}
	
	private void setViewFavorite(){
		// No adapter is built for an empty list, so adapter stays null until at least one favorite
		// exists.
		if(!listFavoriteData.isEmpty()){
			adapter = new PlayListItemAdapter(getActivity(), R.layout.list_item_film_favorite, listFavoriteData);
			listViewFavorite.setAdapter(adapter);
		}
	}
	
	//When user change data and refresh there
	private BroadcastReceiver receiverRefresh = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if(intent.getAction().equals(Const.UPDATE_DATA)){
				
				System.out.println("Receiver update Action!");
				
				// With no adapter the whole table is reloaded; otherwise only the item carried in
				// the intent is appended, without reading the database.
				if(checkAdapter())
					loadMoreFavoriteData();
				else{
					
					//When user add record to favorite
					Bundle bundle = intent.getExtras().getBundle(Const.YOUTUBE_INFO_OBJECT);
					
					if(bundle != null){
						YouTubeInfor youTubeInfor = new YouTubeInfor();
						
						youTubeInfor.setFilmId(bundle.getString(Const.FILM_ID));
						youTubeInfor.setFilmTitle(bundle.getString(Const.FILM_TITLE));
						youTubeInfor.setUrlThumbnail(bundle.getString(Const.URL_THUMBNAIL));
						youTubeInfor.setStreamThumbnail(bundle.getByteArray(Const.STREAM_THUMBNAIL));

						listFavoriteData.add(youTubeInfor);
						adapter.notifyDataSetChanged();
					}
					
				}
				
			}else if(intent.getAction().equals(Const.REFRESH_FAVORITE)){
				
				System.out.println("Receiver Refresh Action!");
				
				//Reload everything when no adapter has been set yet
				if(checkAdapter())
					loadMoreFavoriteData();
				else{
					// With an adapter set, the list is not reloaded here; this only redraws what
					// listFavoriteData already holds.
					adapter.notifyDataSetChanged(); //When delete favorite
					System.out.println("Notify changed list size "+listFavoriteData.size());
				}
				
			}
		}
	};
	
	@Override
	public void onResume() {
		
		if(!listFavoriteData.isEmpty())
			setViewFavorite();
		
		// A load that onStop cut short runs again, unless a broadcast has started another since.
		if(firstSetup && handleLoadDatabaseTask.isCancelled()){
			loadMoreFavoriteData();
			firstSetup = false;
		}
		
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiverRefresh != null){
			getActivity().getApplicationContext().unregisterReceiver(receiverRefresh);
		}
	}
	
	@Override
	public void onStop() {
		// A cancelled AsyncTask never runs onPostExecute, so no rows are merged into the list
		// after the fragment stops; a load still running is owed again on resume or a new view.
		if(handleLoadDatabaseTask != null){
			if(handleLoadDatabaseTask.getStatus() != AsyncTask.Status.FINISHED)
				firstSetup = true;
			handleLoadDatabaseTask.cancel(true);
		}
		
		super.onStop();
	}
	
	@Override
	public void onDetach() {
		// A retained instance is attached again after a configuration change without onCreate,
		// so it keeps its lists then.
		if(!getActivity().isChangingConfigurations()){
			listFavoriteData = null;
			listTempData = null;
		}
		super.onDetach();
	}
}
