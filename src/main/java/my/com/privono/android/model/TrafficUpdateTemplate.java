/*
 * Extends Model with its own id, type, title and description; id, type and description hide
 * Model's fields.
 */
package my.com.privono.android.model;

public class TrafficUpdateTemplate extends Model 
{
	public String id;
	public int type;
	public String title;
	public String description;
}
