/*
 * Binds news feed posts into the rows of a RecyclerView. onCreateHolder inflates mall_item_news,
 * and onHolder passes each post to ViewHolder.loadData, which fills in the author, text, counts,
 * time, pictures and like state. The isDelete flag, fixed in the constructor, decides whether
 * every row shows its delete control. Like, comment and delete taps go to the OnNewsClickListener
 * held by the adapter, while taps on the name or on pictures open activities directly.
 */
package com.belvitro.mall.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.activity.PreviewImageActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.NewsInfo;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.ShopActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsInfoAdapter extends BaseRecyclerAdapter<NewsInfo, NewsInfoAdapter.ViewHolder> {

    /**
     * Shared by all rows and read only when a tap happens, so it can be set after rows are bound.
     * While it is null, like, comment and delete taps do nothing.
     */
    private OnNewsClickListener onNewsClickListener;
    private boolean isDelete;
    /**
     * Pixel height cap for a post with a single picture, from ScreenUtils.dp2px(336). Taller
     * pictures are shrunk to this height, with their width scaled to match.
     */
    private int mMaxHeight;

    public NewsInfoAdapter(List<NewsInfo> data, boolean isDelete) {
        super(data);
        this.isDelete = isDelete;
        mMaxHeight = ScreenUtils.dp2px(336);
    }

    @Override
    public void onHolder(ViewHolder viewHolder, NewsInfo data, int position) {
        viewHolder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int type) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_news));
    }

    public class ViewHolder extends BaseViewHolder {

        private ImageView likeImg, avatarImg, img;
        private TextView nameTv, contentTv, timeTv, likeTv, commentTv, deleteTv;
        private RecyclerView listView;
        private View likeView, commentView;

        public ViewHolder(View itemView) {
            super(itemView);
            likeImg = itemView.findViewById(R.id.item_news_likeImg);
            nameTv = itemView.findViewById(R.id.item_news_nameTv);
            avatarImg = itemView.findViewById(R.id.item_news_avatarImg);
            img = itemView.findViewById(R.id.item_news_img);
            contentTv = itemView.findViewById(R.id.item_news_contentTv);
            timeTv = itemView.findViewById(R.id.item_news_timeTv);
            likeTv = itemView.findViewById(R.id.item_news_likeTv);
            commentTv = itemView.findViewById(R.id.item_news_commentTv);
            likeView = itemView.findViewById(R.id.item_news_likeView);
            commentView = itemView.findViewById(R.id.item_news_commentView);
            deleteTv = itemView.findViewById(R.id.item_news_deleteTv);
            listView = itemView.findViewById(R.id.item_news_picListView);
            // Multi-picture posts scroll sideways in this list. The layout manager is set once per
            // holder, but a fresh image adapter is attached on every bind.
            listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        }

        /**
         * Every view and listener is set again on each call because RecyclerView reuses holders.
         * Without this, a row could keep the text, pictures or click targets of the post it showed
         * before.
         */
        public void loadData(NewsInfo data) {
            if (isDelete) {
                deleteTv.setVisibility(View.VISIBLE);
            } else {
                deleteTv.setVisibility(View.GONE);
            }
            ImageLoader.loadCircleImage(context, data.getUserAvatar(), avatarImg, R.mipmap.default_avatar);
            nameTv.setText(data.getUserNickName());
            contentTv.setText(data.getContent());
            // Counts are concatenated into strings because setText with a bare int is treated as a
            // string resource id.
            likeTv.setText("" + data.getLikeCount());
            commentTv.setText("" + data.getCommentCount());
            timeTv.setText(DateUtils.getCommentTime(data.getAddTime()));
            //图片
            if (data.getPicUrlList().isEmpty()) {
                listView.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
            } else {
                // Both picture views are hidden first and at most one is shown below, so a
                // recycled row never shows a single image and a picture list together.
                listView.setVisibility(View.GONE);
                img.setVisibility(View.GONE);
                if (data.getPicUrlList().size() == 1) {
                    img.setVisibility(View.VISIBLE);
                    // -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so a picture within the cap
                    // takes the full width at its own height. A fixed width is computed only when
                    // the height is capped.
                    int realWidth = -1;
                    int realHeight = StringUtils.getImageHeight(data.getPicUrlList().get(0));
                    if (realHeight > mMaxHeight) {
                        realHeight = mMaxHeight;
                        // Width is height divided by the ratio, so the ratio is read as height
                        // over width. For example, with a 1000 px cap, a 1500 px-tall picture with
                        // ratio 2.0 becomes 1000 px tall and 500 px wide.
                        realWidth = (int) (realHeight / StringUtils.getImageRatio(data.getPicUrlList().get(0)));
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(realWidth, realHeight);
                    lp.leftMargin = ScreenUtils.dp2px(16);
                    lp.rightMargin = ScreenUtils.dp2px(16);
                    img.setLayoutParams(lp);
                    ImageLoader.loadCornerImage(context, data.getPicUrlList().get(0), img);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PreviewImageActivity.start(context, data.getPicUrlList().get(0));
                        }
                    });
                } else {
                    listView.setVisibility(View.VISIBLE);
                    // A new CommentImageAdapter is built on each bind. Tapping picture n opens the
                    // preview at index n of the whole list.
                    CommentImageAdapter mImgAdapter = new CommentImageAdapter(context, data.getPicUrlList());
                    mImgAdapter.setOnImageListener(new CommentImageAdapter.OnImageListener() {
                        @Override
                        public void onImageClicked(int position) {
                            // The cast requires getPicUrlList to return an ArrayList; any other
                            // List type throws ClassCastException here.
                            PreviewImageActivity.start(context, (ArrayList<String>) data.getPicUrlList(), position, false);
                        }
                    });
                    listView.setAdapter(mImgAdapter);
                }
            }
            //是否点赞
            if (ObjectBoxManager.getInstance().isLiked(data.getId())) {
                likeImg.setImageResource(R.mipmap.icon_like_s);
            } else {
                likeImg.setImageResource(R.mipmap.icon_like);
            }
            nameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Name taps open the author's shop by user id and nickname, bypassing the
                    // listener.
                    ShopActivity.start(context, data.getUserId(), data.getUserNickName());
                }
            });
            likeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNewsClickListener != null) {
                        onNewsClickListener.onLikeClicked(data);
                    }
                }
            });
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNewsClickListener != null) {
                        onNewsClickListener.onCommentClicked(data);
                    }
                }
            });
            deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onNewsClickListener != null) {
                        // Only the post id is sent. The adapter does not remove the row itself.
                        onNewsClickListener.onDeleteClicked(data.getId());
                    }
                }
            });
        }
    }

    public void setOnNewsClickListener(OnNewsClickListener onNewsClickListener) {
        this.onNewsClickListener = onNewsClickListener;
    }

    public interface OnNewsClickListener {
        void onLikeClicked(NewsInfo newsInfo);
        void onCommentClicked(NewsInfo newsInfo);
        void onDeleteClicked(long id);
    }
}
