/*
 * Shows a centered dialog that asks the user to accept an open-shop agreement before confirming.
 * The confirm button only sends the request once the checkbox is ticked; it calls
 * MerchantHttpHelper.agreeOpenShop with a loading indicator and a lifecycle provider taken from
 * whichever host activity or fragment was passed. On success the dialog closes, a follow-up
 * warning dialog opens, the agreement time is recorded, a UserEvent is posted and the caller's
 * listener is told. The agreement link opens the configured URL in WebActivity. The constructor
 * sets the context and then calls init at once, so the dialog is ready to show after construction.
 */
package com.belvitro.base.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.R;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.merchant.MerchantHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.AgreementConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.utils.BaseActivityUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;

public class OpenShopDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Host activity and fragment are always passed together to BaseActivityUtils, which resolves
     * the context, the loading indicator and the lifecycle from them.
     */
    private BaseActivity mBaseActivity;
    private BaseFragment mBaseFragment;

    private ImageView mCheckIv;
    private TextView mReadAndAgreeTv, mOpenShopAgreementTv;
    private TextView mCancelTv, mConfirmTv;

    /**
     * Starts false, so confirm is blocked until the user ticks the box at least once; each tap on
     * the icon or its label flips it.
     */
    private boolean mIsCheck;

    private MyOnClickListener mMyOnClickListener;

    public OpenShopDialog(BaseActivity baseActivity, BaseFragment baseFragment, MyOnClickListener onClickListener){
        this.mBaseActivity = baseActivity;
        this.mBaseFragment = baseFragment;
        // Must be set before init, because init builds the Dialog and inflates the layout from
        // mContext.
        this.mContext = BaseActivityUtils.getContext(baseActivity, baseFragment);
        this.mMyOnClickListener = onClickListener;
        init();
    }

    public void init() {
        mDialog = new Dialog(mContext, R.style.normal_dialog);
        View view = LinearLayout.inflate(mContext, R.layout.dialog_open_shop, null);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // The width is the screen width less 60dp; with centered gravity this leaves an equal
        // margin on each side.
        window.setLayout(ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(60), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        mCheckIv = view.findViewById(R.id.check_iv);
        mReadAndAgreeTv = view.findViewById(R.id.read_and_agree_tv);
        mOpenShopAgreementTv = view.findViewById(R.id.open_shop_agreement_tv);
        mCancelTv = view.findViewById(R.id.cancel_tv);
        mConfirmTv = view.findViewById(R.id.confirm_tv);

        mCheckIv.setOnClickListener(this);
        mReadAndAgreeTv.setOnClickListener(this);
        mOpenShopAgreementTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.cancel_tv){
            dismissDialog();
        }else if(id == R.id.confirm_tv){
            // An unticked box only shows a toast and returns, so no loading indicator or request
            // is started.
            if(!mIsCheck){
                ToastUtil.showToast(R.string.please_check_open_shop_agreement);
                return;
            }
            BaseActivityUtils.showLoading(mBaseActivity, mBaseFragment);
            // The provider ties the request to the host's lifecycle through rxlifecycle.
            LifecycleProvider provider = BaseActivityUtils.getLifecycleProvider(mBaseActivity, mBaseFragment);
            MerchantHttpHelper.getInstance().agreeOpenShop(provider, new RxSubscriber<String>() {
                @Override
                public void onSucc(String data) {
                    // The loading indicator is dismissed on both the success and the error path.
                    BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
                    dismissDialog();
                    // The follow-up dialog's confirm callback reports the same confirm view id
                    // with a fixed label string. The listener can therefore be called twice for
                    // one confirmation: once at once with null, and later with the label.
                    CommonWarningDialog dialog = new CommonWarningDialog(mContext, R.string.open_shop_success_certification, R.string.temporary_no_certification, R.string.certification_now, (which, data1) -> {
                        if(mMyOnClickListener != null){
                            mMyOnClickListener.onClick(v.getId(), "企业认证");
                        }
                    });
                    dialog.setConfirmTextColor();
                    dialog.showDialog();
                    UserManager.getInstance().setAgreeOpenShopTime();

                    // Other subscribers learn through this event that the user's state changed.
                    new UserEvent(6).post();

                    if(mMyOnClickListener != null){
                        // This call happens right away, before the user answers the follow-up
                        // dialog.
                        mMyOnClickListener.onClick(v.getId(), null);
                    }
                }

                @Override
                public void onErr(Throwable error) {
                    // On error the agreement dialog stays open, so the user can tap confirm again
                    // after reading the toast.
                    BaseActivityUtils.dismissLoading(mBaseActivity, mBaseFragment);
                    ToastUtil.showToast(error.getMessage());
                    Logs.e(error);
                }
            });
        }else if(id == R.id.check_iv || id == R.id.read_and_agree_tv){
            // The icon and its label both toggle the flag, and the image is redrawn to match the
            // new state.
            mIsCheck = !mIsCheck;
            mCheckIv.setImageResource(mIsCheck ? R.mipmap.icon_radio_s : R.mipmap.icon_radio);
        }else if(id == R.id.open_shop_agreement_tv){
            String sellerserviceprotocolUrl = AgreementConfigManager.getInstance().getSellerserviceprotocol();
            // A null or empty URL shows a failure toast instead of opening an empty web page.
            if(TextUtils.isEmpty(sellerserviceprotocolUrl)){
                ToastUtil.showToast(R.string.get_open_shop_agreement_failure);
            }else{
                WebActivity.start(mContext, sellerserviceprotocolUrl, "");
            }
        }
    }

}
