/*
 * Checked exception that keeps its message in a field returned by getError.
 */
package my.com.privono.android.http.exception;

public class PlusException extends Exception {

    private static final long serialVersionUID = 1L;
    
    String error = "";

    public PlusException(String str) {
        super(str);
        error=str;
    }

    public String getError(){
    	return error;
    }
}
