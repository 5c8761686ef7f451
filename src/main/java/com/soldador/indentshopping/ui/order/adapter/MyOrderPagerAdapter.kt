/*
 * Supplies one MyOrderListFragment per tab index for a ViewPager, with the tab count fixed at
 * construction, and records which fragments are currently instantiated so callers can reach a live
 * page.
 */
package com.soldador.indentshopping.ui.order.adapter

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.soldador.indentshopping.ui.order.fragment.MyOrderListFragment

class MyOrderPagerAdapter(manager: FragmentManager, private val count: Int) :
    FragmentPagerAdapter(manager) {

    /**
     * Filled in instantiateItem and cleared in destroyItem, so it holds only pages the pager
     * currently keeps.
     */
    private var registeredFragments: SparseArray<Fragment> = SparseArray()
    override fun getItem(i: Int): Fragment {
        return MyOrderListFragment.newInstance(i)
    }

    override fun getCount(): Int {
        return count
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun getRegisteredFragment(position: Int): Fragment? {
        // Returns null outside 0 until count, or for a page not currently instantiated.
        return if (position in 0 until count) registeredFragments.get(position) else null
    }


}
