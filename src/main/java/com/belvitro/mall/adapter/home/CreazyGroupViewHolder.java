/*
 * Binds a home row that shows the first activity of a HomeViewData as an optional cover image
 * above a horizontal goods list. If that activity has no goods yet, it asks the
 * HomeDataLoadListener to fetch them by type and activity id and leaves the list empty. Otherwise
 * it appends a "more" marker and shows the goods through CreazyGroupAdapter. The cover image and
 * the more marker both lead to SearchCategoryActivity.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.SearchCategoryActivity;

import java.util.ArrayList;
import java.util.List;

public class CreazyGroupViewHolder extends BaseHomeViewHolder {

    private RecyclerView recyclerView;
    private ImageView coverImg;
    private TextView title,tv_more_creazy;


    public CreazyGroupViewHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView, dataListener);
        coverImg = (ImageView) itemView.findViewById(R.id.item_coverImg);
        title = (TextView) itemView.findViewById(R.id.item_titleTv);
        tv_more_creazy = (TextView) itemView.findViewById(R.id.tv_more_creazy);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.item_listView);
        // Set once here; each bind only swaps the adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void loadData(final HomeViewData viewData, int position) {
        super.loadData(viewData, position);
        setTitleTv(viewData.getTypeName());
        // The cover is hidden and the adapter cleared first, so a recycled holder never shows the
        // previous row's image or goods while this row's goods are still loading.
        coverImg.setVisibility(View.GONE);
        recyclerView.setAdapter(null);

        // With no activities, a blank ActivityDoData is stored into the shared viewData and
        // nothing else is bound; a later bind of the same data takes the other branch.
        if (viewData.getActivityInfoList().isEmpty()) {
            List<ActivityDoData> activityDoDataList = new ArrayList<>();
            activityDoDataList.add(new ActivityDoData());
            viewData.setActivityInfoList(activityDoDataList);
        } else {
            final ActivityDoData activityDoData = viewData.getActivityInfoList().get(0);
            //获取活动商品
            if (activityDoData.getGoodsDetails().isEmpty()) {
                //加载商品列表
                dataListener.getGoodsIds(viewData.getType(), activityDoData.getId());
            } else {
                final List<GoodsDetails> goodsDetailList = activityDoData.getGoodsDetails();
                // Checking the last element keeps repeated binds of the same data from adding a
                // second marker: three goods become four items, and a rebind still leaves four.
                if (!goodsDetailList.get(goodsDetailList.size() - 1).isMore()) {
                    GoodsDetails moreData = new GoodsDetails();
                    moreData.setMore(true);
                    goodsDetailList.add(moreData);
                }
                CreazyGroupAdapter adapter = new CreazyGroupAdapter(recyclerView.getContext(), goodsDetailList);
                adapter.setMoreListener(new GoodsAdapter.MoreListener() {
                    @Override
                    public void onMoreClicked() {
                        // Opens the search screen with the fixed arguments 8 and 0 plus the row's
                        // title, rather than with the activity itself.
                        SearchCategoryActivity.start(recyclerView.getContext(), 8, 0, viewData.getTypeName());
                    }
                });
                recyclerView.setAdapter(adapter);
            }
            //封面图
            final String activityPictures = activityDoData.getActivityPictures();
            // The cover shows only when the activity has a picture URL; its height comes from
            // StringUtils.getImageHeight and it gets a 12 dp top margin.
            if (StringUtils.isNotEmpty(activityPictures)) {
                coverImg.setVisibility(View.VISIBLE);
                int screenHeight = StringUtils.getImageHeight(activityPictures);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
                layoutParams.topMargin = ScreenUtils.dp2px(12);
                coverImg.setLayoutParams(layoutParams);
                ImageLoader.loadCornerImage(recyclerView.getContext(), activityPictures, coverImg);

                coverImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchCategoryActivity.start(recyclerView.getContext(), viewData.getType(), activityDoData);
                    }
                });
            }

        }
    }
}
