package com.rennerio.yaoxiu.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.rennerio.yaoxiu.fragment.MineFragment
import com.rennerio.yaoxiu.fragment.UserVideoFragment

/**
 * Two UserVideoFragment pages, told apart by position 0 or 1; both share the same tabType.
 */
class PagerFragmentAdapter(context: MineFragment, private val tabType: Int) :
    FragmentStateAdapter(context) {
    override fun createFragment(position: Int): Fragment {
        return UserVideoFragment(position, tabType)
    }

    override fun getItemCount(): Int {
        return 2
    }
}
