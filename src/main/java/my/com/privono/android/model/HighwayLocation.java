/*
 * Holds a point on a highway: coordinates, region, section and a numeric location value.
 */
package my.com.privono.android.model;

public class HighwayLocation 
{
	public String id;
	public String idHighway;
	public double longitude;
	public double latitude;
	public String strRegion;
	public String strSection;
	public double location;
}
