/*
 * Shows the store's goods in three tabs (on shelf, off shelf, drafts), each backed by its own
 * fragment that the BaseTabActivity base wires to the view pager and tab layout. A caller opens it
 * through start with a starting tab index. onCreate runs initView first, so the inherited
 * mViewPager and mTabLayout fields are set before initData builds the tabs. The search box sends
 * each text change to all three fragments, and setTabTitle relabels a tab with a count once the
 * tabs exist.
 */
package com.belvitro.merchant.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.BaseTabActivity;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.base.widget.NoScrollViewPager;
import com.belvitro.merchant.R;
import com.belvitro.merchant.fragment.goods.DraftsGoodsFragment;
import com.belvitro.merchant.fragment.goods.OffShelfGoodsFragment;
import com.belvitro.merchant.fragment.goods.OnShelfGoodsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:StoreGoodsManageActivity
 * <p>
 * Description:商品管理页
 * </p>
 */
public class StoreGoodsManageActivity extends BaseTabActivity{

    private CustomEditSearchView mCustomEditSearchView;
    private TextView mNewTv;
    private int mPosition;

    /**
     * Passes the tab index as the "position" extra, which initData reads back: 0, 1 and 2 select
     * on shelf, off shelf and drafts.
     */
    public static void start(Context context, int position){
        Intent intent = new Intent(context, StoreGoodsManageActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_store_goods_manage);
        initView();
        initData();
    }


    private void initView(){
        setTitleTv(R.string.merchant_store_goods_management);

        setTitleRightIcon(R.mipmap.icon_join_add);

        mCustomEditSearchView = findViewById(R.id.edit_search_view);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);

        // The instanceof check lets the layout supply a plain ViewPager without a cast failure;
        // only a NoScrollViewPager gets setNoScroll(true).
        if (mViewPager instanceof NoScrollViewPager){
            ((NoScrollViewPager)mViewPager).setNoScroll(true);
        }

        // Each text change goes to every fragment, not only the visible one, so all three lists
        // are filtered by the same text; every entry must be a BaseRefreshFragment or the cast
        // throws.
        mCustomEditSearchView.setTextChangedListener(text -> {
            // Text can change before initData has filled the list.
            if (mFragmentList == null) {
                return;
            }
            int size = mFragmentList.size();
            for (int i = 0; i < size; i++) {
                BaseRefreshFragment baseRefreshFragment = (BaseRefreshFragment) mFragmentList.get(i);
                if (baseRefreshFragment != null) {
                    baseRefreshFragment.search(text);
                }
            }
        });

    }


    private void initData() {

        Intent intent = getIntent();
        if (intent != null){
            // Defaults to 0, the first tab, when the extra is missing.
            mPosition = intent.getIntExtra("position", 0);
        }

        // Labels are matched to fragments by index, so this array and the fragment list below must
        // keep the same order.
        String[] tabAry = new String[]{getString(R.string.merchant_on_shelf), getString(R.string.merchant_off_shelf), getString(R.string.merchant_draft_box)};

        List<BaseFragment> fragmentList = new ArrayList<>();
        OnShelfGoodsFragment onShelfGoodsFragment = new OnShelfGoodsFragment();
        fragmentList.add(onShelfGoodsFragment);

        OffShelfGoodsFragment offShelfGoodsFragment = new OffShelfGoodsFragment();
        fragmentList.add(offShelfGoodsFragment);

        DraftsGoodsFragment draftsGoodsFragment = new DraftsGoodsFragment();
        fragmentList.add(draftsGoodsFragment);

        initData(tabAry, fragmentList, mPosition, 16, true);

    }

    /**
     * Opens the new-goods screen with no extras.
     */
    public void onTitleRight(View view) {
        startActivity(new Intent(this, NewGoodsActivity.class));
    }

    /**
     * Appends a count to the tab's base label from mTabAry: count 5 on index 1 shows the off-shelf
     * label followed by "(5)", while 0 or a negative count shows the bare label.
     */
    public void setTabTitle(int nIndex, int count) {
        TabLayout.Tab tab = mTabLayout.getTabAt(nIndex);
        // getTabAt gives null for an index outside the tabs, so such a call changes nothing.
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        // The tab's custom view must contain a view with the base module's name_tv id.
        TextView nameTv = view.findViewById(com.belvitro.base.R.id.name_tv);

        String tabName = mTabAry[nIndex];
        if (count > 0){
            tabName = tabName + "(" + count + ")";
        }
        nameTv.setText(tabName);
    }

}
