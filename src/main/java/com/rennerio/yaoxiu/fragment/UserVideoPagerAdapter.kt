package com.rennerio.yaoxiu.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class UserVideoPagerAdapter(context: FragmentActivity, private val userId: Int) : FragmentStateAdapter(context) {
    override fun createFragment(position: Int): Fragment {
        // Each position gets its own fragment, and userId is passed through unchanged.
        return UserVideoFragment(position, userId)
    }

    override fun getItemCount(): Int {
        // Always two pages.
        return 2
    }

}
