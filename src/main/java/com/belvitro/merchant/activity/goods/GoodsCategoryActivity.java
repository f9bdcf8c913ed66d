/*
 * Lets the merchant drill down a category tree level by level and returns the chosen path. A row
 * of tabs mirrors mTabList: each picked category fills one tab. A shared placeholder category (id
 * -1, named from the goods_category_level string array) marks the level still to pick, and it is
 * the last entry while more picking is possible. Tapping a list item replaces the placeholder with
 * that item and, if the item has subcategories, appends the placeholder as a new tab. Tapping an
 * earlier tab trims everything after it and restores that level's list from mPostionMap.
 * onTitleRight serializes the picked path to JSON as the activity result.
 */
package com.belvitro.merchant.activity.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.GoodsCategory;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.CustomEditSearchView;
import com.belvitro.merchant.R;
import com.belvitro.merchant.adapter.goods.GoodsCategoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsCategoryActivity extends BaseActivity {

    private CustomEditSearchView mCustomEditSearchView;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private TextView mRightTv;
    private GoodsCategoryAdapter mAdapter;
    /**
     * Picked categories in tab order, optionally ending with mLevelCategory; index i always
     * matches tab i.
     */
    private List<GoodsCategory> mTabList;
    /**
     * Level names. Their count caps how many tabs can exist, and entry i names the placeholder
     * when it sits at index i.
     */
    private String[] mTabAry;
    /**
     * One placeholder object reused for every level. It is renamed rather than recreated, so the
     * checks against it use identity (==).
     */
    private GoodsCategory mLevelCategory;
    /**
     * Maps a tab index to the category list shown at that level, so going back to a tab restores
     * its list without a new request.
     */
    private Map<Integer, List<GoodsCategory>> mPostionMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_goods_category);
        initView();
        initData();
    }

    private void initView() {
        setTitleTv(R.string.merchant_goods_category);
        mRightTv = findViewById(R.id.right_tv);
        mRightTv.setTextColor(getResources().getColor(R.color.red_theme2));
        mCustomEditSearchView = findViewById(R.id.edit_search_view);
        mTabLayout = findViewById(R.id.tab_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        // The search box is hidden and its text listener does nothing, so only list and tab clicks
        // drive this screen.
        mCustomEditSearchView.setVisibility(View.GONE);
        mCustomEditSearchView.setHint(R.string.merchant_search_category);
        mCustomEditSearchView.setTextChangedListener(s -> {});

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list starts empty until loadData returns; item clicks pass only the clicked category
        // on to onItemClick.
        mAdapter = new GoodsCategoryAdapter(null, (resourceId, data) -> onItemClick(data));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        mTabAry = getResources().getStringArray(R.array.goods_category_level);
        mTabList = new ArrayList<>();
        // The placeholder starts as the sole entry, so tab 0 shows the first level name before
        // anything is picked.
        mLevelCategory = new GoodsCategory();
        mLevelCategory.setId(-1);
        mLevelCategory.setName(mTabAry[0]);
        mTabList.add(mLevelCategory);

        mPostionMap = new HashMap<>();
        addTab(0);
        // Selecting applies the highlighted style and sets the tab text from mTabList.get(0).
        setTabSelected(mTabLayout.getTabAt(0), 0, true);

        loadData();
    }

    /**
     * Appends the tab view for mTabList.get(position), so callers must add that entry first. The
     * position tag on the tab's parent view is fixed at creation. It stays correct because tabs
     * are only added or removed at the end.
     */
    private void addTab(int position) {
        TabLayout.Tab tab = mTabLayout.newTab();
        if(tab != null) {
            tab.setCustomView(com.belvitro.base.R.layout.layout_common_tab);
            if(tab.getCustomView() != null) {
                View view = (View) tab.getCustomView().getParent();
                view.setTag(Integer.valueOf(position));
                view.setOnClickListener(mTabOnClickListener);
            }
            GoodsCategory tabBean = mTabList.get(position);
            TextView textView = tab.getCustomView().findViewById(com.belvitro.base.R.id.name_tv);
            textView.setText(tabBean.getName());
            textView.setTextSize(16);

        }
        mTabLayout.addTab(tab, position);
    }

    /**
     * Styles a tab as selected (highlight colour, fake bold, underline visible, text refreshed
     * from mTabList.get(pos)) or unselected (default colour, underline invisible, text unchanged).
     * Refreshing the text on selection is what shows a newly picked name in a tab that held the
     * placeholder.
     */
    public void setTabSelected(TabLayout.Tab tab, int pos, boolean isSelected) {
        View view = tab.getCustomView();
        TextView nameTv = view.findViewById(com.belvitro.base.R.id.name_tv);
        View lineView = view.findViewById(com.belvitro.base.R.id.line_view);

        int colorId = isSelected ? com.belvitro.base.R.color.tab_select_color : com.belvitro.base.R.color.tab_color;
        nameTv.setTextColor(getResources().getColor(colorId));
        nameTv.getPaint().setFakeBoldText(isSelected);
        if(isSelected) {
            nameTv.setText(mTabList.get(pos).getName());
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.INVISIBLE);
        }
    }

    private void loadData() {
        showLoading();
        HttpHelper.getInstance().getCategories(this, new RxSubscriber<List<GoodsCategory>>() {
            @Override
            public void onSucc(List<GoodsCategory> data) {
                dismissLoading();
                // The top-level list is stored under key 0 so that tapping tab 0 later can restore
                // it.
                mAdapter.setNewData(data);
                mPostionMap.put(0, data);
            }

            @Override
            public void onErr(Throwable e) {
                // On failure the list stays empty and the error message is shown and logged.
                dismissLoading();
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    /**
     * Picks an item at the current level, but only while the placeholder is last. After a leaf is
     * picked the placeholder is not re-added, so further item clicks are ignored until a tab is
     * tapped. Example with three level names: from [P], picking A (with children) gives [A, P],
     * with tab 1 named after level two and showing A's children. Picking B gives [A, B, P].
     * Picking C then gives [A, B, C] and returns early, because no fourth level name exists.
     */
    private void onItemClick(GoodsCategory data) {
        if (data == null) {
            return;
        }
        GoodsCategory last = mTabList.get(mTabList.size() - 1);
        if (last == mLevelCategory) {
            mTabList.remove(mLevelCategory);
            mTabList.add(data);
            int position = mTabList.size() - 1;
            // This tab still shows the placeholder's text; selecting it rewrites the text to the
            // picked name.
            setTabSelected(mTabLayout.getTabAt(position), position, true);
            List<GoodsCategory> subCategoryList = data.getSubCategory();
            if (subCategoryList != null && subCategoryList.size() > 0) {
                // No level name left for a further tab
                if (mTabList.size() >= mTabAry.length) {
                    return;
                }
                // Moves the highlight from the just-filled tab to the new placeholder tab.
                setTabSelected(mTabLayout.getTabAt(position), position, false);
                mTabList.add(mLevelCategory);
                position = mTabList.size() - 1;
                // The shared placeholder is renamed to the next level's name before addTab reads
                // it for the tab text.
                mLevelCategory.setName(mTabAry[position]);
                addTab(position);
                setTabSelected(mTabLayout.getTabAt(position), position, true);
                mPostionMap.put(position, subCategoryList);
            }
            // A leaf passes null or an empty list here, which replaces the shown list.
            mAdapter.setNewData(subCategoryList);
            updateRightButton();
        }
    }

    /**
     * Shows the confirm button only once at least one real category is picked.
     */
    private void updateRightButton() {
        int size = mTabList.size();
        if (size <= 0) {
            mRightTv.setVisibility(View.GONE);
        } else if (size == 1 && mTabList.get(0) == mLevelCategory) {
            mRightTv.setVisibility(View.GONE);
        } else {
            mRightTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the picked path. When the last entry is the placeholder it is removed first, so the
     * JSON holds only real categories, e.g. [A, B] from [A, B, P]. Nothing is returned while only
     * the placeholder is present.
     */
    public void onTitleRight(View v) {
        int size = mTabList.size();
        if (size == 0) {
            toast(R.string.merchant_please_select_goods_category);
            return;
        }
        GoodsCategory tabBean = mTabList.get(size - 1);
        if (mTabList.size() == 1 && tabBean == mLevelCategory) {
            toast(R.string.merchant_please_select_goods_category);
            return;
        }
        if (tabBean == mLevelCategory) {
            mTabList.remove(tabBean);
        }
        Intent intent = new Intent();
        intent.putExtra("data", ObjUtils.obj2Json(mTabList));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Jumps back to a tapped tab. Taps within 300 ms of the previous accepted one are ignored.
     * Tapping the placeholder tab only selects it.
     */
    public View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            long currentTime = System.currentTimeMillis();
            if(Math.abs(currentTime - lastClickTime) > 300) {
                lastClickTime = currentTime;

                TabLayout.Tab selectTab = mTabLayout.getTabAt(position);
                if(selectTab != null) {
                    selectTab.select();
                }

                if (mTabList.get(position) == mLevelCategory) {
                    return;
                }

                // Drops every tab, list entry and stored list after the tapped one, working from
                // the end backwards so the indexes stay valid. Example: with tabs [A, B, P] and
                // tab 0 tapped, i=2 removes P and i=1 removes B.
                for (int i = mTabLayout.getTabCount() - 1; i > position; i--) {
                    mTabLayout.removeTab(mTabLayout.getTabAt(i));
                    if (mTabList.size() >= i) {
                        mTabList.remove(i);
                    }
                    mPostionMap.remove(Integer.valueOf(i));
                }

                // The tapped category is replaced by the placeholder, renamed to that level, so
                // the user re-picks at that level. For example, [A] becomes [P] named after level
                // one, and the stored top-level list is shown again.
                mTabList.remove(position);
                mLevelCategory.setName(mTabAry[position]);
                mTabList.add(mLevelCategory);
                setTabSelected(mTabLayout.getTabAt(position), position, true);

                List<GoodsCategory> dataList = mPostionMap.get(position);
                mAdapter.setNewData(dataList);
                updateRightButton();
            }
        }
    };
}
