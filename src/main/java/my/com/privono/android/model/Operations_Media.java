/*
 * Holds one media item: type and URL strings with defaults, uploader, upload time and comments,
 * plus in-memory image forms, a byte stream and a border flag that starts true.
 */
package my.com.privono.android.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayInputStream;

public class Operations_Media 
{
	public String media_type="picture";
	public String media_url="base64";
	public String strUserName;
	public String dtUpload;
	public String strComments="";
	
	public Drawable mDrawImage;
	public Bitmap mImg;
	public ByteArrayInputStream inputStream;
	public boolean mIsBorder=true;
}
