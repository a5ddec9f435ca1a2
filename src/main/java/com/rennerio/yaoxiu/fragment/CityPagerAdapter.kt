package com.rennerio.yaoxiu.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class CityPagerAdapter(context: FragmentActivity, private val pageType: Int) : FragmentStateAdapter(context) {
    override fun createFragment(position: Int): Fragment {
        // Each position gets its own fragment, and pageType is passed through unchanged.
        return UserVideoFragment(position, pageType)
    }

    override fun getItemCount(): Int {
        // Always two pages.
        return 2
    }

}
