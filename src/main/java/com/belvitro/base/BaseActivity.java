/*
 * Base activity that other activities extend. On creation it records itself with AppManager and
 * subscribes to EventBus; on destruction it dismisses its dialogs, removes itself from AppManager
 * and unsubscribes, so these steps pair up. Its base context is wrapped by MultiLanguages before
 * the activity uses its resources. One LoadingDialog and one ConfirmDialog are created lazily and
 * reused, so settings left by one showConfirmDialog variant remain until another call changes
 * them. An AppEvent with action 1 logs the user out, closes the tracked activities and routes to
 * the main screen.
 */
package com.belvitro.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.languagelibrary.language.MultiLanguages;
import com.jaeger.library.StatusBarUtil;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;
import com.belvitro.base.event.AppEvent;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.base.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Function: 所有Activty继承此类,统一处理多语言、加载框、确认框及退出登录事件
 */
public class BaseActivity extends RxAppCompatActivity {

    /**
     * Set to this instance in onCreate, so anonymous classes and callbacks can reach the activity
     * without a qualified this.
     */
    public BaseActivity mActivity;

    /**
     * Created on the first showLoading call and reused; it stays null until then, and
     * dismissLoading and setLoadingProgress accept that.
     */
    private LoadingDialog loadingDialog;

    /**
     * Shared by every showConfirmDialog overload. Settings such as cancelability or a null cancel
     * text carry into later calls that do not set them, e.g. setCancelable(false) from the
     * two-argument form stays in force for the four-string form.
     */
    private ConfirmDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Being registered lets killAllActivity in onAppEvent close this screen; onDestroy removes
        // it again.
        AppManager.getInstance().addActivity(this);
        registerEvent();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapper is applied here, before the activity uses its resources, so text is loaded
        // through the wrapped context.
        super.attachBaseContext(MultiLanguages.attach(newBase));
    }

    /**
     * Lets content draw under a transparent status bar. The bar-background flag and colour calls
     * exist only from API 21, so older versions get only the layout flags; StatusBarUtil then sets
     * light mode.
     */
    public void enableFullScreen() {
        Window window = getWindow();
        //设置文字与顶部图片重合
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        StatusBarUtil.setLightMode(this);
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy, so none stays attached to the window that
        // is being torn down.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
        // Guarded with isRegistered, matching registerEvent, so only a registered instance is
        // unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Removes the fragments the system restored into containerId after a recreation, so the
     * screen can add fresh ones without two showing at once.
     */
    protected void removeRestoredFragments(int containerId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction removeTx = fm.beginTransaction();
        for (Fragment restored : fm.getFragments()) {
            if (restored.getId() == containerId) {
                removeTx.remove(restored);
            }
        }
        // commitNow runs the removal at once, so fragments added right after this call do not
        // share the container with the restored ones.
        removeTx.commitNow();
    }

    /**
     * The title helpers look the view up by id and do nothing when the layout has no such view, so
     * screens without a title bar can call them.
     */
    public void setTitleTv(String title) {
        TextView titleTv = findViewById(R.id.titleTv);
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setTitleTv(int id) {
        TextView titleTv = findViewById(R.id.titleTv);
        if (titleTv != null) {
            titleTv.setText(id);
        }
    }

    /**
     * Sets both the text and the click listener on the moreTv view; a layout without that view is
     * left unchanged.
     */
    public void setMoreTv(int id, View.OnClickListener onClickListener) {
        TextView titleTv = findViewById(R.id.moreTv);
        if (titleTv != null) {
            titleTv.setText(id);
            titleTv.setOnClickListener(onClickListener);
        }
    }

    private void registerEvent() {
        // Guarded so that registering the same instance a second time is skipped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Cancelability is applied after showLoading, because showLoading always resets it to true. If
     * showLoading returned early, a dialog created earlier still gets the flag but is not shown.
     */
    public void showLoading(boolean cancelable) {
        showLoading();
        if (loadingDialog != null) {
            loadingDialog.setCancelable(cancelable);
        }
    }

    public void showLoading() {
        // A finishing or destroyed activity gets no dialog, because its window can no longer host
        // one.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void toast(String msg) {
        ToastUtil.showToast(msg);
    }

    public void toast(int stringId) {
        ToastUtil.showToast(stringId);
    }

    /**
     * Delivered on the main thread, where closing activities and starting navigation take place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppEvent(AppEvent action) {
        // 1: 退出登录
        if (1 == action.getAction()) {
            // Order matters: logOut runs first, so the isMerchantClient check in toMain sees the
            // state logOut leaves, and killAllActivity closes the tracked screens before the main
            // screen opens.
            UserManager.getInstance().logOut();
            AppManager.getInstance().killAllActivity();
            ActivityRouter.toMain();
        }
    }

    /**
     * Takes a View so a layout can bind it as an onClick handler; it only finishes this activity.
     */
    public void back(View view) {
        finish();
    }

    public void setTitleRightIcon(int ico) {
        ImageView rightIco = findViewById(R.id.right_iv);
        if (rightIco != null) {
            rightIco.setImageResource(ico);
        }
    }

    /**
     * Hides the title and sets all texts and the listener, but leaves cancelability as an earlier
     * call set it.
     */
    public void showConfirmDialog(String message, String confirmStr, String cancel, ConfirmDialog.CustomDialogListener listener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setMessage(message).hideTitle().setConfirm(confirmStr).setCancel(cancel)
                .setDialogListener(listener);
        confirmDialog.show();
    }

    /**
     * Same as the four-string form, but shows titleStr as the title instead of hiding it.
     */
    public void showConfirmDialog(String titleStr, String content, String confirmStr, String cancelStr, ConfirmDialog.CustomDialogListener dialogListener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setTitleTv(titleStr).setMessage(content).setConfirm(confirmStr).setCancel(cancelStr)
                .setDialogListener(dialogListener);

        confirmDialog.show();
    }

    public void dismissConfirmDialog() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Message-only notice: the built-in listener dismisses on confirm and ignores cancel, and null
     * is passed as the cancel text.
     */
    public void showConfirmDialog(String content) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setDialogListener(new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                confirmDialog.dismiss();
            }

            @Override
            public void onCancelClicked() {

            }
        });
        confirmDialog.setMessage(content);
        confirmDialog.setCancel(null);
        confirmDialog.show();
    }

    /**
     * Also turns off cancelling with the back key, so the user must press a button that the
     * caller's listener handles.
     */
    public void showConfirmDialog(String content, ConfirmDialog.CustomDialogListener dialogListener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setDialogListener(dialogListener);
        confirmDialog.setMessage(content);
        confirmDialog.setCancel(null);
        confirmDialog.setCancelable(false);
        confirmDialog.show();
    }

    /**
     * Cancel text and back-key cancelling both follow isShowCancel: true shows the localized
     * cancel label and allows dismissal, while false passes null and blocks it.
     */
    public void showConfirmDialog(String content, boolean isShowCancel, ConfirmDialog.CustomDialogListener dialogListener) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        confirmDialog.setDialogListener(dialogListener);
        confirmDialog.setMessage(content);
        if (!isShowCancel) {
            confirmDialog.setCancel(null);
        } else {
            confirmDialog.setCancel(getString(R.string.cancel));
        }
        confirmDialog.setCancelable(isShowCancel);
        confirmDialog.show();
    }

    /**
     * Updates the text only while the loading dialog is showing; calls made before showLoading or
     * after dismissal are ignored.
     */
    public void setLoadingProgress(String progress) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setProgress(progress);
        }
    }

    /**
     * Returns true when focusView is an EditText and the touch lies outside its rectangle. For
     * example, a view at (100,200) sized 300x80 spans x 100..400 and y 200..280, so a touch at
     * (50,250) gives true. Edges count as outside because the comparisons are strict, and a null
     * or non-EditText focus gives false.
     */
    public boolean isShouldHideKeyboard(View focusView, MotionEvent motionEvent) {
        if (focusView != null && focusView instanceof EditText) {
            int location[] = {0, 0};
            focusView.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + focusView.getHeight();
            int right = left + focusView.getWidth();
            return !(motionEvent.getX() > left) || !(motionEvent.getX() < right) || !(motionEvent.getY() > top) || !(motionEvent.getY() < bottom);
        }
        return false;
    }

    /**
     * Returns the activity itself as a Context, in the same form that Fragment.getContext takes.
     */
    public Context getContext() {
        return BaseActivity.this;
    }
}
