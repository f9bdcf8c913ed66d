/*
 * Shows image URLs as square thumbnails with rounded corners in a RecyclerView. Each item reserves
 * extra right padding as spacing. The thumbnail size, spacing and corner radius are converted from
 * dp to pixels once in the constructor and shared by all view holders. Tapping a thumbnail opens
 * the full-screen preview with a copy of the adapter's whole list, starting at the tapped item.
 */
package com.belvitro.base.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belvitro.base.App;
import com.belvitro.base.R;
import com.belvitro.base.activity.PreviewImageActivity;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SimpleSmallImageAdapter extends BaseRecyclerAdapter<String, SimpleSmallImageAdapter.ViewHolder> {

    private int mWidth;//图片宽度
    private int mPaddingRight;//右边padding
    private int mIconRadius;//圆角角度

    public SimpleSmallImageAdapter(List<String> list) {
        // Defaults to 64 dp thumbnails with 8 dp spacing.
        this(list, 64, 8);
    }

    public SimpleSmallImageAdapter(List<String> infoList, int width, int paddingRight) {
        super(infoList);
        // The corner radius is fixed at 4 dp and is not set by either constructor.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
        this.mWidth = ScreenUtils.dp2px(App.getInstance(), width);
        this.mPaddingRight = ScreenUtils.dp2px(App.getInstance(), paddingRight);
    }

    @Override
    public void onHolder(ViewHolder viewHolder, String info, int position) {
        viewHolder.loadData(info, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.item_simple_small_image));
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView iconIv;


        public ViewHolder(View view) {
            super(view);
            iconIv = view.findViewById(R.id.icon_iv);
            // The cast requires the icon's parent in item_simple_small_image to be a FrameLayout,
            // otherwise it throws ClassCastException. Width and height are both set to mWidth to
            // keep the thumbnail square.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconIv.getLayoutParams();
            params.width = mWidth;
            params.height = mWidth;
            iconIv.setLayoutParams(params);
        }

        public void loadData(String url, final int position) {
            // A null URL returns early, so the item's size, image and click listener are left as
            // they were.
            if (url == null) {
                return;
            }
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            // The item is wider than the image by the padding amount. For example, mWidth 128 px
            // and mPaddingRight 16 px give a 144 px item.
            params.width = mWidth + mPaddingRight;
            itemView.setLayoutParams(params);

            ImageLoader.loadCornerImage(context, url, iconIv, R.drawable.bg_gray_4dp, mIconRadius);
            itemView.setOnClickListener(v -> {
                // Reads the adapter's data at tap time, not at bind time. The position used is the
                // one captured at bind.
                List<String> list = getData();
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Passes a fresh ArrayList so the preview gets its own copy of the URLs.
                PreviewImageActivity.start(context, new ArrayList<>(list), position, false);
            });
        }
    }
}
