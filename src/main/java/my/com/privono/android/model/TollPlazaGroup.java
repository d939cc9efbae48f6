/*
 * Groups a list of TollPlaza entries under one highway name.
 */
package my.com.privono.android.model;

import java.util.ArrayList;

public class TollPlazaGroup {
	public String highwayName;
	public ArrayList<TollPlaza> list;
}
