package my.com.privono.android.model;

// The Model that contains data related to Module
public class Module  {

    /**
     * Module id, which UserModulePermission.idModule refers to.
     */
    public int id; // The ID of a Module
    public String name; //The name of a Module
    public int status;
    

}
