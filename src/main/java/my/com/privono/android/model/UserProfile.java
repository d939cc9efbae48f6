package my.com.privono.android.model;

import android.graphics.Bitmap;

// The Model that contains data related to User and User Profile
public class UserProfile
{
    /**
     * avatarImage is kept apart from the strPicture string.
     */
    public String name;
    public String department;
    public String phone;
    public String mobile;
    public String email;
    public int intPushNotifyFlag;
    public String strPicture;
    public Bitmap avatarImage;
    public int type;
}
