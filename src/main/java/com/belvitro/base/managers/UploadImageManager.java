/*
 * Uploads a list of media items one at a time and reports the resulting URLs. uploadImage picks
 * the first item whose URL is still empty and uploads it; the success callback writes the returned
 * URL onto that item and calls uploadImage again, so the list is walked in order until no empty
 * URL remains. The listener then gets the URLs and the matching items. An error ends the chain and
 * reports the message, and stop() keeps any further upload from starting.
 */
package com.belvitro.base.managers;

import android.text.TextUtils;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.widget.picture.MediaInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadImageManager {

    /**
     * Passed unchanged as the id of every upload request.
     */
    private long mId;
    /**
     * Items are changed in place: each successful upload sets the item's URL.
     */
    private List<MediaInfo> mList;
    private OnUploadListener mListener;
    private boolean mIsStop;

    public UploadImageManager(long id, List<MediaInfo> list, OnUploadListener listener) {
        mId = id;
        mList = list;
        mListener = listener;
    }

    public void uploadImage() {
        // A null or empty list finishes at once, and the listener gets null for both lists because
        // both getters return null in that case.
        if (mList == null || mList.size() == 0) {
            if (mListener != null) {
                mListener.uploadFinish(getUploadList(), getUploadMediaList());
            }
            return;
        }
        MediaInfo uploadMedia = getUploadMedia();
        if (uploadMedia == null) {
            if (mListener != null) {
                mListener.uploadFinish(getUploadList(), getUploadMediaList());
            }
        } else {
            uploadFile(uploadMedia, mId);
        }
    }

    /**
     * Items that already have a URL are skipped, so for [a with URL, b empty, c empty] the uploads
     * go b, then c, then finish.
     */
    private MediaInfo getUploadMedia() {
        if (mList == null || mList.size() == 0) {
            return null;
        }
        for (MediaInfo localMedia : mList) {
            if (StringUtils.isEmpty(localMedia.getUrl())) {
                return localMedia;
            }
        }
        return null;
    }

    private void uploadFile(final MediaInfo localMedia, long id) {
        // Once stopped, nothing is sent; a call that reaches here after stop() returns without
        // notifying the listener.
        if (mIsStop) {
            return;
        }
        HttpHelper.getInstance().uploadImage(id, localMedia, new RxSubscriber<String>() {
            @Override
            public void onSucc(String url) {
                // Setting the URL is what makes getUploadMedia skip this item on the next pass;
                // without it the same item would be picked again.
                localMedia.setUrl(url);
                uploadImage();
            }

            @Override
            public void onErr(Throwable e) {
                Logs.e(e);
                // No retry: later items keep empty URLs, and calling uploadImage again resumes
                // from the first of them.
                if (mListener != null) {
                    mListener.uploadError(e.getMessage());
                }
            }
        });
    }

    /**
     * Keeps the list order and leaves out null items and items without a URL.
     */
    private List<String> getUploadList() {
        if (mList == null || mList.size() == 0) {
            return null;
        }
        List<String> imgUrls = new ArrayList<>();
        for (MediaInfo localMedia : mList) {
            if (localMedia != null && !TextUtils.isEmpty(localMedia.getUrl())) {
                imgUrls.add(localMedia.getUrl());
            }
        }
        return imgUrls;
    }

    /**
     * Uses the same filter as getUploadList, so the two lists handed to uploadFinish line up index
     * by index.
     */
    private List<MediaInfo> getUploadMediaList() {
        if (mList == null || mList.size() == 0) {
            return null;
        }
        List<MediaInfo> imgUrls = new ArrayList<>();
        for (MediaInfo localMedia : mList) {
            if (localMedia != null && !TextUtils.isEmpty(localMedia.getUrl())) {
                imgUrls.add(localMedia);
            }
        }
        return imgUrls;
    }

    public void stop() {
        mIsStop = true;
    }

    public interface OnUploadListener {
        void uploadFinish(List<String> urlList, List<MediaInfo> mediaInfoList);

        void uploadError(String msg);
    }
}
