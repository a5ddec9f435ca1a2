/*
 * Stand-in for the support library's KeyEventCompat, which AndroidX dropped: VerticalViewPager
 * (a support-library AAR, jetified by the build) still calls it for arrow keys.
 */
package androidx.core.view;

import android.view.KeyEvent;

public final class KeyEventCompat {

    public static boolean hasNoModifiers(KeyEvent event) {
        return event.hasNoModifiers();
    }

    public static boolean hasModifiers(KeyEvent event, int modifiers) {
        return event.hasModifiers(modifiers);
    }
}
