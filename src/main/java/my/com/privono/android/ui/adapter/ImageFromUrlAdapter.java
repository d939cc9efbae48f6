/*
 * Backs a horizontal list of media items, each shown as its comment text plus an image that
 * ImageLoader fetches from a server path built from key and the item's media_url. AddBitmap and
 * RemoveBitmap change the same list the ArrayAdapter wraps and keep a running size, mSize, which
 * getSize reports in megabytes. AddBitmap keeps an "add more" placeholder item at the end of the
 * list. The first call on an empty list adds a real item and then the placeholder. Each later call
 * fills the current last item, which is the placeholder after an earlier call, and appends a new
 * placeholder.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidexample.lazyimagedownload.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.model.Operations_Media;
import my.com.privono.android.widget.ScaleImageView;

public class ImageFromUrlAdapter extends ArrayAdapter<Operations_Media>
{
	private List<Operations_Media> mArray;
	private Context myContext;
	private static ImageView iv;
	/**
	 * Counts the characters of the Base64 media_url strings, not the raw JPEG bytes; AddBitmap
	 * adds the same length that RemoveBitmap later subtracts.
	 */
	private long mSize = 0; //Byte

	/**
	 * Path segment placed between the base address and each item's media_url in getView; it stays
	 * null with the two-argument constructor.
	 */
	private String key;

	public ImageFromUrlAdapter(Context c, List<Operations_Media> array)
	{
		super(c, R.layout.list_item_img_horizontallistview,array);
		myContext = c;
		mArray = array;
	}

	public ImageFromUrlAdapter(Context c, List<Operations_Media> array,String key)
	{
		super(c, R.layout.list_item_img_horizontallistview,array);
		myContext = c;
		mArray = array;
		this.key = key;
	}

	@Override
	public int getCount()
	{
		return mArray.size();
	}

	public List<Operations_Media> getList() {
		return mArray;
	}

	@Override
	public Operations_Media getItem(int position)
	{
		return mArray.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void AddBitmap(Bitmap bitmap)
	{
		// The bitmap is compressed once at JPEG quality 50, and those same bytes feed both the
		// Base64 string and a fresh ByteArrayInputStream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		if(mArray.size() == 0){
			Operations_Media om = new Operations_Media();
			om.mImg = bitmap;
			om.media_url = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			mArray.add(om);

			om.inputStream = new ByteArrayInputStream(baos.toByteArray());

			mSize += om.media_url.length();
		}
		else{
			// In a non-empty list the last item, normally the placeholder, becomes the real image
			// and gets mIsBorder set to true.
			mArray.get(mArray.size()-1).mImg = bitmap;
			mArray.get(mArray.size()-1).mIsBorder = true;
			mArray.get(mArray.size()-1).media_url = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT); 
			mArray.get(mArray.size()-1).inputStream = new ByteArrayInputStream(baos.toByteArray());
			
			mSize += mArray.get(mArray.size()-1).media_url.length();
		}

		// Every add ends by appending a new placeholder with mIsBorder false, so the list always
		// ends with one.
		Bitmap addBitmap = BitmapFactory.decodeResource(myContext.getResources(),
				R.drawable.addmoreimage);

		Operations_Media om = new Operations_Media();
		om.mIsBorder = false;
		om.mImg = addBitmap;
		mArray.add(om);
		this.notifyDataSetChanged();
	}

	/**
	 * Precondition: the item at position must have a non-null media_url, or the length lookup
	 * throws.
	 */
	public void RemoveBitmap(int position)
	{
		mSize -= mArray.get(position).media_url.length();
		mArray.remove(position);
		// If one item remains, under AddBitmap's layout it is the lone placeholder, so the list is
		// cleared and the next AddBitmap takes the empty-list branch.
		if(mArray.size() == 1){
			mArray.clear();
		}
		this.notifyDataSetChanged();
	}
	
	public String getSize(){
		// Example: an mSize of 786432 gives 786432 / 1048576 = 0.75, shown as "0.75 MB / 1.5 MB";
		// the 1.5 MB figure is only text here.
		return String.format("%.2f MB / 1.5 MB", mSize / (1024.0f*1024.0f));
	}

	public ImageLoader imageLoader;

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		LayoutInflater inflater = LayoutInflater.from(myContext);
		// A new ImageLoader is built on every getView call and stored in the public field,
		// replacing the previous one.
		imageLoader = new ImageLoader(myContext);


		if (convertView != null && convertView.getTag() != null){
			holder = (ViewHolder) convertView.getTag();
		}else{
			holder = new ViewHolder();	
			convertView = inflater.inflate(R.layout.list_item_img_horizontallistview, null);
			holder.imageView = (ScaleImageView) convertView
					.findViewById(R.id.siImg);
			holder.txtComment = (TextView) convertView
					.findViewById(R.id.txtComment);
			holder.position = position;
			convertView.setTag(holder);
		}
		
		holder.txtComment.setText(mArray.get(position).strComments);
		
		// Clearing first keeps a recycled row from showing the previous item's image while the new
		// one loads.
		holder.imageView.setImageDrawable(null);

		Log.d("devlog", "key"+key);
		Log.d("devlog", "media_url"+mArray.get(position).media_url);
		Log.d("devlog", "holder_imageView:"+holder.imageView);

		imageLoader.DisplayImage("http://203.0.113.10:4985/plusv3_test/"+key+"/"+mArray.get(position).media_url,holder.imageView);
		return convertView;
	}

	static class ViewHolder {
		ScaleImageView imageView;
		int position;
		TextView txtComment;
	}

}
