/*
 * Describes one menu entry: a name, an image resource id, a has-children flag, an avatar flag and
 * a title.
 */
package my.com.privono.android.model;

public class MenuItem {

	public MenuItem(boolean Avatar){
		this.Avatar = Avatar;
	}
	/**
	 * Delegates to the two-argument constructor with a null name and image id 0, then replaces the
	 * name.
	 */
	public MenuItem(String itemName) {
		this(null, 0);
		ItemName = itemName;
	}
	
	public MenuItem(String itemName,int imgResID){
		ItemName = itemName;
		this.imgResID = imgResID;
	}
	public MenuItem(String itemName,int imgResID,boolean haschildren){
		ItemName = itemName;
		this.imgResID = imgResID;
		this.IsHasChildren = haschildren;
	}

	public String ItemName;
	public int imgResID=0;
	public boolean IsHasChildren=false;
	public boolean Avatar;
	public String title;
}
