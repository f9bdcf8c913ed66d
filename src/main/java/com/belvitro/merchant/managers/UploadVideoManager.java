/*
 * Uploads a list of media items one at a time, compressing each video before sending it. upload()
 * picks the first item whose URL is empty, uploadFile compresses it to a cache .mp4, and
 * uploadVideo sends the compressed file, or the original if compression failed. On success the
 * returned URL is stored on the item, which marks it done, and upload() is called again. The chain
 * ends with uploadFinish once no item lacks a URL, or with uploadError on the first failed upload,
 * after which the remaining items are not tried. The item URLs are the only progress state, so a
 * list whose items already have URLs finishes without uploading anything.
 */
package com.belvitro.merchant.managers;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.vincent.videocompressor.VideoCompress;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.FileUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.MediaInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadVideoManager {
    private BaseActivity mBaseActivity;
    private long mId;
    /**
     * In the list constructor the caller's list is stored as given, so URLs set here are visible
     * through the caller's own reference.
     */
    private List<MediaInfo> mList;
    private OnUploadListener mListener;
    /**
     * Checked only at the start of uploadFile, so a compression or upload already running still
     * completes.
     */
    private boolean mIsStop;

    public UploadVideoManager(BaseActivity activity, long id, MediaInfo info, OnUploadListener listener) {
        this.mBaseActivity = activity;
        this.mId = id;
        this.mList = new ArrayList<>();
        if (info != null) {
            this.mList.add(info);
        }
        this.mListener = listener;
    }

    public UploadVideoManager(BaseActivity activity, long id, List<MediaInfo> list, OnUploadListener listener) {
        this.mBaseActivity = activity;
        this.mId = id;
        this.mList = list;
        this.mListener = listener;
    }

    public void upload(){
        // An empty or null list reports finish straight away with null lists, because the getters
        // return null rather than empty lists.
        if (mList == null || mList.size() == 0) {
            if (mListener != null) {
                mListener.uploadFinish(getUploadList(), getUploadMediaList());
            }
            return;
        }
        MediaInfo localMedia = getUploadMedia();
        if (localMedia == null) {
            if (mListener != null) {
                mListener.uploadFinish(getUploadList(), getUploadMediaList());
            }
        } else {
            uploadFile(localMedia, mId);
        }
    }

    /**
     * 拿到要上传的媒体实体
     */
    private MediaInfo getUploadMedia(){
        // The first media item with an empty URL is the next one to upload, so list order decides
        // upload order.
        if (mList == null || mList.size() == 0) return null;
        for (MediaInfo mediaInfo : mList) {
            if (StringUtils.isEmpty(mediaInfo.getUrl())) return mediaInfo;
        }
        return null;
    }

    private void uploadFile(final MediaInfo localMedia, final long id) {
        if(mIsStop) return;
        // A stopped manager or a finishing activity ends the chain silently with no listener
        // callback. After stop() this means finish is reported only if the item in flight was the
        // last pending one.
        if(localMedia == null || mBaseActivity == null || mBaseActivity.isFinishing()) return;
        setLoadingProgress(getString(R.string.video_compress));
        // The timestamp has one-second resolution and names the temporary compressed copy that is
        // deleted after upload.
        @SuppressLint("SimpleDateFormat")
        final String destPath = FileUtils.getVideoCacheDir(mBaseActivity) + File.separator + "VID_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp4";
        String path;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            path = localMedia.getRealPath();
        } else {
            path = localMedia.getPath();
        }
        VideoCompress.compressVideoMedium(mBaseActivity, path, destPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                uploadVideo(localMedia, id, destPath, null);
            }

            @Override
            public void onFail() {
                // A failed compression falls back to uploading the original file via getPath(),
                // not getRealPath().
                uploadVideo(localMedia, id, null, null);
            }

            @Override
            public void onProgress(float percent) {
                // The percentage is truncated to an int, so 42.7 shows as 42%.
                setLoadingProgress(getString(R.string.video_compress) + (int)percent + "%");
            }
        });
    }

    private void uploadVideo(final MediaInfo localMedia, Long id, final String destPath, String token) {
        String filePath =  TextUtils.isEmpty(destPath) ? localMedia.getPath() : destPath;
        // Callers here always pass a null token, so the media's MIME type is sent as the file
        // type.
        String fileType = TextUtils.isEmpty(token) ? localMedia.getMimeType() : token;
        setLoadingProgress(getString(R.string.video_uploading));
        HttpHelper.getInstance().uploadFile(id, filePath, fileType, new RxSubscriber<String>() {
            @Override
            public void onSucc(String t) {
                // Setting the URL removes this item from the pending set, so the following
                // upload() moves on to the next item or reports finish.
                localMedia.setUrl(t);
                setLoadingProgress("loading");
                upload();
                // Only the compressed temp file is deleted; the source file is never touched.
                if (!TextUtils.isEmpty(destPath)) {
                    FileUtils.delete(destPath);
                }
            }

            @Override
            public void onErr(Throwable t) {
                if (!TextUtils.isEmpty(destPath)) {
                    FileUtils.delete(destPath);
                }
                if (mListener != null) mListener.uploadError(t.getMessage());
            }
        });
    }

    /**
     * Collects URLs in list order, skipping null items and items not yet uploaded.
     */
    private List<String> getUploadList(){
        if (mList == null || mList.size() == 0) return null;
        List<String> list = new ArrayList<>();
        for (MediaInfo item : mList) {
            if (item == null || TextUtils.isEmpty(item.getUrl())) continue;
            list.add(item.getUrl());
        }
        return list;
    }

    private List<MediaInfo> getUploadMediaList(){
        if (mList == null || mList.size() == 0) return null;
        List<MediaInfo> list = new ArrayList<>();
        for (MediaInfo item : mList) {
            if (item == null || TextUtils.isEmpty(item.getUrl())) continue;
            list.add(item);
        }
        return list;
    }

    public void stop(){
        this.mIsStop = true;
    }

    /**
     * Returns an empty string without an activity, and setLoadingProgress ignores empty text, so
     * no progress is shown then.
     */
    private String getString(int resId) {
        if (mBaseActivity == null) return "";
        return mBaseActivity.getString(resId);
    }
    private void setLoadingProgress(String desc){
        if(mBaseActivity == null || TextUtils.isEmpty(desc)) return;
        mBaseActivity.setLoadingProgress(desc);
    }

    /**
     * Exactly one of the two callbacks ends a run, unless the chain stops silently in uploadFile.
     */
    public interface OnUploadListener {
        void uploadError(String error);
        void uploadFinish(List<String> urls, List<MediaInfo> mediaList);
    }
}
