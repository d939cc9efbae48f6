/*
 * Pairs a string id with a name, both set at construction.
 */
package my.com.privono.android.model;

public class HSSEResponsibleParties 
{
	public String id;
	public String name;
	
	public HSSEResponsibleParties(String _id, String _name)
	{
		this.id=_id;
		this.name=_name;
	}
}
