/*
 * Holds the images picked for upload as Operations_Media entries, keeping a trailing "add more"
 * placeholder after the real images plus a running size total. AddBitmap compresses a bitmap to
 * JPEG at quality 50, stores it Base64-encoded with a matching input stream, then appends a fresh
 * placeholder. RemoveBitmap subtracts that entry's size and empties the list once only the
 * placeholder is left. getSize reports the total against a 1.5 MB label. The list passed in is the
 * one used, and getList returns it.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.model.Operations_Media;
import my.com.privono.android.widget.ScaleImageView;

public class ImageAdapter extends ArrayAdapter<Operations_Media>{

	private static ImageView iv;
	
	private Context myContext;
	private List<Operations_Media> mArray;
	
	/**
	 * Sums the length of each entry's Base64 text, not its raw JPEG bytes.
	 */
	private long mSize = 0;
    public ImageAdapter(Context context, List<Operations_Media> array) {

		super(context, R.layout.list_item_img_horizontallistview, array);
        myContext = context;
        mArray = array;

    }

    @Override
    public int getCount() {
        return mArray.size();
    }
    
    public List<Operations_Media> getList()
    {
    	return mArray;
    }

    @Override
    public Operations_Media getItem(int position) {
        return mArray.get(position);
    }
    
    public void AddBitmap(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
        byte[] byteArray = stream.toByteArray();
        
    	// With an empty list a new entry is made; otherwise the last entry is the placeholder and
    	// is filled in and marked with a border.
    	if(mArray.size() == 0)
    	{
    		Operations_Media om =  new Operations_Media();
    		om.mImg = bitmap;
    		om.media_url = Base64.encodeToString(byteArray, Base64.DEFAULT);
    		mArray.add(om);
    		om.inputStream = new ByteArrayInputStream(byteArray);
    		mSize += om.media_url.length();
    	}    		
    	else
    	{
    		// Replace the trailing "add more" placeholder with the new image
    		mArray.get(mArray.size() - 1).mImg = bitmap;
    		mArray.get(mArray.size() - 1).mIsBorder = true;
    		mArray.get(mArray.size() - 1).media_url = Base64.encodeToString(byteArray, Base64.DEFAULT);
    		mArray.get(mArray.size() - 1).inputStream = new ByteArrayInputStream(byteArray);
    		mSize += mArray.get(mArray.size() - 1).media_url.length();
    	}
    		
    	
    	// The new placeholder has no media_url and no border, so it must stay last and must not be
    	// passed to RemoveBitmap.
    	Bitmap addBitmap = BitmapFactory.decodeResource(myContext.getResources(), R.drawable.addmoreimage);
    	Operations_Media om =  new Operations_Media();
    	om.mIsBorder = false;
    	om.mImg = addBitmap;
		mArray.add(om);			
		notifyDataSetChanged();

    }
    
    public void RemoveBitmap(int position)
    {
    	// Position must point at an image entry, because the placeholder has no media_url to
    	// measure.
    	mSize -= mArray.get(position).media_url.length();
    	mArray.remove(position);	
    	// Only the "add more" placeholder is left
    	if(mArray.size() == 1)
    	{
    		mArray.clear();
    	}
    	notifyDataSetChanged();
    	
    	
    }
    
    public String getSize()
    {
    	// Divides by 1048576 (1024 × 1024), e.g. an mSize of 786432 gives "0.75 MB / 1.5 MB"; the
    	// decimal separator follows the default locale.
    	return String.format("%.2f MB / 1.5 MB", mSize / 1048576f);
    }

	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        LayoutInflater inflater = LayoutInflater.from(myContext);
        ViewHolder holder;
        
        // A view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null)
		{
        	holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_img_horizontallistview,	null);

			holder.imageView = (ScaleImageView) convertView.findViewById(R.id.siImg);
			holder.txtComment = (TextView) convertView.findViewById(R.id.txtComment);
			holder.position = position;			
			convertView.setTag(holder);
		}
        
        else
        {
        	holder = (ViewHolder) convertView.getTag();
		}
        
        holder.txtComment.setText(mArray.get(position).strComments);
        holder.imageView.setImageBitmap(mArray.get(position).mImg);
        
        return convertView;
    }
    
	static class ViewHolder
	{
		public int position;
		ScaleImageView imageView;
		TextView txtComment;
	}

	@Override
	public long getItemId(int position) {
		// Position is the id, so ids change when an entry is removed.
		return position;
	}

}
