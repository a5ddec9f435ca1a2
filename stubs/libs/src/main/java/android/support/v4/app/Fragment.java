/*
 * Stand-in for the support library's Fragment (com.android.support:support-fragment, an AAR of the
 * pre-AndroidX library that this AndroidX app does not take). ARouter's route compiler looks the
 * class up by name when it builds the route tables; nothing runs it.
 */
package android.support.v4.app;

public class Fragment {
}
