/*
 * Binds a list of YouTubeInfor entries to grid cards that show a title and a Picasso-loaded
 * thumbnail, reusing inflated cards through a holder kept in the view tag. Tapping a card first
 * checks connectivity, then opens PlaylistFilmActivity with a two-element GENRES extra built from
 * the item's title and id. Tapping the card's button opens a popup menu, and choosing an item
 * starts a YouTube playlist intent for that same id.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrivik.playmusictube.CheckInternet;
import com.welrivik.playmusictube.PlaylistFilmActivity;
import com.welrivik.playmusictube.R;
import com.google.android.youtube.player.YouTubeIntents;
import com.squareup.picasso.Picasso;

import databases.YouTubeInfor;

import java.util.List;

import utils.Const;
import utils.ViewUtils;

public class GridViewAdapter extends BaseAdapter {

	private Context context;
	private final LayoutInflater inflater;
	/**
	 * Held by reference rather than copied, so getCount, getItem and getView all read the caller's
	 * list and positions are its indexes.
	 */
	private List<YouTubeInfor> listData;
	
	public GridViewAdapter(Context ctx,List<YouTubeInfor> listData){
		this.context = ctx;
		this.inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listData = listData;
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
		// The position doubles as the id, so an item's id shifts if earlier items are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;
		
		// A null convertView means no recycled card is available, so one is inflated and its child
		// views are cached in a holder on the tag, sparing later binds the findViewById calls.
		if(convertView == null){
			viewHoler = new ViewHoler();
			// With a null root the true flag has no effect, and the inflated card's own root view
			// is returned.
			convertView = inflater.inflate(R.layout.play_card_genres_film,null,true);
			
			viewHoler.imgThumbnail = (ImageView) convertView.findViewById(R.id.imgGenresThumnail);
			viewHoler.txtFilmTitle = (TextView) convertView.findViewById(R.id.txtGenresName);
			viewHoler.btnAction = (ImageButton) convertView.findViewById(R.id.btnGenresPopUpPlaylistMenu);
			convertView.setTag(viewHoler);
		}else{
			viewHoler = (ViewHoler) convertView.getTag();
		}
		
		// Final so both click listeners capture this row's item; they are set again on every bind,
		// so a recycled card never acts on an earlier row.
		final YouTubeInfor tubeInfo = listData.get(position);
		
		//SET DATA
		viewHoler.txtFilmTitle.setText(tubeInfo.getFilmTitle());
		loadImageThumbnail(viewHoler.imgThumbnail,tubeInfo.getUrlThumbnail());
		//END
		
		//EVENT CLICK
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!CheckInternet.checkInternet(context)){
					ViewUtils.showToast(context,Const.NOTIFY_NOT_INTERNET);
				}else{
					//Open list videos in playlist
					Intent intent = new Intent(context,PlaylistFilmActivity.class);
					// Index 0 is the title and index 1 is the id, so any receiver must read them
					// in that order.
					final String[] genresArray = new String[]{tubeInfo.getFilmTitle(),tubeInfo.getFilmId()};
						
					intent.putExtra("GENRES",genresArray);
					context.startActivity(intent);
				}
			}
		});
		
		//OPEN POPUPMENU to play the playlist
		viewHoler.btnAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(context,v);
				
				// The menu is built again on each button tap; the item listener ignores which item
				// was chosen, so every item plays the playlist.
				popupMenu.getMenuInflater().inflate(R.menu.pop_up_genres_menu, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						Intent playIntent = YouTubeIntents.createPlayPlaylistIntent(context, tubeInfo.getFilmId());
						context.startActivity(playIntent);
						// Returning false reports the menu click as not consumed.
						return false;
					}
				});
				popupMenu.show();
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * Picasso shows ic_no_thumbnails when the URL fails to load; the load completes after this
	 * method returns.
	 */
	private synchronized void loadImageThumbnail(ImageView imageView,String urlThumbnail){
		Picasso.with(context).load(urlThumbnail)
		.error(R.drawable.ic_no_thumbnails)
		.into(imageView);
	}
	
	/**
	 * Holds the three child views found once per inflated card and is stored as the card's tag.
	 */
	private static class ViewHoler{
		public ImageView imgThumbnail;
		public TextView txtFilmTitle;
		public ImageButton btnAction;
	}
}
