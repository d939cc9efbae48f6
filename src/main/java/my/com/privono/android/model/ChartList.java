/*
 * Holds a data string, a message and an integer status.
 */
package my.com.privono.android.model;

public class ChartList 
{
	public String strData;
	public String strMessage;
	public int intStatus;
}
