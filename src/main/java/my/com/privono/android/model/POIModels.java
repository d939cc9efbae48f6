/*
 * Holds a name, an integer ID and an integer type.
 */
package my.com.privono.android.model;

public class POIModels {
	public String Name;
	public int ID;
	public int Type;
}
