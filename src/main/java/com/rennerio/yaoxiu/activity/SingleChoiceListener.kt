/*
 * Keeps a BooleanArray in step with a single-choice dialog: each click clears every slot, then
 * marks the clicked index true.
 */
package com.rennerio.yaoxiu.activity

import android.content.DialogInterface

internal class SingleChoiceListener(val selected: BooleanArray) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        for (j in selected.indices) {
            selected[j] = false
        }
        selected[which] = true
    }
}
