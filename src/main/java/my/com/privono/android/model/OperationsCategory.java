/*
 * Pairs a string ID with a name for a category.
 */
package my.com.privono.android.model;

public class OperationsCategory
{
	public String ID;
	public String Name;
}
