/*
 * Holds a post's keys, title, content, author, category, creation date as text and as Date,
 * coordinates kept as strings, comment count and media.
 */
package my.com.privono.android.model;

import java.util.ArrayList;
import java.util.Date;

public class Posts {
    public boolean isNew = false;
    public int intCountNews = 0;
    public String PostKey = "";
    public String Title; 
    public String AllowAccess; 
    public String DateCreate; 
    public String Content; 
    public int Status; 
    public String Category="";
    public String Name; 
    public String Add; 
    public String UserName;
    public Date dteCreate;
    public String Lat="0";
    public String Lng="0";
    public int CommentNumber;
    public String UserKey;
    /**
     * Three fixed slots that stay null until filled, so readers must check each slot.
     */
    public Comment[] threeComment = new Comment[3];
    
    /**
     * Starts as an empty list, so items can be added without a null check.
     */
    public ArrayList<Operations_Media> imgs = new ArrayList<Operations_Media>();
}
