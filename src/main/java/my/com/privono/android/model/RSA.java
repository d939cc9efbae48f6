/*
 * Adds CCTV and food signature flags, a picture and a signature name to Model.
 */
package my.com.privono.android.model;

public class RSA extends Model 
{
	public boolean hasCCTV;
	public boolean hasFoodSignature;
	public String picture;
	public String signatureName;
}
