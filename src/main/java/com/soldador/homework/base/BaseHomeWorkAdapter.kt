/*
 * Pages a fixed list of prebuilt fragments in a view pager, and only the visible page is resumed.
 * clearFragments removes every fragment from the manager in one transaction and runs it at once.
 */
package com.soldador.homework.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.FragmentTransaction

import com.solvadex.utils.LOGGER

class BaseHomeWorkAdapter(private val fm: FragmentManager, private val list: List<BaseHomeWorkFragment>) :
	FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

	override fun getItem(position: Int): Fragment {
		return list[position]
	}

	override fun getCount(): Int {
		return list.size
	}

	override fun getItemPosition(`object`: Any): Int {
		// POSITION_NONE reports every item as moved, so notifyDataSetChanged destroys and re-adds
		// all pages.
		return POSITION_NONE
	}

	//清除容器中所有的Fragment
	fun clearFragments() {
		try {
			if (list.isNotEmpty()) {
				val ft: FragmentTransaction = fm.beginTransaction()
				list.forEach {
					ft.remove(it)
				}
				ft.commitAllowingStateLoss()
				fm.executePendingTransactions()
			}
		} catch (e: Exception) {
			LOGGER.log(e)
		}
	}

}
