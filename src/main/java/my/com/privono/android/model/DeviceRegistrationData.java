package my.com.privono.android.model;

// The Model that contains data related to Device Registration
public class DeviceRegistrationData extends ApiData {

    // The security key
    public String securityKey;

    // The device registration id
    public String idDeviceRegistration;
}
