/*
 * Pairs a name with an integer value; the no-argument constructor leaves Name null and Value zero.
 */
package my.com.privono.android.model;

public class HSSELocationType 
{
	public String Name;
	public int Value;
	
	public HSSELocationType(){}
	
	public HSSELocationType(String _name, int _value)
	{
		this.Name=_name;
		this.Value=_value;
	}
}
