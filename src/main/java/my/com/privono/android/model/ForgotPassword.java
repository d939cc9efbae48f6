package my.com.privono.android.model;

// The model that contains data for forgot password

public class ForgotPassword extends ApiData {
    
    //"status":0,"message":"Success","params":[]

}
