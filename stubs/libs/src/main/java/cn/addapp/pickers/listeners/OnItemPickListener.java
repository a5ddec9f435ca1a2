/* Part of the android-pickers stand-in (see SinglePicker): hears the item picked. */
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
