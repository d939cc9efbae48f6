/*
 * API result carrying a VMS code and page list; the constructor makes both non-null.
 */
package my.com.privono.android.model;

import java.util.ArrayList;

public class VMS extends ApiData 
{
	public String VMSCode;
	public ArrayList<VMSPage> listPage;
	
	public VMS()
	{
		this.VMSCode="";
		this.listPage = new ArrayList<VMSPage>();
	}
}
