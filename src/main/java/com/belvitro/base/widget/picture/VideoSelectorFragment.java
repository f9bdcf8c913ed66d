/*
 * Lets the user pick or record one video through PictureSelector, shows its thumbnail, opens it in
 * PreviewImageVideoActivity on tap and clears it on delete. The current video lives in mMediaInfo,
 * which is set either from a picked LocalMedia or from setVideoUrl with a remote URL. bindData
 * redraws the add button, the thumbnail and the delete icon from that field. Duration limits come
 * from the arguments built by newInstance and are read in onViewCreated before the first bindData.
 * Picking and deleting are reported through OnChangeListener as a count of 1 or 0.
 */
package com.belvitro.base.widget.picture;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.R;
import com.belvitro.base.activity.PreviewImageVideoActivity;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ObjUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择Fragment
 */

public class VideoSelectorFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These bounds are passed to the picker. The defaults of 5 and 16 seconds hold when there are
     * no arguments, and onViewCreated restores them when an argument is zero or negative.
     */
    private int mMinSecond = 5;//最小多少秒
    private int mMaxSecond = 16;//最多多少秒
    private OnChangeListener mListener;
    private ImageView mVideoIv;
    private ImageView mVideoDeleteIv;
    private LinearLayout mAddLl;
    /**
     * The selected video, or null when there is none. It is either a field-by-field copy of the
     * picked LocalMedia or a URL-only object built by setVideoUrl.
     */
    private MediaInfo mMediaInfo;
    private RxPermissions mRxPermissions;

    /**
     * The limits go into the arguments Bundle rather than into fields, so onViewCreated can read
     * them back when the fragment is recreated.
     */
    public static VideoSelectorFragment newInstance(int minSecond, int maxSecond) {
        Bundle args = new Bundle();
        args.putInt("minSecond", minSecond);
        args.putInt("maxSecond", maxSecond);
        VideoSelectorFragment fragment = new VideoSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_selector, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAddLl = view.findViewById(R.id.add_ll);
        mVideoIv = view.findViewById(R.id.video_iv);
        mVideoDeleteIv = view.findViewById(R.id.video_delete_iv);

        Bundle arguments = getArguments();
        if(arguments != null){
            // Bundle.getInt returns 0 for a missing key, so such a value falls back to the
            // defaults below; for example, newInstance(0, 30) ends up as 5 and 30.
            mMinSecond = arguments.getInt("minSecond");
            mMaxSecond = arguments.getInt("maxSecond");
            if(mMinSecond <= 0){
                mMinSecond = 5;
            }
            if(mMaxSecond <= 0){
                mMaxSecond = 16;
            }
        }

        // A URL given through setVideoUrl before the view existed was only stored, so this call is
        // where it first gets drawn.
        bindData();

        mAddLl.setOnClickListener(this);
        mVideoIv.setOnClickListener(this);
        mVideoDeleteIv.setOnClickListener(this);
    }

    private void selectVideo() {
        List<LocalMedia> selectedMediaList = new ArrayList<>();
        // MediaInfo is added to a LocalMedia list, so it is a LocalMedia subtype. A URL-only entry
        // is left out, so the picker preselects only a video that was picked locally before.
        if(mMediaInfo != null && TextUtils.isEmpty(mMediaInfo.getUrl())) {
            selectedMediaList.add(mMediaInfo);
        }
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .isCamera(true)
                .isCompress(true)
                .compressQuality(60)//默认值 : 60  有效值 : 0~100
                .selectionData(selectedMediaList)
                .imageEngine(GlideEngine.createGlideEngine())// 图片加载引擎
                .maxSelectNum(1)// 最大选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .videoMinSecond(mMinSecond)// 视频最短秒数 int
                .videoMaxSecond(mMaxSecond)// 查询多少秒以内的视频 int
                .recordVideoSecond(mMaxSecond - 1)//视频秒数录制 int
                .imageSpanCount(4)// 每行显示个数 int
                .isPreviewVideo(true)//是否预览视频
                .selectionMode(PictureConfig.SINGLE) //多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // 结果回调
                        if (null != result && !result.isEmpty()) {
                            LocalMedia localMedia = result.get(0);
                            // The JSON round trip copies every matching field of the picked
                            // LocalMedia into a new MediaInfo. It happens before the lifecycle
                            // check, so getMediaInfo sees the pick even when the view is not
                            // redrawn.
                            mMediaInfo = ObjUtils.json2Obj(ObjUtils.obj2Json(localMedia), MediaInfo.class);
                            // When isFinishing() or isDestroyed() is true, the view is not redrawn
                            // and the listener is not told, although mMediaInfo has already been
                            // replaced.
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            bindData();
                            if (mListener != null) {
                                // It reports 0 only if json2Obj gave back null; a normal pick
                                // reports 1.
                                mListener.onVideoChange(mMediaInfo != null ? 1 : 0);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.add_ll){
            if (null == mRxPermissions) {
                // Created lazily on the first tap and reused on later taps.
                mRxPermissions = new RxPermissions(this);
            }

            // RxPermissions emits one combined boolean, so the picker opens only when both storage
            // and camera permission are granted.
            mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .subscribe(granted -> {
                        if(granted) {
                            selectVideo();
                        } else {
                            toast(R.string.please_allow_storage_camera_permissions);
                        }
                    });
        }else if(id == R.id.video_iv){
            if(mMediaInfo == null){
                return;
            }
            // A remote URL wins. Otherwise the local file is chosen in the same order as in
            // bindData: cut but not compressed gives the cut path, compressed gives the compress
            // path, and anything else gives the original path.
            String url = mMediaInfo.getUrl();
            if(TextUtils.isEmpty(url)){
                if(mMediaInfo.isCut() && !mMediaInfo.isCompressed()){
                    url = mMediaInfo.getCutPath();
                }else if (mMediaInfo.isCompressed() || (mMediaInfo.isCut() && mMediaInfo.isCompressed())){
                    url = mMediaInfo.getCompressPath();
                }else {
                    url = mMediaInfo.getPath();
                }
            }
            // With no URL and no local path there is nothing to open, so the tap is ignored.
            if(TextUtils.isEmpty(url)){
                return;
            }
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(url);
            ArrayList<Integer> videoPositions = new ArrayList<>();
            videoPositions.add(0);
            // The preview gets a one-item list, with index 0 marked as a video and shown first.
            PreviewImageVideoActivity.start(getContext(), imageUrls, videoPositions, 0, false);
        }else if(id == R.id.video_delete_iv){
            // Delete clears the selection and always reports 0, even when nothing was selected.
            mMediaInfo = null;
            bindData();
            if(mListener != null){
                mListener.onVideoChange(0);
            }
        }
    }

    /**
     * The add button shows only when there is no video; the thumbnail and the delete icon show
     * only when there is one.
     */
    private void bindData() {
        if(mMediaInfo == null){
            mAddLl.setVisibility(View.VISIBLE);
            mVideoDeleteIv.setVisibility(View.GONE);
            mVideoIv.setVisibility(View.GONE);
        }else {
            mAddLl.setVisibility(View.GONE);
            mVideoDeleteIv.setVisibility(View.VISIBLE);
            mVideoIv.setVisibility(View.VISIBLE);

            Context context = getContext();
            MediaInfo tempMediaInfo = mMediaInfo;
            String url = tempMediaInfo.getUrl();
            if(!TextUtils.isEmpty(url)){
                ImageLoader.loadCornerImage2(context, url, mVideoIv);
            }else {
                String path;
                // Example: a video that was cut and then compressed has isCompressed true, so the
                // compress path is loaded; a video that was cut but not compressed loads the cut
                // path.
                if(tempMediaInfo.isCut() && !tempMediaInfo.isCompressed()){
                    path = tempMediaInfo.getCutPath();
                }else if (tempMediaInfo.isCompressed() || (tempMediaInfo.isCut() && tempMediaInfo.isCompressed())){
                    path = tempMediaInfo.getCompressPath();
                }else {
                    path = tempMediaInfo.getPath();
                }
                ImageLoader.loadLocalCornerImage(context, path, mVideoIv);
            }
        }
    }

    /**
     * An empty URL is ignored and the current video is kept. No listener is notified here. If the
     * view is not created yet, the value is only stored and onViewCreated draws it later.
     */
    public void setVideoUrl(String url){
        if(TextUtils.isEmpty(url)){
            return;
        }
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setUrl(url);
        mMediaInfo = mediaInfo;
        if(mVideoIv == null){
            return;
        }
        bindData();
    }

    public void setChangeListener(OnChangeListener listener){
        mListener = listener;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public interface OnChangeListener{
        /**
         * num is 1 after a successful pick and 0 after a delete.
         */
        void onVideoChange(int num);
    }
}
