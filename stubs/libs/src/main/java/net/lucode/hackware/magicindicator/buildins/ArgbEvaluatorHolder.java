/* Part of the MagicIndicator stand-in (see MagicIndicator). */
package net.lucode.hackware.magicindicator.buildins;

import android.animation.ArgbEvaluator;

public class ArgbEvaluatorHolder {

    public static int eval(float fraction, int startValue, int endValue) {
        return (Integer) new ArgbEvaluator().evaluate(fraction, startValue, endValue);
    }
}
