/*
 * Pairs an integer id with a name, both set at construction.
 */
package my.com.privono.android.model;

public class HSSECategory
{
	public int id;
	public String Name;
	
	public HSSECategory(int _id, String _name)
	{
		this.id=_id;
		this.Name=_name;
	}
}
