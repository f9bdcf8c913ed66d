/*
 * Shows group-buy activities as tabs, creating one GroupActivitiesListFragment per entry of the
 * merchant_groupon_status string array. The titles, fragments and the start index from the
 * "status" extra are handed to the base tab setup. Swiping between pages is turned off when the
 * pager is a NoScrollViewPager, so pages change only through the tabs. The title-bar right action
 * opens GroupSelectGoodsActivity, and an event with action 901 closes the screen.
 */
package com.belvitro.merchant.activity.groupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.BaseTabActivity;
import com.belvitro.base.event.GroupActivitiesEvent;
import com.belvitro.base.widget.NoScrollViewPager;
import com.belvitro.merchant.R;
import com.belvitro.merchant.fragment.groupon.GroupActivitiesListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 拼团活动列表页面
 */
public class GroupActivitiesListActivity extends BaseTabActivity {

    //默认打开哪个页面
    private int mStatus;

    private TextView mRightTv;

    /**
     * 跳转界面
     */
    public static void start(Context context, int status) {
        Intent intent = new Intent(context, GroupActivitiesListActivity.class);
        // The "status" key must match the one read in initData, or the screen always opens with
        // the default value.
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_group_activities_list);

        initView();
        initData();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);

        //禁止滚动
        if(mViewPager instanceof NoScrollViewPager){
            ((NoScrollViewPager)mViewPager).setNoScroll(true);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, mStatus keeps its default of 0.
            mStatus = intent.getIntExtra("status", 0);
        }

        setTitleTv(R.string.merchant_group_activities);

        mRightTv = (TextView) findViewById(R.id.right_tv);
        mRightTv.setText(R.string.merchant_sign_up);
        mRightTv.setBackgroundResource(R.drawable.shape_solid_f2f2f2_r10);

        String[] titleArray = getResources().getStringArray(R.array.merchant_groupon_status);
        List<BaseFragment> data = new ArrayList<BaseFragment>();
        // The loop index is both the tab position and the status given to each fragment, so a
        // three-entry array yields fragments for statuses 0, 1 and 2 in title order.
        for (int status = 0, len = titleArray.length; status < len; status++) {
            data.add(GroupActivitiesListFragment.newInstance(status));
        }

        // Titles and fragments are parallel lists of equal length, and mStatus goes to the base
        // setup as the page to start on.
        initData(titleArray, data, mStatus);
    }

    public void onTitleRight(View v) {
        Intent intent = new Intent(getContext(), GroupSelectGoodsActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupActivitiesEvent(GroupActivitiesEvent event){
        if(event == null || isFinishing()){
            return;
        }

        // Only action 901 closes this list and other actions are ignored; the isFinishing check
        // above keeps an already closing screen from finishing again.
        if(event.getAction() == 901){
            finish();
        }
    }

    @Override
    public void setTabSelected(TabLayout.Tab tab, int position, boolean selected) {
        // Each tab is expected to have a custom view containing name_tv and line_view; a tab
        // without one would throw here.
        View customView = tab.getCustomView();

        TextView nameTv = customView.findViewById(com.belvitro.base.R.id.name_tv);
        View line = customView.findViewById(com.belvitro.base.R.id.line_view);

        int colorid = selected ? com.belvitro.base.R.color.tab_select_color : com.belvitro.base.R.color.tab_color;
        nameTv.setTextColor(getResources().getColor(colorid));

        // Unselected tabs keep the line INVISIBLE rather than GONE, so it still takes its space
        // and the tab height does not change when the selection moves.
        if(selected){
            line.setBackgroundColor(getResources().getColor(R.color.tab_select_color));
            line.setVisibility(View.VISIBLE);
        }else {
            line.setVisibility(View.INVISIBLE);
        }
    }

}
