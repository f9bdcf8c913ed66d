/*
 * Collects a logistics company and a shipment number for an order and submits them as the shop
 * owner's delivery. It builds its own Dialog, stored in the inherited mDialog, and works from
 * either an activity or a fragment. Each constructor sets only one of mBaseActivity and
 * mBaseFragment, and both are passed to BaseActivityUtils, which supplies the loading indicator
 * and the lifecycle provider. While the dialog is open it borrows the global ScanResultManager
 * listener: init saves the current one, scan() installs one that writes the scanned text into the
 * shipment field, and cancelling or dismissDialog restores the saved listener. A successful upload
 * dismisses the dialog, posts an update event for the order and calls the caller's listener.
 */
package com.belvitro.mall.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.dialog.BaseDialog;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mall.R;
import com.belvitro.mall.manager.OrderButtonManager;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.android.ScanResultManager;
import com.yzq.zxinglibrary.bean.ZxingConfig;

public class UploadLogisticsInfoDialog extends BaseDialog implements View.OnClickListener {

    private BaseActivity mBaseActivity;
    private OrderInfo mOrderInfo;
    private EditText mCompanyEt;
    private EditText mShipSnEt;
    private ImageView mScanIv;
    private TextView mCancelTv;
    private TextView mConfirmTv;
    /**
     * This is the listener registered before the dialog was built, kept so it can be put back
     * after scan() replaces it.
     */
    private ScanResultManager.ScanResultListener mScanResultListener;
    private MyOnClickListener mMyOnClickListener;
    private BaseFragment mBaseFragment;

    public UploadLogisticsInfoDialog(BaseActivity activity, OrderInfo orderInfo, MyOnClickListener myOnClickListener) {
        // mContext must be set before init, because init builds the Dialog and inflates the layout
        // with it.
        mContext = activity;
        mBaseActivity = activity;
        mOrderInfo = orderInfo;
        mMyOnClickListener = myOnClickListener;
        init();
    }

    public UploadLogisticsInfoDialog(BaseFragment fragment, OrderInfo orderInfo, MyOnClickListener myOnClickListener) {
        // The fragment must be attached when this runs, since its context is what init builds the
        // dialog with.
        mContext = fragment.getContext();
        mBaseFragment = fragment;
        mOrderInfo = orderInfo;
        mMyOnClickListener = myOnClickListener;
        init();
    }

    public void init() {
        Dialog dialog = new Dialog(mContext, R.style.normal_dialog);
        mDialog = dialog;
        View contentView = LinearLayout.inflate(mContext, R.layout.mall_dialog_upload_logistics_info, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // The width is the screen width less 48dp; for example, a 1080px screen at density 3 gives
        // 1080 - 144 = 936px.
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(48), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mCompanyEt = contentView.findViewById(R.id.company_et);
        mShipSnEt = contentView.findViewById(R.id.ship_sn_et);
        mScanIv = contentView.findViewById(R.id.scan_iv);
        mCancelTv = contentView.findViewById(R.id.cancel_tv);
        mConfirmTv = contentView.findViewById(R.id.confirm_tv);

        mScanIv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

        // The listener is captured once at build time, before any scan, so the one restored later
        // is the listener that was active when the dialog was created.
        mScanResultListener = ScanResultManager.getInstance().getScanResultListener();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ScanResultManager.getInstance().setScanResultListener(mScanResultListener);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.scan_iv) {
            scan();
        } else if (view.getId() == R.id.confirm_tv) {
            // With no order there is nothing to submit, so the click is ignored and the dialog
            // stays open.
            if (mOrderInfo == null) {
                return;
            }

            // Both fields are trimmed, so input made only of spaces counts as empty: a prompt
            // toast appears and the dialog stays open.
            String company = mCompanyEt.getText().toString().trim();
            if (TextUtils.isEmpty(company)) {
                ToastUtil.showToast(R.string.mall_please_input_logistics_company);
                return;
            }

            String shipSn = mShipSnEt.getText().toString().trim();
            if (TextUtils.isEmpty(shipSn)) {
                ToastUtil.showToast(R.string.mall_please_input_ship_sn);
                return;
            }

            // The loading indicator is shown before the request starts and hidden in onComplete
            // below.
            BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
            LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
            // The arguments are passed in the order id, shipment number, company; the lifecycle
            // provider ties the request to the hosting activity or fragment.
            OrderHttpHelper.getInstance().shopownerDelivery(lifecycleProvider, mOrderInfo.getOrderId(), shipSn, company, new RxSubscriber<String>() {
                @Override
                public void onSucc(String s) {
                    dismissDialog();
                    ToastUtil.showToast(R.string.mall_upload_logistics_info_success);
                    // An update is posted through OrderButtonManager for this order id, and then
                    // the caller's listener is invoked with 0 and null.
                    OrderButtonManager.sendUpdateEvent(mOrderInfo.getOrderId());
                    if (mMyOnClickListener != null) {
                        mMyOnClickListener.onClick(0, null);
                    }
                }

                @Override
                public void onErr(Throwable throwable) {
                    // On failure the dialog stays open with the entered text intact, and the error
                    // message is shown as a toast.
                    ToastUtil.showToast(throwable.getMessage());
                    Logs.e(throwable);
                }

                @Override
                public void onComplete() {
                    super.onComplete();
                    BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
                }
            });
        } else {
            // The only other view with this listener is the cancel button, so this branch closes
            // the dialog.
            dismissDialog();
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        // Cancel and successful upload pass through here; back presses and outside touches go
        // through the cancel listener set in init(). Either way the earlier listener is restored.
        ScanResultManager.getInstance().setScanResultListener(mScanResultListener);
    }

    private void scan() {
        // This replaces the global listener. Only results whose entrance is "shipNo" fill the
        // shipment field, and handlerResult returns false in every case.
        ScanResultManager.getInstance().setScanResultListener(new ScanResultManager.ScanResultListener() {
            @Override
            public boolean handlerResult(Activity activity, String result, String entrance) {
                if ("shipNo".equals(entrance)) {
                    mShipSnEt.setText(result);
                }
                return false;
            }
        });
        Intent intent = new Intent(mContext, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setFullScreenScan(true);
        intent.putExtra("zxingConfig", config);
        // The "shipNo" entrance matches the check in the listener above, which pairs this scan
        // with the shipment field.
        intent.putExtra("entrance", "shipNo");
        mContext.startActivity(intent);
    }
}
