/*
 * Shows the detail screen for one order, fetched by the order id passed in the launching intent.
 * start() puts the "orderId" and "type" extras, then onCreate runs initView to look up the views
 * and initData to read the extras, set up the goods list and call getData. A successful fetch goes
 * to bindData, which fills in the status, countdown, shipping, amounts, order numbers and bottom
 * buttons. mType decides which labels, rows and buttons appear, and bindData turns type 5 into 1,
 * 2 or 3. Button clicks follow the same flag priority as bindButtonBar, and OrderEvent messages
 * either rebind the order or fetch it again.
 */
package com.belvitro.mall.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.KeyValue;
import com.belvitro.base.model.SysConfigs;
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ClipboardUtil;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.PayTypeView;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.flashshop.wxapi.WXPayEntryActivity;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.order.AfterSaleDetailActivity;
import com.belvitro.mall.activity.order.OrderAfterSaleListActivity;
import com.belvitro.mall.activity.order.OrderExpressActivity;
import com.belvitro.mall.activity.order.TransactionSnapshotActivity;
import com.belvitro.mall.activity.order.TransactionSnapshotListActivity;
import com.belvitro.mall.adapter.order.OrderDetailShopAdapter;
import com.belvitro.mall.dialog.SelectSalesAfterTypeDialog;
import com.belvitro.mall.manager.OrderButtonManager;
import com.belvitro.mall.manager.OrderCountDownManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registers the activity under this ARouter path so it can be opened by route as well as through
 * start().
 */
@Route(path = "/mall/OrderDetailActivity")
public class OrderDetailActivity extends BaseActivity {
    /**
     * Request code given to WXPayEntryActivity.startForResult; onActivityResult closes this screen
     * only when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_PAY = 101;
    private TextView mStatusTv;
    private TextView mStatusExplainTv;
    private RelativeLayout mExpressInfoRl;
    private TextView     mExpressNameTv;
    private TextView     mExpressNumberTv;
    private TextView     mExpressTimeTv;
    private RelativeLayout mUserAddressRl;
    private TextView mUserNameTv;
    private TextView mUserPhoneTv;
    private TextView     mUserAddressTv;

    private RecyclerView mOrderGoodsRv;
    LinearLayout mJoinInLl;
    TextView mContactSupplierTv;
    TextView mOrderReceivableTv;
    private TextView mTotalAmountTv;
    private TextView mTotalFreightTv;
    private LinearLayout mCouponLl;
    private LinearLayout mShopCouponLl;
    private TextView     mShopCouponPriceTv;
    private LinearLayout mPlatformCouponLl;
    private TextView     mPlatformCouponPriceTv;
    private TextView     mPayableTitleTv;
    private TextView     mPaymentTv;
    private TextView     mRefundMoneyTitleTv;
    private TextView     mRefundMoneyTv;
    private TextView     mOrderNoTv;
    private TextView     mCreateTimeTv;
    private TextView     mPayTimeTv;
    private TextView     mPayMethodTv;
    private TextView     mDeliveryTimeTv;
    private TextView     mReceivingTimeTv;

    private HorizontalScrollView mButtonBarRsv;
    private LinearLayout     mButtonBarLl;
    private Button       mOneBtn;
    private Button       mTwoBtn;
    private Button       mThreeBtn;

    private Button mBuyAgainBtn;

    /**
     * Last order passed to bindData; it is null until the first bind, so every click handler
     * returns early while it is null.
     */
    private OrderInfo mOrderInfo;
    /**
     * Read from the intent and 0 by default; a value of 0 or less skips the fetch, and 201 events
     * for any other id are ignored.
     */
    private long mOrderId;

    private OrderDetailShopAdapter mOrderDetailShopAdapter;
    //用于标记是否是代运营的订单，默认是订单中心的，其他的是订单管理
    private int mType;
    /**
     * Payment method selector; a getPayType() of 0 means nothing is selected, and onClickThree
     * then refuses to pay.
     */
    private PayTypeView payTypeView;

    /**
     * Same as the three-argument start with type 0, the default order-center mode.
     */
    public static void start(Context context, long orderId) {
        start(context, orderId, 0);
    }

    /**
     * The extra keys "orderId" and "type" must match the keys initData reads, or the screen opens
     * with id 0 and shows nothing.
     */
    public static void start(Context context, long orderId, int type) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * setContentView must run before initView because findViewById needs the inflated layout, and
     * initView must run before initData because initData uses the RecyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_order_detail);
        initView();
        initData();
    }

    private void initView() {
        setTitleTv(R.string.mall_order_detail);

        mStatusTv = findViewById(R.id.status_tv);
        mStatusExplainTv = findViewById(R.id.status_explain_tv);
        mExpressInfoRl = (RelativeLayout) findViewById(R.id.express_info_rl);
        mExpressNameTv = findViewById(R.id.express_name_tv);
        mExpressNumberTv = findViewById(R.id.express_number_tv);
        mExpressTimeTv = findViewById(R.id.express_time_tv);
        mUserAddressRl = (RelativeLayout) findViewById(R.id.user_address_rl);
        mUserNameTv = findViewById(R.id.user_name_tv);
        mUserPhoneTv = findViewById(R.id.user_phone_tv);
        mUserAddressTv = findViewById(R.id.user_address_tv);
        mOrderGoodsRv = findViewById(R.id.order_goods_rv);

        mJoinInLl = findViewById(R.id.join_in_ll);
        mOrderReceivableTv = findViewById(R.id.order_receivable_tv);
        mContactSupplierTv = findViewById(R.id.contact_supplier_tv);

        mTotalAmountTv = findViewById(R.id.total_amount_tv);
        mTotalFreightTv = findViewById(R.id.total_freight_tv);
        mCouponLl = findViewById(R.id.coupon_ll);
        mShopCouponLl = findViewById(R.id.shop_coupon_ll);
        mShopCouponPriceTv = findViewById(R.id.shop_coupon_price_tv);
        mPlatformCouponLl = findViewById(R.id.platform_coupon_ll);
        mPlatformCouponPriceTv = findViewById(R.id.platform_coupon_price_tv);
        mPayableTitleTv = findViewById(R.id.payable_title_tv);
        mPaymentTv = findViewById(R.id.payment_tv);
        mRefundMoneyTitleTv = findViewById(R.id.refund_money_title_tv);
        mRefundMoneyTv = findViewById(R.id.refund_money_tv);
        mOrderNoTv = findViewById(R.id.order_no_tv);
        mCreateTimeTv = findViewById(R.id.create_time_tv);
        mPayTimeTv = findViewById(R.id.pay_time_tv);
        mPayMethodTv = findViewById(R.id.pay_method_tv);
        mDeliveryTimeTv = findViewById(R.id.delivery_time_tv);
        mReceivingTimeTv = findViewById(R.id.receiving_time_tv);

        mButtonBarRsv = findViewById(R.id.button_bar_hsv);
        mButtonBarLl = findViewById(R.id.button_bar_ll);
        mOneBtn = findViewById(R.id.one_btn);
        mTwoBtn = findViewById(R.id.two_btn);
        mThreeBtn = findViewById(R.id.three_btn);
        mBuyAgainBtn = findViewById(R.id.buy_again_btn);
        SysConfigs sysConfig = ConfigManager.getInstance().getSysConfig();
        payTypeView = findViewById(R.id.payTypeView);
        // The pay selector starts visible only when more than one pay type is configured: a list
        // of 2 shows it, while a list of 1 or null hides it. bindData later sets its visibility
        // again from the order's state.
        List<Integer> payTypeList = sysConfig.getPayTypeList() != null ? sysConfig.getPayTypeList() : null;
        payTypeView.setVisibility(payTypeList != null && payTypeList.size()>1 ? View.VISIBLE : View.GONE);

    }

    /**
     * A null intent leaves mOrderId and mType at 0, which ends this method at the id check.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mOrderId = intent.getLongExtra("orderId", 0);
            mType = intent.getIntExtra("type", 0);
        }

        mOrderGoodsRv.setLayoutManager(new LinearLayoutManager(this));
        int dp = ScreenUtils.dp2px(this, 8);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, dp,  0, 0);
        mOrderGoodsRv.addItemDecoration(spaceItemDecoration);
        // The adapter starts with no order; bindData fills it through setData once the fetch
        // returns.
        mOrderDetailShopAdapter = new OrderDetailShopAdapter(this, null, mType, null);
        mOrderGoodsRv.setAdapter(mOrderDetailShopAdapter);

        // With no valid id the list stays empty and no loading indicator or request is started.
        if (mOrderId <= 0) {
            return;
        }
        // The join-in row shows only for types 2 and 3, and the contact label depends on which of
        // the two it is. A type of 5 matches neither here and is handled again in bindData.
        mJoinInLl.setVisibility(mType == 2 || mType == 3 ? View.VISIBLE : View.GONE);
        mContactSupplierTv.setText(mType == 2 ? R.string.mall_contact_supplier : R.string.mall_contact_franchisee);
        // The loading indicator shown here is dismissed in getData's onComplete.
        showLoading();
        getData(false);
    }

    /**
     * Called from a successful fetch and from a matching 201 event, so it must be able to run
     * again on an already bound screen; a null order leaves the screen unchanged.
     */
    private void bindData(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        //类型为5时，根据店主与货源用户计算实际的订单类型
        if (mType == 5) {
            // Type 5 is resolved from user ids. If shop owner and goods source are the same user
            // the type becomes 1; if the current user is the goods source it becomes 3; otherwise
            // it becomes 2. After this mType is no longer 5, so later binds skip this block.
            if (orderInfo.getShopOwnerUserId() == orderInfo.getGoodsSourceUserId()) {
                mType = 1;
            } else if (UserManager.getInstance().getUserId() == orderInfo.getGoodsSourceUserId()) {
                mType = 3;
            } else {
                mType = 2;
            }
            // The adapter and the join-in header were set up for type 5 in initData and must be
            // set again for the resolved type.
            mOrderDetailShopAdapter.setType(mType);
            mJoinInLl.setVisibility(mType == 2 || mType == 3 ? View.VISIBLE : View.GONE);
            mContactSupplierTv.setText(mType == 2 ? R.string.mall_contact_supplier : R.string.mall_contact_franchisee);
        }
        // Stored before updateTime runs, because the countdown reads mOrderInfo.
        mOrderInfo = orderInfo;

        // Currency prefix: the coin string followed by a space, placed before each formatted price
        // below.
        String coin = getString(R.string.coin) + " ";

        //状态、状态提示
        mStatusTv.setText(orderInfo.getStatusName());
        // Passing false starts a fresh countdown from the new order data and drops any timer that
        // is already running.
        updateTime(false);

        //物流信息、收货信息
        bindExpressAndReceiving(orderInfo);

        //待支付时展示支付方式选择
        payTypeView.setVisibility(mType == 0 && orderInfo.isHasPay() ? View.VISIBLE : View.GONE);
        //规格列表
        mOrderDetailShopAdapter.setData(orderInfo);

        //应收
        if(mType == 2) {
            mOrderReceivableTv.setText(BigDecimalUtil.caclPrice(orderInfo.getShareSaleUserGainPrice()));

        } else if(mType == 3) {
            mOrderReceivableTv.setText(BigDecimalUtil.caclPrice(orderInfo.getSupplierReceipts()));
        }

        //商品总额
        mTotalAmountTv.setText(coin + BigDecimalUtil.caclPrice(orderInfo.getGoodsPrice()));
        //运费总额
        mTotalFreightTv.setText(coin + BigDecimalUtil.caclPrice(orderInfo.getTransportCost()));
        //店铺优惠券
        if (orderInfo.getShopCouponPrice() > 0) {
            mShopCouponPriceTv.setText("-" + coin + BigDecimalUtil.caclPrice(orderInfo.getShopCouponPrice()));
            mShopCouponLl.setVisibility(View.VISIBLE);
        } else {
            mShopCouponLl.setVisibility(View.GONE);
        }
        //平台优惠券
        if (orderInfo.getPlatformCouponPrice() > 0) {
            mPlatformCouponPriceTv.setText("-" + coin + BigDecimalUtil.caclPrice(orderInfo.getPlatformCouponPrice()));
            mPlatformCouponLl.setVisibility(View.VISIBLE);
        } else {
            mPlatformCouponLl.setVisibility(View.GONE);
        }
        // Only the title changes between actual payment and amount payable; the amount shown is
        // orderPrice in both cases.
        if (orderInfo.isPay()) {
            mPayableTitleTv.setText(R.string.mall_actual_payment_colon);
        } else {
            mPayableTitleTv.setText(R.string.mall_accounts_payable_colon);
        }
        mPaymentTv.setText(coin + BigDecimalUtil.caclPrice(orderInfo.getOrderPrice()));
        //退款金额
        if (orderInfo.getRefundPrice() > 0) {
            mRefundMoneyTitleTv.setVisibility(View.VISIBLE);
            mRefundMoneyTv.setVisibility(View.VISIBLE);
            mRefundMoneyTv.setText("-" + coin + BigDecimalUtil.caclPrice(orderInfo.getRefundPrice()));
        } else {
            mRefundMoneyTitleTv.setVisibility(View.GONE);
            mRefundMoneyTv.setVisibility(View.GONE);
        }

        //订单号、下单时间等
        bindOrderNo(orderInfo);

        //底部按钮
        bindButtonBar(orderInfo);
    }

    /**
     * A positive ship time counts as shipped and shows the express block; the carrier name is
     * hidden when empty. The receiver name, phone and address are set in every case.
     */
    private void bindExpressAndReceiving(OrderInfo orderInfo) {
        if (orderInfo.getShipTime() > 0) {
            mExpressNameTv.setText(orderInfo.getShipTypeName());
            mExpressNameTv.setVisibility(TextUtils.isEmpty(orderInfo.getShipTypeName()) ? View.GONE : View.VISIBLE);
            mExpressNumberTv.setText(orderInfo.getShipSn());
            mExpressTimeTv.setText(DateUtils.timeTostring2(orderInfo.getShipTime()));
            mExpressInfoRl.setVisibility(View.VISIBLE);
        } else {
            mExpressInfoRl.setVisibility(View.GONE);
        }
        mUserNameTv.setText(orderInfo.getConsignee());
        mUserPhoneTv.setText(orderInfo.getMobile());
        mUserAddressTv.setText(orderInfo.getAddress());
    }

    /**
     * Pay time and pay method appear only when the order is paid and has a positive pay timestamp.
     * A null method name becomes "" so the string concatenation does not show "null".
     */
    private void bindOrderNo(OrderInfo orderInfo) {
        mOrderNoTv.setText(getString(R.string.mall_order_no_colon) + orderInfo.getOrderId());
        mCreateTimeTv.setText(getString(R.string.mall_create_time_colon) + DateUtils.timeTostring2(orderInfo.getAddTime()));
        if (orderInfo.isPay() && orderInfo.getPayOrderTime() > 0) {
            mPayTimeTv.setText(getString(R.string.mall_pay_time_colon) + DateUtils.timeTostring2(orderInfo.getPayOrderTime()));
            mPayTimeTv.setVisibility(View.VISIBLE);
            String payMethod = orderInfo.getPayTypeName();
            if (payMethod == null) {
                payMethod = "";
            }
            mPayMethodTv.setText(getString(R.string.mall_pay_method_colon) + payMethod);
            mPayMethodTv.setVisibility(View.VISIBLE);
        } else {
            mPayTimeTv.setVisibility(View.GONE);
            mPayMethodTv.setVisibility(View.GONE);
        }

        // The delivery and receipt rows each depend only on their own timestamp being positive, so
        // an order can show one without the other.
        if (orderInfo.getShipTime() > 0) {
            mDeliveryTimeTv.setText(getString(R.string.mall_delivery_time_colon) + DateUtils.timeTostring2(orderInfo.getShipTime()));
            mDeliveryTimeTv.setVisibility(View.VISIBLE);
        } else {
            mDeliveryTimeTv.setVisibility(View.GONE);
        }

        if (orderInfo.getConfirmTime() > 0) {
            mReceivingTimeTv.setText(getString(R.string.mall_receiving_time_colon) + DateUtils.timeTostring2(orderInfo.getConfirmTime()));
            mReceivingTimeTv.setVisibility(View.VISIBLE);
        } else {
            mReceivingTimeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Three button slots, each filled by the first true flag in a fixed priority. For example, a
     * type 0 order with both cancel and delete flags shows only "cancel". onClickOne, onClickTwo
     * and onClickThree test the flags in the same order, so a change here must also be made there.
     */
    private void bindButtonBar(OrderInfo orderInfo) {
        boolean showOneBtn = false;
        boolean showTwoBtn = false;
        boolean showThreeBtn = false;
        if(mType == 0) {
            if (orderInfo.isHasCancel()) {
                showOneBtn = true;
                mOneBtn.setText(R.string.mall_cancel_order);
            } else if (orderInfo.isHasDelete()) {
                showOneBtn = true;
                mOneBtn.setText(R.string.mall_delete_order);
            } else if (orderInfo.isHasRefund()) {
                showOneBtn = true;
                mOneBtn.setText(R.string.mall_apply_refund);
            }

            if (orderInfo.isHasRemindSendGoods()) {
                showTwoBtn = true;
                mTwoBtn.setText(R.string.mall_remind_delivery);
            }

            if (orderInfo.isHasPay()) {
                showThreeBtn = true;
                mThreeBtn.setText(R.string.mall_pay_immediately);
            } else if (orderInfo.isHasConfirm()) {
                showThreeBtn = true;
                mThreeBtn.setText(R.string.mall_confirm_receipt);
            } else if (orderInfo.isHasComment()) {
                showThreeBtn = true;
                mThreeBtn.setText(R.string.mall_immediate_evaluation);
            }

            // Buy-again visibility is set only for type 0; for other types it keeps its current
            // state, which still counts at the end of this method.
            if (orderInfo.isHasRebuy()) {
                mBuyAgainBtn.setVisibility(View.VISIBLE);
            } else {
                mBuyAgainBtn.setVisibility(View.GONE);
            }

        } else if(mType == 1) {

            if (orderInfo.isHasConfirm()) {
                showOneBtn = true;
                mOneBtn.setText(R.string.mall_remind_receive_goods);
            } else if (orderInfo.isHasDelete()) {
                showOneBtn = true;
                mOneBtn.setText(R.string.mall_delete_order);
            }

            // When an after-sale needs handling, that action takes slot three and immediate
            // delivery moves to slot two; otherwise delivery uses slot three.
            if (orderInfo.isDealWithAfterSale()) {
                showThreeBtn = true;
                mThreeBtn.setText(R.string.mall_deal_with_after_sale);
                if (orderInfo.isShipBtn()) {
                    showTwoBtn = true;
                    mTwoBtn.setText(R.string.mall_immediate_delivery);
                }
            } else if (orderInfo.isShipBtn()) {
                showThreeBtn = true;
                mThreeBtn.setText(R.string.mall_immediate_delivery);
            }

        }  else {
            showOneBtn = false;     // 订单管理（供货商/加盟商）不显示常规按钮
        }

        mOneBtn.setVisibility(  showOneBtn ? View.VISIBLE : View.GONE);
        mTwoBtn.setVisibility(  showTwoBtn ? View.VISIBLE : View.GONE);
        mThreeBtn.setVisibility(showThreeBtn ? View.VISIBLE : View.GONE);

        // The whole bar is hidden only when all three slots and buy-again are hidden.
        mButtonBarRsv.setVisibility(showOneBtn || showTwoBtn || showThreeBtn || mBuyAgainBtn.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the express tracking screen for the bound order's id.
     */
    public void onExpressInfo(View view) {
        if (mOrderInfo == null) {
            return;
        }
        OrderExpressActivity.start(this, mOrderInfo.getOrderId());
    }

    /**
     * Copies the ship number as text; the success toast shows only when the clipboard helper
     * reports success.
     */
    public void onCopyExpressNumber(View view) {
        if (mOrderInfo == null) {
            return;
    }
        boolean success = ClipboardUtil.copy(this, String.valueOf(mOrderInfo.getShipSn()));
        if (success) {
            ToastUtil.showToast(R.string.copy_success);
        }
    }

    public void onCopyOrderNo(View view) {
        if (mOrderInfo == null) {
            return;
    }
        boolean result = ClipboardUtil.copy(this, String.valueOf(mOrderInfo.getOrderId()));
        if (result) {
            ToastUtil.showToast(R.string.copy_success);
        }
    }

    /**
     * One goods line opens its snapshot directly, several lines open the snapshot list, and a null
     * or empty list does nothing.
     */
    public void onTransactionSnapshot(View view) {
        if (mOrderInfo == null) {
            return;
    }
        List<OrderGoodsDetail> orderGoodsDetailList = mOrderInfo.getResOrderGoodsDetailList();
        if (orderGoodsDetailList == null || orderGoodsDetailList.size() == 0) {
            return;
        }
        if (orderGoodsDetailList.size() > 1) {
            TransactionSnapshotListActivity.start(this, mOrderInfo);
        } else if (orderGoodsDetailList.size() == 1) {
            TransactionSnapshotActivity.start(this, orderGoodsDetailList.get(0));
        }
    }

    /**
     * Runs the action for the label bindButtonBar put on slot one, testing the flags in the same
     * priority. For type 1 the "remind receipt" action opens a chat with the order's user id.
     * Types 2 and 3 do nothing.
     */
    public void onClickOne(View view) {
        if (mOrderInfo == null) {
            return;
        }
        switch (mType) {
            case 0:
                //取消订单、删除订单、申请售后
                if (mOrderInfo.isHasCancel()) {
                    OrderButtonManager.cancelOrder(this, null, mOrderInfo, null);
                } else if (mOrderInfo.isHasDelete()) {
                    OrderButtonManager.deleteOrder(this, null, mOrderInfo);
                } else if (mOrderInfo.isHasRefund()) {
                    new SelectSalesAfterTypeDialog(this, mOrderInfo, 0L).showDialog();
                }
                break;
            case 1:
                //提醒收货、删除订单
                if (mOrderInfo.isHasConfirm()) {
                    ActivityRouter.toChatActivity(mOrderInfo.getUserId());
                } else if (mOrderInfo.isHasDelete()) {
                    OrderButtonManager.deleteOrder(this, null, mOrderInfo);
                }
                break;
            case 2:
            case 3:
                break;
        }
    }

    /**
     * Slot two: remind shipping for type 0, immediate delivery for type 1; each is checked against
     * its flag again before acting.
     */
    public void onClickTwo(View view) {
        if (mOrderInfo == null) {
            return;
        }
        switch (mType) {
            case 0:
                //提醒发货
                if (mOrderInfo.isHasRemindSendGoods()) {
                    OrderButtonManager.remindShip(this, null, mOrderInfo);
                }
                break;
            case 1:
                //立即发货
                if (mOrderInfo.isShipBtn()) {
                    OrderButtonManager.immediateDelivery(this, null, mOrderInfo);
                }
                break;
            case 2:
            case 3:
                break;
        }
    }

    /**
     * Slot three follows bindButtonBar's priority: for type 0 pay, then confirm receipt, then
     * evaluate; for type 1 after-sale handling, then delivery.
     */
    public void onClickThree(View view) {
        if (mOrderInfo == null) {
            return;
        }
        switch (mType) {
            case 0:
                //立即支付、确认收货、立即评价
                if (mOrderInfo.isHasPay()) {
                    // Payment needs a selected method; 0 shows a prompt and stops, and any other
                    // value starts the pay screen for a result.
                    if(payTypeView.getPayType() == 0) {
                        toast(R.string.please_select_a_payment_method);
                        return;
                    }
                    WXPayEntryActivity.startForResult(this, payTypeView.getPayType(), mOrderInfo.getOrderId(), REQUEST_CODE_PAY);
                } else if (mOrderInfo.isHasConfirm()) {
                    OrderButtonManager.confirmReceipt(this, null, mOrderInfo, null);
                } else if (mOrderInfo.isHasComment()) {
                    OrderGoodsEvaluateActivity.start(this, mOrderInfo.getOrderId(), mOrderInfo.hasCommentList());
                }
                break;
            case 1:
                //立即发货、处理售后
                if (mOrderInfo.isDealWithAfterSale()) {
                    long afterSalesId = mOrderInfo.getRefundAfterSaleId();
                    if (afterSalesId > 0) {
                        //有一笔售后，跳转售后详情（商家）
                        AfterSaleDetailActivity.start(this, afterSalesId, mType);
                    } else {
                        //有多笔售后，跳转售后列表
                        OrderAfterSaleListActivity.start(this, mType);
                    }
                } else if (mOrderInfo.isShipBtn()) {
                    OrderButtonManager.immediateDelivery(this, null, mOrderInfo);
                }
                break;
            case 2:
            case 3:
                break;
        }
    }

    /**
     * Timer currently driving the countdown; it is null when none is running and is replaced on
     * each non-callback updateTime.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Remaining milliseconds from the previous updateTime call, used to notice when the countdown
     * falls below one day.
     */
    private long mLastCountTime;

    /**
     * Gets a KeyValue from OrderCountDownManager in which key is the remaining time in
     * milliseconds and value is HTML status text. isCallback is true from onTick and false from
     * bindData or a unit switch; only the false path builds a new timer.
     */
    private void updateTime(boolean isCallback) {
        // Once the activity is finishing, the timer is stopped and no views are touched.
        if (isFinishing()) {
            cancelUpdateTime();
            return;
        }
        KeyValue kv = OrderCountDownManager.getCountDown(this, mOrderInfo);
        // Empty text clears the explanation and stops the timer. A null result ends the method,
        // but a non-null result continues, so its remaining time can still start a new timer on
        // the non-callback path.
        if (kv == null || TextUtils.isEmpty((CharSequence) kv.value)) {
            mStatusExplainTv.setText("");
            cancelUpdateTime();
            if (kv == null) {
                return;
            }
        } else {
            mStatusExplainTv.setText(Html.fromHtml((String) kv.value));
        }

        if (isCallback) {
            // Switches from minute steps to second steps. Example: the last value was 25 h
            // (90,000,000 ms, above the 86,400,000 ms of one day) and now is 23 h 59 min, so
            // updateTime(false) rebuilds the timer with a 1000 ms interval.
            if (mLastCountTime > 1000 * 60 * 60 * 24 && (long)kv.key < 1000 * 60 * 60 * 24) {
                //大于1天，单位为分钟，要改单位
                updateTime(false);
            }
        } else {
            mLastCountTime = 0;
            cancelUpdateTime();
            boolean oneMinuteStep = false;
            // No time left means no timer, and the early return leaves mLastCountTime at 0.
            if ((long)kv.key <= 0) {
                return;
            } else if ((long)kv.key > 1000 * 60 * 60 * 24) {
                oneMinuteStep = true;
            }
            mCountDownTimer = new CountDownTimer((long)kv.key, oneMinuteStep ? 60 * 1000 : 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateTime(true);
                }

                @Override
                public void onFinish() {
                    // On expiry no view is updated here; the order is refreshed through the event
                    // sent for its id.
                    OrderButtonManager.sendDelayUpdateEvent(mOrderInfo.getOrderId());
                }
            };
            mCountDownTimer.start();
        }
        // Recorded so the next tick can compare against it for the one-day switch.
        mLastCountTime = (long)kv.key;
    }

    /**
     * Can be called repeatedly; clearing the field lets the next updateTime build a new timer.
     */
    private void cancelUpdateTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * Stops the countdown so its ticks do not run against a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelUpdateTime();
    }

    /**
     * The API takes a list of ids, so the single id is wrapped and only the first result is used.
     * An empty or null result binds nothing. isRefreshList additionally posts a 201 event with the
     * fresh order; every caller here passes false.
     */
    private void getData(final boolean isRefreshList) {
        List<Long> orderIds = new ArrayList<>();
        orderIds.add(mOrderId);
        OrderHttpHelper.getInstance().getOrderDetails(this, orderIds, new RxSubscriber<List<OrderInfo>>() {
            @Override
            public void onSucc(List<OrderInfo> orderInfos) {
                if (orderInfos == null || orderInfos.isEmpty()) {
                    return;
                }
                bindData(orderInfos.get(0));
                if (isRefreshList) {
                    //更新列表项
                    OrderEvent event = new OrderEvent(201, orderInfos.get(0));
                    event.post();
                }
            }

            @Override
            public void onErr(Throwable e) {
                // A failed request shows the error message as a toast and logs the throwable; the
                // screen keeps whatever it showed before.
                toast(e.getMessage());
                Logs.e(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
            }
        });
    }

    /**
     * Any result other than RESULT_OK, or another request code, leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_PAY) {
            finish();
        }
    }

    /**
     * Delivered on the main thread so the views can be updated directly. Action 201 rebinds from
     * the event's order. 206 and 208 pass an after-sale id, taken from an OrderAfterSaleInfo or a
     * Long, to afterSalesUpdate. Data of the wrong type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        if (event == null || isFinishing()) {
            return;
        }
        switch (event.getAction()) {
            //更新某个订单
            case 201:
                if (event.getData() == null || !(event.getData() instanceof OrderInfo)) {
                    return;
                }
                OrderInfo orderInfo = (OrderInfo) event.getData();
                // Updates for other orders are ignored, so several detail screens can receive the
                // same event.
                if (orderInfo.getOrderId() != mOrderId) {
                    return;
                }
                bindData(orderInfo);
                break;
            case 206:
                if (event.getData() == null || !(event.getData() instanceof OrderAfterSaleInfo)) {
                    return;
                }
                afterSalesUpdate(((OrderAfterSaleInfo) event.getData()).getRefundAfterSaleId());
                break;
            case 208:
                if (event.getData() == null || !(event.getData() instanceof Long)) {
                    return;
                }
                afterSalesUpdate((Long) event.getData());
                break;
        }
    }

    /**
     * Type 2 opens a chat with the goods source user and type 3 with the shop owner; other types
     * do nothing.
     */
    public void onContactSupplier(View view) {
        if (mOrderInfo == null) {
            return;
        }
        if (mType == 2) {
            ActivityRouter.toChatActivity(mOrderInfo.getGoodsSourceUserId(), null, mOrderInfo);
        } else if (mType == 3) {
            ActivityRouter.toChatActivity(mOrderInfo.getShopOwnerUserId(), null, mOrderInfo);
        }
    }

    // 代办售后操作后，单品操作按钮更新
    private void afterSalesUpdate(long refundAfterSaleId) {
        if (mOrderInfo == null) {
            return;
        }
        List<OrderGoodsDetail> orderGoodsDetailList = mOrderInfo.getResOrderGoodsDetailList();
        if (orderGoodsDetailList == null
                || orderGoodsDetailList.size() <= 0) {
            return;
        }
        // The order is fetched again only if one of its goods lines carries this after-sale id.
        // The first match triggers one full refresh and stops the loop, because every line's
        // buttons may change.
        for (OrderGoodsDetail orderGoodsDetail : orderGoodsDetailList) {
            if (orderGoodsDetail == null) {
                continue;
            }
            if (orderGoodsDetail.getRefundAfterSaleId() == refundAfterSaleId) {
                // 每个单品对应的按钮都需要联动更新，因此全部刷新订单详情
                getData(false);
                break;
            }
        }
    }

    /**
     * Buy again applies only to type 0, the only type for which bindButtonBar sets this button's
     * visibility.
     */
    public void onBuyAgain(View view) {
        if (mOrderInfo == null) {
            return;
        }
        if (mType == 0) {
            OrderButtonManager.buyAgain(this, null, mOrderInfo);
    }
    }

}
