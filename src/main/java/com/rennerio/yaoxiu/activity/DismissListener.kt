/*
 * Reusable dialog button listener whose click just dismisses the dialog, shared through
 * DISMISS_INSTANCE.
 */
package com.rennerio.yaoxiu.activity

import android.content.DialogInterface

internal class DismissListener :DialogInterface.OnClickListener{
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    companion object {
        val DISMISS_INSTANCE = DismissListener()
    }
}
