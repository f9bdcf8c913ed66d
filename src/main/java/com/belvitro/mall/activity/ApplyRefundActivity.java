/*
 * Builds and submits a refund-only or return-and-refund request, for either a whole order or a
 * single goods line. The order, line id, type and optional bank info arrive as intent extras, with
 * the order and bank info as JSON. initData reads them, computes the maximum refundable amount and
 * freight shown on screen, and fetches the reason list for the dialog. Submitting runs as a chain:
 * onSubmit checks that a reason was chosen, createNewId gets a batch id, the picture fragment
 * uploads under it, and its upload-finished callback calls applyRefund, which posts the request,
 * announces the order update and closes the screen.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.model.order.AfterSaleReasonResp;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.model.order.RefundBankInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.widget.SpaceItemDecoration;
import com.belvitro.base.widget.picture.GridImageTwoFragment;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.order.OrderSimpleGoodsAdapter;
import com.belvitro.mall.dialog.OrderRefundReasonDialog;
import com.belvitro.mall.manager.OrderButtonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请仅退款或退货退款页面
 */
public class ApplyRefundActivity extends BaseActivity {

    private RecyclerView mGoodsRv;
    private TextView mRefundReasonTv;
    private TextView mRefundAmountTv;
    private TextView mMaxRefundTv;
    private TextView mNotRequiredTv;
    private EditText mRemarkEt;
    private FrameLayout mApplyPictureFl;
    /**
     * Created in initView, so initListener, which sets its listener, must run after initView.
     */
    private GridImageTwoFragment mApplyPictureFragment;

    private long mUploadId;//图片批次id
    private int mRefundAfterSaleType;//退款类型
    private OrderInfo mOrderInfo;
    private long mOrderDetailId;
    private RefundBankInfo mRefundBankInfo;
    private List<String> mApplyPictureList;
    private AfterSaleReasonResp mAfterSaleReasonResp;

    private OrderSimpleGoodsAdapter mOrderSimpleGoodsAdapter;

    /**
     * 申请退款页面
     * @param context 上下文对象
     * @param orderInfo 订单详情
     * @param orderDetailId orderDetailId=0，表示整单退款
     * @param refundAfterSaleType 是退款还是退货退款
     * @param refundBankInfo 退款银行信息，可为空
     */
    public static void start(Context context, OrderInfo orderInfo, long orderDetailId, int refundAfterSaleType, RefundBankInfo refundBankInfo) {
        // A null context or order makes this a no-op; bank info is added only when present, and
        // initData then sees a null string and leaves mRefundBankInfo null.
        if (context == null || orderInfo == null) {
            return;
        }
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("orderInfo", ObjUtils.obj2Json(orderInfo));
        intent.putExtra("orderDetailId", orderDetailId);
        intent.putExtra("refundAfterSaleType", refundAfterSaleType);
        if (refundBankInfo != null){
            intent.putExtra("refundBankInfo", ObjUtils.obj2Json(refundBankInfo));
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_apply_refund);

        // Order matters: initListener needs the fragment created in initView, and initData fills
        // views found in initView.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mGoodsRv = findViewById(R.id.goods_rv);
        mRefundReasonTv = findViewById(R.id.refund_reason_tv);
        mRefundAmountTv = findViewById(R.id.refund_amount_tv);
        mMaxRefundTv = findViewById(R.id.max_refund_tv);
        mNotRequiredTv = findViewById(R.id.not_required_tv);
        mRemarkEt = findViewById(R.id.remark_et);
        mApplyPictureFl = findViewById(R.id.apply_picture_fl);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mApplyPictureFragment = GridImageTwoFragment.newInstance(4, 4, false);
        transaction.replace(R.id.apply_picture_fl, mApplyPictureFragment).commit();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String orderInfoStr = intent.getStringExtra("orderInfo");
            if (!TextUtils.isEmpty(orderInfoStr)) {
                mOrderInfo = ObjUtils.json2Obj(orderInfoStr, OrderInfo.class);
            }
            mOrderDetailId = intent.getLongExtra("orderDetailId", 0);
            // A missing type defaults to 1, which is refund-only.
            mRefundAfterSaleType = intent.getIntExtra("refundAfterSaleType", 1);
            String refundBankInfoStr = intent.getStringExtra("refundBankInfo");
            if (!TextUtils.isEmpty(refundBankInfoStr)){
                mRefundBankInfo = ObjUtils.json2Obj(refundBankInfoStr, RefundBankInfo.class);
            }
        }

        // Without an order the screen keeps no title, goods or amounts, and onSubmit returns
        // early.
        if (mOrderInfo == null) {
            return;
        }

        // 1：仅退款
        if (mRefundAfterSaleType == 1) {
            setTitleTv(R.string.mall_apply_refund_only);
        } else {
            setTitleTv(R.string.mall_apply_return_refund);
        }

        mGoodsRv.setLayoutManager(new LinearLayoutManager(this));
        int distance = ScreenUtils.dp2px(this, 8);
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(0, distance, 0, distance);
        mGoodsRv.addItemDecoration(spaceItemDecoration);
        List<OrderGoodsDetail> goodsDetails = mOrderInfo.getResOrderGoodsDetailList();
        // maxBackAmount is the amount shown as refundable and maxBackPrice the freight shown
        // beside it. Both are passed to BigDecimalUtil.caclPrice for display, and both stay 0 if
        // nothing below sets them.
        int maxBackPrice = 0;
        long maxBackAmount = 0;
        if (mOrderDetailId == 0) {//申请的是整单退款
            maxBackAmount = mOrderInfo.getOrderPrice();
            maxBackPrice = mOrderInfo.getTransportCost();
        } else {
            OrderGoodsDetail tempGoodDetail = null;
            // If the order has no goods list, or an empty one, both amounts stay 0 and the adapter
            // receives that list as is.
            if (goodsDetails != null && goodsDetails.size() > 0) {
                for (OrderGoodsDetail goodsDetail : goodsDetails) {
                    if (goodsDetail != null) {
                        if (goodsDetail.getOrderDetailId() == mOrderDetailId) {
                            tempGoodDetail = goodsDetail;
                            break;
                        }
                    }
                }

                // The order's own list is cleared and refilled with only the matching line, so the
                // adapter shows that single item. If no line matches, the list ends empty and both
                // amounts stay 0.
                goodsDetails.clear();
                if (tempGoodDetail != null) {
                    goodsDetails.add(tempGoodDetail);
                    maxBackAmount = tempGoodDetail.getPrice();
                    // For example, with a line price of 1000 and freight of 200, an order that
                    // already has a refund shows 1000 with freight 200; otherwise it shows 800
                    // with freight 0.
                    if (mOrderInfo.isHasRefund()) {//已为其他商品申请了退款，则这里的最大退款金额就为该商品的原价加上运费
                        maxBackPrice = tempGoodDetail.getTransportCost();
                    } else {//还没有申请退款，则这里的最大退款金额就为该商品的原价减去运费
                        maxBackAmount -= tempGoodDetail.getTransportCost();
                    }
                }
            }
        }
        mOrderSimpleGoodsAdapter = new OrderSimpleGoodsAdapter(goodsDetails);
        mGoodsRv.setAdapter(mOrderSimpleGoodsAdapter);
        String coint = getString(R.string.coin) + " ";
        String tempMaxBackAmount = BigDecimalUtil.caclPrice(maxBackAmount);
        String tempMaxBackPrice = BigDecimalUtil.caclPrice(maxBackPrice);
        mRefundAmountTv.setText(coint + tempMaxBackAmount);
        // The format string receives the amount first, then the freight.
        mMaxRefundTv.setText(String.format(getString(R.string.mall_max_refund_including_freight), tempMaxBackAmount, tempMaxBackPrice));

        // The reasons arrive asynchronously; until they do, the dialog is handed a null
        // mAfterSaleReasonResp.
        getRefundAfterSaleReasonCfg();
    }

    private void initListener() {
        mApplyPictureFragment.setOnPicUploadFinishListener(new GridImageTwoFragment.OnPicUploadFinishListener() {
            @Override
            public void onImageListChange(int count) {

            }

            @Override
            public void onPicUploadFinish(ArrayList<String> list) {
                // Stores the uploaded picture URLs so applyRefund can send them with the request.
                mApplyPictureList = list;
                applyRefund();
            }
        });
    }

    public void onSelectRefundReason(View view) {
        // 0：未发货，1：已发货，2：已签收
        int refundForOrderStatus = 0;
        if (mOrderInfo != null) {
            // A confirm time takes precedence over a ship time, so an order with both set maps to
            // 2.
            if (mOrderInfo.getConfirmTime() > 0) {
                refundForOrderStatus = 2;
            } else if (mOrderInfo.getShipTime() > 0) {
                refundForOrderStatus = 1;
            }
        }

        OrderRefundReasonDialog orderRefundReasonDialog = new OrderRefundReasonDialog(this, mRefundAfterSaleType, refundForOrderStatus, mAfterSaleReasonResp, new MyOnClickListener<String>() {
            @Override
            public void onClick(int type, String obj) {
                // The chosen reason is kept only as the text of mRefundReasonTv, which onSubmit
                // and applyRefund read back.
                mRefundReasonTv.setText(obj);
            }
        });
        orderRefundReasonDialog.showDialog();
    }

    public void onSubmit(View view) {
        if (mOrderInfo == null) {
            return;
        }

        String refundReason = mRefundReasonTv.getText().toString();
        if (TextUtils.isEmpty(refundReason)) {
            toast(R.string.mall_please_select_refund_reason);
            return;
        }

        // Each submit requests a fresh batch id before uploading the pictures.
        createNewId();
    }

    /**
     * 创建批次Id
     */
    private void createNewId() {
        showLoading();
        HttpHelper.getInstance().createNewId(new RxSubscriber<Long>() {
            @Override
            public void onSucc(Long aLong) {
                // A null id stops the chain here, so no upload starts and applyRefund is never
                // reached.
                if (aLong == null) {
                    return;
                }

                mUploadId = aLong.longValue();
                mApplyPictureFragment.uploadImage(mUploadId);
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    /**
     * 申请退款或退货
     */
    private void applyRefund() {
        // The reason is read again from the view when the upload finishes, rather than passed
        // along from onSubmit.
        String refundReason = mRefundReasonTv.getText().toString();
        if (TextUtils.isEmpty(refundReason)) {
            toast(R.string.mall_please_select_refund_reason);
            return;
        }

        String remark = mRemarkEt.getText().toString().trim();
        // The loading shown in createNewId stays up through this request and is dismissed in both
        // of its callbacks.
        OrderHttpHelper.getInstance().refundAfterSale(
                this
                , mOrderInfo.getOrderId()
                , mOrderDetailId
                , mRefundAfterSaleType
                , refundReason
                , remark
                , mApplyPictureList
                , mRefundBankInfo
                , new RxSubscriber<String>() {
                    @Override
                    public void onSucc(String s) {
                        dismissLoading();
                        if (mRefundAfterSaleType == 1) {
                            toast(R.string.mall_apply_refund_only_success);
                        } else {
                            toast(R.string.mall_apply_return_refund_success);
                        }
                        // Announces an update for this order id before the screen closes.
                        OrderButtonManager.sendUpdateEvent(mOrderInfo.getOrderId());
                        finish();
                    }

                    @Override
                    public void onErr(Throwable e) {
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
    }

    /**
     * 获取退款或退货理由配置
     */
    private void getRefundAfterSaleReasonCfg() {
        HttpHelper.getInstance().getRefundAfterSaleReasonCfg(
                this
                , mRefundAfterSaleType
                , new RxSubscriber<AfterSaleReasonResp>() {
                    @Override
                    public void onSucc(AfterSaleReasonResp afterSaleReasonResp) {
                        mAfterSaleReasonResp = afterSaleReasonResp;
                    }

                    @Override
                    public void onErr(Throwable e) {
                        // Errors are shown as a toast, and the dialog keeps receiving whatever
                        // reason data was last stored.
                        toast(e.getMessage());
                        dismissLoading();
                    }
                });
    }
}
