/*
 * Holds a hazard category record: integer ids, name, description, picture and title, with sort
 * order, status and audit fields kept as strings.
 */
package my.com.privono.android.model;

public class HHSEHazardCategory 
{
	public int idHazardCategory;
	public String strHazardCatgName;
	public String strDescription;
	public String intSort;
	public String strPicture;
	public String strTitle;
	public String intStatus;
	public String dtCreateDate;
	public String strCreateBy;
	public String dtLastUpdate;
	public String strLastUpdateBy;
	public int idCategory;
}
