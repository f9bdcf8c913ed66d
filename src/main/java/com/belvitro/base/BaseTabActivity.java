/*
 * Base activity that links a TabLayout of custom tab views to a ViewPager of fragments. initData
 * builds one tab per title, each tagged with its index, and selects the starting page. Tab clicks
 * and page swipes both restyle every tab through setTabSelected, so the highlight follows the
 * current page. mViewPager and mTabLayout must be assigned before initData runs.
 */
package com.belvitro.base;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class BaseTabActivity extends BaseActivity {

    public String[] mTabAry;
    public List<BaseFragment> mFragmentList;
    public ViewPager mViewPager;
    public TabLayout mTabLayout;

    public void initData(final String[] tabAry, List<BaseFragment> fragmentList) {
        initData(tabAry, fragmentList, 0, 0, false);
    }

    public void initData(final String[] tabAry, List<BaseFragment> fragmentList, int position) {
        initData(tabAry, fragmentList, position, 0, false);
    }

    /**
     * Null titles or fragments abort setup, leaving the pager without an adapter. Titles and
     * fragments are matched by index.
     */
    public void initData(final String[] tabAry, List<BaseFragment> fragmentList, int position, int textSize, boolean isOffScreenLimit) {
        if (tabAry == null || fragmentList == null) {
            return;
        }

        mTabAry = tabAry;
        mFragmentList = fragmentList;

        // With the flag set, every fragment stays alive off screen.
        if (isOffScreenLimit) {
            mViewPager.setOffscreenPageLimit(mFragmentList.size());
        }
        BaseFragmentPagerAdapter mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mAdapter);

        for (int i = 0, len = mTabAry.length; i < len; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();

            if (tab != null) {
                tab.setCustomView(R.layout.layout_common_tab);
                if (tab.getCustomView() != null) {
                    // The click listener and index tag go on the custom view's parent, and the
                    // click handler reads that tag back as the tab position.
                    View vParent = (View) tab.getCustomView().getParent();
                    vParent.setTag(i);
                    vParent.setOnClickListener(mTabOnClickListener);
                }

                TextView tv = tab.getCustomView().findViewById(R.id.name_tv);
                tv.setText(mTabAry[i]);
                if (textSize > 0) {
                    tv.setTextSize(textSize);
                }
            }
            mTabLayout.addTab(tab, i);
        }
        // Only the starting tab is styled here; the others keep the layout's default look until a
        // click or swipe.
        setTabSelected(mTabLayout.getTabAt(position), position, true);
        mViewPager.setCurrentItem(position);
    }

    /**
     * The tab must carry the custom view set in initData. INVISIBLE keeps the underline's space,
     * so tab height stays the same whether or not it is selected.
     */
    public void setTabSelected(TabLayout.Tab tab, int position, boolean selected) {
        View view = tab.getCustomView();
        TextView textView = view.findViewById(R.id.name_tv);
        View lineView = view.findViewById(R.id.line_view);

        int color;
        if (selected) {
            color = R.color.tab_select_color;
        } else {
            color = R.color.tab_color;
        }
        textView.setTextColor(getResources().getColor(color));
        textView.getPaint().setFakeBoldText(selected);

        if (selected) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.INVISIBLE);
        }
    }

    public void tabClick(int pos) {

    }

    public View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            // Clicks within 300 ms of the last accepted one are ignored in either direction of the
            // clock.
            int position = (int) v.getTag();
            long currentTime = System.currentTimeMillis();
            // 忽略300ms内的重复点击
            if (Math.abs(currentTime - lastClickTime) > 300) {
                lastClickTime = currentTime;

                TabLayout.Tab tab = mTabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }

                // Restyles all tabs, not just the old and new ones.
                for (int i = 0, len = mTabLayout.getTabCount(); i < len; i++) {
                    TabLayout.Tab tabPosition = mTabLayout.getTabAt(i);
                    setTabSelected(tabPosition, i, i == position);
                }
                // tabClick runs after the pager moves, so overrides see the new page.
                mViewPager.setCurrentItem(position);
                tabClick(position);
            }
        }
    };

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * 滑动中
         */
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * 页面选中后，只将当前位置的Tab设为选中状态
         */
        @Override
        public void onPageSelected(int arg0) {

            // 取消上个位置的标签选中状态
            for (int i = 0, len = mTabLayout.getTabCount(); i < len; i++) {
                // Swipes reach here too, keeping the tab highlight in step with the page.
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                setTabSelected(tab, i, arg0 == i);
            }
        }

        /**
         * 滑动状态改变时
         */
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };
}
