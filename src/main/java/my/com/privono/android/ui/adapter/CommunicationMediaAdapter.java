/*
 * Feeds a horizontal strip of media thumbnails for Tblopscommasset items, optionally followed by
 * one add-image cell. getView shows the add drawable for any position past the list, and otherwise
 * loads the asset image with Picasso from its URL or from the cache directory, scaled down to a
 * height of 600, with the caption shown only when isShowComment is set. AddMedia and RemoveMedia
 * change the list in place and refresh the strip.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.widget.ScaleImageView;

public class CommunicationMediaAdapter extends BaseAdapter {

	private Context context;
	private List<Tblopscommasset> listItem;
	private boolean imgAdd = false;
	private boolean isShowComment =  false;
	
	public CommunicationMediaAdapter(Context context, List<Tblopscommasset> listItem, boolean imgAdd, boolean toggle) {
		this.context = context;
		this.listItem = listItem;
		this.imgAdd = imgAdd;
		this.isShowComment = toggle;
	}

	// one extra cell for the "add image" button when imgAdd is set
	public int getCount() {
		int count = 0;
		// A null list gives 0 even when imgAdd is set.
		if (listItem != null) {
			count =  listItem.size() + (imgAdd ? 1: 0);
		}
		return count;
	}

	public Tblopscommasset getItem(int position) {
		// Valid only below listItem.size(); the add-image position would throw, so getView checks
		// before calling it.
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void AddMedia(Tblopscommasset item){
		listItem.add(item);
		notifyDataSetChanged();
	}
	
	public void RemoveMedia(int position){
		// Removes by index, shifting later items one place left.
		listItem.remove(position);
		notifyDataSetChanged();
	}
	
	public List<Tblopscommasset> GetList(){
		return listItem;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		LayoutInflater  inflater = LayoutInflater.from(this.context);
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
		}
		else {
			  holder = new ViewHolder();
			  convertView = inflater.inflate(R.layout.list_item_img_horizontallistview, null);
			  holder.imageView = (ScaleImageView) convertView.findViewById(R.id.siImg);
			  holder.txtComment = (TextView) convertView.findViewById(R.id.txtComment);
			  holder.position = position;
			  convertView.setTag(holder);
		}		
		// display information to view controls
		
		if (position >= listItem.size()) {
			holder.imageView.setImageResource(R.drawable.addmoreimage);
			holder.txtComment.setVisibility(View.GONE);
		}
		else {
			final Tblopscommasset item = getItem(position);
			if (isShowComment) {
				holder.txtComment.setVisibility(View.VISIBLE);
				holder.txtComment.setText(item.getSTRCOMMENT());
			} else {
				holder.txtComment.setVisibility(View.GONE);
			}
			// STRFILEPATH must be non-null, since the check below calls toLowerCase on it.
			Log.i("NTHOA",item.getSTRFILEPATH());

			// Only paths starting with "http" in any case, "https:" among them, load remotely.
			// Everything else is treated as a file name under the cache directory.
			if(item.getSTRFILEPATH().toLowerCase().startsWith("http"))
			{
				// resize(0, 600) fixes the height at 600 and keeps the aspect ratio for the width;
				// onlyScaleDown leaves images 600 high or smaller at their own size.
				Picasso.with(context).load(item.getSTRFILEPATH()).noFade().resize(0, 600).onlyScaleDown().into(holder.imageView);
			}
			else {
				// local files are stored in the app cache directory
				String path = context.getCacheDir().getAbsolutePath() + "/";
				Picasso.with(context).load("file://"+path+item.getSTRFILEPATH()).noFade().resize(0, 600).onlyScaleDown().into(holder.imageView);
			}
		}
		return convertView;
	}

	 static class ViewHolder {
	       
	        ScaleImageView imageView;
	        TextView txtComment;
	        /**
	         * Set only when the row is inflated; reusing the row for another position does not
	         * change it.
	         */
	        int position; 
	    }
}
