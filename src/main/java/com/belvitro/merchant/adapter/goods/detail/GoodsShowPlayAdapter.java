/*
 * Shows goods picture thumbnails, optionally treating the first entry as a video, and opens a
 * full-screen preview when a thumbnail is tapped. The list holds image URLs. mIsFirstVideo, set
 * through setIsFirstVideo, both draws the video marker on position 0 and tells the preview which
 * index is a video. Changing the flag does not rebind anything, so rows already bound keep their
 * old marker until they are bound again.
 */
package com.belvitro.merchant.adapter.goods.detail;

import android.view.View;
import android.widget.ImageView;

import com.belvitro.base.App;
import com.belvitro.base.activity.PreviewImageVideoActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.merchant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 商品图片视频适配器
 */

public class GoodsShowPlayAdapter extends BaseRecyclerAdapter<String, GoodsShowPlayAdapter.ViewHolder> {

    private int mIconRadius;
    private boolean mIsFirstVideo;

    public GoodsShowPlayAdapter(List<String> list) {
        super(list);
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
    }

    @Override
    public void onHolder(ViewHolder holder, String data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.merchant_item_goods_show_play));
    }

    public void setIsFirstVideo(boolean isFirstVideo) {
        mIsFirstVideo = isFirstVideo;
    }

    public class ViewHolder extends BaseViewHolder {

        ImageView iconIv, videoIv;

        public ViewHolder(View itemView) {
            super(itemView);
            iconIv = itemView.findViewById(R.id.icon_iv);
            videoIv = itemView.findViewById(R.id.video_iv);
        }

        public void loadData(String pictureUrl, int position) {
            ImageLoader.loadCornerImage(context, pictureUrl, iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            // The marker appears only on position 0 and only when the flag is set; every other row
            // hides it explicitly because holders are reused.
            videoIv.setVisibility((mIsFirstVideo && position == 0) ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(v -> {
                List<String> pictureList = getData();
                // Copied at click time, so the preview receives the list as it is then, with the
                // tapped position as its start index.
                ArrayList<String> pics = new ArrayList<>();
                pics.addAll(pictureList);
                ArrayList<Integer> videoIndexList = new ArrayList<>();
                //第一张为视频
                if (mIsFirstVideo) {
                    // Index 0 is added whenever the first item is a video.
                    videoIndexList.add(0);
                }
                PreviewImageVideoActivity.start(context, pics, videoIndexList, position, false);
            });
        }
    }
}
