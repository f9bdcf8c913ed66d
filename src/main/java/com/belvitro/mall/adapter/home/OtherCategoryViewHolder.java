/*
 * Binds a category row as a two-column grid of activity pictures under the row's title; tapping a
 * cell opens the category search for the row type and the activity at the tapped position.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.SearchCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class OtherCategoryViewHolder extends BaseHomeViewHolder {

    private RecyclerView recyclerView;

    public OtherCategoryViewHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView, dataListener);
        recyclerView = itemView.findViewById(R.id.item_listView);
        recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
    }

    public void loadData(final HomeViewData data, int pos) {
        super.loadData(data, pos);
        List<String> list = new ArrayList<>();
        for (ActivityDoData activityDoData : data.getActivityInfoList()) {
            list.add(activityDoData.getActivityPictures());
        }
        setTitleTv(data.getTypeName());
        // The adapter and the click handler read the same activity list, so a clicked position
        // indexes straight into it. A new adapter is built on every bind.
        CategoryImageAdapter adapter = new CategoryImageAdapter(data.getActivityInfoList());
        adapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View v, int pos) {
                SearchCategoryActivity.start(recyclerView.getContext(), data.getType(), data.getActivityInfoList().get(pos));
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
