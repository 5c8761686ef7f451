/*
 * Feeds the activity's fragment list to the ViewPager by reference, so refills appear after
 * notifyDataSetChanged. Returning POSITION_NONE makes every page get recreated on each data
 * change.
 */
package com.soldador.homework.activity.search

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 功能:HomeWorkSearchAdapter
 */
class HomeWorkSearchAdapter(fm: FragmentManager, private val list: ArrayList<HomeWorkSearchFragment>) : FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return list[position]
    }


    override fun getCount(): Int {
        return list.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

}
