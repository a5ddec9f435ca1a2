/*
 * Gives a ViewPager2 exactly two pages, each a new FansFollowFragment built with its position, 0
 * or 1.
 */
package com.rennerio.yaoxiu.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.rennerio.yaoxiu.fragment.FansFollowFragment

class TabPagerAdapter(context: FragmentActivity)
    : FragmentStateAdapter(context) {
    override fun createFragment(position: Int): Fragment {
        return FansFollowFragment(position)
    }

    override fun getItemCount(): Int = 2
}
