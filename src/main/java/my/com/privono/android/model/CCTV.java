/*
 * Holds a camera entry's highway link, title, image URL and loaded Bitmap, and downloads that
 * image in the background. Either StartLoadImage overload stores its adapter and, when url is
 * non-empty, starts a new LoadImg task. The task fetches and decodes the image off the main
 * thread, then stores it in bitmap and asks the stored adapters to redraw. The two adapter fields
 * are kept separately, so after both overloads have run, one finished download notifies both
 * adapters.
 */
package my.com.privono.android.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.Comparator;

import my.com.privono.android.ui.adapter.MainLineAdapter;
import my.com.privono.android.ui.adapter.TollPlazaRsaAdapter;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class CCTV extends Model implements Comparable<CCTV>{
	// custom variable
	public String strLocation;
	public String id;
	public String idParent;
	public String idHighway;
	public String title;
	public String description;
	public String url;
	public String totalCCTV;
	public Bitmap bitmap;
	public int parentType;
	private TollPlazaRsaAdapter adapter;
	private MainLineAdapter mainLineAdapter;
	public int status;
	public int visible;
	

	/**
	 * Orders entries by ascending longitude; inside CCTV the simple name Long means this class,
	 * not java.lang.Long.
	 */
	public static class Long implements Comparator<CCTV> {
		public int compare(CCTV p, CCTV q) {
			return p.longitude < q.longitude ? -1 : p.longitude > q.longitude ? +1 : 0;
		}
	}
	
	/**
	 * True when the argument equals idHighway or the fixed prefix followed by idHighway; a null
	 * argument throws NullPointerException.
	 */
	public boolean compareHighway(String Highway){
		if (Highway.equals(this.idHighway)) {
			return true;
		}else if(Highway.equals("HWY000000000"+this.idHighway)){
			return true;
		}
		
		return false;
	}

	public int compareTo(CCTV arg0) {
		return 0;
	}
	
	@SuppressWarnings("unused")
	public void StartLoadImage(TollPlazaRsaAdapter adapter) {
		this.adapter = adapter;
		// Each call starts a new task, so repeated calls can run several downloads of the same
		// url.
		if (url!=null && !url.equals("")) {
			LoadImg load = new LoadImg();
			load.execute(url);
		}
	}

	@SuppressWarnings("unused")
	public void StartLoadImage(MainLineAdapter adapter) {
		this.mainLineAdapter = adapter;
		if (url!=null && !url.equals("")) {
			LoadImg load = new LoadImg();
			load.execute(url);
		}
	}

	private class LoadImg extends AsyncTask<String, Integer, Bitmap> {
		/**
		 * Returns null on a non-200 status, a response without an entity, an undecodable image, or
		 * any exception, which also aborts the request; the finally blocks close the stream,
		 * consume the entity and close the client.
		 */
		private Bitmap downloadBitmap(String url) {
			final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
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
						final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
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
				return null;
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
		protected void onPostExecute(Bitmap result) { 
			// Runs on the main thread after the download; a cancelled task is handled like a
			// failed one.
			if (isCancelled()) {
				result = null;
			}  
			if (result!=null) {
				bitmap =result;
				if(adapter != null)adapter.notifyDataSetChanged();
				if(mainLineAdapter != null)mainLineAdapter.notifyDataSetChanged();
			} else {
				// A failed or cancelled load also clears any bitmap kept from an earlier load.
				bitmap = null;
			}
		}
	}
}
