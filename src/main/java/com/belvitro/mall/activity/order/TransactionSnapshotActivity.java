/*
 * Rebuilds the goods page as it was when an order line was placed, using the order line passed in
 * as JSON by start. initData parses that line and getGoodsSnapshotInfo requests the stored
 * snapshot by goods id, shop goods id, snapshot version and order detail id. On success
 * loadGoodsInfo fills the views from the returned goods info, and most handlers return early while
 * that info is still null. The follow button toggles the shop owner's follow state both on the
 * server and in the local ObjectBox record. The product video is not played at load time: a scroll
 * listener starts it once the page has scrolled past the video and pauses it when it leaves view,
 * resuming from the saved position.
 */
package com.belvitro.mall.activity.order;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.base.widget.imagepager.ImageViewPager;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;
import com.belvitro.mall.activity.HomePageActivity;

/**
 * 交易快照
 */
public class TransactionSnapshotActivity extends BaseActivity {

    private ImageView followImg;
    private ImageViewPager imageViewPager;
    private TextView priceTv, titleTv, selectedTv;
    private TextView shipAddrTv, shipTv;
    private TextView serviceTv, followTv;
    private TextView paramTv;
    private TextView detailTv;
    private VideoView videoView;
    private RatingBar mRatingBar;

    /**
     * Stays null until a snapshot response arrives, and then only if that response carries goods
     * info; loadGoodsInfo, follow, toHomePage and the scroll handler all check it first.
     */
    private GoodsInfo goodsInfo;
    private GoodsDetails goodsDetails;
    private ScrollView scrollView;
    private ImageView imgShip;
    /**
     * Parsed from the "info" extra. It supplies the request keys, the selected specification text
     * and the shop goods id used to open the current listing.
     */
    private OrderGoodsDetail mOrderGoodsDetail;


    /**
     * A null detail starts nothing. The detail is passed as a JSON string, and initData parses it
     * back into an OrderGoodsDetail.
     */
    public static void start(Context context, OrderGoodsDetail goodsDetail){
        if (goodsDetail == null) return;

        Intent intent = new Intent(context, TransactionSnapshotActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(goodsDetail));
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();

        setContentView(R.layout.mall_activity_transaction_snapshot);

        initView();
    }

    private void initView() {
        setTitleTv(R.string.mall_transaction_snapshot);

        scrollView = findViewById(R.id.goods_detail_scrollView);
        // The listener is added before any data loads; handlerScrollPosition ignores scrolls until
        // goodsInfo is set.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                handlerScrollPosition(scrollView.getScrollY());
            }
        });
        followImg = findViewById(R.id.goods_detail_followImg);
        imageViewPager = findViewById(R.id.goods_detail_imageViewPager);
        priceTv = findViewById(R.id.goods_detail_priceTv);
        titleTv = findViewById(R.id.goods_detail_titleTv);
        selectedTv = findViewById(R.id.goods_detail_selectedTv);
        shipAddrTv = findViewById(R.id.goods_detail_shipAddrTv);
        shipTv = findViewById(R.id.goods_detail_shipTv);
        imgShip = findViewById(R.id.img_ship);
        serviceTv = findViewById(R.id.goods_detail_serviceTv);
        paramTv = findViewById(R.id.goods_detail_paramsTv);

        videoView = findViewById(R.id.goods_detail_videoView);
        mRatingBar = findViewById(R.id.goods_detail_ratingBar);

        detailTv = findViewById(R.id.goods_detail_detailTv);

        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            String info = bundle.getString("info");
            if (StringUtils.isNotEmpty(info)){
                // If the extra is missing or empty, mOrderGoodsDetail stays null and
                // getGoodsSnapshotInfo returns without a request, so the views keep their layout
                // defaults.
                mOrderGoodsDetail = ObjUtils.json2Obj(info, OrderGoodsDetail.class);
            }
        }

        mRatingBar.setIsClick(false);

        getGoodsSnapshotInfo();
    }

    private void loadGoodsInfo(){
        if (goodsInfo == null) return;

        //判断是否关注
        if (ObjectBoxManager.getInstance().isFollowed(goodsInfo.getShopownerUserId())){
            followImg.setImageResource(R.mipmap.mall_cut_flow);
        }else {
            followImg.setImageResource(R.mipmap.mall_add_flow);
        }

        priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
        titleTv.setText(goodsInfo.getName());
        // When the address is empty, the view keeps whatever its layout defines.
        if (StringUtils.isNotEmpty(goodsInfo.getShippingAddress())) {
            shipAddrTv.setText(goodsInfo.getShippingAddress());
        }
        if (goodsInfo.isFreeShip()){
            // For free shipping the cost placeholder is filled with an empty string and the ship
            // image is shown; otherwise the image is hidden and the formatted transport cost is
            // used.
            shipTv.setText(String.format(getString(R.string.mall_ship_cost), ""));
            imgShip.setVisibility(View.VISIBLE);
        }else {
            imgShip.setVisibility(View.GONE);
            shipTv.setText(String.format(getString(R.string.mall_ship_cost), StringUtils.getMoney(goodsInfo.getTransportCost())));
        }
        int returnDays = goodsInfo.getNoReasonToReturnDays();
        // A value of 0 or less falls back to 7, so a response with 0 return days still shows 7 in
        // the service text.
        if (returnDays <= 0) returnDays = 7;
        serviceTv.setText(String.format(getString(R.string.mall_service_tip), goodsInfo.getxHours() + "", returnDays + ""));

        imageViewPager.loadImages(goodsInfo.getWindowDisplayJson(), ImageView.ScaleType.CENTER_CROP);

        if (StringUtils.isNotEmpty(goodsInfo.getShowVideoUrl())){
            // The path is set here so the view has its source early. handlerScrollPosition sets it
            // again when playback actually starts.
            videoView.setVideoPath(ConfigManager.getInstance().getMediaUrl(goodsInfo.getShowVideoUrl()));
        }

        //已选 规格
        if (mOrderGoodsDetail != null){
            selectedTv.setText(mOrderGoodsDetail.getSpecifications());
        }

        // goodsDetails is known to be non-null here, because goodsInfo is only set from it.
        paramTv.setText(goodsDetails.getParams());

        //商家信息
        TextView nameTv = findViewById(R.id.goods_detail_nameTv);
        nameTv.setText(goodsInfo.getShopOwnerUserNickName());

        ImageView vatartImg = findViewById(R.id.goods_detail_vatartImg);
        ImageLoader.loadCircleImage(this, goodsInfo.getShopOwnerUserAvatar(), vatartImg, R.mipmap.default_avatar);

        mRatingBar.setSelectedNumber((float) goodsInfo.getShopOwnerPraiseRate());

        detailTv.setText(goodsInfo.getDetailDesc());

        // One ImageView is added per detail URL, each with its height from
        // StringUtils.getImageHeight. Views are appended, and this runs once per successful
        // response.
        if (!goodsInfo.getDetail().isEmpty()) {
            LinearLayout detailLayout = findViewById(R.id.goods_detail_detailLl);
            for (String imgUrl : goodsInfo.getDetail()){
                Logs.l("detail:" + imgUrl);
                ImageView imageView = new ImageView(this);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.getImageHeight(imgUrl)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadImage(this, imgUrl, imageView);
                detailLayout.addView(imageView);
            }
        }
    }


    private void getGoodsSnapshotInfo() {
        // Every request key comes from the order line, so without it nothing is fetched.
        if (mOrderGoodsDetail == null) return;

        showLoading();

        MallHttpHelper.getInstance().getGoodsSnapshotInfo(this, mOrderGoodsDetail.getGoodsId(), mOrderGoodsDetail.getShopGoodsId(), mOrderGoodsDetail.getSnapshotVersion(),
                mOrderGoodsDetail.getOrderDetailId(), new RxSubscriber<GoodsDetails>() {
            @Override
            public void onSucc(GoodsDetails mgoodsDetails) {

                TransactionSnapshotActivity.this.dismissLoading();
                // A null response leaves goodsInfo null, and loadGoodsInfo then returns at once.
                // The loading indicator is still dismissed first.
                goodsDetails = mgoodsDetails;
                if (goodsDetails != null) {
                    goodsInfo = goodsDetails.getResGoodsInfo();
                }

                loadGoodsInfo();
            }

            @Override
            public void onErr(Throwable e) {
                // On failure only the message is shown; the views keep their layout defaults.
                TransactionSnapshotActivity.this.toast(e.getMessage());
                TransactionSnapshotActivity.this.dismissLoading();
            }
        });
    }

    public void onLatestGoodsDetail(View view) {
        if (mOrderGoodsDetail == null) return;

        // Opens the live goods page by shop goods id only on API level 23 and above; on older
        // devices the tap does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            GoodsDetailActivity.start(this, mOrderGoodsDetail.getShopGoodsId());
        }
    }


    /**
     * The local follow record decides which call is made. The loading indicator is shown before
     * the call and dismissed in both callbacks.
     */
    public void follow(View v){
        if (goodsInfo == null) return;

        showLoading();

        if (ObjectBoxManager.getInstance().isFollowed(goodsInfo.getShopownerUserId())) {
            MallHttpHelper.getInstance().unFollow(goodsInfo.getShopownerUserId(), new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    TransactionSnapshotActivity.this.dismissLoading();

                    TransactionSnapshotActivity.this.toast(R.string.submit_succ);

                    // The local record and the icon change only after the server confirms. A
                    // failure leaves both as they were, so the next tap makes the same call again.
                    ObjectBoxManager.getInstance().unFollow(goodsInfo.getShopownerUserId());
                    followImg.setImageResource(R.mipmap.mall_add_flow);
                }

                @Override
                public void onErr(Throwable e) {
                    TransactionSnapshotActivity.this.dismissLoading();
                    TransactionSnapshotActivity.this.toast(e.getMessage());
                }
            });

        }else {
            MallHttpHelper.getInstance().follow(goodsInfo.getShopownerUserId(), new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    TransactionSnapshotActivity.this.dismissLoading();

                    TransactionSnapshotActivity.this.toast(R.string.submit_succ);

                    ObjectBoxManager.getInstance().follow(goodsInfo.getShopownerUserId());
                    if (followTv != null) {
                        followTv.setText(R.string.followed);
                    }
                    followImg.setImageResource(R.mipmap.mall_cut_flow);
                }

                @Override
                public void onErr(Throwable e) {
                    TransactionSnapshotActivity.this.dismissLoading();
                    TransactionSnapshotActivity.this.toast(e.getMessage());
                }
            });
        }
    }


    /**
     * 跳转到商家信息页
     */
    public void toHomePage(View v) {
        if (goodsInfo == null) return;

        // Opens the shop owner's home page by user id.
        HomePageActivity.start(this, goodsInfo.getShopownerUserId());
    }

    /**
     * The scroll offset past which the video starts. It stays 0 until the first scroll event after
     * the goods load computes it.
     */
    private int videoPosition = 0;
    private MediaController mediaController;


    /**
     * Example: a video with bottom 900 and height 300 gives videoPosition = 900 - 100 = 800. The
     * event that computes it never starts playback; a later scrollY of 850 starts it once. While
     * playing, scrollY below 600 + 100 = 700 (top + a third of height) or above 900 + 300 = 1200
     * pauses it. The media controller is hidden on every event.
     */
    private void handlerScrollPosition(int scrollY){
        if (goodsInfo == null) return;

        if (StringUtils.isNotEmpty(goodsInfo.getShowVideoUrl())){
            if (videoPosition == 0){
                videoPosition = videoView.getBottom() - videoView.getHeight()/3;
            }
            else if (scrollY > videoPosition && !isVideoInit){
                isVideoInit = true;
                initVideoView();
                videoView.setVideoPath(ConfigManager.getInstance().getMediaUrl(goodsInfo.getShowVideoUrl()));
                startVideo();
            }

            if (videoView.isPlaying()){
                if (scrollY < videoView.getTop() + videoView.getHeight()/3){
                    pauseVideo();
                }else if (scrollY > videoView.getBottom() + videoView.getHeight()){
                    pauseVideo();
                }
            }
            if (mediaController != null && mediaController.isShowing()){
                mediaController.hide();
            }
        }
    }


    /**
     * Makes sure initVideoView and the first setVideoPath/start run only once per activity.
     */
    private boolean isVideoInit = false;

    private MediaPlayer player;
    /**
     * Position in milliseconds saved by pauseVideo. When it is 0, startVideo plays from the start
     * instead of seeking.
     */
    private int playPosition;

    /**
     * The seek-complete listener can only be attached to the MediaPlayer, which exists once the
     * video is prepared. It starts playback after a seek, which completes the resume path used by
     * startVideo.
     */
    private void initVideoView(){
        mediaController = new MediaController(TransactionSnapshotActivity.this);
        videoView.setMediaController(mediaController);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                player = mediaPlayer;
                player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer mediaPlayer) {
                        Logs.l("onSeekComplete and start " + mediaPlayer.getCurrentPosition() + " " + mediaPlayer.getAudioSessionId());
                        mediaPlayer.start();
                        Logs.l("onSeekComplete and start " + mediaPlayer.getCurrentPosition() + " " + mediaPlayer.getAudioSessionId());
                    }
                });
            }
        });

    }

    /**
     * 开始播放视频，已暂停过则跳转到暂停位置（跳转完成后再播放）
     */
    public void startVideo(){
        // Does nothing while already playing. After a pause it seeks to the saved position, and
        // the seek-complete listener from initVideoView starts playback. On the first start it
        // calls start directly.
        if (!videoView.isPlaying()){
            if (playPosition > 0) {
                Logs.l("video seek to " + playPosition + " " + videoView.getAudioSessionId());

                videoView.seekTo(playPosition);
            } else {
                Logs.l("start video " + videoView.getAudioSessionId());
                videoView.start();
            }
        }
    }


    public void pauseVideo(){
       if (videoView.isPlaying()){
           // The position is saved before pausing so that startVideo can resume from it.
           playPosition = videoView.getCurrentPosition();
           videoView.pause();

           Logs.l("pause video " + playPosition + " " + videoView.getAudioSessionId());
       }
    }
}
