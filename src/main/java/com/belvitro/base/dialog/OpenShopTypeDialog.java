/*
 * Builds a bottom sheet from one layout, and the constructor chosen decides which half is used.
 * The OnOneTypeListener constructor hides the title and shows the first row; the OnTwoTypeListener
 * constructor shows the title and the second row. Only the option views of the shown row get click
 * handlers, so onClick only reaches the listener that was set. Each option reports type 1 or 2 and
 * then closes the dialog.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.base.R;

/**
 * Bottom dialog for choosing an open-shop type; one of two layouts is shown depending on the listener passed.
 */
public class OpenShopTypeDialog extends Dialog implements View.OnClickListener {

    /**
     * Exactly one of these two is non-null, depending on the constructor used; the other stays
     * null.
     */
    private OnOneTypeListener listener;
    private OnTwoTypeListener twolistener;

    private ImageView payDialogCloseImg;

    private FrameLayout frTitle;
    private LinearLayout llOne;
    private LinearLayout llTwo;
    private TextView tvTiktok;
    private TextView tvOther;
    private TextView tvHaveData;
    private TextView tvNoData;

    public OpenShopTypeDialog(@NonNull Context context, OnOneTypeListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        initView();
    }

    public OpenShopTypeDialog(@NonNull Context context, OnTwoTypeListener listener) {
        super(context, R.style.normal_dialog);
        this.twolistener = listener;
        initView2();
    }

    /**
     * Sets up the first-row variant: a full-width window at the bottom of the screen, with only
     * the first row's options clickable.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_shop_type, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // The close image matches no branch in onClick, so a tap on it only dismisses.
        view.findViewById(R.id.pay_dialog_closeImg).setOnClickListener(this);

        // Dialog.findViewById finds these views because setContentView has already run.
        frTitle = findViewById(R.id.fr_title);
        llOne = findViewById(R.id.ll_one);
        tvTiktok = findViewById(R.id.tv_tiktok);
        tvOther = findViewById(R.id.tv_other);
        llTwo = findViewById(R.id.ll_two);
        tvHaveData = findViewById(R.id.tv_have_data);
        tvNoData = findViewById(R.id.tv_no_data);

        frTitle.setVisibility(View.GONE);
        frTitle.setVisibility(View.GONE);
        // llTwo is not touched here, so its visibility is whatever the layout declares.
        llOne.setVisibility(View.VISIBLE);


        // Only the first row's options are wired here, so the branches that use twolistener, which
        // is null in this variant, cannot be reached.
        tvTiktok.setOnClickListener(this);
        tvOther.setOnClickListener(this);

    }

    /**
     * Sets up the second-row variant with the title shown, using the same layout and window setup
     * as initView.
     */
    private void initView2() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_open_shop_type, null);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        view.findViewById(R.id.pay_dialog_closeImg).setOnClickListener(this);

        frTitle = findViewById(R.id.fr_title);
        llOne = findViewById(R.id.ll_one);
        tvTiktok = findViewById(R.id.tv_tiktok);
        tvOther = findViewById(R.id.tv_other);
        llTwo = findViewById(R.id.ll_two);
        tvHaveData = findViewById(R.id.tv_have_data);
        tvNoData = findViewById(R.id.tv_no_data);

        frTitle.setVisibility(View.VISIBLE);
        llTwo.setVisibility(View.VISIBLE);
        llOne.setVisibility(View.GONE);


        // Only the second row's options are wired here, which keeps the null listener field from
        // being called.
        tvHaveData.setOnClickListener(this);
        tvNoData.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // In each row the first option reports type 1 and the second reports type 2; for example,
        // tv_no_data calls twolistener.toSelect(2).
        if (v.getId() == R.id.tv_tiktok) {
            listener.toSelect(1);
        } else if (v.getId() == R.id.tv_other) {
            listener.toSelect(2);
        } else if (v.getId() == R.id.tv_have_data) {
            twolistener.toSelect(1);
        } else if (v.getId() == R.id.tv_no_data) {
            twolistener.toSelect(2);
        }
        // The dialog closes after every click, including the close image, once any callback has
        // returned.
        dismiss();
    }

    public interface OnOneTypeListener {
        void toSelect(int type);
    }

    public interface OnTwoTypeListener {
        void toSelect(int type);
    }

}
