/*
 * Holds the same fields as Posts except the media list, including three comment slots that start
 * null and coordinate strings with defaults.
 */
package my.com.privono.android.model;

import java.util.Date;

public class Pull {
	public boolean isNew = false;
	public int intCountNews = 0;
	public String PostKey = "";
	public String Title;
	public String AllowAccess;
	public String DateCreate;
	public String Content;
	public int Status;
	public String Category = "";
	public String Name;
	public String Add;
	public String UserName;
	public String Lat = "0";
	public String Lng = "0";
	public int CommentNumber;
	public String UserKey;
	public Comment[] threeComment = new Comment[3];
	public Date dteCreate;
}
