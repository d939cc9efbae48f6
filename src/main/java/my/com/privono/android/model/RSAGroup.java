/*
 * Groups a list of RSA entries under one highway name.
 */
package my.com.privono.android.model;

import java.util.ArrayList;

public class RSAGroup {
	public String highwayName;
	public ArrayList<RSA> list;
}
