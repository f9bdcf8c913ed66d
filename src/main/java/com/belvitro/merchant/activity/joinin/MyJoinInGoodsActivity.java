/*
 * Hosts two MyJoinInGoodsFragment pages, created with status 1 and -1, in a tabbed pager whose
 * swiping is turned off. Each keyword from the shared search view is forwarded to every fragment.
 * Fragments report counts back through setTabTitle, which writes the count into the matching tab
 * label.
 */
package com.belvitro.merchant.activity.joinin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.BaseTabActivity;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.base.widget.NoScrollViewPager;
import com.belvitro.merchant.R;
import com.belvitro.merchant.fragment.joinin.MyJoinInGoodsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我加入的商品
 */

public class MyJoinInGoodsActivity extends BaseTabActivity {

    private TextView mJoinRecordTv;
    private CustomEditSearchView mCustomEditSearchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_my_join_in_goods);

        initView();
        initData();
    }

    private void initView() {
        setTitleTv(R.string.merchant_i_join_in_goods);
        mJoinRecordTv = (TextView) findViewById(R.id.right_tv);
        mCustomEditSearchView = (CustomEditSearchView) findViewById(R.id.edit_search_view);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        if (mJoinRecordTv != null) {
            mJoinRecordTv.setText(R.string.merchant_join_in_record);
            // The record entry is hidden, and onTitleRight has an empty body, so it has no action.
            mJoinRecordTv.setVisibility(View.GONE);
        }
        // Swiping can only be turned off when the layout supplies a NoScrollViewPager; a plain
        // ViewPager keeps swiping.
        if (mViewPager instanceof NoScrollViewPager) {
            ((NoScrollViewPager) mViewPager).setNoScroll(true);
        }
        mCustomEditSearchView.setTextChangedListener(keyword -> {
            // The fragment list is filled by the base initData; a keyword that arrives before that
            // is ignored.
            if (mFragmentList == null) {
                return;
            }
            int size = mFragmentList.size();
            for (int i = 0 ; i < size; i++) {
                // The cast holds because initData adds only MyJoinInGoodsFragment instances.
                MyJoinInGoodsFragment fragment = (MyJoinInGoodsFragment) mFragmentList.get(i);
                if (null != fragment) {
                    fragment.search(keyword);
                }
            }
        });
    }

    private void initData() {
        String[] tabAry = { getString(R.string.merchant_joining_in), getString(R.string.merchant_shopkeeper_removed) };
        List<BaseFragment> fragmentList = new ArrayList<>();
        // The order matters: setTabTitle sends status 1 to tab 0 and every other status to tab 1,
        // so the status 1 fragment must come first.
        fragmentList.add(MyJoinInGoodsFragment.newInstance(1));
        fragmentList.add(MyJoinInGoodsFragment.newInstance(-1));
        initData(tabAry, fragmentList, 0, 16, false);
    }

    public void setTabTitle(int index, int count) {
        // Maps a fragment's status to its tab, so 1 gives tab 0 and -1 gives tab 1.
        int tab = index == 1 ? 0 : 1;
        TabLayout.Tab tabView = mTabLayout.getTabAt(tab);
        if (null == tabView) {
            return;
        }
        TextView nameTv = (TextView) tabView.getCustomView().findViewById(com.belvitro.base.R.id.name_tv);
        String name = mTabAry[tab];
        // For example, a count of 5 shows the name followed by "(5)", while a count of 0 or less
        // shows the bare name.
        nameTv.setText(count > 0 ? name + "(" + count + ")" : name);
    }

    public void onTitleRight(View view) {

    }
}
