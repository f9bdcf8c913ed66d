/*
 * Shows a full-screen dialog whose ViewPager pages are built by PosterAdapter from the goods'
 * window display data, the goods object and the share URL. The cancel button closes the dialog,
 * while the share buttons pass control to a ShareListener set through setShareListener and leave
 * the dialog open. Download first asks for storage and camera permissions through RxPermissions.
 * If both are granted, it renders the ViewPager into a bitmap and hands that bitmap to the
 * listener.
 */
package com.belvitro.base.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.adapter.PosterAdapter;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.utils.ImageUtils;
import com.belvitro.base.utils.ToastUtil;

import io.reactivex.functions.Consumer;

/**
 * Full-screen dialog showing goods posters with share and download actions.
 */
public class PosterDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept because download casts it to BaseActivity for RxPermissions, so the dialog must be
     * built with a BaseActivity context or a download tap throws ClassCastException.
     */
    private Context context;
    private GoodsInfo goodsInfo;
    private String shareUrl;

    /**
     * Optional: while it is null, the share taps do nothing and a granted download produces no
     * callback.
     */
    private ShareListener shareListener;
    private ViewPager viewPager;

    /**
     * goodsInfo must be non-null, because initView reads its display data at once.
     */
    public PosterDialog(@NonNull Context context, GoodsInfo goodsInfo, String shareUrl) {
        super(context, R.style.normal_dialog);
        this.context = context;
        this.goodsInfo = goodsInfo;
        this.shareUrl = shareUrl;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_poster, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            // Both dimensions are MATCH_PARENT, so the bottom gravity has no visible effect and
            // the dialog fills the screen.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }

        View shareCancel = view.findViewById(R.id.share_cancelTv);
        View shareDownload = view.findViewById(R.id.share_download);
        View shareToFb = view.findViewById(R.id.share_tofb);
        View shareToIns = view.findViewById(R.id.share_toIns);

        shareCancel.setOnClickListener(this);
        shareDownload.setOnClickListener(this);
        shareToFb.setOnClickListener(this);
        shareToIns.setOnClickListener(this);

        viewPager = view.findViewById(R.id.share_viewpager);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter gets the goods' window display data together with the goods object and the
        // share URL.
        PosterAdapter adapter = new PosterAdapter(getContext(), goodsInfo.getWindowDisplayJson(), goodsInfo, shareUrl);
        viewPager.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_cancelTv) {
            // Only cancel dismisses; the share and download buttons leave the dialog open.
            dismiss();
        } else if (id == R.id.share_tofb) {
            if (shareListener != null) {
                shareListener.shareToFB();
            }
        }  else if (id == R.id.share_toIns) {
            if (shareListener != null) {
                shareListener.shareToIns();
            }
        } else if (id == R.id.share_download) {
            download();
        }
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface ShareListener {
        void shareToFB();

        void shareToIns();

        void onDownloadClicked(Bitmap bitmap);
    }

    /**
     * Created at the first download and then reused for later taps.
     */
    private RxPermissions rxPermissions;

    private void download() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions((BaseActivity) context);
        }

        // RxPermissions emits a single true only when every requested permission is granted, and
        // false if any is denied.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    if (shareListener != null) {
                        // The bitmap is drawn from the ViewPager view itself, so it captures what
                        // the pager currently shows.
                        shareListener.onDownloadClicked(ImageUtils.createViewBitmap(viewPager));
                    }
                } else {
                    // When permission is denied only a toast appears, and the listener is not
                    // called.
                    ToastUtil.showToast(R.string.please_allow_storage_camera_permissions);
                }
            }
        });
    }

}
