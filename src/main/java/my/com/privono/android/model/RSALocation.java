/*
 * Holds an RSA entry's id, highway id, coordinates, region, section, location value and name.
 */
package my.com.privono.android.model;

public class RSALocation
{
	public String id;
	public String idHighway;
	public double longitude;
	public double latitude;
	public String strRegion;
	public String strSection;
	public double decLocation;
	public String strName;
}
