/*
 * Extends Model with reload start and end times kept as strings.
 */
package my.com.privono.android.model;

public class TollPlaza extends Model 
{
	public String reloadTimeFrom;
	public String reloadTimeTo;
}
