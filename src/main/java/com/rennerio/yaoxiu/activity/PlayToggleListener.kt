/*
 * Toggles the tapped page's player: a tap pauses a playing video and calls resume on the player in
 * any other state.
 */
package com.rennerio.yaoxiu.activity

import android.view.View
import com.rennerio.yaoxiu.fragment.PlayerHolder

//点击屏幕事件

internal class PlayToggleListener(private val holder: PlayerHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (holder.player.isPlaying()) {
            holder.player.pause()
        } else {
            holder.player.resume()
        }
    }
}
