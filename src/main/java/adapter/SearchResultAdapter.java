/*
 * Binds search results to list rows that show a title and a Picasso thumbnail resized to 160 by 90
 * pixels, reusing rows through a holder kept in the view tag. Tapping a row starts YouTube
 * playback of that item's id through YouTubeIntents. Playback is fullscreen and the player stays
 * open when the video ends.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivik.playmusictube.R;
import com.google.android.youtube.player.YouTubeIntents;
import com.squareup.picasso.Picasso;

import databases.YouTubeInfor;

import java.util.List;

public class SearchResultAdapter  extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so the adapter reflects the caller's list and positions are its indexes.
	 */
	private List<YouTubeInfor> listData;
	
	public SearchResultAdapter(Context ctx,List<YouTubeInfor> listYouTubeInfor){
		this.context = ctx;
		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listData = listYouTubeInfor;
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
		// The position doubles as the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// Inflates and caches child views only when no recycled row is passed in; otherwise the
		// holder is read back from the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_search_result, null, true);
			
			viewHolder.imageThumbnail = (ImageView) convertView.findViewById(R.id.imgSearchThumbnail);
			viewHolder.txtFilmTitle = (TextView) convertView.findViewById(R.id.txtSearchResultFilmTitle);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final YouTubeInfor tubeInfor = listData.get(position);
		
		// Picasso decodes the image at 160 by 90 pixels, a 16:9 shape, and shows ic_no_thumbnails
		// when the load fails.
		Picasso.with(context).load(tubeInfor.getUrlThumbnail())
		.error(R.drawable.ic_no_thumbnails)
		.resize(160, 90)
		.into(viewHolder.imageThumbnail);
		
		viewHolder.txtFilmTitle.setText(tubeInfor.getFilmTitle());
		
		// Set again on each bind, so a recycled row plays the video of its current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// true requests fullscreen, and false keeps the player open when the video ends.
				Intent intent= YouTubeIntents.createPlayVideoIntentWithOptions(
						context, 
						tubeInfor.getFilmId(),
						true, 
						false);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Holds the two child views found once per inflated row.
	 */
	private static class ViewHolder{
		ImageView imageThumbnail;
		TextView txtFilmTitle;
	}

}
