/*
 * Stand-in for Anko's sdk27-coroutines listener helpers (org.jetbrains.anko:anko-sdk27-coroutines),
 * which no registry serves: the click helper that the app calls, run on the main thread.
 */
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}
