/*
 * Binds one home-page section made of a title and a paged grid of women's category images. Each
 * call to loadData sets the title from the type name. It then gives the inner RecyclerView a fresh
 * PagerGridLayoutManager and a WomenCategoryAdapter built from the section's activity list.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.base.widget.pagelist.PagerGridLayoutManager;
import com.belvitro.mall.R;

public class WomenCategoryViewHolder extends BaseHomeViewHolder {

    private TextView title;
    private RecyclerView recyclerView;

    public WomenCategoryViewHolder(View rootView, HomeDataLoadListener listener) {
        super(rootView, listener);
        title = (TextView) rootView.findViewById(R.id.item_titleTv);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.item_listView);
    }

    @Override
    public void loadData(HomeViewData item, int position) {
        // The base class handles the shared binding before this section sets its own title and
        // list.
        super.loadData(item, position);
        setTitleTv(item.getTypeName());
        // A new layout manager and adapter are created on each bind, so any paging state from an
        // earlier item bound to this recycled holder is dropped.
        PagerGridLayoutManager gridLayoutManager = new PagerGridLayoutManager(4, 2, 1);
        gridLayoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSelect(int pageIndex) {

            }

            @Override
            public void onPageSizeChanged(int pageSize) {

            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(new WomenCategoryAdapter(item.getActivityInfoList()));
    }
}
