/*
 * Base record extended by several location models: id, type, status, description, sort order,
 * highway, coordinates, section, direction, name and location.
 */
package my.com.privono.android.model;

// The base class for database models
 
public class Model { 
	
	public String id;
	public String type;
	public int status;
	public String description;
	public int sort;	
	public String nameHighway;
	public double longitude;
	public double latitude;
	public String section;
	public String direction;
	public String idHighway;
	public String name;
	public double location;
	
}
