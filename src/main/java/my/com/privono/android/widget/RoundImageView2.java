/*
 * Sizes an image view from the image's height-to-width ratio, which is recorded whenever an image
 * resource or drawable is set, so one side follows the measured other side. When the inherited
 * round flag is set, drawables are drawn into an ARGB bitmap and passed through
 * getRoundedCornerBitmap before display. Otherwise they are shown as given.
 */
package my.com.privono.android.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class RoundImageView2 extends RoundImageView{
	/**
	 * Image height divided by width. It is 0 until the first image of positive size is set, and a
	 * null drawable leaves it unchanged.
	 */
	private double ratio;
	
	public RoundImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (followWidth) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// For example, a 200x100 image gives a ratio of 0.5, so a width of 400 yields a height
			// of 200.
			int height = (int) (width * ratio);
			setMeasuredDimension(width, height);
		} else {
			int height = View.MeasureSpec.getSize(heightMeasureSpec);
			// Before any image is set, ratio is 0, and the width is then 0, as the height is when
			// the width is followed.
			int width = ratio == 0 ? 0 : (int) (height / ratio);
			setMeasuredDimension(width, height);
		}
	}
	
	@Override
	public void setImageResource(int resId) {
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
		// A resource that decodes to no bitmap (a vector or shape) is set as a drawable.
		if (bm == null) {
			setImageDrawable(getResources().getDrawable(resId));
			return;
		}
		ratio = (double)bm.getHeight() / (double)bm.getWidth();
		if (round)setImageBitmap(bm); else super.setImageResource(resId);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		
		// A drawable with no intrinsic size cannot back a bitmap, so the view is cleared instead.
		if (drawable==null||drawable.getIntrinsicWidth()<1||drawable.getIntrinsicHeight()<1){
			super.setImageDrawable(null);
			
			return;
		}
		
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		ratio = (double)bitmap.getHeight() / (double)bitmap.getWidth();
		
		if (round){
		    Canvas canvas = new Canvas(bitmap);
		    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		    drawable.draw(canvas);
		    Bitmap output = this.getRoundedCornerBitmap(bitmap);

		    super.setImageDrawable(new BitmapDrawable(getResources(),output));
		}
		else
		{

			super.setImageDrawable(drawable);
			
		}

	}
}
