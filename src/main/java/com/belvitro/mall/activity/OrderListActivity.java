/*
 * Hosts the tabbed order lists, opened through start() or the "/mall/OrderListActivity" route.
 * Status and type come from intent extras. The type chooses the title and the tab labels, and one
 * OrderListFragment is made per label. The labels, fragments and status are then passed to
 * BaseTabActivity's initData. Swiping between pages is turned off when the pager is a
 * NoScrollViewPager.
 */
package com.belvitro.mall.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.BaseTabActivity;
import com.belvitro.base.widget.NoScrollViewPager;
import com.belvitro.mall.R;
import com.belvitro.mall.fragment.OrderBeSharedFragment;
import com.belvitro.mall.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
@Route(path = "/mall/OrderListActivity")
public class OrderListActivity extends BaseTabActivity {

    /**
     * Read from the "status" extra (default 0) and passed to the base initData along with the
     * tabs.
     */
    private int mStatus;

    /**
     * 0 gives buyer labels plus a final shared-goods page, 2 sets the "joined in" title, and any
     * value other than 0 uses the shop owner labels.
     */
    private int mType;


    public static void start(Context context, int status) {
        start(context, status, 0);
    }

    public static void start(Context context, int status, int type) {
        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_order_list);

        initView();
        initData();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        if (mViewPager instanceof NoScrollViewPager){
            ((NoScrollViewPager) mViewPager).setNoScroll(true);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mStatus = intent.getIntExtra("status", 0);
            mType = intent.getIntExtra("type", 0);
        }

        if (mType == 2) {
            setTitleTv(com.belvitro.base.R.string.i_join_in_order);
        } else {
            setTitleTv(R.string.my_order);
        }
        // Type 0 uses the buyer status labels; any other type uses the shop owner labels.
        String[] strings = mType == 0 ? getResources().getStringArray(R.array.mall_order_status) : getResources().getStringArray(R.array.mall_shop_owner_order_status);
        List<BaseFragment> fragmentList = new ArrayList<>();

        int i = 0;
        // For type 0 the last label belongs to the shared-goods page, so one fewer list fragment
        // is made: with n labels, indices 0 to n-2 become OrderListFragment pages.
        int length = mType == 0 ? strings.length - 1 : strings.length;
        for (; i < length; i++) {
            // Each fragment gets the index of its label position, plus the type.
            fragmentList.add(OrderListFragment.newInstance(i, mType));
        }

        if (mType == 0) {
            // 买家订单列表的最后一页为被分享商品
            fragmentList.add(OrderBeSharedFragment.newInstance(5, mType));
        }
        initData(strings, fragmentList, mStatus);
    }

    public void onTitleRight(View view) {
    }
}
