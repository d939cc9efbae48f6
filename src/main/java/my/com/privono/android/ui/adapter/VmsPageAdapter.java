/*
 * Shows the pages of a VMS message, one row per VMSPage, with the page's text rendered in a
 * WebView, its page number and an image. Images are downloaded on demand by LoadImg, which caches
 * the result or a placeholder on the VMSPage in listArray, so later binds reuse it instead of
 * downloading again. Rows are reused through a holder tag, and each ImageView is tagged with the
 * position it currently shows so a late download can tell whether it still belongs there.
 */
package my.com.privono.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import my.com.privono.android.R;
import my.com.privono.android.model.VMSPage;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class VmsPageAdapter extends ArrayAdapter<VMSPage> {

	private Context context;
	private List<VMSPage> listArray;

	/**
	 * Overridden to empty the list held here, the same list handed to the superclass, and then
	 * refresh the view.
	 */
	@Override
	public void clear() {
		this.listArray.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list rather than a copy, so changes to it show on the next refresh.
	 */
	public List<VMSPage> getPageUpdates() {
		return listArray;
	}

	public VmsPageAdapter(Context context, List<VMSPage> listArray) {

		super(context, R.layout.list_item_live_traffic__vms_detail, listArray);
		this.context = context;
		this.listArray = listArray;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh holder is made on each call, then replaced by the tagged one when a row is
		// reused.
		ViewHolder holder = new ViewHolder();
		VMSPage vms = listArray.get(position);

		LayoutInflater inflater = LayoutInflater.from(this.context);

		if (convertView != null && convertView.getTag() != null) {

			holder = (ViewHolder) convertView.getTag();
		} else {

			convertView = inflater.inflate(
					R.layout.list_item_live_traffic__vms_detail, null);

			holder.image = (ImageView) convertView.findViewById(R.id.img);
			holder.webView = (WebView) convertView.findViewById(R.id.wvRichText);
			holder.PageNumber = (TextView) convertView.findViewById(R.id.txtPageNumber);
			// setInitialScale takes a percentage, so the WebView starts at 30 percent zoom.
			holder.webView.setInitialScale(30);
			convertView.setTag(holder);

		}

		// Html.fromHtml followed by toString turns the rich text into plain text, so its markup is
		// dropped before being wrapped in a full-page table on a black background; loadData
		// receives a null encoding.
		holder.webView
				.loadData(
						"<body style=\"padding:0; margin:0;\"><table height=\"100%\" width=\"100%\" style=\"background-color: rgb(0,0,0);\"><tr ><td>"
								+ Html.fromHtml(vms.strContentRichTxt)
										.toString()
								+ "</td></tr></table></body>","text/html", null);
		holder.webView
				.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_INSET);

		// The placeholder is set first so a reused row does not keep the previous page's image
		// while its own is chosen or downloaded.
		holder.image.setImageBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.no));
		
		holder.PageNumber.setText("Page: " + vms.page);
		// The image view is tagged with the page it shows now, for the download's result below.
		holder.image.setTag(position);
		if (vms.bitmap == null && !vms.strImagePath.equals("")) {
		
			// The ImageView is weakly held, and the result is set on it only while its tag still
			// names this page, not once the row has been reused for another page.
			new LoadImg(position, holder.image).execute(vms.strImagePath);

		} else {
			// The page either already has a bitmap, downloaded or cached as a placeholder by
			// LoadImg, or it has no image path and the placeholder shows.
			if (vms.bitmap != null)
				holder.image.setImageBitmap(vms.bitmap);
			else
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						context.getResources(), R.drawable.no));
		}

		return convertView;
	}

	private VmsPageAdapter getAdapter() {
		return this;
	}

	static class ViewHolder {

		public ImageView image;
		public WebView webView;
		public TextView PageNumber;
		public int position = -1;
	}

	public class LoadImg extends AsyncTask<String, Integer, Bitmap> {

		/**
		 * The ImageView is held weakly so a pending download does not keep the row's view alive.
		 */
		private WeakReference imageViewReference = new WeakReference(null);

		int i;

		public LoadImg(int i, ImageView img) {
			this.i = i;
			this.imageViewReference = new WeakReference(img);
		}

		/**
		 * Returns null on a status other than 200, on a missing entity, on undecodable data, or on
		 * any exception after aborting the request; the client is always closed.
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

			// Caching the placeholder on failure makes the page's bitmap non-null, so getView does
			// not start another download for it.
			if (bitmap != null) {
				listArray.get(i).bitmap = bitmap;
			} else {
				listArray.get(i).bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.no);
			}
			if (imageViewReference != null) {

				final ImageView imageView = (ImageView) imageViewReference
						.get();

				if (imageView != null && Integer.valueOf(i).equals(imageView.getTag())) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else
						imageView
								.setImageDrawable(imageView
										.getContext()
										.getResources()
										.getDrawable(
												R.drawable.no));

				}
			}
		}

	}

}
