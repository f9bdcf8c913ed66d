/*
 * Lets the user walk down a tree of AreaInfo levels, one list at a time, and returns the chosen
 * path. The root level comes from SharedPreferencesUtils, and each pick is appended to mTabList
 * with a matching tab in mTabLayout. The list then switches to the pick's sub list. Tapping a tab
 * cuts mTabList and the tabs back to that level and shows the list that entry was picked from. The
 * right title button appears only once the last pick has no sub entries, and onTitleRight returns
 * the chain as JSON in the "data" extra.
 */
package com.belvitro.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.adapter.AreaSelectAdapter;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectActivity extends BaseActivity {

    private FrameLayout mTabFl;
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private TextView mRightTv;

    private AreaSelectAdapter mAdapter;

    /**
     * Chain of picks, root level first. Entry i is kept in step with tab i of mTabLayout, whose
     * clickable view carries i as its tag.
     */
    private List<AreaInfo> mTabList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_area_select);
        initView();
        initData();
    }

    private void initView() {
        setTitleTv(R.string.area);
        mRightTv = findViewById(R.id.right_tv);
        mRightTv.setTextColor(getResources().getColor(R.color.red_theme2));
        mTabFl = findViewById(R.id.tab_fl);
        mTabLayout = findViewById(R.id.tab_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; initData fills in the root level. The click position is dropped
        // because onItemClick needs only the AreaInfo.
        mAdapter = new AreaSelectAdapter(null, (position, areaInfo) -> onItemClick(areaInfo));
        mRecyclerView.setAdapter(mAdapter);
        // With no picks yet, this hides the confirm button.
        updateRightButton();
    }

    private void initData() {
        List<AreaInfo> list = SharedPreferencesUtils.getInstance().getAreaInfos();
        mAdapter.setNewData(list);
    }

    /**
     * 添加新tab
     * @param index
     */
    private void addTab(int index) {
        // The index tag and click listener go on the custom view's parent, the tab's own view, so
        // a tap anywhere on the tab reaches mTabOnClickListener.
        TabLayout.Tab tab = mTabLayout.newTab();
        if (tab != null) {
            tab.setCustomView(R.layout.layout_common_tab);
            if (tab.getCustomView() != null) {
                View customView = (View) tab.getCustomView().getParent();
                customView.setTag(index);
                customView.setOnClickListener(mTabOnClickListener);
            }
            AreaInfo item = mTabList.get(index);
            TextView textView = tab.getCustomView().findViewById(R.id.name_tv);
            textView.setText(item.getName());
            textView.setTextSize(16);
        }
        mTabLayout.addTab(tab, index);
    }

    /**
     * 设置tab是否选中
     * @param tab
     * @param index
     * @param isSelected
     */
    public void setTabSelected(TabLayout.Tab tab, int index, boolean isSelected) {
        View customView = tab.getCustomView();

        TextView nameTv = customView.findViewById(R.id.name_tv);
        View lineView = customView.findViewById(R.id.line_view);

        int colorId = isSelected ? R.color.tab_select_color : R.color.tab_color;
        nameTv.setTextColor(getResources().getColor(colorId));
        nameTv.getPaint().setFakeBoldText(isSelected);

        if (isSelected) {
            // The name is rewritten only on select, which is how a tab reused by onItemClick comes
            // to show the new pick's name.
            nameTv.setText(mTabList.get(index).getName());
            lineView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the underline's space, so a tab does not change height when it is
            // deselected.
            lineView.setVisibility(View.INVISIBLE);
        }
    }

    private void onItemClick(AreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }
        // Records the level this item was picked from, so a later tab click can show that level
        // again.
        areaInfo.setParentList(mAdapter.getData());
        // 是否新增tab
        boolean isAddTab = true;
        if (areaInfo.getParentList() != null) {
            if (mTabList.size() > 0) {
                AreaInfo last = mTabList.get(mTabList.size() - 1);
                // If the last pick came from this same list object, the last entry is replaced and
                // its tab reused instead of adding a tab. Example: mTabList is [P], and Q is
                // picked from P's list. P is removed (size 0), so nothing is deselected. Q is
                // added at index 0, and tab 0 is selected and renamed Q.
                if (areaInfo.getParentList() == last.getParentList()) {
                    mTabList.remove(last);
                    isAddTab = false;
                }
            }
        }

        // Clears the selected look from the current last tab before the new last tab takes it.
        int index = mTabList.size() - 1;
        if (index >= 0) {
            setTabSelected(mTabLayout.getTabAt(index), index, false);
        }

        mTabList.add(areaInfo);

        index = mTabList.size() - 1;
        if (isAddTab) {
            addTab(index);
        }

        setTabSelected(mTabLayout.getTabAt(index), index, true);

        // A leaf pick gives a null or empty sub list, and updateRightButton then shows the confirm
        // button.
        mAdapter.setNewData(areaInfo.getSubSysChinaList());
        updateRightButton();
        mTabFl.setVisibility(View.VISIBLE);

        // post runs the scroll after the new tab is laid out. Scrolling by the full width pins the
        // strip to its right end so the newest tab is visible.
        if (mTabList.size() > 2) {
            mTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    mTabLayout.scrollTo(mTabLayout.getWidth(), 0);
                }
            });
        }
    }

    /**
     * The confirm button shows only when the last pick has no sub entries. A province with cities
     * keeps it hidden; a district with an empty sub list shows it.
     */
    private void updateRightButton() {
        int size = mTabList.size();
        if (size > 0) {
            AreaInfo item = mTabList.get(size - 1);
            if (item != null && item.getSubSysChinaList() != null && item.getSubSysChinaList().size() > 0) {
                mRightTv.setVisibility(View.GONE);
            } else {
                mRightTv.setVisibility(View.VISIBLE);
            }
        } else {
            mRightTv.setVisibility(View.GONE);
        }
    }

    public View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        // One listener serves every tab, so this timestamp is shared by all of them.
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            int index = (int) v.getTag();
            long time = System.currentTimeMillis();
            // A second click within 300 ms of the last one is ignored. The absolute value also
            // covers the clock moving backwards.
            if (Math.abs(time - lastClickTime) > 300) {
                lastClickTime = time;
            } else {
                return;
            }
            // 设置tab选中
            TabLayout.Tab tab = mTabLayout.getTabAt(index);
            if (tab != null) {
                tab.select();
            }

            // Read before the loop below removes this entry from mTabList.
            AreaInfo item = mTabList.get(index);

            // Removes from the end down to the clicked index, so the lower tabs keep their
            // positions and tags. Example: with tabs 0, 1 and 2, clicking tab 1 removes tab 2 and
            // then tab 1, leaving mTabList as [0].
            for (int i = mTabLayout.getTabCount() - 1; i >= index; i--) {
                mTabLayout.removeTab(mTabLayout.getTabAt(i));
                if (mTabList.size() >= i) {
                    mTabList.remove(i);
                }
            }
            // The new last tab takes the selected look.
            if (index > 0) {
                int i = index - 1;
                setTabSelected(mTabLayout.getTabAt(i), i, true);
            }

            // Shows the level the clicked entry was chosen from, so the user can pick again at
            // that level.
            List<AreaInfo> list = item.getParentList();
            mAdapter.setNewData(list);
            updateRightButton();
            mTabFl.setVisibility(mTabList.size() > 0 ? View.VISIBLE : View.GONE);
        }
    };

    public void onTitleRight(View view) {
        if (mTabList.size() == 0) {
            toast(R.string.please_select_area);
            return;
        }
        // Drops the sub and parent lists, so the JSON carries only the picked entries.
        // BillAddressEditActivity reads them by position as province, city and area.
        for (AreaInfo item : mTabList) {
            if (item != null) {
                item.setSubSysChinaList(null);
                item.setParentList(null);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("data", ObjUtils.obj2Json(mTabList));
        setResult(RESULT_OK, intent);
        finish();
    }
}
