/*
 * Edits an item's show content (a title, a video and pictures), prefilled from the GoodsInfo
 * passed in and sent back to the caller on success. Saving runs as a chain. onSave checks the
 * title and obtains an upload id once. The video is uploaded unless it already has a URL, and then
 * the picture fragment is asked to upload with the same id. When the picture fragment reports its
 * URLs, save(true) sends the title, the video URL and the picture URLs to the server and returns
 * them through the activity result. mUploadId and the URL stored on the video's MediaInfo let a
 * later attempt skip the steps that already succeeded.
 */
package com.belvitro.merchant.activity.goods.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.widget.picture.GridImageTwoFragment;
import com.belvitro.base.widget.picture.MediaInfo;
import com.belvitro.base.widget.picture.VideoSelectorFragment;
import com.belvitro.merchant.R;
import com.belvitro.merchant.managers.UploadVideoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Title:ShowPlayRecommendActivity
 * <p>
 * Description:视频推荐
 * </p>
 */
public class ShowPlayRecommendActivity extends BaseActivity {

    /**
     * Shows the title length against 40, as "n/40".
     */
    private TextView mTitleLengthTv;
    private EditText mTitleEt;
    private TextView mVideoLengthTv;
    private TextView mPictureLengthTv;

    private VideoSelectorFragment mVideoSelectorFragment;
    private GridImageTwoFragment mPictureFragment;

    private GoodsInfo mGoodsInfo;
    private UploadVideoManager mUploadVideoManager;
    /**
     * 0 means no id yet; once set, it is reused for every later save attempt on this screen.
     */
    private long mUploadId;
    /**
     * Set either from the video's existing URL or from its upload result, and read by save(true).
     */
    private String mVideoUrl;

    /**
     * Filled only by the picture fragment's upload callback, just before that callback calls
     * save(true).
     */
    private ArrayList<String> mPictureList;




    public static void start(Activity activity, GoodsDetails data, int requestCode){
        if (activity == null || data == null) {
            return;
        }
        Intent intent = new Intent(activity, ShowPlayRecommendActivity.class);
        // Only the resGoodsInfo part of the details is sent as JSON; a null activity or null data
        // starts nothing.
        intent.putExtra("data", ObjUtils.obj2Json(data.getResGoodsInfo()));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.merchant_activity_show_play_recommend);
        initView();
        initData();
        initListener();
    }

    private void initView() {

        mTitleLengthTv = findViewById(R.id.title_length_tv);
        mTitleEt = findViewById(R.id.title_et);

        mVideoLengthTv = findViewById(R.id.video_length_tv);
        mPictureLengthTv = findViewById(R.id.picture_length_tv);

        // Both fragment fields are assigned here, and initData and initListener call methods on
        // them, so initView must run first.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mVideoSelectorFragment = VideoSelectorFragment.newInstance(5, 60);
        fragmentTransaction.replace(R.id.video_fl, mVideoSelectorFragment).commit();

        FragmentTransaction mPictureTransaction = getSupportFragmentManager().beginTransaction();
        mPictureFragment = GridImageTwoFragment.newInstance(7, 4, false);
        mPictureTransaction.replace(R.id.picture_fl, mPictureFragment).commit();
    }

    private void initData() {

        setTitleTv(R.string.merchant_show_recommend_content);

        Intent intent = getIntent();
        if (intent != null) {
            String json = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(json)) {
                mGoodsInfo = ObjUtils.json2Obj(json, GoodsInfo.class);
            }
        }

        bindData();

    }

    private void initListener(){
        mTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: a 12-character title shows "12/40".
                mTitleLengthTv.setText(s.length() + "/40");
            }
        });

        // The selector reports its video count, which is shown against 1.
        mVideoSelectorFragment.setChangeListener(size -> {
            mVideoLengthTv.setText(size + "/1");
        });

        mPictureFragment.setOnPicUploadFinishListener(new GridImageTwoFragment.OnPicUploadFinishListener() {

            // Last link of the save chain: the uploaded picture URLs are kept, and save(true)
            // sends the final request.
            @Override
            public void onPicUploadFinish(ArrayList<String> urls) {
                mPictureList = urls;
                save(true);
            }

            @Override
            public void onImageListChange(int arraySize) {
                mPictureLengthTv.setText(arraySize + "/7");
            }
        });
    }


    /**
     * 设置显示数据
     */
    private void bindData() {
        // With no goods info the fields keep their defaults, and onSave also does nothing.
        if (mGoodsInfo == null) {
            return;
        }

        mTitleEt.setText(mGoodsInfo.getShopownerSaid());
        // The counter is set directly because initListener runs after initData, so the TextWatcher
        // is not yet registered when the title is filled.
        mTitleLengthTv.setText(mTitleEt.getText().length() + "/40");

        // A non-empty URL counts as one video and shows "1/1"; otherwise "0/1".
        int videoSize = 0;
        if (!TextUtils.isEmpty(mGoodsInfo.getShowVideoUrl())){
            videoSize = 1;
        }
        mVideoSelectorFragment.setVideoUrl(mGoodsInfo.getShowVideoUrl());
        mVideoLengthTv.setText(videoSize + "/1");

        mPictureFragment.loadUploadedImg(mGoodsInfo.getShowPicJson());
        // Example: three stored picture URLs show "3/7", and a null or empty list shows "0/7".
        int imageSize = 0;
        if (mGoodsInfo.getShowPicJson() != null && mGoodsInfo.getShowPicJson().size() > 0){
            imageSize = mGoodsInfo.getShowPicJson().size();
        }
        mPictureLengthTv.setText(imageSize + "/7");
    }

    public void onSave(View view) {
        if (mGoodsInfo == null) {
            return;
        }

        // false starts the upload chain rather than the final request.
        save(false);

    }

    /**
     * Requests a fresh id from the server; on success it is kept in mUploadId and the video upload
     * starts with it.
     */
    private void createNewId() {
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long data) {
                if (data == null) {
                    return;
                }
                mUploadId = data;
                uploadVideo();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * With isSave false, it shows loading and begins the chain, through createNewId when no id
     * exists yet or straight to uploadVideo otherwise. With isSave true, called from the picture
     * callback, it sends the final request.
     */
    private void save(boolean isSave) {

        String title = mTitleEt.getText().toString().trim();
        // The title is trimmed, so a whitespace-only title counts as empty; the check runs on both
        // the starting and the final call.
        if (TextUtils.isEmpty(title)) {
            toast(R.string.merchant_please_write_video_show_title);
            return;
        }

        if (!isSave) {
            showLoading();
            if (mUploadId == 0) {
                createNewId();
            } else {
                uploadVideo();
            }
            return;
        }

        // mVideoUrl and mPictureList were filled by the earlier steps of the chain.
        MerchantHttpHelper.getInstance().goodsShowPublic(this, mGoodsInfo.getGoodsId(), title, mVideoUrl, mPictureList, new RxSubscriber<String>() {

            @Override
            public void onSucc(String data) {
                dismissLoading();

                toast(R.string.save_succ);
                Intent intent = new Intent();
                // The caller receives the trimmed title, the video URL and the picture URL list
                // under these keys.
                intent.putExtra("shopownerSaid", title);
                intent.putExtra("showVideoUrl", mVideoUrl);
                intent.putStringArrayListExtra("showPicJson", mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
                Logs.e(e);
            }
        });
    }

    private void uploadVideo() {
        final MediaInfo mediaInfo = mVideoSelectorFragment.getMediaInfo();
        // With no video selected, the chain ends here and the loading indicator is cleared.
        if (mediaInfo == null) {
            dismissLoading();
            toast(R.string.please_add_video);
            return;
        }
        // A video that already has a URL, either loaded by bindData or stored by an earlier
        // upload, is not uploaded again, and the chain moves on to the pictures.
        if (!TextUtils.isEmpty(mediaInfo.getUrl())){
            mVideoUrl = mediaInfo.getUrl();
            mPictureFragment.uploadImage(mUploadId);
            return;
        }
        // A previous manager is stopped before the field is overwritten with a new one.
        if (mUploadVideoManager != null){
            mUploadVideoManager.stop();
        }
        mUploadVideoManager = new UploadVideoManager(ShowPlayRecommendActivity.this, mUploadId, mediaInfo, new UploadVideoManager.OnUploadListener() {
            @Override
            public void uploadFinish(List<String> videoList, List<MediaInfo> mediaInfoList) {
                // stop() cannot halt an upload already running, so a result that lands after the
                // screen is gone must not start the picture upload.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // An empty result leaves mVideoUrl unchanged, and the pictures still upload.
                if (videoList != null && videoList.size() > 0) {
                    mVideoUrl = videoList.get(0);
                    // Storing the URL on the MediaInfo makes a later attempt take the existing-URL
                    // branch above and skip the upload.
                    mediaInfo.setUrl(mVideoUrl);

                }
                mPictureFragment.uploadImage(mUploadId);
            }

            @Override
            public void uploadError(String errMsg) {
                // The chain stops here; mUploadId is kept for the next attempt.
                dismissLoading();
                toast(errMsg);
            }
        });
        mUploadVideoManager.upload();
    }

    @Override
    protected void onDestroy() {
        // Stops an upload still tied to this screen before it goes away.
        if (mUploadVideoManager != null) {
            mUploadVideoManager.stop();
        }
        super.onDestroy();
    }

}
