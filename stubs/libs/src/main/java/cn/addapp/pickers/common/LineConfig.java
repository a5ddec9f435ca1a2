/* Part of the android-pickers stand-in (see WheelPicker): the look of a wheel's lines, which a list has not. */
package cn.addapp.pickers.common;

public class LineConfig {
    public void setColor(int color) {
    }

    public void setAlpha(int alpha) {
    }
}
