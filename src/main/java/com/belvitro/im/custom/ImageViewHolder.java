/*
 * Shows image chat messages in a sent or a received bubble layout. loadMessage sizes the image
 * view from the body's dimensions, capped to a 100dp box, and for sent messages draws the
 * thumbnail or the local file. onViewUpdate switches the placeholder, progress bar and percentage
 * by the thumbnail's download status and the client's auto-download option. handleReceiveMessage
 * hooks the message's status callback so that every progress, success or error event refreshes the
 * view. A tap either starts the thumbnail download again or opens a preview of every image message
 * in the adapter, starting at the one tapped, and the onMessage hooks show or hide the progress,
 * percentage and error views as a send goes on.
 */
package com.belvitro.im.custom;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.UriUtils;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.RoundImageView;
import com.belvitro.im.R;
import com.belvitro.im.activity.ChatPreviewImageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImageViewHolder extends BaseChatMessageViewHolder {

    private RoundImageView mImageView;
    private LinearLayout mLoadingLl;
    /**
     * The width and height caps are both 100dp in pixels, so the displayed image fits a square
     * box.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    /**
     * The body of the message bound now; onViewUpdate reads it, so it is null until the first
     * loadMessage.
     */
    private EMImageMessageBody mImgBody;

    public static ImageViewHolder newInstance(Context context, BaseRecyclerAdapter adapter, boolean isMine) {
        View view = isMine ?
                LayoutInflater.from(context).inflate(R.layout.im_item_chat_me_image, null) :
                LayoutInflater.from(context).inflate(R.layout.im_item_chat_receiver_image, null);
        return new ImageViewHolder(view, adapter);
    }

    public ImageViewHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);

        mImageView = (RoundImageView) itemView.findViewById(R.id.image);
        mLoadingLl = (LinearLayout) itemView.findViewById(R.id.loading_ll);
        mPercentageTv = (TextView) itemView.findViewById(R.id.percentage_tv);

        mMaxWidth = ScreenUtils.dp2px(mContext, 100);
        mMaxHeight = ScreenUtils.dp2px(mContext, 100);
    }

    @Override
    public void loadMessage(final EMMessage message, int position) {
        // It is assigned before super.loadMessage so that any override called during the base
        // binding sees this message's body, not the last one. The cast assumes an image body.
        mImgBody = (EMImageMessageBody) message.getBody();

        super.loadMessage(message, position);

        //设置点击、长按事件
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBubbleClick(message);
            }
        });
        // Click and long-click are set before the null-body check, so even a message without a
        // body responds.
        setOnLongClickListener(mImageView);

        if (mImgBody == null) {
            return;
        }

        int width = mImgBody.getWidth();
        int height = mImgBody.getHeight();
        // A zero dimension falls back to the "width" and "height" ext entries. A missing key makes
        // the unboxing throw, which is caught and logged; if only the height fails, the width from
        // ext stays and the height remains 0.
        if (width == 0 || height == 0) {
            Map<String, Object> map = message.ext();
            if (map != null) {
                try {
                    width = (int) map.get("width");
                    height = (int) map.get("height");
                } catch (Exception e) {
                    Logs.e(e);
                }
            }
        }
        int w, h;
        // The larger ratio wins, which keeps the aspect ratio. Example with a 300px cap: a 400x200
        // image gives scaleX 1.33 and scaleY 0.67, so the scale is 1.33 and the view is 300x150.
        // Smaller images keep their own size.
        if (width > mMaxWidth || height > mMaxHeight) {
            float scaleX = (float) width / (float) mMaxWidth;
            float scaleY = (float) height / (float) mMaxHeight;
            float scale = scaleX > scaleY ? scaleX : scaleY;
            w = (int) ((float) width / scale);
            h = (int) ((float) height / scale);
        } else {
            w = width;
            h = height;
        }
        // The size is only applied when the parent gives RelativeLayout params; otherwise the
        // layout's own size stays.
        if (mImageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
            params.width = w;
            params.height = h;
            mImageView.setLayoutParams(params);
        }

        // Received images are not loaded here; they are drawn by the download-status branches of
        // onViewUpdate.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            return;
        }
        Uri imageUri = mImgBody.getLocalUri();
        Uri thumbUri = mImgBody.thumbnailLocalUri();
        showImageView(thumbUri, imageUri, message);
    }

    /**
     * The thumbnail is used if its file exists. Otherwise the full-size file is used if it exists
     * or if there is no thumbnail URI. When both URIs are null, the default drawable is shown.
     */
    private void showImageView(Uri thumbnailUri, Uri localFullSizePath, EMMessage message) {
        //优先使用缩略图
        Uri showUri = thumbnailUri;
        if (!UriUtils.isFileExistByUri(mContext, showUri)) {
            if (UriUtils.isFileExistByUri(mContext, localFullSizePath) || showUri == null) {
                showUri = localFullSizePath;
            }
        }

        if (showUri != null) {
            ImageLoader.loadImageView(mContext, showUri, mImageView);
        } else {
            mImageView.setImageResource(R.drawable.im_default_image);
        }
    }

    @Override
    protected void onViewUpdate(EMMessage msg) {
        if (msg == null) {
            //消息不存在
            return;
        }

        // Sent messages with auto-download on leave the view to the base class. With it off, an
        // unfinished or failed thumbnail keeps the placeholder, and a finished one is loaded.
        if (msg.direct() == EMMessage.Direct.SEND) {
            if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                super.onViewUpdate(msg);
            } else {
                if ((mImgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING) ||
                        (mImgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) ||
                        (mImgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED)){
                    // INVISIBLE keeps the views' space while the thumbnail is pending; GONE in the
                    // finished branch removes them.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mPercentageTv.setVisibility(View.INVISIBLE);
                    mImageView.setImageResource(R.drawable.im_default_image);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    mPercentageTv.setVisibility(View.GONE);
                    mImageView.setImageResource(R.drawable.im_default_image);
                    showImageView(mImgBody.thumbnailLocalUri(), mImgBody.getLocalUri(), msg);
                }
            }
            return;
        }

        // For a received message, a downloading or pending thumbnail keeps the placeholder. The
        // progress views are hidden only when auto-download is off.
        if (mImgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                mImgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
            if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                mImageView.setImageResource(R.drawable.im_default_image);
            } else {
                mProgressBar.setVisibility(View.INVISIBLE);
                mPercentageTv.setVisibility(View.INVISIBLE);
                mImageView.setImageResource(R.drawable.im_default_image);
            }
            return;
        }

        // A failed thumbnail shows the progress views when auto-download is on and hides them when
        // it is off, and the image is left unchanged either way.
        if (mImgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
            if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                mProgressBar.setVisibility(View.VISIBLE);
                mPercentageTv.setVisibility(View.VISIBLE);
                return;
            }

            mProgressBar.setVisibility(View.INVISIBLE);
            mPercentageTv.setVisibility(View.INVISIBLE);
            return;
        }

        // Any other status means the thumbnail is available: the progress views are removed, and
        // the placeholder is set first so a missing file still shows something.
        mProgressBar.setVisibility(View.GONE);
        mPercentageTv.setVisibility(View.GONE);
        mImageView.setImageResource(R.drawable.im_default_image);
        showImageView(mImgBody.thumbnailLocalUri(), mImgBody.getLocalUri(), msg);
    }



    @Override
    protected void handleReceiveMessage(final EMMessage message) {
        super.handleReceiveMessage(message);
        updateView(message);
        // Each of the three events calls updateView, so the bubble follows the transfer live. This
        // replaces any status callback set on the message before.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                updateView(message);
            }

            @Override
            public void onError(int code, String error) {
                updateView(message);
            }

            @Override
            public void onProgress(int progress, String status) {
                updateView(message);
            }
        });
    }

    /**
     * 处理图片点击
     */
    private void onBubbleClick(EMMessage message) {
        EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();

        // With auto-download on, only a failed thumbnail is downloaded again, and the code then
        // goes on to open the preview. With it off, an unfinished thumbnail starts a download and
        // the method returns without a preview.
        if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
            if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
                // If the thumbnail is failed to load...
                // 显示部分控件，然后重新下载缩略图
                updateView(message);
                EMClient.getInstance().chatManager().downloadThumbnail(message);
            }
        } else if (imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING ||
                imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING ||
                imgBody.thumbnailDownloadStatus() == EMFileMessageBody.EMDownloadStatus.FAILED) {
            // 下载缩略图并刷新
            EMClient.getInstance().chatManager().downloadThumbnail(message);
            updateView(message);
            return;
        }
        if (mAdapter == null) {
            return;
        }
        List<EMMessage> messages = null;
        List<EMMessage> imageMessages = new ArrayList<>();
        if (mAdapter.getData() != null) {
            // The unchecked cast assumes the adapter's data is a list of EMMessage.
            messages = (List<EMMessage>) mAdapter.getData();
        }
        if (messages == null) {
            return;
        }
        int size = messages.size();
        int currentPosition = 0;
        // Image messages are gathered in list order, and the tapped one is found by reference.
        // Example: for [text, A, text, B], tapping B gives [A, B] and position 1. If no match is
        // found, the position stays 0.
        for (int i = 0; i < size; i++) {
            EMMessage msg = messages.get(i);
            if (msg.getType() == EMMessage.Type.IMAGE) {
                if (msg == message) {
                    currentPosition = imageMessages.size();
                }
                imageMessages.add(msg);
            }
        }

        // The cast holds because the list was created as an ArrayList.
        ChatPreviewImageActivity.startActivity(mContext, (ArrayList<EMMessage>) imageMessages, currentPosition);
    }

    @Override
    protected void onMessageCreate() {
        // While a send is being created, only the progress bar shows; the percentage and error
        // icon stay hidden but keep their space.
        mProgressBar.setVisibility(View.VISIBLE);
        if (mPercentageTv != null) {
            mPercentageTv.setVisibility(View.INVISIBLE);
        }
        if (mStatusIv != null) {
            mStatusIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMessageSuccess() {
        mProgressBar.setVisibility(View.INVISIBLE);
        if (mPercentageTv != null) {
            mPercentageTv.setVisibility(View.INVISIBLE);
        }
        if (mStatusIv != null) {
            mStatusIv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMessageError() {
        // On a send error, only the status icon stays visible, as the error marker.
        mProgressBar.setVisibility(View.INVISIBLE);
        if (mPercentageTv != null) {
            mPercentageTv.setVisibility(View.INVISIBLE);
        }
        if (mStatusIv != null) {
            mStatusIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onMessageInProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        if (mPercentageTv != null) {
            mPercentageTv.setVisibility(View.VISIBLE);
            // The percentage comes from the bound message's progress value, so 45 shows as "45%".
            mPercentageTv.setText(mMessage.progress() + "%");
        }
        if (mStatusIv != null) {
            mStatusIv.setVisibility(View.INVISIBLE);
        }
    }
}
