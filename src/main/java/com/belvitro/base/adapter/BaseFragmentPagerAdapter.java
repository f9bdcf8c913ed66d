/*
 * Feeds a ViewPager from a replaceable list of fragments and rebuilds every page when the list
 * changes. setFragmentList removes the old fragments from the FragmentManager.
 * notifyDataSetChanged then stores the new page count in mChildCount, and getItemPosition spends
 * that count down so the ViewPager treats each current page as gone.
 */
package com.belvitro.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.belvitro.base.BaseFragment;

import java.util.List;

public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    private FragmentManager mFragmentManager;
    private List<BaseFragment> mFragmentList;
    private int mChildCount = 0;

    public BaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
        // Only the fragment of the visible page is moved to the resumed state; the others stop at
        // started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragmentManager = fm;
        mFragmentList = fragmentList;
    }

    public void setFragmentList(List<BaseFragment> fragmentList) {
        if (mFragmentList != null) {
            // The old fragments are removed in one transaction that runs at once, so the pager
            // does not find them still attached when it re-adds pages after notifyDataSetChanged.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : mFragmentList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
            mFragmentList.clear();
        }
        mFragmentList = fragmentList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns null for a position outside the list instead of throwing.
        if (mFragmentList != null && mFragmentList.size() > position) {
            return mFragmentList.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (mFragmentList != null) {
            return mFragmentList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // With 3 pages, the next 3 calls return POSITION_NONE, so each page is destroyed and
        // recreated. Later calls fall back to the default, which keeps pages in place.
        if (mChildCount > 0) {
            mChildCount --;
            return PagerAdapter.POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

}
