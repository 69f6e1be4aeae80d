/*
 * Binds YouTubeInfor rows in one of three layouts chosen by layoutId: a favorites row with a
 * delete button, a playlist row with an add-to-favorites button, or a new-film card with no
 * button. Tapping any row checks connectivity and then plays the video through YouTubeIntents. For
 * the two button layouts, the button opens a DBAdapter and deletes or inserts a TBL_FAVORITE_FILM
 * record. It keeps the saved thumbnail file in step through HandlerBitmap and announces the change
 * with a REFRESH_FAVORITE or UPDATE_DATA broadcast. The thumbnail source also follows layoutId: a
 * saved file, the item's byte stream, or a Picasso URL load.
 */
package adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivik.playmusictube.CheckInternet;
import com.welrivik.playmusictube.R;
import com.google.android.youtube.player.YouTubeIntents;
import com.squareup.picasso.Picasso;

import databases.DBAdapter;
import databases.YouTubeInfor;

import java.util.List;

import utils.Const;
import utils.HandlerBitmap;
import utils.ViewUtils;

public class PlayListItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Must be one of the three layouts handled in getView; any other value leaves convertView null
	 * when no recycled view is passed in.
	 */
	private int layoutId;
	/**
	 * The caller's list itself; a delete in the favorites layout removes the item from it
	 * directly.
	 */
	private List<YouTubeInfor> listData;
	private LayoutInflater inflater;
	/**
	 * Overwritten on every row tap, so it holds only the most recent play intent.
	 */
	private Intent playIntent = null;
	
	/**
	 * Toast texts shown after the favorite-table delete and insert attempts.
	 */
	private static String deleteSuccess = "Delete success.";
	private static String delteFail = "Delete fail.";
	private static String insertSuccess = "Insert success.";
	private static String insertFail = "Insert fail.";
	private static String existsStr = "Film Exists.";
	
	public PlayListItemAdapter(Context ctx, int layoutId,
			List<YouTubeInfor> listData) {
		this.context = ctx;
		this.layoutId = layoutId;
		this.listData = listData;
		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Which holder fields get set depends on the layout; play_card_new_film sets no
			// btnAction, which is why the button listener below is attached only for the other two
			// layouts.
			switch (layoutId) {
			case R.layout.list_item_film_favorite:
				convertView = inflater.inflate(
						R.layout.list_item_film_favorite, null, true);
				viewHolder.imgThumnail = (ImageView) convertView
						.findViewById(R.id.imgFavoriteThumbnail);
				viewHolder.txtFilmName = (TextView) convertView
						.findViewById(R.id.txtFavoriteFilmName);
				viewHolder.btnAction = (ImageButton) convertView
						.findViewById(R.id.btnDelete);
				
				break;
			case R.layout.list_item_film_playlist:
				convertView = inflater.inflate(
						R.layout.list_item_film_playlist, null, true);
				viewHolder.imgThumnail = (ImageView) convertView
						.findViewById(R.id.imgPlaylistThumnail);
				viewHolder.txtFilmName = (TextView) convertView
						.findViewById(R.id.txtPlaylistFilmName);
				viewHolder.btnAction = (ImageButton) convertView
						.findViewById(R.id.btnFavorite);
				
				break;
			case R.layout.play_card_new_film:
				convertView = inflater.inflate(R.layout.play_card_new_film,
						null, true);
				viewHolder.txtFilmName = (TextView) convertView
						.findViewById(R.id.txtNewFilmTilte);
				viewHolder.imgThumnail = (ImageView) convertView
						.findViewById(R.id.imgNewFilmThumbnail);
				break;
			}
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Final so the listeners capture this row's item; they are replaced on each bind, so a
		// recycled view never acts on a stale item.
		final YouTubeInfor tubeInfo = listData.get(position);

		//SET THUMBNAIL & FILM TITLE
		viewHolder.txtFilmName.setText(tubeInfo.getFilmTitle());
		setImageThumbnail(viewHolder, tubeInfo);
		//END
		//=====FILM PLAY=======//
		//set On click event play film
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!CheckInternet.checkInternet(context)) {
					ViewUtils.showToast(context, Const.NOTIFY_NOT_INTERNET);
				} else {
					// The options false and true mean not fullscreen and finish when the video
					// ends.
					playIntent = YouTubeIntents
							.createPlayVideoIntentWithOptions(
									context, tubeInfo.getFilmId(),
									false, 
									true);
					context.startActivity(playIntent);
				}
			}
		});
		
		//EVENT CLICK ACTION BUTTON
		if(layoutId == R.layout.list_item_film_favorite || layoutId == R.layout.list_item_film_playlist){
			// Runs the database work on each tap; a new DBAdapter is opened here and closed after
			// whichever branch ran.
			viewHolder.btnAction.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					DBAdapter db = new DBAdapter(context);
					
					db.open();
					
					switch(layoutId){
					// The item leaves listData only after the database delete succeeds; a failed
					// image-file delete is only logged and still counts as success.
					case R.layout.list_item_film_favorite:
						//Delete a record and show Toast
						
						if(db.deleteData(DBAdapter.TBL_FAVORITE_FILM, tubeInfo.getFilmId())){
							listData.remove(tubeInfo);
							if(!HandlerBitmap.deleteImage(context, tubeInfo.getFilmId())){
								System.err.println("Error delelete file");
							}
							
							ViewUtils.showToast(context, deleteSuccess);
							sendBoardCastRefresh();
						}else{
							ViewUtils.showToast(context, delteFail);
						}
						break;
					// Only a film absent from the favorites table is inserted; for one already
					// present, only the Film Exists toast is shown.
					case R.layout.list_item_film_playlist:
						//Insert a record and show Toast
						if(!db.checkExistsData(DBAdapter.TBL_FAVORITE_FILM, tubeInfo.getFilmId())){
							//film not exists
							ContentValues contentValues = new ContentValues();
							contentValues.put(DBAdapter.FILM_ID, tubeInfo.getFilmId());
							contentValues.put(DBAdapter.FILM_NAME, tubeInfo.getFilmTitle());
							// THUMBNAIL stores the film id, the same key passed to HandlerBitmap
							// when saving, loading and deleting the image file.
							contentValues.put(DBAdapter.THUMBNAIL, tubeInfo.getFilmId());
							
							if(db.insertData(DBAdapter.TBL_FAVORITE_FILM, contentValues)){
								
								//save image to internal memory
								if(HandlerBitmap.saveBitmapImage(context,tubeInfo.getFilmId(), tubeInfo.getStreamThumbnail())){
									ViewUtils.showToast(context, insertSuccess);
									sendBoardCastUpdateData(tubeInfo);
								}else{
									// The insert is undone if the image cannot be saved, and no
									// toast or UPDATE_DATA broadcast is sent.
									db.deleteData(DBAdapter.TBL_FAVORITE_FILM, tubeInfo.getFilmId());
									System.out.println("Insert image error");
								}
								
							}else{
								ViewUtils.showToast(context, insertFail);
							}
						}else{
							ViewUtils.showToast(context, existsStr);
						}
						break;
					}
					// Reached after either branch, whatever its outcome.
					db.close();
					System.out.println("Close database");
				}
				
				// Packs the id, title, URL and thumbnail bytes into one Bundle under
				// YOUTUBE_INFO_OBJECT, so an UPDATE_DATA receiver gets the whole film.
				private void sendBoardCastUpdateData(YouTubeInfor tubeInfo){
					//Send message to update data for Favorites
					Bundle bundle = new Bundle();
					bundle.putString(Const.FILM_ID, tubeInfo.getFilmId());
					bundle.putString(Const.FILM_TITLE, tubeInfo.getFilmTitle());
					bundle.putString(Const.URL_THUMBNAIL, tubeInfo.getUrlThumbnail());
					bundle.putByteArray(Const.STREAM_THUMBNAIL, tubeInfo.getStreamThumbnail());
					
					Intent intentUpdate = new Intent();
					intentUpdate.putExtra(Const.YOUTUBE_INFO_OBJECT, bundle);
					intentUpdate.setAction(Const.UPDATE_DATA);
					// Sent with only an action and no target component, so any receiver registered
					// for UPDATE_DATA gets it.
					context.sendBroadcast(intentUpdate);
				}
				// Carries no extras; receivers get only the REFRESH_FAVORITE action.
				private void sendBoardCastRefresh(){
					//send BroadCast REFRESH_FAVORITE
					Intent intentRefresh = new Intent();
					intentRefresh.setAction(Const.REFRESH_FAVORITE);
					context.sendBroadcast(intentRefresh);
				}
			});
		}
		

		return convertView;
	}
	/*
	 * This method loads the thumbnail from file, stored bytes or Picasso
	 */
	private synchronized void setImageThumbnail(ViewHolder viewHolder, YouTubeInfor tubeInfo) {
		// Set Image thumbnail FROM FILE, BYTES or INTERNET base on layoutId
		switch (layoutId) {
		// Favorites read the image saved under the film id, playlist rows decode the item's
		// in-memory bytes, and new-film cards load the URL through Picasso with ic_no_thumbnails
		// on error.
		case R.layout.list_item_film_favorite:
			HandlerBitmap.setImageThumbnail(context, viewHolder.imgThumnail,tubeInfo.getFilmId());
			break;
		case R.layout.list_item_film_playlist:
			Bitmap bm = HandlerBitmap.convertBytestToBitmap(tubeInfo.getStreamThumbnail());
			
			// When the bytes do not decode, the row shows ic_no_thumbnails, not a recycled row's
			// thumbnail.
			if(bm != null){
				viewHolder.imgThumnail.setImageBitmap(bm);
			}else{
				viewHolder.imgThumnail.setImageResource(R.drawable.ic_no_thumbnails);
			}
			
			break;
		case R.layout.play_card_new_film:
			Picasso.with(context).load(tubeInfo.getUrlThumbnail())
					.error(R.drawable.ic_no_thumbnails)
					.into(viewHolder.imgThumnail);
			break;
		}
	}

	/**
	 * Stored as the row's tag; btnAction stays null for play_card_new_film.
	 */
	private static class ViewHolder {
		public TextView txtFilmName = null;
		public ImageView imgThumnail = null;
		public ImageButton btnAction = null;
	}

}
