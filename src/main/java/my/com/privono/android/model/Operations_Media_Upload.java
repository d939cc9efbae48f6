/*
 * Holds only the text fields of a media item, with defaults for type, URL and comments.
 */
package my.com.privono.android.model;

public class Operations_Media_Upload
{
	public String media_type="picture";
	public String media_url="base64";
	public String strUserName;
	public String dtUpload;
	public String strComments="";
	
}
