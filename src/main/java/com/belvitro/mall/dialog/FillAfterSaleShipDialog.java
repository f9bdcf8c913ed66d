/*
 * Shows a centered dialog where the user enters a logistics company and a tracking number for an
 * after-sale return, then submits both to the order service. It can be hosted by an activity or a
 * fragment: each constructor leaves the other host field null, and the loading and lifecycle
 * helpers always receive both. Opening the scanner swaps in its own ScanResultManager listener so
 * a scanned code fills the tracking-number field. The listener captured in init is put back on
 * cancel and on dismissDialog. A successful submit closes the dialog, posts an update event for
 * the after-sale record and notifies the caller's listener.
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
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mall.R;
import com.belvitro.mall.manager.OrderAfterSaleButtonManager;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.android.ScanResultManager;
import com.yzq.zxinglibrary.bean.ZxingConfig;

/**
 * 售后发货
 */
public class FillAfterSaleShipDialog extends BaseDialog implements View.OnClickListener {

    private EditText mCompanyEt, mShipSnEt;
    private ImageView mScanIv;
    private TextView mCancelTv, mConfirmTv;

    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;
    private OrderAfterSaleInfo mOrderAfterSaleInfo;
    private MyOnClickListener mMyOnClickListener;

    /**
     * Listener that was registered before this dialog existed, captured in init so it can be
     * restored after scan() replaces it.
     */
    private ScanResultManager.ScanResultListener mScanResultListener;

    public FillAfterSaleShipDialog(BaseActivity context, OrderAfterSaleInfo info, MyOnClickListener listener) {
        mContext = context;
        mBaseActivity = context;
        mOrderAfterSaleInfo = info;
        mMyOnClickListener = listener;
        init();
    }

    /**
     * mContext comes from the fragment, so the fragment must already be attached; mBaseActivity
     * stays null on this path.
     */
    public FillAfterSaleShipDialog(BaseFragment fragment, OrderAfterSaleInfo info, MyOnClickListener listener) {
        mContext = fragment.getContext();
        mBaseFragment = fragment;
        mOrderAfterSaleInfo = info;
        mMyOnClickListener = listener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.mall_dialog_fill_after_sale_ship, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // Width is the screen width minus 48dp, which leaves 24dp on each side once the window is
        // centered.
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(48), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mCompanyEt = view.findViewById(R.id.company_et);
        mShipSnEt = view.findViewById(R.id.ship_sn_et);
        mScanIv = view.findViewById(R.id.scan_iv);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);

        mScanIv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

        // Captured before any scan() call, so it holds the listener that was active when the
        // dialog was built.
        mScanResultListener = ScanResultManager.getInstance().getScanResultListener();
        // Cancelling with back or an outside touch bypasses dismissDialog, so the saved listener
        // is restored here too.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ScanResultManager.getInstance().setScanResultListener(mScanResultListener);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The scan icon opens the scanner and confirm submits; any other click, which here can
        // only be cancel, closes the dialog.
        if (v.getId() == R.id.scan_iv) {
            scan();
        } else if (v.getId() == R.id.confirm_tv) {
            // Without after-sale info there is no order or after-sale id to send, so confirm does
            // nothing.
            if (mOrderAfterSaleInfo == null) {
                return;
            }

            // Input is trimmed, so whitespace-only text counts as empty. Each empty field shows
            // its own toast and stops before any request is made.
            String company = mCompanyEt.getText().toString().trim();
            if (TextUtils.isEmpty(company)) {
                ToastUtil.showToast(R.string.mall_please_input_logistics_company);
                return;
            }

            String shipNo = mShipSnEt.getText().toString().trim();
            if (TextUtils.isEmpty(shipNo)) {
                ToastUtil.showToast(R.string.mall_please_input_ship_sn);
                return;
            }

            // The loading view is shown before the request and hidden only in onComplete below.
            BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
            // Builds the request with the lifecycle provider of whichever host is non-null.
            LifecycleProvider lifecycleProvider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
            OrderHttpHelper.getInstance().fillAfterSaleShip(lifecycleProvider,
                    mOrderAfterSaleInfo.getOrderId(), mOrderAfterSaleInfo.getRefundAfterSaleId(), shipNo, company,
                    new RxSubscriber<String>() {
                        @Override
                        public void onSucc(String s) {
                            dismissDialog();
                            ToastUtil.showToast(R.string.mall_upload_logistics_info_success);
                            // The update event is keyed by the after-sale id of this record.
                            OrderAfterSaleButtonManager.sendUpdateEvent(mOrderAfterSaleInfo.getRefundAfterSaleId());

                            if (mMyOnClickListener != null) {
                                // The caller's listener gets 0 and null, so it is a bare
                                // completion signal that carries no data.
                                mMyOnClickListener.onClick(0, null);
                            }
                        }

                        @Override
                        public void onErr(Throwable e) {
                            // On failure the dialog stays open with the entered values and shows
                            // the error message, so the user can submit again.
                            ToastUtil.showToast(e.getMessage());
                            Logs.e(e);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
                        }
                    });
        } else {
            dismissDialog();
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();

        // Puts back the listener that scan() replaced, so later scans reach their earlier handler.
        ScanResultManager.getInstance().setScanResultListener(mScanResultListener);
    }

    private void scan() {
        // The temporary listener only writes results whose entrance is "shipNo", the same tag put
        // on the intent below. It always returns false.
        ScanResultManager.getInstance().setScanResultListener(new ScanResultManager.ScanResultListener() {
            @Override
            public boolean handlerResult(Activity context, String result, String entrance) {
                if ("shipNo".equals(entrance)) {
                    mShipSnEt.setText(result);
                }

                return false;
            }
        });

        Intent intent = new Intent(mContext, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setFullScreenScan(true);
        // Passes a full-screen scan config under "zxingConfig". The "entrance" extra tags this
        // request so the listener can recognise its result.
        intent.putExtra("zxingConfig", config);
        intent.putExtra("entrance", "shipNo");

        mContext.startActivity(intent);
    }
}
