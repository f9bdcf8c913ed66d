/*
 * Bottom-aligned dialog for a user card with modify-remark, delete, report and cancel entries. It
 * builds its layout in the constructor; callers register an OnUserCardMoreListener and then show
 * it. Every tap dismisses the dialog first, then maps the view id to one listener method, while
 * cancel maps to none. Without a registered listener, taps only close the dialog.
 */
package com.belvitro.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belvitro.im.R;

/**
 * 用户名片更多对话弹框
 */
public class UserCardMoreDialog extends Dialog implements View.OnClickListener{

    private OnUserCardMoreListener onUserCardMoreListener;

    public UserCardMoreDialog(Context context) {
        super(context, R.style.normal_dialog);
        initView();
    }

    private void initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.im_dialog_user_more, null);
        setContentView(view);

        Window window = getWindow();
        // Sizing and gravity are skipped if the dialog has no window.
        if(window != null){
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Full width and content height are applied through the window attributes, which must
            // be set back for the change to take effect.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }

        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_delete).setOnClickListener(this);
        view.findViewById(R.id.dialog_report).setOnClickListener(this);
        view.findViewById(R.id.dialog_modify_remark).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismissal happens before dispatch, so each callback runs with the dialog already closed.
        dismiss();
        if(id == R.id.dialog_delete){
            if(onUserCardMoreListener != null){
                onUserCardMoreListener.onDeleteClicked();
            }
        }else if(id == R.id.dialog_cancel){
            // Cancel only dismisses the dialog
        }else if(id == R.id.dialog_modify_remark){
            if(onUserCardMoreListener != null){
                onUserCardMoreListener.onRemarkModifyClicked();
            }
        }else if(id == R.id.dialog_report){
            if(onUserCardMoreListener != null){
                onUserCardMoreListener.onReportClicked();
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and passing null stops all
     * callbacks.
     */
    public void setOnUserCardMoreListener(OnUserCardMoreListener onUserCardMoreListener){
        this.onUserCardMoreListener = onUserCardMoreListener;
    }

    /**
     * Each method answers one menu entry; cancel has no callback.
     */
    public interface OnUserCardMoreListener{
        void onRemarkModifyClicked();
        void onDeleteClicked();
        void onReportClicked();
    }
}
