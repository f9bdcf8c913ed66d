/*
 * Shows a centred two-button message dialog set up through chained setters. setCancel and
 * setConfirm each show their button with the given label, or hide it and give the other button the
 * single-button background and hide the divider. setMessage measures the text and switches long
 * messages to top-left alignment. Either button closes the dialog and then calls the matching
 * CustomDialogListener method, if one is set.
 */
package com.belvitro.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvitro.base.R;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.TextUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView title;
    private TextView messageTv;
    private TextView confirmTv;
    private TextView cancelTv;
    private View divider;

    /**
     * Optional; can be passed to the constructor or set later through setDialogListener.
     */
    private CustomDialogListener listener;

    private final String TAG = "ConfirmDialog";

    public ConfirmDialog(Context context) {
        super(context, R.style.normal_dialog);
        initView(context);
    }

    public ConfirmDialog(Context context, CustomDialogListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        setContentView(contentView);

        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            int screenWidth = ScreenUtils.getScreenWidth(context);
            // The dialog is 50dp narrower than the screen; for example, 1080px at density 3 gives
            // 1080 - 150 = 930px.
            attributes.width = screenWidth - ScreenUtils.dp2px(context, 50);
            dialogWindow.setAttributes(attributes);
        }

        title = (TextView) contentView.findViewById(R.id.dialog_title);
        messageTv = (TextView) contentView.findViewById(R.id.dialog_message);
        confirmTv = (TextView) contentView.findViewById(R.id.dialog_confirmBtn);
        cancelTv = (TextView) contentView.findViewById(R.id.dialog_cancelBtn);
        divider = (View) contentView.findViewById(R.id.dialog_vertical_line);
        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    public ConfirmDialog setTitleTv(String titleTv) {
        title.setText(titleTv);
        return this;
    }

    /**
     * Both setCancel and setConfirm change the other button's background, so the later call wins.
     * For example, setConfirm("") followed by setCancel("No") leaves the cancel button with the
     * start style instead of the single style.
     */
    public ConfirmDialog setCancel(String cancel) {
        if (StringUtils.isNotEmpty(cancel)) {
            cancelTv.setText(cancel);
            divider.setVisibility(View.VISIBLE);
            cancelTv.setBackgroundResource(R.drawable.selector_btn_start);
            cancelTv.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            confirmTv.setBackgroundResource(R.drawable.selector_btn_single);
            cancelTv.setVisibility(View.GONE);
        }
        return this;
    }

    public ConfirmDialog setConfirm(String confirm) {
        if (StringUtils.isNotEmpty(confirm)) {
            confirmTv.setText(confirm);
            // A non-empty label leaves cancelTv and the divider unchanged, so their state depends
            // on the setCancel call.
            confirmTv.setBackgroundResource(R.drawable.selector_btn_end);
        } else {
            cancelTv.setBackgroundResource(R.drawable.selector_btn_single);
            confirmTv.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        return this;
    }

    public ConfirmDialog hideTitle(){
        title.setVisibility(View.GONE);
        return this;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The dialog is closed first, so the listener runs after the dialog is gone.
        dismiss();
        if (vId == R.id.dialog_cancelBtn) {
            if (listener != null) {
                listener.onCancelClicked();
            }
        } else if (vId == R.id.dialog_confirmBtn) {
            if (listener != null) {
                listener.onConfirmClicked();
            }
        }
    }

    public ConfirmDialog setMessage(String message) {
        if (messageTv != null) {
            // A null or empty message measures 0 and keeps the layout's default gravity.
            float textWidth = TextUtil.getTextWidth(message, messageTv.getTextSize());
            if (textWidth > 0) {
                Context context = messageTv.getContext();
                // The threshold is the screen width minus 98dp; at 1080px and density 3 that is
                // 1080 - 294 = 786px. Text measured wider than this would wrap, so it is aligned
                // top-left instead.
                if (textWidth > ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 49 * 2)) {
                    messageTv.setGravity(Gravity.TOP|Gravity.LEFT);
                }
            }
            messageTv.setText(message);
        }
        return this;
    }

    public ConfirmDialog setDialogListener(CustomDialogListener dialogListener) {
        this.listener = dialogListener;
        return this;
    }

    /**
     * Receives exactly one callback per button tap, after the dialog has been closed.
     */
    public interface CustomDialogListener {

        void onCancelClicked();

        void onConfirmClicked();
    }


}
