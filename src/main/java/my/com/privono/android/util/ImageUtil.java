/*
 * Bitmap helpers for avatars, rotation and file input and output. DrawAvatar first crops to the
 * centre square with cropCenterBitmap, then paints that square through a shader as a circle. A
 * stroked white ring is drawn over its edge. Files are read by path and written back as JPEG.
 */
package my.com.privono.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.FileOutputStream;

public class ImageUtil {

	/**
	 * The centre square of the bitmap drawn as a circle inside a white ring borderWidth px wide.
	 */
	public static Bitmap DrawAvatar(Bitmap bitmap, int borderWidth) {
		Bitmap square = cropCenterBitmap(bitmap);
		int size = square.getWidth();
		float radius = size / 2f;
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The filled circle stops borderWidth short of the edge, so the ring drawn next covers
		// exactly the outer band.
		canvas.drawCircle(radius, radius, radius - borderWidth, paint);

		Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
		border.setStyle(Paint.Style.STROKE);
		border.setColor(Color.WHITE);
		border.setStrokeWidth(borderWidth);
		// A stroke is centred on its path, so centring it at radius - borderWidth/2 spans from
		// radius - borderWidth to radius. For size 100 and border 4, the fill reaches 46 and the
		// ring spans 46 to 50.
		canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
		return output;
	}

	public static Bitmap cropCenterBitmap(Bitmap bitmap) {
		// The square side is the shorter dimension. A 300x200 bitmap gives size 200 with offsets
		// (50, 0), so equal strips are cut from the left and right.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
				(bitmap.getHeight() - size) / 2, size, size);
	}

	// null when the file is missing or is not an image
	public static Bitmap getBitmapFromFile(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap rotateImage(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// With filtering on, angles other than multiples of 90 produce a larger bounding bitmap
		// with transparent or black corners.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// Writes the bitmap as JPEG, replacing the file.
	public static void saveBitmapToFile(String path, Bitmap bitmap) {
		try {
			// Creates the file or truncates an existing one.
			FileOutputStream out = new FileOutputStream(path);
			try {
				// JPEG at quality 90. The finally block closes the stream even when compress
				// throws, and the outer catch only prints the error.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
