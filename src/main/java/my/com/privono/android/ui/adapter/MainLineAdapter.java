/*
 * Shows a list of CCTV cameras. Each row has a snapshot that Picasso loads from the camera's url,
 * with a progress bar hidden when that load succeeds or fails. Each row also has two status lines
 * with red or green icons, the description, the location and an "n of total" counter. LoadImg
 * downloads a bitmap over HTTP on a background thread. It stores the result, or a fallback
 * drawable, on the CCTV item at its index. It shows the image only while the holder's recorded
 * position still equals that index.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.model.CCTV;
import my.com.privono.android.util.StringUtil;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class MainLineAdapter extends ArrayAdapter<CCTV>{

	Context context;
	/**
	 * Same list passed to ArrayAdapter; LoadImg writes bitmaps into its items by index.
	 */
	List<CCTV> cctvs;
	ImageView img;
	Button shareButton;
	EditText status;
	
	public MainLineAdapter(Context context, int resource, List<CCTV> objects) {
		super(context, resource, objects);
		this.context = context;
		this.cctvs = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null)
			holder = (ViewHolder) convertView.getTag();
		else {
			convertView = inflater.inflate(R.layout.list_item_mainline, null);
			holder = new ViewHolder();
			holder.img = (ImageView)convertView.findViewById(R.id.img_cctv);
			holder.title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.loading = (ProgressBar)convertView.findViewById(R.id.pr_loading);
			holder.latlng = (TextView)convertView.findViewById(R.id.tv_latLng);
			holder.visible = (TextView)convertView.findViewById(R.id.tv_visible);
			holder.on_vi = (TextView)convertView.findViewById(R.id.tv_on_vi);
			holder.override = (TextView)convertView.findViewById(R.id.tv_override);
			holder.on_ov = (TextView)convertView.findViewById(R.id.tv_on_ov);
			holder.txtId = (TextView)convertView.findViewById(R.id.txtId);
			holder.imgIconOV = (ImageView)convertView.findViewById(R.id.imgIconOV);
			holder.imgIconVi = (ImageView)convertView.findViewById(R.id.imgIconVi);
			holder.position = position;
			convertView.setTag(holder);
		}
		
		holder.txtId.setText((position+1) + " of " + getCount());
		// The field is overwritten on every getView call, so it holds the button of the row bound
		// most recently.
		shareButton = (Button) convertView.findViewById(R.id.btn_share);
		
		final CCTV cctv = cctvs.get(position);
		// Each bind shows the spinner and the no_image placeholder first. When url is null or
		// empty, no load starts, so the placeholder stays and the spinner remains visible.
		holder.loading.setVisibility(View.VISIBLE);
		holder.img.setImageResource(R.drawable.no_image);
		if(!StringUtil.isNullOrEmpty(cctv.url)){
			// The anonymous Callback can only capture a final local, so the holder is copied into
			// one.
			final ViewHolder holder1 = holder;

			Picasso.with(this.context).load(cctv.url).into(holder.img, new Callback(){

				@Override
				public void onSuccess() {
					holder1.loading.setVisibility(View.GONE);
				}

				@Override
				public void onError() {
					holder1.loading.setVisibility(View.GONE);
				}});
		}
		
		// Any status other than 0 counts as shown to the public, and any visible value other than
		// 0 counts as camera available.
		if(cctv.status == 0){
			holder.on_vi.setText("HIDE FROM PUBLIC");
			holder.imgIconVi.setImageResource(R.drawable.iconred);
		}
		else
		{
			holder.on_vi.setText("SHOW TO PUBLIC");
			holder.imgIconVi.setImageResource(R.drawable.icongreen);
		}
		
		if(cctv.visible == 0)
		{
			holder.on_ov.setText("CAMERA NOT AVAILABLE");
			holder.imgIconOV.setImageResource(R.drawable.iconred);
		}
		else
		{
			holder.on_ov.setText("CAMERA AVAILABLE");
			holder.imgIconOV.setImageResource(R.drawable.icongreen);
		}
		// Precondition: description must be non-null, or toString throws.
		holder.title.setText(cctv.description.toString());
		holder.latlng.setText(cctv.strLocation);

		return convertView;
	}
	
	static class ViewHolder {
		public ImageView img;
		public ImageView imgIconOV,imgIconVi;
		public TextView title,on_ov, latlng, visible,on_vi, override, txtId;
		public ProgressBar loading;
		public int position =-1;
	}
	
	public class LoadImg extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * A weak reference lets the row's ImageView be collected while the download runs; get()
		 * then returns null and the bitmap is not shown.
		 */
		private WeakReference imageViewReference = new WeakReference(null);
		private int i;
		private ViewHolder holder;
		public LoadImg(int i, ViewHolder holder) {
			this.i = i;
			this.holder = holder;
			imageViewReference = new WeakReference(holder.img);
		}

		/**
		 * Returns null on a non-200 status, a missing entity or any exception, and aborts the
		 * request on an exception. The finally blocks close the stream, consume the entity and
		 * close the client on every path. BitmapFactory.decodeStream returns null for data it
		 * cannot decode.
		 */
		private Bitmap downloadBitmap(String url) {
			// initilize the default HTTP client object
			final AndroidHttpClient client = AndroidHttpClient
					.newInstance("Android");

			// forming a HttpGet request
			final HttpGet getRequest = new HttpGet(url);
			try {
				HttpResponse response = client.execute(getRequest);
				// check 200 OK for success
				final int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode != HttpStatus.SC_OK) {
					return null;
				}
				final HttpEntity entity = response.getEntity();

				if (entity != null) {
					InputStream inputStream = null;
					try {
						// getting contents from the stream
						inputStream = entity.getContent();
						// decoding stream data back into image Bitmap that
						// android understands
						final Bitmap bitmap = BitmapFactory
								.decodeStream(inputStream);
						return bitmap;
					} finally {
						if (inputStream != null) {
							inputStream.close();
						}
						entity.consumeContent();
					}
				}
			} catch (Exception e) {
				getRequest.abort();
			} finally {
				if (client != null) {
					client.close();
				}
			}
			return null;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Only the first argument is used as the URL; executing with no arguments throws
			// ArrayIndexOutOfBoundsException.
			return downloadBitmap(params[0]);
		}

		// once the image is downloaded, associates it to the imageView
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// A cancelled task is treated like a failed download, so the fallback drawable is
			// used.
			if (isCancelled()) {
				bitmap = null;
			}

			holder.loading.setVisibility(View.GONE);
			if (bitmap != null) {
				// The item always receives a bitmap, either the download or the decoded
				// R.drawable.no, whether or not the row is still visible.
				cctvs.get(i).bitmap = bitmap;
			}
			else {
				cctvs.get(i).bitmap = BitmapFactory.decodeResource(context
						.getResources(), R.drawable.no);
			}

			// The image view is updated only if the holder's recorded position still equals i, so
			// a row that now shows another camera is left alone.
			if (imageViewReference != null && holder.position == i) {
				ImageView imageView = (ImageView) imageViewReference.get();
				if (imageView != null) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {

						Drawable placeholder = imageView.getContext()
								.getResources().getDrawable(R.drawable.no);
						imageView.setImageDrawable(placeholder);
					}
				}
			}
		}
	}
	
}
