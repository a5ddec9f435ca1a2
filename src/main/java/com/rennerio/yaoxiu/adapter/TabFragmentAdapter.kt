/*
 * Gives a ViewPager2 two pages, each a FollowListFragment built with its page position, 0 or 1.
 */
package com.rennerio.yaoxiu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.rennerio.yaoxiu.fragment.FollowListFragment

class TabFragmentAdapter(context: FragmentActivity) : FragmentStateAdapter(context) {
    override fun createFragment(position: Int): Fragment {
        return FollowListFragment(position)
    }

    override fun getItemCount(): Int {
        return 2
    }
}
