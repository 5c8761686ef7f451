/*
 * Pager adapter over a caller-supplied fragment list that can swap the list, remove every listed
 * fragment, and report the page currently shown. notifyDataSetChanged records the item count, and
 * getItemPosition then answers POSITION_NONE for that many calls, so the pager rebuilds its pages
 * instead of reusing cached ones.
 */
package com.solvadex.base.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.solvadex.base.GSBaseFragment;

import java.util.ArrayList;

public class CommentVpAdapter extends FragmentPagerAdapter {
    private ArrayList<GSBaseFragment> list;
    private GSBaseFragment mCurrentFragment;
    private final FragmentManager mFragmentManager;
    private int mChildCount;

    public CommentVpAdapter(FragmentManager fm, ArrayList<GSBaseFragment> list) {
        super(fm);
        this.list = list;
        this.mFragmentManager = fm;
    }

    public void updateLists(ArrayList<GSBaseFragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 删除所有的fragment
     */
    public void clearFragments() {
        if (list != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (GSBaseFragment fragment : list) {
                ft.remove(fragment);
            }
            // commitAllowingStateLoss lets this run after state is saved, and
            // executePendingTransactions applies the removals before the method returns.
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
    }

    public ArrayList<GSBaseFragment> getList() {
        return list;
    }

    @Override
    public GSBaseFragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public GSBaseFragment getmCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only returns list elements, which are all GSBaseFragment.
        mCurrentFragment = (GSBaseFragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 items, the first three queries after a change return POSITION_NONE; later ones
        // fall back to the default.
        if (mChildCount > 0) {
            mChildCount--;
            return FragmentPagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }
}
