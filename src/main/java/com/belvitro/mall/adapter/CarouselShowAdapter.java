/*
 * Shows each goods item as a full-height page that plays the item's show video and offers like,
 * comment, follow, shop and profile actions. onHolder makes the item fill its parent and passes
 * the GoodsDetails to ViewHolder.loadData. loadData resets the resume position, sets the video
 * path or hides the video overlays, fills the counters, wires the click handlers and then calls
 * startVideo. Follow and favorite state are read from ObjectBoxManager when binding and written
 * back there only after the matching HTTP call succeeds. pauseVideo saves the playback position so
 * a later startVideo seeks back to it and resumes in the seek-complete callback.
 */
package com.belvitro.mall.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.ReportManager;
import com.belvitro.base.model.AddFavoriteGoodsResp;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.MatchInfo;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;
import com.belvitro.mall.activity.HomePageActivity;
import com.belvitro.mall.dialog.BuyerCommentDialog;

import java.util.ArrayList;
import java.util.List;

public class CarouselShowAdapter extends BaseRecyclerAdapter<GoodsDetails, CarouselShowAdapter.ViewHolder> {

    /**
     * Fragment whose fragment manager hosts the comment dialog.
     */
    private BaseFragment mBaseFragment;
    /**
     * One dialog shared by every holder of this adapter: it is created on the first comment click
     * and reused after that, with the clicked item passed in through setData.
     */
    private BuyerCommentDialog mBuyerCommentDialog;

    public CarouselShowAdapter(BaseFragment baseFragment, List<GoodsDetails> list) {
        super(list);
        this.mBaseFragment = baseFragment;
    }

    @Override
    public void onHolder(ViewHolder holder, GoodsDetails data, int position) {
        // The height is overridden on every bind so each item fills the RecyclerView, one page per
        // item.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.loadData(data);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_show));
    }

    /**
     * A recycled holder keeps its VideoView, so it also keeps playback state (goodsId,
     * playPosition, player) between binds; loadData resets the part that must not carry over to
     * the next item.
     */
    public class ViewHolder extends BaseViewHolder implements View.OnClickListener {

        private VideoView videoView;
        private ImageView avatarImg;
        private ImageView followImg;
        private ImageView likeImg;
        private TextView likeTv;
        private ImageView commentImg;
        private TextView commentTv;
        private ImageView forwardImg;
        private TextView forwardTv;
        private ImageView shopImg;
        private ImageView videoCoverImg;
        private ProgressBar progressBar;
        private TextView nameTv;
        private ImageView coverImg;

        /**
         * Id of the bound goods, sent in the report that startVideo makes.
         */
        private long goodsId;
        private LinearLayout matchLl;
        private TextView matchTv;

        public ViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.item_show_videoView);
            avatarImg = view.findViewById(R.id.item_show_avatarImg);
            followImg = view.findViewById(R.id.item_show_followImg);
            likeImg = view.findViewById(R.id.item_show_likeImg);
            likeTv = view.findViewById(R.id.item_show_likeTv);
            commentImg = view.findViewById(R.id.item_show_commentImg);
            commentTv = view.findViewById(R.id.item_show_commentTv);
            forwardImg = view.findViewById(R.id.item_show_forwardImg);
            forwardTv = view.findViewById(R.id.item_show_forwardTv);
            shopImg = view.findViewById(R.id.item_show_shopImg);
            videoCoverImg = view.findViewById(R.id.item_show_videoCoverImg);
            progressBar = view.findViewById(R.id.item_show_progress);
            nameTv = view.findViewById(R.id.item_show_name);
            coverImg = view.findViewById(R.id.item_show_cover);
            matchLl = view.findViewById(R.id.item_show_matchLl);
            matchTv = view.findViewById(R.id.item_show_matchTv);

            // Player listeners are attached once per holder here, not on each bind, so rebinding
            // does not pile up listeners.
            initVideoView();
        }

        public void loadData(GoodsDetails data) {
            // Reset so a recycled holder starts the new item from the beginning instead of seeking
            // to the position where the previous item was paused.
            playPosition = 0;

            GoodsInfo goodsInfo = data.getResGoodsInfo();
            goodsId = goodsInfo.getGoodsId();
            // With a video, its cover and the progress bar stay visible until onPrepared hides
            // them; without one, any playback left from the item previously bound to this holder
            // is stopped.
            if (StringUtils.isNotEmpty(goodsInfo.getShowVideoUrl())) {
                ImageLoader.loadImage(context, StringUtils.getVideoCover(goodsInfo.getShowVideoUrl()), videoCoverImg);
                videoCoverImg.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                videoView.setVideoPath(ConfigManager.getInstance().getMediaUrl(goodsInfo.getShowVideoUrl()));
            } else {
                videoView.stopPlayback();
                videoCoverImg.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
            }
            ImageLoader.loadCircleImage(context, goodsInfo.getShopOwnerUserAvatar(), avatarImg, R.mipmap.default_avatar);
            likeTv.setText(StringUtils.formatNum(goodsInfo.getCollectionCount()));
            commentTv.setText(StringUtils.formatNum(goodsInfo.getCommentAtCount()));
            forwardTv.setText(StringUtils.formatNum(goodsInfo.getForwardCount()));
            nameTv.setText(goodsInfo.getName());

            List<MatchInfo> matchInfos = data.getResMatchShopGoodsInfoList();
            // Only the first matched item's name is shown, even when several match.
            if (!matchInfos.isEmpty()) {
                matchLl.setVisibility(View.VISIBLE);
                matchTv.setText(matchInfos.get(0).getName());
            } else {
                matchLl.setVisibility(View.GONE);
            }

            shopImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoodsDetailActivity.start(context, data);
                }
            });

            // Followed shop owners get no follow button; otherwise the button stays visible until
            // follow succeeds and hides it.
            if(ObjectBoxManager.getInstance().isFollowed(goodsInfo.getShopownerUserId()))  {
                followImg.setVisibility(View.GONE);
            } else {
                followImg.setVisibility(View.VISIBLE);
                followImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        follow(goodsInfo.getShopownerUserId());
                    }
                });
            }

            // The icon shows the local favorite state at bind time; the click handler checks that
            // state again when tapped, so repeated taps alternate between remove and add.
            if(ObjectBoxManager.getInstance().isFavorite(goodsInfo.getGoodsId())) {
                likeImg.setImageResource(R.mipmap.icon_collection_s);
            } else {
                likeImg.setImageResource(R.mipmap.mall_icon_collect);
            }
            likeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    favorite(goodsInfo.getGoodsId());
                }
            });

            // One listener is shared by the comment icon and the comment count.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mBuyerCommentDialog == null) {
                        mBuyerCommentDialog = BuyerCommentDialog.newInstance(data);
                    } else {
                        mBuyerCommentDialog.setData(data);
                    }
                    mBuyerCommentDialog.show(mBaseFragment.getFragmentManager(), "dialog");
                }
            };
            commentImg.setOnClickListener(listener);
            commentTv.setOnClickListener(listener);

            avatarImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomePageActivity.start(context, goodsInfo.getShopownerUserId());
                }
            });
            // The goods report is sent on every bind, because startVideo sends it before deciding
            // whether to play.
            startVideo();
        }

        /**
         * Calls the follow API for the shop owner. On success it hides the button and records the
         * follow locally, so later binds for the same owner hide the button too. On error it shows
         * the message as a toast.
         */
        private void follow(final long userId) {
            MallHttpHelper.getInstance().follow(userId, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    if (followImg != null) {
                        followImg.setVisibility(View.GONE);
                    }
                    ObjectBoxManager.getInstance().follow(userId);
                }

                @Override
                public void onErr(Throwable e) {
                    ToastUtil.showToast(e.getMessage());
                }
            });
        }

        /**
         * Toggles the favorite state of one goods id. The local state decides whether remove or
         * add is called, and the icon, the like count and the local state change only in the
         * success callback. The context is cast to LifecycleProvider for the request, so it must
         * be one.
         */
        private void favorite(final long id) {
            List<Long> list = new ArrayList<>();
            list.add(id);
            if(ObjectBoxManager.getInstance().isFavorite(id)) {
                HttpHelper.getInstance().removeFavorite((LifecycleProvider) context, list, new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String data) {
                        ObjectBoxManager.getInstance().cancelFavorite(id);
                        likeImg.setImageResource(R.mipmap.mall_icon_collect);
                        // The count is read back from the displayed text; for example "12" becomes
                        // "11". At 0 the text is left as it is, so the count never drops below
                        // zero.
                        int count = Integer.parseInt(likeTv.getText().toString());
                        if(count > 0) {
                            likeTv.setText((count-1) + "");
                        }
                    }

                    @Override
                    public void onErr(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                    }
                });
            } else {
                HttpHelper.getInstance().addFavorite((LifecycleProvider) context, list, new RxSubscriber<List<AddFavoriteGoodsResp>>() {
                    @Override
                    public void onSucc(List<AddFavoriteGoodsResp> data) {
                        ObjectBoxManager.getInstance().saveFavorite(id);
                        likeImg.setImageResource(R.mipmap.icon_collection_s);
                        // Adds one to the displayed count; for example "12" becomes "13".
                        likeTv.setText((Integer.parseInt(likeTv.getText().toString()) + 1) +"");
                    }

                    @Override
                    public void onErr(Throwable e) {
                        ToastUtil.showToast(e.getMessage());
                    }
                });
            }
        }

        /**
         * Reports the goods id, then acts only when the video is not already playing. A positive
         * saved position is restored with seekTo, and the seek-complete callback starts playback.
         * Otherwise start is called directly.
         */
        public void startVideo() {
            ReportManager.report(ReportManager.REPORT_GOODS_DETAILS, goodsId + " ");
            if (!videoView.isPlaying()) {
                if(playPosition > 0) {
                    // resume from where pauseVideo stopped; playback restarts in onSeekComplete
                    Logs.l("video seek to " + playPosition + " " + videoView.getAudioSessionId());
                    videoView.seekTo(playPosition);
                } else {
                    Logs.l("start video " + videoView.getAudioSessionId());
                    videoView.start();
                }
            }
        }

        /**
         * Saves the position before pausing; pausing at 4500 ms stores 4500, so startVideo seeks
         * back there. When the video is not playing, nothing happens and the saved position stays
         * as it was.
         */
        public void pauseVideo() {
            if (videoView.isPlaying()) {
                playPosition = videoView.getCurrentPosition();
                videoView.pause();
                Logs.l("pause video " + playPosition + " " + videoView.getAudioSessionId());
            }
        }

        /**
         * Resume position in milliseconds, where 0 means start normally. Set by pauseVideo and
         * cleared by loadData.
         */
        private int playPosition;
        /**
         * The media player of the most recently prepared video, captured in onPrepared.
         */
        private MediaPlayer player;
        private void initVideoView() {
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Once prepared, the video can show its own frames, so the cover and spinner
                    // are removed.
                    progressBar.setVisibility(View.GONE);
                    videoCoverImg.setVisibility(View.GONE);

                    player = mediaPlayer;
                    // Registered on each newly prepared player so that a seek started by
                    // startVideo restarts playback when it finishes.
                    player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mediaPlayer) {
                            Logs.l("onSeekComplete and start " + mediaPlayer.getCurrentPosition() +
                                    " " + mediaPlayer.getAudioSessionId());
                            mediaPlayer.start();
                            Logs.l("onSeekComplete and start " + mediaPlayer.getCurrentPosition() +
                                    " " + mediaPlayer.getAudioSessionId());
                        }
                    });
                }
            });
            // loop playback
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Calling start on a player whose playback has completed restarts it from the
                    // beginning.
                    mediaPlayer.start();
                }
            });
        }

        @Override
        public void onClick(View view) {

        }
    }
}
