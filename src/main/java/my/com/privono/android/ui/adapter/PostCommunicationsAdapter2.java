/*
 * Declares an adapter class that has no fields or methods.
 */
package my.com.privono.android.ui.adapter;

public class PostCommunicationsAdapter2 {

}
