/*
 * Supplies a fixed list of fragments to a ViewPager by position, and only the visible page's
 * fragment is resumed.
 */
package com.soldador.app.activity.dresscity.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.solvadex.base.GSBaseFragment

class FragmentAdapter(
    fm: FragmentManager,
    private val fragmentList: ArrayList<GSBaseFragment>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getItem(position: Int): GSBaseFragment {
        // Positions outside the list throw IndexOutOfBoundsException.
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
