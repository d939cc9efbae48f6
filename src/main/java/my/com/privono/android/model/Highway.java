/*
 * Holds a highway's id, name, description, status, URL path and start and end coordinates.
 */
package my.com.privono.android.model;

public class Highway 
{
	public String id;
	public String name;
	public String description;
	public int status;
	public String urlPath;
	public double startLat;
	public double startLong;
	public double endLat;
	public double endLong;
}
