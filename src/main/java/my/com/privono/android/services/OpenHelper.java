/*
 * Holds the table and column names for the tbllistidsync table, used by its row class.
 */
package my.com.privono.android.services;

public class OpenHelper {

	public static final String TABLE_TBLLISTIDSYNC = "tbllistidsync";
	public static final String TBLLISTIDSYNC_ID = "id";
	public static final String TBLLISTIDSYNC_IDPOSTKEY = "idpostkey";

}
