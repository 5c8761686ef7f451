/*
 * Pager adapter that creates one AnalysisFragment per entry, identified only by its position. It
 * keeps a position-to-fragment map of the pages currently instantiated, so callers can reach a
 * live fragment.
 */
package com.soldador.largeclasshomework.ui.analysis

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.soldador.largeclasshomework.mvp.model.entity.ScoreCardEntity

class AnalysisAdapter(fm: FragmentManager, private val mData: MutableList<ScoreCardEntity>?) : FragmentPagerAdapter(fm) {

    /**
     * Filled in instantiateItem and emptied in destroyItem, so getRegisteredFragment returns null
     * for pages the pager has released.
     */
    private var registeredFragments = SparseArray<Fragment>()

    override fun getItem(position: Int): Fragment {
        return AnalysisFragment.instance(position)
    }

    override fun getCount(): Int {
        // A null list gives zero pages.
        return mData?.size ?: 0
    }


    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    fun getRegisteredFragment(position: Int): Fragment? {
        return registeredFragments[position]
    }

}
