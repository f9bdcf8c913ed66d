/*
 * Binds a home-page banner row: it gathers each activity's picture URL into a list and sets the
 * section title. When there is at least one picture, it sizes the pager from the first picture's w
 * and h URL parameters, or to 60% of screen width without them. It then loads the list into an
 * ImageViewPager. A tap on a page opens ShowActivity when the row's type is 5, and otherwise opens
 * SearchCategoryActivity for the activity at that page index.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvitro.base.App;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.imagepager.ImageViewPager;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.SearchCategoryActivity;
import com.belvitro.mall.activity.ShowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BannerViewHolder extends BaseHomeViewHolder {

    private ImageViewPager imageViewPager;

    public BannerViewHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView, dataListener);
        imageViewPager = (ImageViewPager) itemView.findViewById(R.id.item_imgViewPager);
    }

    @Override
    public void loadData(final HomeViewData data, int position) {
        super.loadData(data, position);
        List<String> list = new ArrayList<>();
        // Picture order follows getActivityInfoList(), so a pager page index maps straight back to
        // the same ActivityDoData in the click handler below.
        for (ActivityDoData activityDoData : data.getActivityInfoList()) {
            list.add(activityDoData.getActivityPictures());
        }
        setTitleTv(data.getTypeName());
        //banner高度按首张图片的宽高比计算
        if (!list.isEmpty()) {
            int screenWidth = ScreenUtils.getScreenWidth(App.getInstance());
            Map<String, String> imgArgsMap = StringUtils.getUrlParam(list.get(0));
            if (imgArgsMap.containsKey("w") && imgArgsMap.containsKey("h")) {
                String width = imgArgsMap.get("w");
                String height = imgArgsMap.get("h");
                // Multiplying before dividing keeps integer precision: a 1080 px screen with w=750
                // and h=300 gives 1080*300/750 = 432 px.
                int screenHeight = screenWidth * Integer.parseInt(height) / Integer.parseInt(width);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
                layoutParams.topMargin = ScreenUtils.dp2px(8);
                imageViewPager.setLayoutParams(layoutParams);
            }else {
                // Without both w and h the height falls back to 60% of screen width, e.g. 648 px
                // on a 1080 px screen.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth * 0.6));
                layoutParams.topMargin = ScreenUtils.dp2px(8);
                imageViewPager.setLayoutParams(layoutParams);
            }
        }

        imageViewPager.setBannerClickListener(new ImageViewPager.BannerClickListener() {
            @Override
            public void onItemClicked(int position) {
                if (data.getType() == 5) {
                    ShowActivity.start(imageViewPager.getContext());
                } else {
                    // Only pages that have a matching entry in the activity list open the search
                    // screen; other indexes do nothing.
                    if (position < data.getActivityInfoList().size()) {
                        SearchCategoryActivity.start(imageViewPager.getContext(), data.getType(), data.getActivityInfoList().get(position));
                    }
                }
            }
        });
        imageViewPager.loadImages(list, ImageView.ScaleType.CENTER_CROP);
    }
}
