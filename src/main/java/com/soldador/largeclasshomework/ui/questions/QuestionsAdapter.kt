/*
 * Pager adapter that makes one QuestionsFragment for each id in the list, passing its 1-based
 * number, the total count and the mode. It also keeps the fragments currently created, keyed by
 * position, so callers can reach a live page.
 */
package com.soldador.largeclasshomework.ui.questions

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class QuestionsAdapter(
    fm: FragmentManager,
    private val mData: List<Long>,
    private val mode: Int
): FragmentPagerAdapter(fm) {

    val registeredFragments = SparseArray<Fragment>()

    override fun getItem(i: Int): Fragment {
        // For a list of 5 ids, position 0 gets number 1 of 5.
        return QuestionsFragment.instance(mData[i], (i + 1), mData.size, mode)
    }

    override fun getCount(): Int {
        return mData.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment the FragmentManager already holds instead of calling
        // getItem, so recording here covers both cases.
        val fragment: Fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removed before super, so getRegisteredFragment returns null for a position whose page
        // has been destroyed.
        registeredFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    fun getRegisteredFragment(position: Int): Fragment? {
        return registeredFragments.get(position)
    }
}
