/*
 * Holds one page's text, rich text, image path and bitmap; the constructor sets page, rich text
 * and image path but leaves strContentTxt and bitmap null.
 */
package my.com.privono.android.model;

import android.graphics.Bitmap;

public class VMSPage
{
	public String page;
	public String strContentTxt;
	public String strContentRichTxt;
	public String strImagePath;
	public Bitmap bitmap;

	public VMSPage()
	{
		this.page="";
		this.strContentRichTxt="";
		this.strImagePath="";
	}
}
