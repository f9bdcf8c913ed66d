/*
 * Shows a non-cancelable dialog with the file size, a percent and a progress bar while a
 * ClientUpdateThreadUtils download runs. The constructor builds the views and starts the thread at
 * once, so reports can arrive before show is called. The inner Handler turns each report into a
 * progress update or, when the error flag is 1, into a toast and dismissal. At 100% the dialog
 * closes and InstallAPK.startInstall is called.
 */
package com.belvitro.mine.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mine.R;

import java.io.File;

/**
 * Function: 显示客户端更新进度
 */
public class ClientUpdatingDialog {
    private Context mContext;
    private Dialog mDialog;
    private View mView;
    private TextView mSize;
    private TextView mPoint;
    private ProgressBar mProgre;
    /**
     * File size in megabytes; 0 means not known yet, so the next progress report fills it in.
     */
    private float mFilesize = 0.0f;

    private HandlerClass mHandler;
    //更新文件保存路径
    private String mClientPath;
    private ClientUpdateThreadUtils mClientThread;
    private String mClientUrl;

    /**
     * 构造
     */
    public ClientUpdatingDialog(Context context, String clientUrl, String clientPath) {
        mContext = context;
        mClientUrl = clientUrl;
        mClientPath = clientPath;
        this.init();
        this.startDownload();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        // Because the dialog is not cancelable, back presses do not close it during the download;
        // only exit dismisses it.
        mDialog.setCancelable(false);

        mView = LinearLayout.inflate(mContext, R.layout.dialog_client_updating, null);
        mSize = (TextView) mView.findViewById(R.id.down_size);
        mPoint = (TextView) mView.findViewById(R.id.down_rate);
        mProgre = (ProgressBar) mView.findViewById(R.id.pb);

        mSize.setText(String.format(mContext.getResources().getString(R.string.file_size), mFilesize));
        mPoint.setText("0%");
    }

    private void startDownload() {
        File clientFile = new File(mClientPath);
        if (clientFile.exists()) {
            clientFile.delete();
        }

        // Handler() binds to the calling thread's Looper, so the constructor must run on a thread
        // that has one, such as the main thread. Reports from the download thread then arrive
        // there, where views may be changed.
        mHandler = new HandlerClass(this);
        //启动下载线程
        mClientThread = new ClientUpdateThreadUtils(mContext, mHandler, mClientUrl, mClientPath);
        mClientThread.start();
    }

    public void show() {
        // A failure to show the dialog is only logged, and the download thread keeps running.
        try {
            mDialog.setContentView(mView);
            Window window = mDialog.getWindow();
            // The dialog is the screen width minus 50dp wide, and its height fits the content.
            window.setLayout(ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dp2px(mContext, 50), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            mDialog.show();
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    private void setProgress(int size, int total) {
        // The size is read once from the first report that has it: 5,242,880 bytes / (1024*1024) =
        // 5.0 MB. While the server length is unknown the size is 0, so the text stays at 0 and is
        // checked again on each report.
        if (mFilesize == 0.0f) {
            mFilesize = (float) size / (1024 * 1024);
            mSize.setText(String.format(mContext.getResources().getString(R.string.file_size), mFilesize));
        }

        mPoint.setText(total + "%");
        // Values below 100 move the bar. The thread sends 100 only after the file is closed, and
        // that value closes the dialog and starts the install.
        if (total < 100) {
            mProgre.setProgress(total);
        } else {
            this.exit();
            //自动安装
            InstallAPK.startInstall(mContext);
        }
    }

    private void exit() {
        try {
            if (mHandler != null) {
                // Clears messages still queued for this handler so none of them act on the
                // dismissed dialog.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            Logs.e(e);
        }
    }

    class HandlerClass extends Handler {

        ClientUpdatingDialog mClientDialog;

        HandlerClass(ClientUpdatingDialog clientDialog) {
            mClientDialog = clientDialog;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mClientDialog == null) {
                return;
            }
            // Reads the Bundle keys that ClientUpdateThreadUtils.sendMessage writes; msg.what is
            // not checked.
            String message = msg.getData().getString("message");
            int size = msg.getData().getInt("size");
            int total = msg.getData().getInt("total");
            int isError = msg.getData().getInt("iserror");
            // Any error closes the dialog after a toast with the thread's text, or with the cancel
            // text when that text is empty.
            if (isError == 1) {
                if (TextUtils.isEmpty(message)) {
                    //无消息表示下载已取消
                    ToastUtil.showToast(mClientDialog.mContext.getResources().getString(R.string.cancel_download));
                    mClientDialog.exit();
                } else {
                    ToastUtil.showToast(message);
                    mClientDialog.exit();
                }
            } else {
                mClientDialog.setProgress(size, total);
            }

        }
    }
}
