/*
 * A bottom sheet that spans the screen width and offers copy-link, box-code, report, QR-code and
 * several share-target buttons, passing each tap to one registered callback. The constructor
 * inflates the layout and makes this dialog the click handler for every button. onClick maps the
 * tapped view's id to one callback method. The callback is optional and can be set or replaced at
 * any time. When it is null, taps do nothing except the close button, which dismisses the dialog
 * on its own.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belvitro.base.R;

public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Null until setShareListener is called, so every action branch in onClick checks it before
     * calling.
     */
    private ShareListener shareListener;

    public ShareDialog(Context context) {
        // The normal_dialog style is passed through super, so the theme is in place before
        // initView sets the content view.
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share, null);
        setContentView(view);

        // When the window is null, the sheet keeps the style's default placement and size, and
        // only the click wiring below still happens.
        Window dialogWindow = getWindow();
        if(dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            // Full width plus content height, together with bottom gravity, makes the layout sit
            // as a sheet along the bottom edge.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }

        // All buttons share this dialog as their listener, so a new button needs both a line here
        // and a matching id branch in onClick.
        view.findViewById(R.id.dialog_closeImg).setOnClickListener(this);
        view.findViewById(R.id.share_boxCode).setOnClickListener(this);
        view.findViewById(R.id.share_toWx).setOnClickListener(this);
        view.findViewById(R.id.share_toPyq).setOnClickListener(this);
        view.findViewById(R.id.share_toXcx).setOnClickListener(this);
        view.findViewById(R.id.share_report).setOnClickListener(this);
        view.findViewById(R.id.share_qrcode).setOnClickListener(this);
        view.findViewById(R.id.share_copyLink).setOnClickListener(this);
        view.findViewById(R.id.share_tofb).setOnClickListener(this);
        view.findViewById(R.id.share_toTwitter).setOnClickListener(this);
        view.findViewById(R.id.share_toIns).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close button dismisses. The action branches leave the dialog open, so the
        // listener must dismiss it if that is wanted.
        if(id == R.id.dialog_closeImg){
            dismiss();
        } else if(id == R.id.share_copyLink){
            if(shareListener != null){
                shareListener.onCopyLinkClicked();
            }
        } else if(id == R.id.share_boxCode){
            if(shareListener != null){
                shareListener.onBoxCodeClicked();
            }
        } else if(id == R.id.share_report){
            if(shareListener != null){
                shareListener.onReportClicked();
            }
        } else if(id == R.id.share_qrcode){
            if(shareListener != null){
                shareListener.onQrCodeClicked();
            }
        } else if(id == R.id.share_toWx){
            if(shareListener != null){
                shareListener.shareToWx();
            }
        } else if(id == R.id.share_toPyq){
            if(shareListener != null){
                shareListener.shareToPyq();
            }
        } else if(id == R.id.share_toXcx){
            if(shareListener != null){
                shareListener.shareToXcx();
            }
        } else if(id == R.id.share_tofb){
            if(shareListener != null){
                shareListener.shareToFB();
            }
        } else if(id == R.id.share_toTwitter){
            if(shareListener != null){
                shareListener.shareToTwitter();
            }
        }else if(id == R.id.share_toIns){
            if(shareListener != null){
                shareListener.shareToIns();
            }
        }
    }

    /**
     * Can be called before or after show; each tap uses whichever listener is set at that moment.
     */
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    /**
     * One no-argument method per action button, so the implementer supplies whatever content is
     * being shared.
     */
    public interface ShareListener{
        void onCopyLinkClicked();
        void onBoxCodeClicked();
        void onReportClicked();
        void onQrCodeClicked();
        void shareToWx();
        void shareToPyq();
        void shareToXcx();
        void shareToFB();
        void shareToTwitter();
        void shareToIns();
    }
}
