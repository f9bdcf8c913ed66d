/*
 * Shows the user's favorite goods on two tabbed FavoritesFragment pages, index 0 for all products
 * and index 1 for invalid ones, and manages their shared edit mode. One request for the favorite
 * list feeds the same response to every FavoritesFragment in mFragmentList. The manage button
 * switches the title bar and bottom bar into edit mode and pushes the flag to all pages.
 * Select-all and delete act only on the page currently shown; a confirmed delete calls the server,
 * drops the ids from every page and posts a FavoriteEvent. An EventBus subscriber refetches on
 * actions 601 and 602 and syncs the select-all checkbox on 605.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.BaseTabActivity;
import com.belvitro.base.dialog.CommonTitleWarningDialog;
import com.belvitro.base.event.FavoriteEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.FavoriteGoodsResp;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.base.widget.NoScrollViewPager;
import com.belvitro.mine.R;
import com.belvitro.mine.fragment.FavoritesFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的收藏界面
 */
public class MyFavoritesActivity extends BaseTabActivity {

    private TextView mTitleTv;
    private TextView mEditTitleTv;
    private TextView mRightTv;
    private ImageView mSearchIv;
    private CustomEditSearchView mCustomEditSearchView;

    /**
     * Edit-mode flag, flipped only by onTitleRight and copied to every FavoritesFragment each time
     * it changes.
     */
    private boolean mIsSelect;
    /**
     * State of the select-all checkbox; reset to false on entering edit mode, flipped by
     * onSelectAll, and overwritten by a Boolean carried in event 605.
     */
    private boolean mIsAllSelect;

    private View mEditLineView;
    private LinearLayout mEditBarLl;
    private ImageView mSelectIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_my_favorites);
        initView();
        initData();
    }

    private void initView(){
        setTitleTv(R.string.my_favorites);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mEditTitleTv = (TextView) findViewById(R.id.edit_title_tv);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mSearchIv = (ImageView) findViewById(R.id.search_iv);
        mCustomEditSearchView = (CustomEditSearchView) findViewById(R.id.edit_search_view);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabLayout = (TabLayout)findViewById(R.id.tab_layout);
        mEditLineView = findViewById(R.id.edit_line_view);
        mEditBarLl = (LinearLayout) findViewById(R.id.edit_bar_ll);
        mSelectIv = (ImageView) findViewById(R.id.select_iv);
        // The right title text starts as the manage label; onTitleRight later swaps it between
        // manage and done.
        if(mRightTv !=null){
            mRightTv.setText(R.string.manage);
        }
        // Swiping is turned off only when the layout supplies a NoScrollViewPager, so pages then
        // change only through the tabs.
        if(mViewPager instanceof NoScrollViewPager){
            ((NoScrollViewPager)mViewPager).setNoScroll(true);
        }
        mCustomEditSearchView.setTextChangedListener(new CustomEditSearchView.TextChangedListener() {
            @Override
            public void afterTextChanged(String text) {

            }
        });
    }

    private void initData(){
        // Titles are in the same order as the fragments below, so tab 0 shows newInstance(0) and
        // tab 1 shows newInstance(1).
        String[] mTitles = new String[]{getString(R.string.mine_all_products),getString(R.string.mine_invalid)};
        List<BaseFragment> list = new ArrayList<>();
        list.add(FavoritesFragment.newInstance(0));
        list.add(FavoritesFragment.newInstance(1));//invalid
        initData(mTitles,list,0,0,true);
        // The fetch starts only after the pages are set up, because its callback hands the
        // response to the fragments in mFragmentList.
        getIds();
    }

    /**
     * Returns without a request when no user is logged in, so the pages keep whatever they already
     * show.
     */
    public void getIds(){
        if(!UserManager.getInstance().isLogin()){
            return;
        }
        HttpHelper.getInstance().getUserFavoriteList(this, new RxSubscriber<FavoriteGoodsResp>() {
            @Override
            public void onSucc(FavoriteGoodsResp favoriteGoodsResp) {
                // Every FavoritesFragment gets the whole response, not a per-tab slice; null
                // entries and other fragment types are skipped.
                for(BaseFragment baseFragment:mFragmentList){
                    if(baseFragment==null || !(baseFragment instanceof FavoritesFragment)){
                        continue;
                    }
                    ((FavoritesFragment)baseFragment).setData(favoriteGoodsResp);
                }
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
                Logs.e(ex);
            }
        });
    }

    public void onSearch(View view){
    }

    /**
     * Each call flips edit mode. Entering it hides the plain title, shows the edit title and
     * bottom bar, and resets the select-all checkbox to unchecked. Leaving it restores the plain
     * title but does not reset the checkbox, which is reset on the next entry.
     */
    public void onTitleRight(View view){
        mIsSelect =!mIsSelect;
        if(mIsSelect){
            mTitleTv.setVisibility(View.GONE);
            mEditTitleTv.setVisibility(View.VISIBLE);
            mRightTv.setText(R.string.done);

            mEditLineView.setVisibility(View.VISIBLE);
            mEditBarLl.setVisibility(View.VISIBLE);

            mSelectIv.setImageResource(R.mipmap.checkbox_);
            mIsAllSelect = false;
        }else{
            mTitleTv.setVisibility(View.VISIBLE);
            mEditTitleTv.setVisibility(View.GONE);
            mRightTv.setText(R.string.manage);

            mEditLineView.setVisibility(View.GONE);
            mEditBarLl.setVisibility(View.GONE);
        }
        // The new flag goes to every page, not only the visible one, so switching tabs in edit
        // mode keeps both pages in the same mode.
        for(BaseFragment baseFragment:mFragmentList){
            if(baseFragment==null || !(baseFragment instanceof FavoritesFragment)){
                continue;
            }
            ((FavoritesFragment)baseFragment).setIsSelect(mIsSelect);
        }

    }

    /**
     * 全选
     * @param view
     */
    public void onSelectAll(View view){


        // Flag and icon flip before the current page is checked, so the icon changes even when
        // that page is not a FavoritesFragment.
        mIsAllSelect = !mIsAllSelect;
        mSelectIv.setImageResource(mIsAllSelect?R.mipmap.checkbox:R.mipmap.checkbox_);
        // The pager index selects the fragment directly. For example, on the invalid tab
        // getCurrentItem() is 1, so only the second fragment is told to select all.
        BaseFragment baseFragment = mFragmentList.get(mViewPager.getCurrentItem());
        if(baseFragment==null || !(baseFragment instanceof FavoritesFragment)){
            return;
        }

        ((FavoritesFragment)baseFragment).setIsAllSelect(mIsAllSelect);
    }

    /**
     * 删除
     * @param view
     */
    public void onDelete(View view){
        BaseFragment baseFragment = mFragmentList.get(mViewPager.getCurrentItem());
        if(baseFragment==null || !(baseFragment instanceof FavoritesFragment)){
            return;
        }
        // Only ids selected on the visible page are deleted; a null or empty selection shows a
        // prompt and opens no dialog.
        final List<Long>selectList = ((FavoritesFragment)baseFragment).getSelectList();
        if(selectList==null||selectList.isEmpty()){
            toast(R.string.mine_please_select_delete_favorite_goods);
            return;
        }

        CommonTitleWarningDialog dialog = new CommonTitleWarningDialog(mActivity, R.string.confirm_delete, R.string.delete_after_will_not_retrieved, R.string.cancel, R.string.delete, new CommonTitleWarningDialog.onContentActionListener() {
            @Override
            public void onAction(int id, Object data) {
                // Only the dialog's confirm button starts the request; any other id leaves the
                // selection untouched.
                if(id == com.belvitro.base.R.id.confirm_tv) {
                    showLoading();
                    HttpHelper.getInstance().removeFavorite(MyFavoritesActivity.this, selectList, new RxSubscriber<String>() {
                        @Override
                        public void onSucc(String s) {
                            dismissLoading();
                            toast(R.string.delete_succ);
                            // The deleted ids are removed from every FavoritesFragment, not only
                            // the page they were picked on.
                            for(BaseFragment baseFragment:mFragmentList){
                                if(baseFragment==null || !(baseFragment instanceof FavoritesFragment)){
                                    continue;
                                }
                                ((FavoritesFragment)baseFragment).removeSelectList(selectList);
                            }
                            // The event carries the deleted ids. This activity's own handler has
                            // no case for 603, so the post does not make this screen refetch.
                            new FavoriteEvent(603,selectList).post();
                        }

                        @Override
                        public void onErr(Throwable ex) {
                            dismissLoading();
                            toast(ex.getMessage());
                            Logs.e(ex);
                        }
                    });
                }
            }
        });
        dialog.setConfirmTextColor();
        dialog.showDialog();

    }

    @Override
    public void tabClick(int position) {
        super.tabClick(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteEvent(FavoriteEvent event){
        // Events arriving while the activity is finishing are dropped.
        if(event==null||isFinishing()){
            return;
        }
        switch (event.getAction()){
            case 601:
            case 602:
                getIds();
                break;
            case 605:
                // Event 605 only updates the checkbox here and does not call setIsAllSelect, so
                // the fragment that reported its state is not told it again.
                if(event.getData()!=null&&event.getData() instanceof Boolean){
                    mIsAllSelect = (boolean) event.getData();
                    mSelectIv.setImageResource(mIsAllSelect?R.mipmap.checkbox:R.mipmap.checkbox_);
                }
                break;
        }

    }
}
