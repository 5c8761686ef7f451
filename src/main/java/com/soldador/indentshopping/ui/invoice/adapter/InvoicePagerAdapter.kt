/*
 * Supplies the invoice pages and records each live fragment by position, so the activity can reach
 * the fragment on the selected page.
 */
package com.soldador.indentshopping.ui.invoice.adapter

import android.util.SparseArray
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.soldador.indentshopping.ui.invoice.fragment.InvoiceCompanyFragment
import com.soldador.indentshopping.ui.invoice.fragment.InvoiceSelfFragment

class InvoicePagerAdapter(fm: FragmentManager, private val count: Int) : FragmentPagerAdapter(fm) {

    private val registeredFragments: SparseArray<Fragment> = SparseArray()

    /**
     * Position 0 gives InvoiceSelfFragment and 1 gives InvoiceCompanyFragment; any other position
     * falls back to InvoiceSelfFragment.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> InvoiceSelfFragment.newInstance()
            1 -> InvoiceCompanyFragment.newInstance()
            else -> InvoiceSelfFragment.newInstance()
        }
    }

    override fun getCount(): Int {
        return count
    }

    /**
     * Registering here rather than in getItem also captures fragments the FragmentManager reuses
     * after recreation, because super returns the already attached instance.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, fragment)
        return fragment
    }


    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        registeredFragments.remove(position)
        super.destroyItem(container, position, obj)
    }

    /**
     * Returns null for a position that is not yet instantiated or has already been destroyed.
     */
    fun getRegisteredFragment(position: Int): Fragment? {
        return registeredFragments.get(position)
    }
}
