/*
 * Shows one after-sale record. It opens with either a bare after-sale id or a JSON copy of the
 * record plus a viewer type, resolves the id, and fetches the record from the server. It then
 * binds the status, amounts, goods, service details and a button bar whose contents depend on the
 * type. The current record is kept in mOrderAfterSaleInfo, which every click handler reads and
 * checks for null before acting. Order events either rebind a record pushed with the event,
 * refetch the same id, or replace this screen with the detail of a new after-sale id. Button
 * actions and the logistics dialog are handed to OrderAfterSaleButtonManager and
 * FillAfterSaleShipDialog, with this activity as context.
 */
package com.belvitro.mall.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.OrderEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.http.order.OrderHttpHelper;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.model.order.OrderAfterSaleInfo;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.ClipboardUtil;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.GoodsDetailActivity;
import com.belvitro.mall.dialog.FillAfterSaleShipDialog;
import com.belvitro.mall.manager.OrderAfterSaleButtonManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AfterSaleDetailActivity extends BaseActivity{

    private TextView mStatusTv;
    private TextView mStatusExplainTv;
    private TextView mRefundAmountTv;
    private TextView mIncludingFreightTv;
    private ImageView mGoodsIconIv;
    private TextView mGoodsNameTv;
    private TextView mNoReasonReturnTv;
    private TextView mDeliverGoodsTv;
    private TextView mSpecificationTv;
    private TextView mServiceNumberTv;
    private TextView mApplicationTimeTv;
    private TextView mAfterSaleTypeTv;
    private TextView mRefundReasonTv;
    private TextView mRefundMethodTv;
    private LinearLayout mButtonBarLl;
    private RelativeLayout mContactShopkeeperRl;
    private Button mOneBtn;
    private Button mTwoBtn;
    private Button mFillInLogisticsBtn;
    private Button mAppealBtn;

    private View mContentView;

    /**
     * Selects the button-bar branch: 0 takes the first branch, 2 hides the bar, and any other
     * value takes the second branch.
     */
    private int mType;//0：买家， 1：店主
    /**
     * Set from the intent JSON before the fetch and replaced on every bindData, so click handlers
     * may act on the intent copy until the server reply arrives.
     */
    private OrderAfterSaleInfo mOrderAfterSaleInfo;
    /**
     * Key for every fetch and for event matching; a value of 0 or less stops initData before any
     * request is sent.
     */
    private long mRefundAfterSaleId;//售后ID
    private FillAfterSaleShipDialog mFillAfterSaleShipDialog;

    /**
     * Passes only the id; the record itself is fetched after the screen is created.
     */
    public static void start(Context context, long refundAfterSaleId, int type){
        Intent intent = new Intent(context, AfterSaleDetailActivity.class);
        intent.putExtra("refundAfterSaleId", refundAfterSaleId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Serialises the record to JSON for the intent, and a null record opens nothing. Only its id
     * drives the fetch, but the parsed copy lets the click handlers work before the reply returns.
     */
    public static void start(Context context, OrderAfterSaleInfo orderAfterSaleInfo, int type){
        if(orderAfterSaleInfo == null)
            return;

        Intent intent = new Intent(context, AfterSaleDetailActivity.class);
        intent.putExtra("info", ObjUtils.obj2Json(orderAfterSaleInfo));
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mall_activity_after_sale_detail);
        initView();
        initData();
    }

    private void initView(){
        setTitleTv(R.string.mall_after_sale_detail);
        mContentView = findViewById(R.id.content_ll);
        mStatusTv = (TextView) findViewById(R.id.status_tv);
        mStatusExplainTv = (TextView) findViewById(R.id.status_explain_tv);
        mRefundAmountTv = (TextView) findViewById(R.id.refund_amount_tv);
        mIncludingFreightTv = (TextView) findViewById(R.id.including_freight_tv);
        mGoodsIconIv = (ImageView) findViewById(R.id.goods_icon_iv);
        mGoodsNameTv = (TextView) findViewById(R.id.goods_name_tv);
        mNoReasonReturnTv = (TextView) findViewById(R.id.no_reason_return_tv);
        mDeliverGoodsTv = (TextView) findViewById(R.id.deliver_goods_tv);
        mSpecificationTv = (TextView) findViewById(R.id.specification_tv);
        mServiceNumberTv = (TextView) findViewById(R.id.service_number_tv);
        mApplicationTimeTv = (TextView) findViewById(R.id.application_time_tv);
        mAfterSaleTypeTv = (TextView) findViewById(R.id.after_sale_type_tv);
        mRefundReasonTv = (TextView) findViewById(R.id.refund_reason_tv);
        mRefundMethodTv = (TextView) findViewById(R.id.refund_method_tv);
        mButtonBarLl = (LinearLayout) findViewById(R.id.button_bar_ll);
        mContactShopkeeperRl = (RelativeLayout) findViewById(R.id.contact_shopkeeper_rl);
        mOneBtn = (Button) findViewById(R.id.one_btn);
        mTwoBtn = (Button) findViewById(R.id.two_btn);
        mFillInLogisticsBtn = (Button) findViewById(R.id.fill_in_logistics_btn);
        mAppealBtn = (Button) findViewById(R.id.appeal_btn);

        // Both stay hidden until data binds: the content shows only after a non-empty fetch, and
        // the bar's visibility is set in bindButtonBar.
        mContentView.setVisibility(View.INVISIBLE);
        mButtonBarLl.setVisibility(View.INVISIBLE);
    }

    private void initData(){
        Intent intent = getIntent();
        if(intent != null){
            mRefundAfterSaleId = intent.getLongExtra("refundAfterSaleId", 0);
            String json = intent.getStringExtra("info");
            // A parsed record overrides the id extra; if parsing yields null, the id from the
            // extra is kept.
            if (!TextUtils.isEmpty(json)) {
                mOrderAfterSaleInfo = ObjUtils.json2Obj(json, OrderAfterSaleInfo.class);
                if (mOrderAfterSaleInfo != null) {
                    mRefundAfterSaleId = mOrderAfterSaleInfo.getRefundAfterSaleId();
                }
            }
            mType = intent.getIntExtra("type", 0);
        }

        // With no usable id, no request is sent and the content stays hidden.
        if(mRefundAfterSaleId <= 0){
            return;
        }

        showLoading();
        getData();
    }

    /**
     * Every later bind, from a fetch or an event, passes through here and refreshes all sections
     * from one record; a null record is ignored, so the previous content stays.
     */
    private void bindData(OrderAfterSaleInfo orderAfterSaleInfo){
        if(orderAfterSaleInfo == null)
            return;

        mOrderAfterSaleInfo = orderAfterSaleInfo;
        // Currency prefix followed by a space, placed in front of the formatted refund price.
        String coin = getString(R.string.coin) + " ";
        mStatusTv.setText(orderAfterSaleInfo.getRefundAfterSaleStatusName());
        mStatusExplainTv.setText(orderAfterSaleInfo.getRefundAfterSaleStatusRemark());

        String refundPrice = BigDecimalUtil.caclPrice(orderAfterSaleInfo.getRefundPrice());
        String transportCost = BigDecimalUtil.caclPrice(orderAfterSaleInfo.getTransportCost());
        mRefundAmountTv.setText(coin + refundPrice);
        // The freight label is a format string with the formatted transport cost inserted into it.
        mIncludingFreightTv.setText(String.format(getString(R.string.mall_including_freight), transportCost));

        bindGoods(orderAfterSaleInfo);
        bindServiceNumber(orderAfterSaleInfo);
        bindButtonBar(orderAfterSaleInfo);
    }

    private void bindGoods(OrderAfterSaleInfo orderAfterSaleInfo){
        ImageLoader.loadCornerImage(this, orderAfterSaleInfo.getGoodsPicUrl(),
                mGoodsIconIv, R.drawable.bg_gray_4dp, ScreenUtils.dp2px(App.getInstance(), 4));

        mGoodsNameTv.setText(orderAfterSaleInfo.getGoodsName());

        // The no-reason-return period is fixed at 7 days rather than read from the record.
        int days = 7;
        mNoReasonReturnTv.setText(String.format(getString(R.string.mall_day_no_reason_return), days));

        mDeliverGoodsTv.setVisibility(View.GONE);

        mSpecificationTv.setText(orderAfterSaleInfo.getSpecifications());
    }

    private void bindServiceNumber(OrderAfterSaleInfo orderAfterSaleInfo){
        // The service number shown is the record's after-sale id, after its label.
        mServiceNumberTv.setText(getString(R.string.mall_service_number_colon) + orderAfterSaleInfo.getRefundAfterSaleId());
        mApplicationTimeTv.setText(getString(R.string.mall_application_time_colon)
                + DateUtils.timeTostring2(orderAfterSaleInfo.getAddTime()));
        mAfterSaleTypeTv.setText(getString(R.string.mall_after_sale_type_colon) + orderAfterSaleInfo.getRefundAfterSaleTypeName());
        mRefundReasonTv.setText(getString(R.string.mall_refund_reason_colon) + orderAfterSaleInfo.getRefundAfterSaleReason());

        // The refund method always shows the original-return label, whatever the record holds.
        String refundWay = getString(R.string.mall_refund_method_colon) + getString(R.string.mall_original_return);
        mRefundMethodTv.setText(refundWay);
    }

    /**
     * Both button texts are reset to empty first because their final visibility comes only from
     * whether they hold text; the logistics button is hidden until the type-0 branch decides.
     */
    private void bindButtonBar(OrderAfterSaleInfo orderAfterSaleInfo){
        mContactShopkeeperRl.setVisibility(View.VISIBLE);
        mOneBtn.setText("");
        mTwoBtn.setText("");
        mFillInLogisticsBtn.setVisibility(View.GONE);
        // Example: with the delete and reapply flags set and the cancel flag unset, the bar shows
        // "delete record" plus a stroked "reapply". If the cancel flag is also set, the second
        // button becomes "cancel application" instead.
        if(mType == 0){
            if(orderAfterSaleInfo.isDelBtn()){
                mOneBtn.setText(R.string.mall_delete_record);
            }

            mAppealBtn.setVisibility(orderAfterSaleInfo.isAppealBtn() ? View.VISIBLE : View.GONE);

            if(orderAfterSaleInfo.isReRefundAfterSaleBtn()){
                mTwoBtn.setText(R.string.mall_reapply);
            }

            if (mTwoBtn.getText().length() > 0) {
                mTwoBtn.setBackgroundResource(R.drawable.shape_stroke_999999_radius_18);
                mTwoBtn.setTextColor(getResources().getColor(R.color.color_333333));
            }

            // Checked after reapply, so cancel wins the second button when both flags are set. It
            // takes the stroked style when the logistics button also shows, otherwise the solid
            // style.
            if(orderAfterSaleInfo.isCancelRefundAfterSaleBtn()){
                mTwoBtn.setText(R.string.mall_cancel_application);
                mTwoBtn.setBackgroundResource(orderAfterSaleInfo.isAfterSaleShipBtn() ?
                        R.drawable.shape_stroke_999999_radius_18 : R.drawable.shape_solid_fc5052_radius_18);
                mTwoBtn.setTextColor(orderAfterSaleInfo.isAfterSaleShipBtn() ? getResources().getColor(R.color.color_333333) : getResources().getColor(R.color.white));
            }

            mFillInLogisticsBtn.setVisibility(orderAfterSaleInfo.isAfterSaleShipBtn() ? View.VISIBLE : View.GONE);
        }else if(mType != 2){
            // Only the first matching stage among 1, 2 and 3 sets a label pair; if none match,
            // both buttons stay empty and hidden.
            if(orderAfterSaleInfo.isShopOwnerRefundAfterSaleBtn(1)){
                mOneBtn.setText(R.string.disagree);
                mTwoBtn.setText(R.string.agree);
            }else if(orderAfterSaleInfo.isShopOwnerRefundAfterSaleBtn(2)){
                mOneBtn.setText(R.string.no_received_return);
                mTwoBtn.setText(R.string.received_return);
            }else if(orderAfterSaleInfo.isShopOwnerRefundAfterSaleBtn(3)){
                mOneBtn.setText(R.string.refuse_refund);
                mTwoBtn.setText(R.string.confirm_refund);
            }

            if (mTwoBtn.getText().length() > 0) {
                mTwoBtn.setBackgroundResource(R.drawable.shape_solid_fc5052_radius_18);
                mTwoBtn.setTextColor(getResources().getColor(R.color.white));
            }
        }

        // Empty text means hidden, so unused buttons disappear in every branch.
        mOneBtn.setVisibility(mOneBtn.getText().length() > 0 ? View.VISIBLE : View.GONE);
        mTwoBtn.setVisibility(mTwoBtn.getText().length() > 0 ? View.VISIBLE : View.GONE);
        // Type 2 hides the whole bar; every other type shows it.
        mButtonBarLl.setVisibility(mType != 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 售后状态
     * @param view
     */
    public void onStatus(View view){
        if(mOrderAfterSaleInfo == null){
            return;
        }

        // Opens the progress list for this id; it needs a loaded record first.
        OrderAfterSaleFlowActivity.start(this, mRefundAfterSaleId);
    }

    /**
     * 复制服务单号
     * @param view
     */
    public void onCopyServiceNumber(View view){
        if(mOrderAfterSaleInfo == null){
            return;
        }

        // Copies the after-sale id as text; the toast appears only when the copy reports success.
        if(ClipboardUtil.copy(this, String.valueOf(mRefundAfterSaleId))){
            ToastUtil.showToast(R.string.copy_success);
        }
    }

    /**
     * 联系店主
     * @param view
     */
    public void onContactShopkeeper(View view){
        if(mOrderAfterSaleInfo == null){
            return;
        }

        // Type 0 chats with the shop owner's user id; any other type chats with the record's user
        // id.
        long userId = mType == 0 ? mOrderAfterSaleInfo.getShopOwnerUserId() : mOrderAfterSaleInfo.getUserId();
        ActivityRouter.toChatActivity(userId);
    }

    /**
     * 点击第一个按钮
     * @param view
     */
    public void onClickOne(View view){
        if(mOrderAfterSaleInfo == null){
            return;
        }
        // Type 0 acts only when the delete flag is set, matching the label set in bindButtonBar;
        // any other type calls disagree directly.
        if(mType == 0){
            if(mOrderAfterSaleInfo.isDelBtn()) OrderAfterSaleButtonManager.deleteAfterSale(this, null, mOrderAfterSaleInfo);
        }else{
            OrderAfterSaleButtonManager.disagree(this, null, mOrderAfterSaleInfo);
        }
    }

    /**
     * 点击第二个按钮
     * @param view
     */
    public void onClickTwo(View view){
        if(mOrderAfterSaleInfo == null){
            return;
        }
        // Cancel takes priority over reapply, in the same order the label is chosen in
        // bindButtonBar; any other type calls agree.
        if(mType == 0){
            if(mOrderAfterSaleInfo.isCancelRefundAfterSaleBtn()) OrderAfterSaleButtonManager.cancelRefundAfterSale(this, null, mOrderAfterSaleInfo);
            else if(mOrderAfterSaleInfo.isReRefundAfterSaleBtn()) OrderAfterSaleButtonManager.reapply(this, null, mOrderAfterSaleInfo);
        }else{
            OrderAfterSaleButtonManager.agree(this, null, mOrderAfterSaleInfo);
        }
    }

    /**
     * 填写物流信息
     * @param view
     */
    public void onFillInLogistics(View view){
        if(mOrderAfterSaleInfo == null){
            return;
        }

        // Kept in a field so that onDestroy can dismiss it.
        mFillAfterSaleShipDialog = new FillAfterSaleShipDialog(this, mOrderAfterSaleInfo, null);
        mFillAfterSaleShipDialog.showDialog();
    }

    private void cancelUpdateTime(){
        if(mCountDownTimer != null){
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private CountDownTimer mCountDownTimer;
    private long mLastCountTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelUpdateTime();
        // Dismisses the logistics dialog if it is still open when the activity is destroyed.
        if(mFillAfterSaleShipDialog != null) mFillAfterSaleShipDialog.dismissDialog();
    }

    /**
     * The service takes a list of ids, so the single id is wrapped in one; only the first returned
     * record is bound.
     */
    private void getData(){

        List<Long> ids = new ArrayList<>();
        ids.add(mRefundAfterSaleId);

        OrderHttpHelper.getInstance().getRefundAfterSaleDetails(this, ids, new RxSubscriber<List<OrderAfterSaleInfo>>() {
            @Override
            public void onSucc(List<OrderAfterSaleInfo> orderAfterSaleInfos) {
                // A null or empty reply leaves the content hidden.
                if(orderAfterSaleInfos != null && !orderAfterSaleInfos.isEmpty()) {
                    mContentView.setVisibility(View.VISIBLE);
                    bindData(orderAfterSaleInfos.get(0));
                }
            }

            @Override
            public void onErr(Throwable e) {
                // On error, the exception message is shown as a toast and the error is logged.
                toast(e.getMessage());
                Logs.e(e);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Closes the loading indicator that initData showed.
                dismissLoading();
            }
        });
    }

    /**
     * Runs on the main thread so the handler can touch views; events that arrive while the
     * activity is finishing are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent event) {
        if(event == null || isFinishing()) {
            return;
        }
        switch (event.getAction()) {
            // Action 208 carries a Long id; a matching id triggers a fresh fetch.
            case 208:
                if (event.getData() != null && event.getData() instanceof Long) {
                    long id = (long) event.getData();
                    if(id == mRefundAfterSaleId) {
                        getData();
                    }
                }
                break;
            // Action 206 carries a full record, which is bound directly without a request when its
            // id matches.
            case 206:
                if(event.getData() != null && event.getData() instanceof OrderAfterSaleInfo) {
                    OrderAfterSaleInfo orderAfterSaleInfo = (OrderAfterSaleInfo) event.getData();
                    if (orderAfterSaleInfo.getRefundAfterSaleId() == mRefundAfterSaleId) {
                        bindData(orderAfterSaleInfo);
                    }
                }
                break;
            // Action 201 carries an order. When it is this record's order, the after-sale id for
            // this record's order detail is looked up.
            case 201:
                if(event.getData() != null && event.getData() instanceof OrderInfo) {
                    OrderInfo orderInfo = (OrderInfo) event.getData();
                    if (mOrderAfterSaleInfo != null && mOrderAfterSaleInfo.getOrderId() == orderInfo.getOrderId()) {
                        long refundAfterSaleId = orderInfo.getRefundAfterSaleId(mOrderAfterSaleInfo.getOrderDetailId());
                        // A lookup result of zero or less is ignored; a matching id only
                        // refetches.
                        if (refundAfterSaleId > 0) {
                            if (refundAfterSaleId == mRefundAfterSaleId) {
                                getData();
                            } else {//售后ID已变，打开新的售后详情
                                // Passes on mType so the new screen uses the same button branch.
                                AfterSaleDetailActivity.start(this, refundAfterSaleId, mType);
                                finish();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 商品信息
     * @param view
     */
    public void onGoodsInfo(View view){
        if(mOrderAfterSaleInfo == null){
            return;
        }
        // Opens the goods page using the record's shop goods id.
        GoodsDetailActivity.start(this, mOrderAfterSaleInfo.getShopGoodsId());
    }

    /**
     * 申诉
     * @param view
     */
    public void onAppeal(View view){
        if(mOrderAfterSaleInfo == null){
            return;
        }

        // Appeal opens a chat with the platform IM id from config; nothing happens when that id is
        // not positive.
        long userId = ConfigManager.getInstance().getPlatformImId();
        if(userId > 0){
            ActivityRouter.toChatActivity(userId);
        }
    }
}
