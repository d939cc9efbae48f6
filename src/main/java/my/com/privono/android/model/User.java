/*
 * Holds a user's status, id, password, message, key, push flag and profile.
 */
package my.com.privono.android.model;

public class User
{
    public int status;
    public String id;
    public String password;
    public String message;
    public String userKey;
    public int intPushNotifyFlag;
    public UserProfile profile;
}
