/*
 * Runs one payment for a server order. It reads an order id and a pay-type code from the launch
 * extras and asks the server for payment parameters in createPayInfo. It then hands off to the
 * channel chosen by the pay type: the Alipay SDK on a worker thread, the WeChat SDK, a web page,
 * Braintree Drop-in, or an OceanPay page. Results come back by different routes: Alipay through
 * mHandler, WeChat through onResp, Drop-in through onActivityResult, and the web channels through
 * the onResume dialog once the user comes back. Confirmed payments go through getResult or
 * PaypalResult to onPaySucc, which sets RESULT_OK and routes onward.
 */
package com.belvitro.flashshop.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.google.android.gms.wallet.TransactionInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.R;
import com.belvitro.base.activity.BillAddressActivity;
import com.belvitro.base.activity.OceanPayWebActivity;
import com.belvitro.base.activity.WebActivity;
import com.belvitro.base.dialog.CommonWarningDialog;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listeners.MyOnCancelListener;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.model.order.PayInfo;
import com.belvitro.base.model.order.PayResult;
import com.belvitro.base.utils.Logs;

import java.util.Map;

/**
 * Implements IWXAPIEventHandler so that wxApi.handleIntent can deliver WeChat responses to onReq
 * and onResp.
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created lazily in wxPay with the app id from the server. Until then onNewIntent ignores
     * incoming intents.
     */
    private IWXAPI wxApi;

    /**
     * Overwritten in initView; getInt gives 0 when "payType" is absent, and 0 matches no branch in
     * createPayInfo's onSucc.
     */
    private int mPayType = 2;
    private long orderId;

    /**
     * Request codes let onActivityResult tell the billing-address result apart from the Drop-in
     * result.
     */
    private final int CODE_SELECT_Bill_ADDR = 111;
    /**
     * Stored in msg.what for the Alipay result, though handleMessage never reads what.
     */
    private final int SDK_PAY_FLAG = 1;
    private final int DROP_IN_REQUEST = 1018;
    /**
     * Read only in the non-Drop-in branch of onActivityResult.
     */
    static final String EXTRA_PAYMENT_RESULT = "payment_result";
    /**
     * Set just before a web-based channel (types 3, 5, 6) opens; onResume clears it and asks the
     * user once whether payment succeeded.
     */
    private boolean isWali = false;
    /**
     * Replaced in initView by the "isPdd" extra, which defaults to false when missing.
     */
    private boolean isPdd = true;
    private long goodsId;
    /**
     * Braintree amount kept so PaypalResult can send it with the nonce after Drop-in returns.
     */
    private String mAmount;
    private CreazyGroupBean.WaitGroupInfo waitGroupInfo;

    public static void startForResult(Activity activity, int type, Long orderId, int requestCode) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("payType", type);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Group-buy launcher: also passes the goods id and wait-group info, which onPaySucc uses to
     * open the collage end screen.
     */
    public static void startForResult(Activity activity, int payType, long orderId, int requestCode, boolean isPdd, CreazyGroupBean.WaitGroupInfo info, long goodsId) {
        Intent intent = new Intent(activity, WXPayEntryActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("orderId", orderId);
        intent.putExtra("goodsId", goodsId);
        intent.putExtra("isPdd", true);
        intent.putExtra("waitGroupInfo", info);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int type, Long orderId, int requestCode) {
        // With a null fragment nothing is launched and no result is ever delivered.
        if(fragment == null){
            return;
        }
        Intent intent = new Intent(fragment.getContext(), WXPayEntryActivity.class);
        intent.putExtra("payType", type);
        intent.putExtra("orderId", orderId);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current; the WeChat SDK returns its result as a new intent,
        // and handleIntent turns it into an onResp call.
        setIntent(intent);

        if(wxApi != null){
            wxApi.handleIntent(intent, this);
        }
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, no payment is started and the activity stays open.
        if(bundle != null){
            orderId = bundle.getLong("orderId");
            mPayType = bundle.getInt("payType");
            isPdd = bundle.getBoolean("isPdd", false);
            goodsId = bundle.getLong("goodsId");
            waitGroupInfo = (CreazyGroupBean.WaitGroupInfo) bundle.getSerializable("waitGroupInfo");
            // Types 5 and 6 need a billing address first; createPayInfo then runs from
            // onActivityResult with the chosen id, while other types pass -1.
            if(mPayType == 5 || mPayType == 6){
                BillAddressActivity.startActivityForResult(this, CODE_SELECT_Bill_ADDR);
            }else{
                createPayInfo(-1);
            }
        }
    }

    /**
     * The field initializer runs on the UI thread, so this no-argument Handler uses the main
     * looper and handleMessage can call toast and finish directly.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // msg.obj is the map returned by payV2 in aliPay.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 向服务端确认支付结果
                getResult();
            } else {
                // Known failure statuses map to fixed string resources; any other status shows the
                // SDK memo after the generic failure text.
                if("6001".equals(resultStatus)){
                    toast(R.string.pay_cancel);
                }else if("6002".equals(resultStatus)){
                    toast(R.string.pay_network_error);
                }else if("4000".equals(resultStatus)){
                    toast(R.string.pay_error);
                }else{
                    toast(getString(R.string.payment_failure) + payResult.getMemo());
                }
                // The failure path never calls setResult, so the caller receives the default
                // RESULT_CANCELED.
                dismissLoading();
                new OrderEvent(205).post();
                finish();
            }
        };
    };

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread and hands its result map
     * to mHandler on the main thread.
     */
    private void aliPay(final String orderInfo){
        // 必须异步调用
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wxPay(PayInfo.WCPayInfo payInfo){
        // A null payInfo sends nothing, so no onResp will follow.
        if(payInfo != null){
            if(wxApi == null){
                wxApi = WXAPIFactory.createWXAPI(this, payInfo.getAppId());
                // Passes the current intent to the new API object once, right after it is created.
                wxApi.handleIntent(getIntent(), this);
            }
            PayReq payReq = new PayReq();
            payReq.appId = payInfo.getAppId();
            payReq.partnerId = payInfo.getPartnerId();
            payReq.prepayId = payInfo.getPrepayId();
            payReq.nonceStr = payInfo.getNonceStr();
            payReq.timeStamp = payInfo.getTimeStamp();
            payReq.packageValue = payInfo.getPackageValue();
            payReq.sign = payInfo.getSign();
            payReq.signType = payInfo.getSignType();
            // The boolean only says whether the request was handed off; it is just logged, and the
            // real outcome arrives later in onResp.
            boolean result = wxApi.sendReq(payReq);
            Logs.l("wxpai send: " + result);
        }
    }

    /**
     * Builds a Google Pay request from the Braintree amount and merchant id and embeds it in the
     * Drop-in request; the outcome returns to onActivityResult under DROP_IN_REQUEST.
     */
    private void paypal(PayInfo payInfo){
        GooglePaymentRequest googlePaymentRequest = new GooglePaymentRequest();

        googlePaymentRequest.transactionInfo(TransactionInfo.newBuilder()
                .setCurrencyCode((payInfo.getCurrencyCode()))
                .setTotalPrice(payInfo.getBraintreeResponse().getAmount())
                .setTotalPriceStatus(3)
                .build())
                .billingAddressFormat(1)
                .googleMerchantId(payInfo.getBraintreeResponse().getMerchantAccountId());

        DropInRequest dropInRequest = new DropInRequest()
                .amount(payInfo.getBraintreeResponse().getAmount())
                .clientToken(payInfo.getBraintreeResponse().getBraintreeToken())// 客户端TOKEN
                .collectDeviceData(true)
                .requestThreeDSecureVerification(true) // 所有信用卡均要求 3D 安全验证
                .googlePaymentRequest(googlePaymentRequest);


        startActivityForResult(dropInRequest.getIntent(this),DROP_IN_REQUEST);

    }

    /**
     * The loading shown here is dismissed by whichever result path follows; a server error toasts
     * its message and finishes.
     */
    private void createPayInfo(long addressId) {
        showLoading();
        OrderHttpHelper.getInstance().createPay(this, orderId, mPayType, addressId, new RxSubscriber<PayInfo>() {
            @Override
            public void onSucc(PayInfo payInfo) {
                if(1 == mPayType){
                    aliPay(payInfo.getAliPayStr());
                }else if(2 == mPayType){
                    wxPay(payInfo.getWeChatResponse());
                }else if(3 == mPayType){
                    isWali = true;
                    WebActivity.start(WXPayEntryActivity.this, payInfo.getWlpayResponse().getPaymentUrl(), payInfo.getWlpayResponse().getReturnUrl(), "walipay", true);
                }else if(4 == mPayType){
                    paypal(payInfo);
                    // Drop-in returns asynchronously, so storing the amount after launching still
                    // happens before PaypalResult reads it.
                    mAmount = payInfo.getBraintreeResponse().getAmount();
                }else if(5 == mPayType){
                    isWali = true;
                    OceanPayWebActivity.start(WXPayEntryActivity.this, payInfo.getOceanpayResponse());
                }else if(6 == mPayType){
                    isWali = true;
                    WebActivity.start(WXPayEntryActivity.this, payInfo.getCommonResponse().getPaymentUrl(), payInfo.getCommonResponse().getPayCancelReturnUrl(), "连连支付", true);
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
                finish();
            }
        });
    }

    /**
     * Asks the server to confirm payment for orderId. On success onPaySucc sets RESULT_OK, then
     * onComplete finishes the activity.
     */
    private void getResult() {
        showLoading();
        OrderHttpHelper.getInstance().payResult(this, orderId, mPayType, new RxSubscriber<String>() {
            @Override
            public void onSucc(String result) {
                onPaySucc();
            }
            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                finish();
            }
        });
    }

    /**
     * Does not finish by itself; the finish comes from the caller's onComplete. Group-buy orders
     * go to the collage end screen, and all others post the order event and open the order list.
     */
    private void onPaySucc(){
        toast(getString(R.string.payment_success));
        dismissLoading();
        if(isPdd){
            ActivityRouter.toCollageEndActivity(orderId, goodsId, waitGroupInfo);
        }else{
            new OrderEvent(205).post();
            ActivityRouter.toOrderListActivity(0, 0);
        }
        setResult(RESULT_OK);
    }

    private void onPayFailed(){
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * onResume also runs after onCreate and after returning from the Alipay, WeChat and Drop-in
     * screens, but only a web channel sets isWali. Clearing it first makes the dialog show once
     * per launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(isWali){
            isWali = false;
            CommonWarningDialog cancelDialog = new CommonWarningDialog(this, R.string.whether_payment_success, R.string.pay_for_failure, R.string.payment_success, (which, data) -> {
                // Confirm asks the server to check the payment; cancel, or dismissing the dialog,
                // finishes with the loading still shown.
                if(which == R.id.confirm_tv){
                    getResult();
                }else if(which == R.id.cancel_tv){
                    showLoading();
                    finish();
                }
            });
            cancelDialog.setConfirmTextColor();
            cancelDialog.onCancleListener(new MyOnCancelListener() {
                @Override
                public void onCancel() {
                    showLoading();
                    finish();
                }
            });
            cancelDialog.setIsRunCancel(true);
            cancelDialog.showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(null);
    }

    /**
     * Only responses matter here, so requests are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // errCode 0 goes to server confirmation; any other code toasts the code and errStr, posts
        // the order event and finishes.
        if(baseResp == null || baseResp.errCode != 0 ){
            toast(getString(R.string.pay_for_failure) + " " + baseResp.errCode + " " + baseResp.errStr);
            dismissLoading();
            new OrderEvent(205).post();
            finish();
        }else{
            getResult();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed first because every branch below either finishes or starts new work that shows
        // its own loading.
        dismissLoading();
        /**
         * paypal
         */
        if(requestCode == DROP_IN_REQUEST){
            // On success the Drop-in result's nonce goes to PaypalResult. Other non-cancel codes
            // carry an Exception under the error extra, which is toasted. Cancel simply finishes.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == DROP_IN_REQUEST) {
                    DropInResult result = data.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                    PaypalResult(result.getPaymentMethodNonce());
                } else {
                    Parcelable parcelable = data.getParcelableExtra(EXTRA_PAYMENT_RESULT);
                    if (parcelable instanceof PaymentMethodNonce) {
                        PaypalResult((PaymentMethodNonce) parcelable);
                    }
                }
            } else if (resultCode != Activity.RESULT_CANCELED) {
                Exception error = (Exception) data.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR");
                toast(error.getMessage());
                finish();
            }else if (resultCode == Activity.RESULT_CANCELED){
                finish();
            }
        }else if(requestCode == CODE_SELECT_Bill_ADDR){
            // If the address screen does not return RESULT_OK with extras, nothing is created and
            // the activity stays open.
            if(resultCode == BaseActivity.RESULT_OK){
                Bundle bundle = data.getExtras();
                if(bundle != null){
                    createPayInfo(bundle.getLong("billingAddressId"));
                }
            }
        }
    }

    /**
     * paypal 支付回调
     */
    public void PaypalResult(PaymentMethodNonce paymentMethodNonce) {
        // Sends the Drop-in nonce and the saved mAmount to the server under pay type 4; success
        // goes through onPaySucc and onComplete finishes.
        dismissLoading();
        PayPalNoce payPalNoce = new PayPalNoce();

        payPalNoce.setAmount(mAmount);
        payPalNoce.setNonce(paymentMethodNonce.getNonce());
        OrderHttpHelper.getInstance().payResult(this, orderId, 4, payPalNoce, new RxSubscriber<String>() {
            @Override
            public void onSucc(String result) {
                onPaySucc();
            }
            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                finish();
            }
        });
    }

    /**
     * Mutable holder for the amount and nonce that PaypalResult passes to payResult.
     */
    public class PayPalNoce{
        String amount;

        String nonce;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getNonce() {
            return nonce;
        }

        public void setNonce(String nonce) {
            this.nonce = nonce;
        }
    }

}
