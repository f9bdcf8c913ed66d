/*
 * Shows the image messages passed in the intent as full-screen pages and downloads an image when
 * its local file is missing. It also saves an image to the system gallery on request. Selecting a
 * page runs checkIsDownload, which starts downloadImage only for images not yet on the device.
 * mMap holds the positions with a download in flight, so each position has at most one at a time.
 * Saving an image that is not yet local stores it in mSaveMessage and starts a download. The
 * success callback then finishes the save, and a failure shows a toast.
 */
package com.belvitro.im.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.UriUtils;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.utils.Logs;
import com.belvitro.im.R;
import com.belvitro.im.adapter.ChatPreviewImageAdapter;
import com.belvitro.im.widget.ChatImageMoreDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 聊天--大图预览Activity
 */

public class ChatPreviewImageActivity extends BaseActivity implements MyOnClickListener<EMMessage> {
    private static final String TAG = "ShowBigImage";

    private ViewPager mViewPager;
    private ArrayList<EMMessage> mList;
    private ChatPreviewImageAdapter mAdapter;
    private ProgressBar mProgressBar;
    /**
     * The page currently shown. Download callbacks compare their position with it before hiding
     * the progress bar.
     */
    private int mPosition;
    /**
     * Keys are page positions with a download running. Entries are removed in both download
     * callbacks.
     */
    private Map<Integer, EMMessage> mMap = new HashMap<>();
    /**
     * The message waiting for its download to finish so it can be saved. It is matched by identity
     * in the callbacks.
     */
    private EMMessage mSaveMessage;
    private ChatImageMoreDialog mChatImageMoreDialog;


    public static void startActivity(Context context, ArrayList<EMMessage> list, int position) {
        // A null context or a null or empty list starts nothing. The messages go under "data" and
        // the start index under "position".
        if (context == null || list == null || list.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("data", list);
        intent.putExtra("position", position);
        intent.setClass(context, ChatPreviewImageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_chat_preview_image);

        initView();
    }

    private void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mProgressBar = findViewById(R.id.progress_bar);

        Intent intent = getIntent();
        // Without an intent the pager keeps no adapter and no listener.
        if(intent == null){
            return;
        }
        mList = intent.getParcelableArrayListExtra("data");
        mPosition = intent.getIntExtra("position", 0);
        mAdapter = new ChatPreviewImageAdapter(this, mList, this);
        mViewPager.setAdapter(mAdapter);
        initListener();

        // The listener is added before this call, so starting on a nonzero page triggers the
        // download check. Page 0 gets no onPageSelected call, so it is checked directly below.
        mViewPager.setCurrentItem(mPosition);
        if (mPosition == 0) {
            checkIsDownload(0);
        }
        // Keeps one page on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(1);
    }

    public void initListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                checkIsDownload(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 检查是否存在本地，如不存在则下载
     *
     * @param position
     */
    private void checkIsDownload(int position) {
        // The bar is hidden on every check and shown again only when downloadImage starts a new
        // download.
        mProgressBar.setVisibility(View.GONE);
        // An out-of-range position is ignored.
        if(mList == null || position >= mList.size()){
            return;
        }
        EMMessage message = mList.get(position);
        if(message == null || message.getBody() == null){
            return;
        }
        // The cast requires every message in the list to have an EMImageMessageBody.
        Uri localUri = ((EMImageMessageBody) message.getBody()).getLocalUri();
        if (UriUtils.isFileExistByUri(this, localUri)) {
            return;
        }
        String msgId = message.getMsgId();
        if (TextUtils.isEmpty(msgId)) {
            return;
        }

        downloadImage(position, message);
    }

    /**
     * 下载图片
     *
     * @param position ui中list的index
     * @param message
     */
    private void downloadImage(final int position, final EMMessage message) {
        Logs.e(TAG, "download with messageId: " + message.getMsgId());
        // An entry for this position means a download is already running, so no second callback or
        // request is made.
        if (mMap.get(position) != null) {
            return;
        }
        if(message == null){
            return;
        }
        mMap.put(position, message);
        mProgressBar.setVisibility(View.VISIBLE);
        // 记录指定位置（position）下的消息下载情况
        // download the file
        message.setMessageStatusCallback(new EMCallBack() {

            @Override
            public void onSuccess() {
                Logs.e(TAG, "onSuccess");

                // Moves to the UI thread before touching views and fields.
                runOnUiThread(new Runnable() {
                    public void run() {
                        // The entry is cleared even when the activity is closing, so the position
                        // can download again later.
                        mMap.remove(position);
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        // The bar is hidden only if the user is still on this page. Otherwise it
                        // reflects another page.
                        if (position == mPosition) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        // Redraws the pages so the downloaded image shows.
                        mAdapter.notifyDataSetChanged();
                        // Only the exact message object queued by saveAlbum goes on to be saved,
                        // not a plain view download.
                        if (message == mSaveMessage) {
                            mSaveMessage = null;
                            saveAlbum(message);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                Logs.e(TAG, "offline file transfer error:" + error);

                runOnUiThread(new Runnable() {
                    public void run() {
                        mMap.remove(position);
                        if (isFinishing() || isDestroyed())
                            return;
                        if (position == mPosition) {
                            mProgressBar.setVisibility(View.GONE);
                        }
                        // Only a pending save reports the failure to the user. A download for
                        // viewing fails with just a log line.
                        if (message == mSaveMessage) {
                            mSaveMessage = null;
                            toast(R.string.im_download_failure);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                Logs.d(TAG, "Progress: " + progress);
            }
        });

        EMClient.getInstance().chatManager().downloadAttachment(message);
    }

    /**
     * 保存至相册
     *
     * @param message
     */
    private void saveAlbum(EMMessage message) {
        if(message == null || message.getBody() == null){
            return;
        }
        // A local image is copied into the media store under its file name. Otherwise the message
        // is queued in mSaveMessage and downloaded, and the success callback calls this method
        // again.
        Uri localUri = ((EMImageMessageBody) message.getBody()).getLocalUri();
        if (UriUtils.isFileExistByUri(this, localUri)) {
            String picPath = UriUtils.getFilePath(this, localUri);
            File file = new File(picPath);
            if (!file.exists()) {
                toast(R.string.save_failure);
                return;
            }

            try {
                // Copies the file into the media store.
                MediaStore.Images.Media.insertImage(getContentResolver(), picPath, file.getName(), null);
                toast(R.string.save_succ);
            } catch (FileNotFoundException e) {
                Logs.e(e);
                toast(R.string.save_failure);
            }
        } else {
            String msgId = message.getMsgId();
            if (TextUtils.isEmpty(msgId)) {
                return;
            }
            mSaveMessage = message;
            // The download is keyed by the current page, so the message being saved is the one on
            // screen.
            downloadImage(mPosition, message);
        }
    }

    @Override
    public void onClick(int id, EMMessage message) {
        // The dialog gets this activity as its click listener. A click reported with save_album_tv
        // saves the given message.
        if(id == R.id.icon_iv){
            mChatImageMoreDialog = new ChatImageMoreDialog(this, message, this);
            mChatImageMoreDialog.showDialog();
        }else if(id == R.id.save_album_tv){
            saveAlbum(message);
        }
    }

}
