/*
 * Holds one comment's keys, author, title, content, creation date text and status; PostKey starts
 * empty.
 */
package my.com.privono.android.model;

public class Comment {
    public String UserName;
    public String PostKey = "";
    public String CommentKey;
    public String Title;
    public String UserKey;
    public String DateCreate;
    public String Content;
    public int Status;
    public String Name;
}
