/*
 * Base fragment that other fragments extend, with loading, toast and confirm helpers like the
 * activity base but tied to the host activity. EventBus subscription is opt-in: a subclass returns
 * true from isOnEventBus, and onCreate and onDestroy register and unregister on that same answer.
 * Show and hide changes are forwarded to one optional listener. Its finishing and destroyed checks
 * treat a fragment with no activity as both finishing and destroyed.
 */
package com.belvitro.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle3.components.support.RxFragment;
import com.belvitro.base.listeners.OnFragmentHiddenChangeListener;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Function: 所有fragment继承此类
 */
public class BaseFragment extends RxFragment {

    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;

    /**
     * Read in both onCreate and onDestroy, so it must return the same value for an instance's
     * whole life, or registering and unregistering fall out of step.
     */
    protected boolean isOnEventBus() {
        return false;
    }

    /**
     * Empty hook; a subclass can override it to refresh its content.
     */
    public void reloadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isOnEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (isOnEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    public void showLoading(boolean cancelable) {
        showLoading();
        if (loadingDialog != null) {
            loadingDialog.setCancelable(cancelable);
        }
    }

    public void showLoading() {
        // A fragment with no activity, or a host that is finishing or destroyed, skips the dialog
        // and leaves loadingDialog unchanged.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private OnFragmentHiddenChangeListener onFragmentHiddenChangeListener;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (onFragmentHiddenChangeListener != null) {
            onFragmentHiddenChangeListener.onHiddenChanged(hidden);
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops the forwarding.
     */
    public void setOnFragmentHiddenChangeListener(OnFragmentHiddenChangeListener onFragmentHiddenChangeListener) {
        this.onFragmentHiddenChangeListener = onFragmentHiddenChangeListener;
    }

    public void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    public void toast(int stringId) {
        ToastUtil.showToast(stringId);
    }

    /**
     * A missing activity counts as finishing, so callers can use this as one guard before touching
     * the UI.
     */
    public boolean isFinishing() {
        Activity activity = getActivity();
        return activity == null || activity.isFinishing();
    }

    public boolean isDestroyed() {
        Activity activity = getActivity();
        return activity == null || activity.isDestroyed();
    }

    /**
     * Returns the shown dialog or null. Null comes when there is no activity, and also when the
     * host is finishing or destroyed, in which case the dialog has already been set up but is not
     * shown.
     */
    public ConfirmDialog showConfirmDialog(String content, String confirmStr, String cancel, ConfirmDialog.CustomDialogListener listener) {
        if (getActivity() == null) {
            return null;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getActivity());
        }
        confirmDialog.setMessage(content).hideTitle().setConfirm(confirmStr).setCancel(cancel)
                .setDialogListener(listener);
        if (getActivity().isFinishing() || getActivity().isDestroyed()) {
            return null;
        }
        confirmDialog.show();
        return confirmDialog;
    }

    /**
     * Searches the given view rather than the activity, so it works on the fragment's own layout;
     * a missing titleTv is ignored.
     */
    public void setTitleTv(View view, String titleStr) {
        TextView titleTv = view.findViewById(R.id.titleTv);
        if (titleTv != null) {
            titleTv.setText(titleStr);
        }
    }

    public void setTitleTv(View view, int titleId) {
        TextView titleTv = view.findViewById(R.id.titleTv);
        if (titleTv != null) {
            titleTv.setText(titleId);
        }
    }

    /**
     * Hides the back_iv image with GONE, so it takes no space; a layout without it is left
     * unchanged.
     */
    public void hideBack(View view) {
        ImageView backImg = view.findViewById(R.id.back_iv);
        if (backImg != null) {
            backImg.setVisibility(View.GONE);
        }
    }
}
