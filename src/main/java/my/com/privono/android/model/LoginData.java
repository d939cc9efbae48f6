package my.com.privono.android.model;

// The Model that contains data related to Login
public class LoginData extends ApiData {
    
    // The session ID
    public String idSession;

}
