// Stand-in for the LazyList sample's ImageLoader (not served by any registry): it hands on to Picasso, and
// clearCache() drops from Picasso's cache the images it has shown.
package com.androidexample.lazyimagedownload;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.Set;

public class ImageLoader {
	private static final Set<String> sShown = new HashSet<String>();
	private final Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		sShown.add(url);
		Picasso.with(mContext).load(url).into(imageView);
	}

	public void clearCache() {
		for (String url : sShown) {
			Picasso.with(mContext).invalidate(url);
		}
		sShown.clear();
	}
}
