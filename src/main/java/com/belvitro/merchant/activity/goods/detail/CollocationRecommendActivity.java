/*
 * Edits which goods are matched with one item. The caller passes the item's full details, and two
 * tabs built from the same match list let the merchant review current matches and add new ones.
 * After the tabs exist, two requests fetch the merchant's released goods ids, and each response is
 * merged into one shared map that is pushed to every match fragment. onSave reads the list kept by
 * the first tab and sends its goods ids to the server. On success it returns that list as JSON to
 * the caller through the activity result.
 */
package com.belvitro.merchant.activity.goods.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.BaseRefreshFragment;
import com.belvitro.base.BaseTabActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.GoodsIdResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.MatchInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.base.widget.NoScrollViewPager;
import com.belvitro.merchant.R;
import com.belvitro.merchant.fragment.goods.CollocationRecommendFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:搭配推荐
 */
public class CollocationRecommendActivity extends BaseTabActivity {


    private CustomEditSearchView mCustomEditSearchView;
    /**
     * Key and value are the same goods id, so the map works as a set: ids from both getIds
     * responses accumulate here and duplicates collapse into one entry.
     */
    private Map<Long, Long> mPublishGoodsMap = new HashMap<>();

    private GoodsDetails mGoodsDetails;

    /**
     * Stays 0 when the passed details carry no goods info.
     */
    private long mShopGoodsId;

    /**
     * The whole GoodsDetails is sent as JSON under "data" and parsed back in initData; a null
     * activity or null data starts nothing.
     */
    public static void start(Activity activity, GoodsDetails data, int requestCode){
        if (activity == null || data == null) {
            return;
        }
        Intent intent = new Intent(activity, CollocationRecommendActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(data));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_collocation_recommend);
        initView();
        initData();
    }


    private void initView(){
        setTitleTv(R.string.merchant_matching_recommendation);
        mCustomEditSearchView = findViewById(R.id.edit_search_view);
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);

        // Only a NoScrollViewPager gets setNoScroll(true); a plain ViewPager from the layout is
        // left as it is.
        if (mViewPager instanceof NoScrollViewPager){
            ((NoScrollViewPager)mViewPager).setNoScroll(true);
        }

        // Every fragment receives each search text, so every entry must be a BaseRefreshFragment
        // or the cast throws.
        mCustomEditSearchView.setTextChangedListener(text -> {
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
        if (intent != null) {
            String json = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(json)) {
                mGoodsDetails = ObjUtils.json2Obj(json, GoodsDetails.class);
            }
        }

        // matchList stays null when no details arrived, and both fragments then receive null.
        List<MatchInfo> matchList = null;
        if (mGoodsDetails != null){
            matchList = mGoodsDetails.getResMatchShopGoodsInfoList();
            if (mGoodsDetails.getResGoodsInfo() != null){
                mShopGoodsId = mGoodsDetails.getResGoodsInfo().getShopGoodsId();
            }
        }

        String[] tabAry = new String[]{getString(R.string.merchant_matching), getString(R.string.merchant_add_matching)};

        List<BaseFragment> fragmentList = new ArrayList<>();
        // The two fragments differ only in the first argument: 0 here, 1 for the second tab.
        CollocationRecommendFragment collocationRecommendFragment = CollocationRecommendFragment.newInstance(0, mShopGoodsId, matchList);
        fragmentList.add(collocationRecommendFragment);

        CollocationRecommendFragment mCollocationRecommendFragment = CollocationRecommendFragment.newInstance(1, mShopGoodsId, matchList);
        fragmentList.add(mCollocationRecommendFragment);

        // The first tab is always selected on open.
        initData(tabAry, fragmentList, 0, 16, true);

        // Both requests run at once and either may answer first. setPublishGoodsId merges rather
        // than replaces, so after both succeed the fragments hold the union of the two id lists.
        getIds(1);
        getIds(-1);

    }


    /**
     * First merges the new ids into mPublishGoodsMap, then hands the whole map to every
     * CollocationRecommendFragment, so a null or empty list still pushes whatever has already
     * arrived. Example: ids [3, 5] followed by [5, 8] leave the map holding 3, 5 and 8.
     */
    public void setPublishGoodsId(List<Long> goodsIdList) {
        if (goodsIdList != null && goodsIdList.size() > 0){
            for (Long id : goodsIdList) {
                mPublishGoodsMap.put(id, id);
            }
        }
        // A response that arrives before the tabs exist only updates the map.
        if (mFragmentList == null || mFragmentList.isEmpty()) {
            return;
        }
        int size = mFragmentList.size();
        for (int i = 0; i < size; i++) {
            BaseRefreshFragment fragment = (BaseRefreshFragment) mFragmentList.get(i);
            if (fragment != null && fragment instanceof CollocationRecommendFragment){
                ((CollocationRecommendFragment) fragment).setPublishGoodsId(mPublishGoodsMap);
            }
        }
    }


    /**
     * isPublic is passed to the request unchanged; initData calls this with 1 and with -1.
     */
    public void getIds(int isPublic){
        MerchantHttpHelper.getInstance().getMyReleaseGoodsIdsList(this, isPublic, null, new RxSubscriber<GoodsIdResp>(){

            @Override
            public void onSucc(GoodsIdResp data) {
                List<Long> goodsIdList = null;
                if (data != null){
                    goodsIdList = data.getGoodsIdList();
                }
                setPublishGoodsId(goodsIdList);
            }

            @Override
            public void onErr(Throwable e) {
                // A failed request leaves the map unchanged, so the fragments keep the ids from
                // the other call.
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    public void onSave(View view) {
        // Without details there is no goods id to save against, so the tap does nothing.
        if (mGoodsDetails == null) {
            return;
        }

        // The match list is read from the first tab only.
        BaseRefreshFragment fragment = (BaseRefreshFragment) mFragmentList.get(0);
        if (fragment != null && fragment instanceof CollocationRecommendFragment){
            showLoading();
            final List<MatchInfo> matchList = ((CollocationRecommendFragment) fragment).getMatchList();
            List<Long> goodsIdList = new ArrayList<>();
            // Null entries are skipped: a list of three matches with one null sends two ids.
            if (matchList != null && matchList.size() > 0){
                int size = matchList.size();
                for (int i = 0; i < size; i++) {
                    MatchInfo matchInfo = matchList.get(i);
                    if (matchInfo != null){
                        goodsIdList.add(matchInfo.getShopGoodsId());
                    }
                }
            }

            // The item's mShopGoodsId is sent with the collected ids; when nothing is matched, an
            // empty list is sent as is.
            MerchantHttpHelper.getInstance().updateGoodsMatchCollect(this, mShopGoodsId, goodsIdList, new RxSubscriber<String>(){

                @Override
                public void onSucc(String data) {
                    dismissLoading();
                    toast(R.string.save_succ);
                    Intent intent = new Intent();
                    // The extra is left out when the list is null or empty, so the caller finds no
                    // "matchList" rather than an empty JSON array.
                    if (matchList != null && matchList.size() > 0){
                        intent.putExtra("matchList", ObjUtils.obj2Json(matchList));
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onErr(Throwable e) {
                    // The screen stays open, so the merchant can save again.
                    dismissLoading();
                    toast(e.getMessage());
                    Logs.e(e);
                }
            });

        }
    }
}
