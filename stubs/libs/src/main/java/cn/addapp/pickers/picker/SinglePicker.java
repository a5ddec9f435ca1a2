/* Part of the android-pickers stand-in (see WheelPicker): one list of items; a tap picks one. */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import cn.addapp.pickers.listeners.OnItemPickListener;

/**
 * Lists the items' String.valueOf labels as radio choices; a tap dismisses the dialog, then tells
 * the listener its index and item.
 */
public class SinglePicker<T> extends WheelPicker {
    private final T[] items;
    private int selectedIndex = -1;
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, T[] items) {
        super(activity);
        this.items = items;
    }

    /** An index out of the items selects none. */
    public void setSelectedIndex(int index) {
        selectedIndex = index >= 0 && index < items.length ? index : -1;
    }

    public void setOnItemPickListener(OnItemPickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected Dialog create() {
        String[] labels = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            labels[i] = String.valueOf(items[i]);
        }
        return new AlertDialog.Builder(activity).setSingleChoiceItems(labels, selectedIndex, (d, which) -> {
            d.dismiss();
            if (listener != null) {
                listener.onItemPicked(which, items[which]);
            }
        }).create();
    }
}
