/*
 * Feeds a fixed fragment list to a view pager, one page per entry, titling pages from a parallel
 * list.
 */
package com.rennerio.frame.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.rennerio.frame.base.BaseFragment

class CommonPagerAdapter(fm: FragmentManager,private val listFragment: List<BaseFragment>,private val titles:ArrayList<String>):FragmentPagerAdapter(fm, BEHAVIOR_SET_USER_VISIBLE_HINT) {
    override fun getCount(): Int =listFragment.size

    override fun getItem(position: Int): Fragment {
        return listFragment[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        // Pages past the end of titles get an empty title.
        return if(position<titles.size) titles[position] else ""
    }
}
