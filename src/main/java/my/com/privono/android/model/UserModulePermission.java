package my.com.privono.android.model;

// The Model that contains data related to User Module Permission and User Access to a Module
// and User key and ID means its UserID in table
public class UserModulePermission {
	/**
	 * The same value as the user id used in login requests.
	 */
	public String userKey; // The same as User id in Login or Get User Permission Modules Get Request
	public int idModule; // The same as id in Module
	/**
	 * An int flag; the code does not show what values it takes.
	 */
	public int canAccess; //get canaccess

}
