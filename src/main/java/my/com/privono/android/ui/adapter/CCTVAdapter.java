/*
 * Binds a list of CCTV records to editable rows, each with a camera image, a description field and
 * two toggles, and writes each edit straight back into the matching CCTV object in cctvs. getView
 * builds a row the first time a position is shown, stores it in allHolder and returns that same
 * row on later calls, so listeners attached once keep writing to one record. Every call then
 * rebinds labels, icons and the image from the record, loading url through Picasso when status is
 * 1. LoadImg is a background loader that downloads a bitmap, caches it on a record and shows it
 * only if the holder still belongs to that position.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.model.CCTV;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class CCTVAdapter extends ArrayAdapter<CCTV> {

	public Context context;
	public List<CCTV> cctvs;
	public EditText mDescription;
	public ImageView mImg;
	public ToggleButton mVisible;
	public ToggleButton mOverride;
	public int ischeckOverride;
	public int ischeckVisible;
	/**
	 * Set only by the four-argument constructor; the three-argument one leaves it at 0.
	 */
	public int deviceHeight;

	// one holder per row; row views are kept and never recycled
	private ViewHolder[] allHolder;

	public CCTVAdapter(Context context, int textviewid, List<CCTV> data) {
		super(context, textviewid, data);
		this.context = context;
		cctvs = data;

		// Sized once from the list at construction, so a position at or beyond this size makes
		// getView throw ArrayIndexOutOfBoundsException; rows added to the list later need a new
		// adapter.
		allHolder = new ViewHolder[cctvs.size()];

	}

	/**
	 * Reads from the same list getView binds, so values written by the row listeners are visible
	 * through the returned object.
	 */
	public  CCTV GetItem(int i)
	{
		return cctvs.get(i);

	}


	public CCTVAdapter(Context context, int textviewid, List<CCTV> data, int deviceHeight) {
		super(context, textviewid, data);
		this.context = context;
		cctvs = data;
		this.deviceHeight = deviceHeight;

		allHolder = new ViewHolder[cctvs.size()];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {



		Log.e("adapter", position + "");

		LayoutInflater inflater = LayoutInflater.from(this.context);

		// convertView is not used: a row is inflated only on the first request for its position,
		// and the cached row is returned afterwards.
		if  (allHolder[position] == null)
		{
			ViewHolder holder = new ViewHolder();
			View rowView = inflater.inflate(
					R.layout.item_list_cctv_edit, null);

			holder.view = rowView;


			holder.mImg = (ImageView) rowView.findViewById(R.id.img_cctv);
			holder.mDescription = (EditText) rowView
					.findViewById(R.id.ed_title);


			holder.mVisible = (ToggleButton) rowView
					.findViewById(R.id.sw_override);
			holder.mOverride = (ToggleButton) rowView
					.findViewById(R.id.sw_visible);


			holder.txtOverride = (TextView)rowView.findViewById(R.id.txtOverride);
			holder.txtShow = (TextView)rowView.findViewById(R.id.txtShow);
			holder.txtIdNo = (TextView)rowView.findViewById(R.id.txtIdNo);
			holder.imgIconOV=(ImageView)rowView.findViewById(R.id.imgIconOV);
			holder.imgIconVi=(ImageView)rowView.findViewById(R.id.imgIconVi);


			// Each listener captures the position its row was built for, and since rows are never
			// moved between positions it keeps updating the same record.
			holder.mVisible
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isCheck) {
							cctvs.get(position).visible = isCheck ? 1:0 ;
						}
					});

			holder.mOverride
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isCheck) {
							cctvs.get(position).status = isCheck ? 1:0 ;
						}
					});


			holder.mDescription.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				// Runs on every change, so the record always holds the full current text.
				public void afterTextChanged(Editable s) {

					cctvs.get(position).description = s.toString();
					Log.e("adapter edit", cctvs.get(position).description);


				}
			});

			holder.position = position;
			allHolder[position] = holder;

		}


		// Row counter; position 0 in a list of 5 shows "1 of 5".
		allHolder[position].txtIdNo.setText((position + 1)+" of "+getCount());

		// These setChecked and setText calls come after the listeners are attached, so they fire
		// them and write the same values back into the record.
		allHolder[position].mVisible.setChecked(cctvs.get(position).visible == 1);
		allHolder[position].mOverride.setChecked(cctvs.get(position).status == 1);

		// description must be non-null, because toString is called on it.
		allHolder[position].mDescription.setText(cctvs.get(position).description.toString());

		if (cctvs.get(position).visible == 1)
		{
			allHolder[position].txtShow.setText("CAMERA AVAILABLE");
			allHolder[position].imgIconOV.setImageResource(R.drawable.icongreen);


		}
		else
		{
			allHolder[position].txtShow.setText("CAMERA NOT AVAILABLE");
			allHolder[position].imgIconOV.setImageResource(R.drawable.iconred);
		}

		// A status of 1 loads the camera image from url; any other value shows the no drawable.
		if (cctvs.get(position).status == 1)
		{
			allHolder[position].txtOverride.setText("SHOW TO PUBLIC");

			Picasso.with(context).load(cctvs.get(position).url).into(allHolder[position].mImg);

			allHolder[position].imgIconVi.setImageResource(R.drawable.icongreen);

		}
		else
		{
			allHolder[position].txtOverride.setText("HIDE FROM PUBLIC");
			allHolder[position].mImg.setImageDrawable((getContext().getResources().getDrawable(R.drawable.no)));
			allHolder[position].imgIconVi.setImageResource(R.drawable.iconred);
		}

		return allHolder[position].view;
	}

	static class ViewHolder {
		public ImageView mImg;
		public EditText mDescription;
		public ToggleButton mVisible;
		public ToggleButton mOverride;
		public View view;
		public TextView txtOverride;
		public TextView txtShow;
		public TextView txtIdNo;
		public ImageView imgIconOV;
		public ImageView imgIconVi;



		public int position = -1;

	}

	/**
	 * doInBackground downloads the URL passed to execute; onPostExecute then runs on the UI
	 * thread, stores the result on cctvs entry i and shows it in the holder's image view.
	 */
	public class LoadImg extends AsyncTask<String, Integer, Bitmap> {

		private int i;
		private ViewHolder mHolder;
		/**
		 * Held weakly so a pending download does not keep the ImageView alive; get returns null
		 * once the view is collected.
		 */
		private WeakReference imageViewReference = new WeakReference(null);

		LoadImg(int i, ViewHolder holder) {
			this.i = i;
			this.mHolder = holder;

			imageViewReference = new WeakReference<ImageView>(this.mHolder.mImg);

		}

		/**
		 * Returns null for a non-200 status, a response without an entity, or any exception during
		 * the request or decoding; the stream is closed and the entity consumed before the bitmap
		 * is returned, and the client is closed on every path.
		 */
		private Bitmap downloadBitmap(String url) {
			AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
			HttpGet getRequest = new HttpGet(url);

			try {
				HttpResponse response = client.execute(getRequest);
				int statusCode = response.getStatusLine().getStatusCode();

				if (statusCode != HttpStatus.SC_OK) {
					return null;

				}

				final HttpEntity entity = response.getEntity();
				if (entity != null) {

					InputStream is = null;

					Bitmap bitmap = null;
					try {
						is = entity.getContent();
						bitmap = BitmapFactory.decodeStream(is);

						return bitmap;
					} finally {

						if (is != null) {
							is.close();
						}
						entity.consumeContent();
					}

				}
			} catch (Exception e) {
				// Abort releases the connection of a request that failed partway through.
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

			return downloadBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap value) {

			// A cancelled task is handled like a failed download, so the record gets the fallback
			// image.
			if (isCancelled()) {
				value = null;
			}

			if (value != null) {
				cctvs.get(i).bitmap = value;
			} else {
				// A failed download still leaves a bitmap on the record: the no drawable decoded
				// from resources.
				cctvs.get(i).bitmap = BitmapFactory.decodeResource(context
						.getResources(), R.drawable.no);

			}

			// The view is updated only while the holder still shows position i, so a late result
			// for another position cannot replace its image.
			if (imageViewReference != null && mHolder.position == i) {
				ImageView imageView = (ImageView) imageViewReference.get();
				if (imageView != null) {
					if (value != null) {
						imageView.setImageBitmap(value);

					} else {
						imageView.setImageDrawable(imageView.getContext()
								.getResources().getDrawable(R.drawable.no));
					}
				}
			}
		}

	}
}
