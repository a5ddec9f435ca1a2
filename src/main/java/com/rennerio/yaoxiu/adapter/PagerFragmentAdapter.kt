package com.rennerio.yaoxiu.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.rennerio.yaoxiu.fragment.MineFragment
import com.rennerio.yaoxiu.fragment.UserVideoFragment

/**
 * Two UserVideoFragment pages, told apart by position 0 or 1; both share the same userId.
 */
class PagerFragmentAdapter(fragment: MineFragment, private val userId: Int) :
    FragmentStateAdapter(fragment) {
    override fun createFragment(position: Int): Fragment {
        return UserVideoFragment(position, userId)
    }

    override fun getItemCount(): Int {
        return 2
    }
}
