/*
 * Binds a home row that shows one activity's goods in a horizontal list, with an optional cover
 * picture above it. Only the first entry of the row's activity list is used. When that entry's
 * goods are not loaded yet, the holder asks the listener for them;
 * HomeViewAdapter.updateGoodsDetails later stores the result and rebinds the row. Taps on the
 * cover or on the trailing "more" item open the category search for that row type and activity.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.SearchCategoryActivity;

import java.util.List;

public class GoodsViewHolder extends BaseHomeViewHolder {

    private ImageView coverImg;
    private RecyclerView recyclerView;

    public GoodsViewHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView, dataListener);

        coverImg = itemView.findViewById(R.id.item_coverImg);
        recyclerView = itemView.findViewById(R.id.item_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    public void loadData(final HomeViewData data, int pos) {
        super.loadData(data, pos);

        setTitleTv(data.getTypeName());

        if (!data.getActivityInfoList().isEmpty()) {
            final ActivityDoData activityDoData = data.getActivityInfoList().get(0);
            if (activityDoData.getGoodsDetails().isEmpty()) {
                // Clearing the adapter stops a recycled holder from showing another row's goods
                // while this request is pending. The request carries the row type and the activity
                // id so that updateGoodsDetails can match the answer back to this row.
                recyclerView.setAdapter(null);
                dataListener.getGoodsIds(data.getType(), activityDoData.getId());
            }else {
                List<GoodsDetails> list = activityDoData.getGoodsDetails();
                // The model list itself gets a trailing marker entry with more set, which
                // GoodsAdapter turns into its "more" cell. Checking the last element first keeps
                // repeated bindings from adding a second marker. The list is known to be non-empty
                // here, so index size - 1 is valid.
                if (!list.get(list.size() - 1).isMore()) {
                    GoodsDetails  goodsDetails = new GoodsDetails();
                    goodsDetails.setMore(true);
                    list.add(goodsDetails);
                }
                GoodsAdapter adapter = new GoodsAdapter(recyclerView.getContext(), list);
                adapter.setMoreListener(new GoodsAdapter.MoreListener() {
                    @Override
                    public void onMoreClicked() {
                        SearchCategoryActivity.start(recyclerView.getContext(), data.getType(), activityDoData);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
            String url = activityDoData.getActivityPictures();
            if (StringUtils.isNotEmpty(url)) {
                coverImg.setVisibility(View.VISIBLE);
                // The height comes from StringUtils.getImageHeight applied to the URL, and the
                // width fills the parent; these params assume a LinearLayout parent.
                int height = StringUtils.getImageHeight(url);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                coverImg.setLayoutParams(params);
                ImageLoader.loadCornerImage(recyclerView.getContext(), url, coverImg);
                coverImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchCategoryActivity.start(recyclerView.getContext(), data.getType(), activityDoData);
                    }
                });
            } else {
                // Without a picture the cover is removed from the layout and its click listener is
                // dropped, so a recycled view keeps no old target.
                coverImg.setVisibility(View.GONE);
                coverImg.setOnClickListener(null);
            }
        }
    }
}
