/*
 * Lists CCTV cameras, each row with a snapshot, description, coordinates and camera total. getView
 * loads the snapshot URL through Picasso and keeps a progress bar visible until Picasso reports
 * success or error. LoadImg is a separate AsyncTask that downloads a bitmap over HTTP, caches it,
 * or a placeholder on failure, on the CCTV at its index, and sets it on the row's ImageView only
 * while that row's holder still records the same position.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class TollPlazaRsaAdapter extends ArrayAdapter<CCTV> {
	Context context;
	List<CCTV> cctvs;
	ImageView img;
	EditText status;
	Button shareButton;

	public TollPlazaRsaAdapter(Context context, int resource,
			List<CCTV> objects) {
		super(context, resource, objects);
		this.context = context;
		this.cctvs = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		CCTV cctv;
		LayoutInflater inflater = LayoutInflater.from(this.context);

		// A view that lacks a holder tag is treated like a missing one and inflated fresh.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.list_item_tollplaza_rsa,
					null);

			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img_cctv);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.loading = (ProgressBar) convertView
					.findViewById(R.id.pr_loading);
			holder.latlng = (TextView) convertView.findViewById(R.id.tv_latLng);
			holder.txtTotalCCTV = (TextView) convertView
					.findViewById(R.id.txtTotalCCTV);

			// The position is stored only when the holder is created, so a reused row keeps the
			// position it was built for; LoadImg compares against this value.
			holder.position = position;
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		cctv = cctvs.get(position);

		// Spinner and placeholder are reset before each load so a recycled row does not keep the
		// previous camera's snapshot while the new one loads.
		holder.loading.setVisibility(View.VISIBLE);
		holder.img.setImageResource(R.drawable.no_image);
		// With a null or empty URL no load starts and the placeholder stays.
		if (!StringUtil.isNullOrEmpty(cctv.url)) {
			final ViewHolder holder1 = holder;
			Picasso.with(this.context).load(cctv.url)
					.into(holder.img, new Callback() {
						@Override
						public void onSuccess() {
							holder1.loading.setVisibility(View.GONE);
						}

						@Override
						public void onError() {
							holder1.loading.setVisibility(View.GONE);
						}
					});
		}

		holder.title.setText(cctv.description.toString());
		holder.latlng.setText("(" + cctv.latitude + " - " + cctv.longitude
				+ ")");

		// A null or empty total shows "Total: #NA"; a value such as "12" shows "Total: 12".
		if (cctv.totalCCTV != null && !cctv.totalCCTV.equals(""))
			holder.txtTotalCCTV.setText("Total: " + cctv.totalCCTV);
		else
			holder.txtTotalCCTV.setText("Total: #NA");

		return convertView;
	}

	public class LoadImg extends AsyncTask<String, Integer, Bitmap> {

		/**
		 * The target ImageView is held weakly so a pending download does not keep the row's view
		 * alive.
		 */
		private WeakReference imageViewReference = new WeakReference(null);

		private int i;
		private ViewHolder holder;

		public LoadImg(int i, ViewHolder holder) {
			this.i = i;
			this.holder = holder;
			this.imageViewReference = new WeakReference(holder.img);
		}

		/**
		 * Returns null on a status other than 200, on a missing entity, on data BitmapFactory
		 * cannot decode, or on any exception after aborting the request; the client is closed in
		 * every case.
		 */
		private Bitmap downloadBitmap(String url) {

			final AndroidHttpClient client = AndroidHttpClient
					.newInstance("Android");
			final HttpGet getRequest = new HttpGet(url);

			try {
				HttpResponse response = client.execute(getRequest);
				final int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode != HttpStatus.SC_OK) {
					return null;
				}

				final HttpEntity entity = response.getEntity();
				if (entity != null) {
					InputStream inputStream = null;
					try {
						inputStream = entity.getContent();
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
		protected Bitmap doInBackground(String... urls) {

			return downloadBitmap(urls[0]);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			// A cancelled task is handled like a failed download.
			if (isCancelled())
				bitmap = null;
			holder.loading.setVisibility(View.GONE);
			if (bitmap != null) {
				// Caching the placeholder on failure gives the CCTV a non-null bitmap either way.
				cctvs.get(i).bitmap = bitmap;
			} else {
				cctvs.get(i).bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.no);
			}
			if (imageViewReference != null) {

				// The image is applied only if the holder's stored position still equals the index
				// this task was started for.
				if (holder.position == i) {
					final ImageView imageView = (ImageView) imageViewReference
							.get();

					if (imageView != null) {

						if (bitmap != null) {

							imageView.setImageBitmap(bitmap);
						} else {

							imageView.setImageDrawable(imageView.getContext()
									.getResources()
									.getDrawable(R.drawable.no));
						}
					}
				}
			}

		}

	}

	static class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView txtTotalCCTV;
		public ProgressBar loading;
		public TextView latlng;
		public int position = -1;
	}

}
