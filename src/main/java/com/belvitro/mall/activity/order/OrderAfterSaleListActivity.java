/*
 * Hosts after-sale lists as tabs. There is one OrderAfterSaleFragment per title in a string array,
 * and each gets its tab position and the type from the intent. The titles and fragments are then
 * handed to the base tab activity. The screen is reachable by its route path or by start(type).
 */
package com.belvitro.mall.activity.order;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.BaseTabActivity;
import com.belvitro.mall.R;
import com.belvitro.mall.fragment.OrderAfterSaleFragment;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/mall/OrderAfterSaleListActivity")
public class OrderAfterSaleListActivity extends BaseTabActivity {

    private int mType;

    public static void start(Context context, int type){
        Intent intent = new Intent(context, OrderAfterSaleListActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_order_after_sale_list);
        initView();
        initData();
    }

    private void initView(){
        setTitleTv(com.belvitro.base.R.string.mine_order_return_replace_after_sale);
        setTitleRightIcon(R.mipmap.icon_search);
        // These view fields are inherited from BaseTabActivity and are assigned before initData
        // hands the pages over.
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent != null){
            // Defaults to 0 when the extra is absent.
            mType = intent.getIntExtra("type", 0);
        }
        String[] titles = getResources().getStringArray(R.array.mall_order_after_sale_status);
        List<BaseFragment> fragments = new ArrayList<>();
        int index = 0;
        for (String title : titles) {
            // The pre-increment makes positions 1-based: three titles give fragments 1, 2 and 3.
            fragments.add(OrderAfterSaleFragment.newInstance(++index, mType));
        }
        initData(titles, fragments);
    }

    public void onTitleRight(View view){
    }
}
