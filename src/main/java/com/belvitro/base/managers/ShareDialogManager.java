/*
 * Shows share dialogs for goods and performs the chosen action. Each button asks the server for
 * share info through HttpHelper.getShareInfo, keyed by an origin type (1 for plain goods, 4 for
 * groupon shares in these calls), and the reply's H5 URL and password drive a Facebook share
 * dialog, an Instagram intent, clipboard copies or a poster dialog. The poster dialog can save its
 * bitmap, which is written to storage on a worker thread and then passed to a static Handler that
 * registers it with the media store and shows a toast.
 */
package com.belvitro.base.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.R;
import com.belvitro.base.activity.ReportActivity;
import com.belvitro.base.dialog.PosterDialog;
import com.belvitro.base.dialog.ShareDialog;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.ShareInfo;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.SystemUtils;
import com.belvitro.base.utils.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareDialogManager {

    private CallbackManager callbackManager = CallbackManager.Factory.create();

    /**
     * Receives the saved file path from saveMyBitmap's worker thread; the last path segment
     * becomes the media title, so ".../DCIM/Camera/123.png" gives "123.png". The success toast
     * shows even when insertImage throws FileNotFoundException.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = (String) msg.obj;
            String[] spit = path.split("/");
            String fileName = spit[spit.length - 1];
            try {
                MediaStore.Images.Media.insertImage(App.getInstance().getContentResolver(), path, fileName, null);
            }catch (FileNotFoundException e1){
                e1.printStackTrace();
            }
            ToastUtil.showToast(App.getInstance().getString(R.string.save_succ));
        }
    };

    /**
     * Returns without showing anything if context or goodsInfo is null. Share buttons request info
     * with the goodsId argument as given, origin type 1 and source id 0, while the report button
     * uses gId.
     */
    public static void showShareDialog(final Context context, final GoodsInfo goodsInfo, final long goodsId) {
        if (context == null || goodsInfo == null) {
            return;
        }

        // falls back to the goods info id for reporting
        final long gId = goodsId > 0 ? goodsId : goodsInfo.getGoodsId();

        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void shareToWx() {
                
            }

            @Override
            public void shareToPyq() {

            }

            @Override
            public void shareToXcx() {

            }

            @Override
            public void shareToTwitter() {

            }

            @Override
            public void shareToFB() {
                getShareInfo(context, "facebook", goodsId, 0, 1);
            }

            @Override
            public void shareToIns() {
                getShareInfo(context, "ins", goodsId, 0, 1);
            }

            @Override
            public void onCopyLinkClicked() {
                getShareInfo(context, "copy", goodsId, 0, 1);
            }

            @Override
            public void onBoxCodeClicked() {
                getShareInfo(context, "boxCode", goodsId, 0, 1);
            }

            @Override
            public void onQrCodeClicked() {
                // goodsInfo is non-null here because of the check at the top, which
                // getShareInfoForPoster also requires.
                getShareInfoForPoster(context, goodsInfo, goodsId, 1);
            }

            @Override
            public void onReportClicked() {
                // Reporting requires a signed-in user; otherwise the login screen opens.
                if (UserManager.getInstance().isLogin()) {
                    ReportActivity.start(context, gId, 1);
                } else {
                    ActivityRouter.toLogin();
                }
            }
        });
        shareDialog.show();
    }

    /**
     * Groupon variant with the same button wiring but origin type 4 and grouponOriginOrderId as
     * the source id. goodsInfo may be null, in which case the QR code button does nothing because
     * getShareInfoForPoster returns early.
     */
    public static void showShareDialog(final Context context, final long goodsId, final long grouponOriginOrderId,
                                          String goodsName, final GoodsInfo goodsInfo) {
        if (context == null) {
            return;
        }

        ShareDialog shareDialog = new ShareDialog(context);
        shareDialog.setShareListener(new ShareDialog.ShareListener() {
            @Override
            public void shareToWx() {
                
            }

            @Override
            public void shareToPyq() {

            }

            @Override
            public void shareToXcx() {

            }

            @Override
            public void shareToTwitter() {

            }

            @Override
            public void shareToFB() {
                getShareInfo(context, "facebook", goodsId, grouponOriginOrderId, 4);
            }

            @Override
            public void shareToIns() {
                getShareInfo(context, "ins", goodsId, grouponOriginOrderId, 4);
            }

            @Override
            public void onCopyLinkClicked() {
                getShareInfo(context, "copy", goodsId, grouponOriginOrderId, 4);
            }

            @Override
            public void onBoxCodeClicked() {
                getShareInfo(context, "boxCode", goodsId, grouponOriginOrderId, 4);
            }

            @Override
            public void onQrCodeClicked() {
                getShareInfoForPoster(context, goodsInfo, goodsId, 4);
            }

            @Override
            public void onReportClicked() {
                if (UserManager.getInstance().isLogin()) {
                    ReportActivity.start(context, goodsId, 1);
                } else {
                    ActivityRouter.toLogin();
                }
            }
        });
        shareDialog.show();
    }

    /**
     * The request is asynchronous and the type string picks the action in onSucc: "copy" copies
     * the H5 URL, "boxCode" copies the password, and an unrecognised type does nothing.
     */
    public static void getShareInfo(final Context context, String type, long id, long sourceId, int originType) {
        HttpHelper.getInstance().getShareInfo(originType, id, sourceId, new RxSubscriber<ShareInfo>() {
            @Override
            public void onSucc(ShareInfo shareInfo) {
                if ("facebook".equals(type)) {
                    toFacebook(context, shareInfo.getSendH5Url(), shareInfo.getSendPwd());
                } else if ("ins".equals(type)) {
                    toIns(context, shareInfo.getSendH5Url(), shareInfo.getSendPwd());
                } else if ("copy".equals(type)) {
                    StringUtils.copyText(context, shareInfo.getSendH5Url());
                } else if ("poster".equals(type)) {
                    startPosterDialog(context, null, shareInfo.getSendH5Url());
                } else if ("boxCode".equals(type)) {
                    StringUtils.copyText(context, shareInfo.getSendPwd());
                }
            }

            @Override
            public void onErr(Throwable exception) {
                // Failures surface only as a toast with the exception message.
                ToastUtil.showToast(exception.getMessage());
            }
        });
    }

    /**
     * Always sends source id 0, and does nothing when goodsInfo is null because the poster dialog
     * is built from it.
     */
    public static void getShareInfoForPoster(final Context context, final GoodsInfo goodsInfo, long id, int originType) {
        if (goodsInfo == null) {
            return;
        }

        HttpHelper.getInstance().getShareInfo(originType, id, 0, new RxSubscriber<ShareInfo>() {
            @Override
            public void onSucc(ShareInfo shareInfo) {
                startPosterDialog(context, goodsInfo, shareInfo.getSendH5Url());
            }

            @Override
            public void onErr(Throwable exception) {
                ToastUtil.showToast(exception.getMessage());
            }
        });
    }

    /**
     * The context is cast to Activity, so passing any other context throws ClassCastException. The
     * share password is used as the link title.
     */
    private static void toFacebook(Context context, String url, String content) {
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(url))
                .setContentTitle(content)
                .build();
        com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog((Activity) context);
        shareDialog.show(linkContent);
    }

    /**
     * The intent is bound to the Instagram package, so installation is checked first and a toast
     * replaces the launch when it is missing.
     */
    private static void toIns(Context context, String url, String content) {
        if (SystemUtils.checkAppInstall(context, "com.instagram.android")) {
            Uri uri = Uri.parse(url);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/**");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.putExtra(Intent.EXTRA_TITLE, content);
            share.setPackage("com.instagram.android");
            context.startActivity(share);
        } else {
            ToastUtil.showToast("Instagram not installed");
        }
    }

    /**
     * The poster's share buttons request info with the poster's goods id and origin type 1;
     * download saves the bitmap under the current time in milliseconds as its file name.
     */
    private static void startPosterDialog(final Context context, final GoodsInfo goodsInfo, String sendH5Url) {
        PosterDialog posterDialog = new PosterDialog(context, goodsInfo, sendH5Url);
        posterDialog.setShareListener(new PosterDialog.ShareListener() {
            @Override
            public void shareToFB() {
                getShareInfo(context, "facebook", goodsInfo.getGoodsId(), 0, 1);
            }

            @Override
            public void shareToIns() {
                getShareInfo(context, "ins", goodsInfo.getGoodsId(), 0, 1);
            }

            @Override
            public void onDownloadClicked(Bitmap bitmap) {
                saveMyBitmap(System.currentTimeMillis() + "", bitmap);
            }
        });
        posterDialog.show();
    }

    /**
     * 保存图片
     */
    public static void saveMyBitmap(final String bitName, final Bitmap mBitmap) {
        // Compression and file writing run on a new thread; the result reaches the Handler as a
        // message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String path = Environment.getExternalStorageDirectory().getPath();
                // The PNG is named bitName inside DCIM/Camera on external storage; createNewFile
                // leaves an existing file in place, and the stream then overwrites it.
                File file = new File(path + "/DCIM/Camera/" +bitName + ".png"); //将要保存图片的路径
                try {
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    android.os.Message message = android.os.Message.obtain();
                    message.obj = file.getPath();
                    handler.sendMessage(message);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    // On IOException only a stack trace is printed and no message is sent, so no
                    // toast appears.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
