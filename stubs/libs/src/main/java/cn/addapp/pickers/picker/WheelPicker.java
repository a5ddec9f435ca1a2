/*
 * Stand-in for android-pickers (com.github.addappcn:android-pickers, which no registry reached here
 * serves): its pickers show their choices in a plain dialog instead of wheels, and call the
 * listener with what the user chose. A wheel's looks (colours, sizes, lines, looping, weights)
 * have no counterpart there: those setters take their values and change nothing.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;

import cn.addapp.pickers.common.LineConfig;

public abstract class WheelPicker {
    protected final Activity activity;
    protected Dialog dialog;
    protected CharSequence title;

    protected WheelPicker(Activity activity) {
        this.activity = activity;
    }

    protected abstract Dialog create();

    public void show() {
        dialog = create();
        dialog.setTitle(title);
        dialog.show();
    }

    public void setTitleText(CharSequence title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    public void setCanLoop(boolean canLoop) {
    }

    public void setWheelModeEnable(boolean enable) {
    }

    public void setWeightEnable(boolean enable) {
    }

    public void setTopPadding(int padding) {
    }

    public void setTopBackgroundColor(int color) {
    }

    public void setTopHeight(int height) {
    }

    public void setTopLineColor(int color) {
    }

    public void setTopLineHeight(int height) {
    }

    public void setTitleTextColor(int color) {
    }

    public void setTitleTextSize(int size) {
    }

    public void setCancelTextColor(int color) {
    }

    public void setCancelTextSize(int size) {
    }

    public void setSubmitTextColor(int color) {
    }

    public void setSubmitTextSize(int size) {
    }

    public void setSelectedTextColor(int color) {
    }

    public void setUnSelectedTextColor(int color) {
    }

    public void setLineConfig(LineConfig config) {
    }

    public void setLineColor(int color) {
    }

    public void setItemWidth(int width) {
    }

    public void setBackgroundColor(int color) {
    }
}
