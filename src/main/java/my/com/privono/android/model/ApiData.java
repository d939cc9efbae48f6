package my.com.privono.android.model;

import java.util.ArrayList;

// The model that contains data related to API
public class ApiData {
    
    // The message
    public String message;

    // The status
    public int status;
    /**
     * Element types are not fixed here; each response fills this list as it needs.
     */
    public ArrayList<Object> params;        // extra params
    
}
