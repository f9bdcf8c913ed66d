/*
 * Binds a list of orders into RecyclerView rows, each showing the counterpart name, the order
 * status, its goods, the amounts and at most one action button. mType and mStatus are fixed at
 * construction and apply to every row. Together with the logged-in user's merchant-client flag,
 * they decide which side panel, status text and button each row shows. update and delete let
 * callers patch the backing list after an order changes elsewhere. When a row's order reports
 * isHasPay, the button shows a payment countdown driven by a CountDownTimer owned by that row's
 * holder, which bindAction and updateTime start and cancel as rows are rebound.
 */
package com.belvitro.mall.adapter.order;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.ShareDialogManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.BigDecimalUtil;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.OrderDetailActivity;
import com.belvitro.mall.activity.OrderGoodsEvaluateActivity;
import com.belvitro.mall.manager.OrderButtonManager;

import java.util.List;

public class OrderAdapter extends BaseRecyclerAdapter<OrderInfo, OrderAdapter.ViewHolder> {

    private BaseFragment mBaseFragment;

    /**
     * Corner radius for the single-goods image, converted from 4dp to pixels once at construction
     * rather than on every bind.
     */
    private int mIconRadius;
    /**
     * List-wide status filter. Value 5 switches non-merchant rows to a fixed status text and an
     * invite/share button instead of the per-order button rules.
     */
    private int mStatus;
    /**
     * List-wide type. Values 2 and 3 show the receivable-and-contact panel; 3 also shows joinInTv;
     * 2 hides the button entirely for merchant clients.
     */
    private int mType;
    /**
     * Receives action_tv clicks only for non-merchant users outside status 5 when the order
     * reports isHasPay; may be null.
     */
    private MyOnClickListener<OrderInfo> mListener;

    public OrderAdapter(BaseFragment fragment, List<OrderInfo> data, int status, int type, MyOnClickListener<OrderInfo> listener) {
        super(data);
        mBaseFragment = fragment;
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
        mStatus = status;
        mType = type;
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, OrderInfo orderInfo, int position) {
        holder.loadData(orderInfo, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mall_item_order));
    }

    /**
     * 根据订单状态更新和删除订单
     * @param orderInfo 更新的订单
     * @param delete 为true且订单状态已变化时，删除该订单，否则替换
     * @return true-有更新
     */
    public boolean update(OrderInfo orderInfo, boolean delete) {
        // Rows are matched by orderId, and only the first match is examined. Example: the list
        // holds order 7 with status 101 and order 7 arrives with status 102. With delete=true the
        // old row is removed; with delete=false, or when the statuses are equal, the row is
        // replaced by the new object. Returns false when no row matches, so the caller can tell
        // whether the order was on screen.
        if(orderInfo == null) return false;

        try {
            List<OrderInfo> list = getData();
            if(list == null || list.isEmpty()) return false;
            int index = -1;
            OrderInfo del = null;
            for(int i=0, size=list.size(); i<size; i++) {
                OrderInfo info = list.get(i);
                if(info != null && info.getOrderId() == orderInfo.getOrderId()) {
                    index = i;
                    // Both branches stop at the first match; the condition only decides whether
                    // that row is marked for removal or for replacement.
                    if(delete && info.getStatus() != orderInfo.getStatus()) {
                        del = info;
                        break;
                    }else{
                        break;
                    }
                }
            }
            if(del != null) {
                list.remove(del);
            }else if(index >= 0){
                list.set(index, orderInfo);
            }else{
                return false;
            }
            // Redraws the whole list rather than a single position, so any index shift caused by
            // the removal needs no separate notification.
            notifyDataSetChanged();
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the first row whose orderId matches. Nothing is redrawn when the id is absent or the
     * list is null or empty.
     */
    public void delete(long orderId) {
        try {
            List<OrderInfo> list = getData();
            if(list == null || list.isEmpty()) return;
            OrderInfo del = null;
            for(int i=0, size=list.size(); i<size; i++) {
                OrderInfo info = list.get(i);
                if(info != null && info.getOrderId() == orderId) {
                    del = info;
                    break;
                }
            }
            if(del != null){
                list.remove(del);
                notifyDataSetChanged();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's views plus its own countdown timer and goods-image adapter. Both are kept
     * across rebinds when the holder is recycled for another order.
     */
    public class ViewHolder extends BaseViewHolder {

        ImageView roleIv;
        TextView shopNameTv;
        TextView manyShopTv;
        TextView statusTv;
        RelativeLayout goodsRl;
        ImageView iconIv;
        TextView goodsNameTv;
        TextView specificationTv;
        RecyclerView goodsRv;
        TextView accountsPayableTv;
        TextView paymentAmountTv;
        TextView freightTv;
        TextView totalManyGoodsTv;
        TextView actionTv;

        //发货管理/售后管理右侧
        LinearLayout joinInLl;
        TextView orderReceivableTv;
        ImageView contactIv;
        TextView contactSupplierTv;
        TextView joinInTv;

        View lineView;

        /**
         * At most one timer per holder. updateTime always cancels the previous one before creating
         * a new one, so two timers never write to the same button.
         */
        CountDownTimer countDownTimer;

        /**
         * Created lazily the first time this holder binds an order with more than one goods item,
         * then reused for later binds.
         */
        OrderGoodsImageAdapter orderGoodsImageAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            roleIv = itemView.findViewById(R.id.role_iv);
            shopNameTv = itemView.findViewById(R.id.shop_name_tv);
            manyShopTv = itemView.findViewById(R.id.many_shop_tv);
            joinInTv = itemView.findViewById(R.id.join_in_tv);
            statusTv = itemView.findViewById(R.id.status_tv);
            goodsRl = itemView.findViewById(R.id.goods_rl);
            iconIv = itemView.findViewById(R.id.icon_iv);
            goodsNameTv = itemView.findViewById(R.id.goods_name_tv);
            specificationTv = itemView.findViewById(R.id.specification_tv);
            goodsRv = itemView.findViewById(R.id.goods_rv);
            accountsPayableTv = itemView.findViewById(R.id.accounts_payable_tv);
            paymentAmountTv = itemView.findViewById(R.id.payment_amount_tv);
            freightTv = itemView.findViewById(R.id.freight_tv);
            totalManyGoodsTv = itemView.findViewById(R.id.total_many_goods_tv);
            actionTv = itemView.findViewById(R.id.action_tv);
            lineView = itemView.findViewById(R.id.line_view);

            joinInLl = itemView.findViewById(R.id.join_in_ll);
            orderReceivableTv = itemView.findViewById(R.id.order_receivable_tv);
            contactIv = itemView.findViewById(R.id.contact_iv);
            contactSupplierTv = itemView.findViewById(R.id.contact_supplier_tv);

            // The panel visibility depends only on mType, which never changes after construction,
            // so it is set once per holder instead of on every bind.
            if(mType == 2 || mType == 3){
                lineView.setVisibility(View.VISIBLE);
                joinInLl.setVisibility(View.VISIBLE);
                contactSupplierTv.setText(mType==2 ? R.string.mall_contact_supplier: R.string.mall_contact_franchisee);
            }else{
                lineView.setVisibility(View.GONE);
                joinInLl.setVisibility(View.GONE);
            }
            joinInTv.setVisibility(mType==3 ? View.VISIBLE : View.GONE);

            // Read once per holder; updateTime fills this format string with the formatted
            // remaining seconds.
            paymentStr = context.getString(R.string.mall_payment_countdown_time);
        }

        String paymentStr;

        public void loadData(final OrderInfo data, int position) {
            if(data == null) return;
            // Read on every bind. It picks the role icon, which nickname is shown and which button
            // rule set applies.
            boolean isCustomer = UserManager.getInstance().isMerchantClient();

            roleIv.setImageResource(isCustomer?R.mipmap.icon_user:R.mipmap.icon_shop);
            String title = isCustomer ? data.getUserNickName() : data.getShopOwnerUserNickName();
            shopNameTv.setText(title);

            Resources resources = context.getResources();

            if(data.getShopCount() > 1){
                manyShopTv.setVisibility(View.VISIBLE);
                manyShopTv.setText(String.format(context.getString(R.string.mall_many_shop), data.getShopCount()));
            }else{
                manyShopTv.setVisibility(View.GONE);
            }
            // For status 5, non-merchant rows show a fixed message with the count 1 in orange
            // instead of the order's own status name.
            if (mStatus == 5 && !isCustomer) {
                statusTv.setText(String.format(context.getString(R.string.mall_be_shared_miss_people), 1));
                statusTv.setTextColor(resources.getColor(R.color.color_ff8a23));
            }else{
                statusTv.setText(data.getStatusName());
                int status = data.getStatus();
                // These five status codes are shown in grey; every other code is shown in orange.
                if(status == 102
                        || status == 103
                        || status == 203
                        || status == 401
                        || status == 402) {
                    statusTv.setTextColor(resources.getColor(R.color.color_999999));
                }else{
                    statusTv.setTextColor(resources.getColor(R.color.color_ff8a23));
                }
            }

            List<OrderGoodsDetail> list = data.getResOrderGoodsDetailList();
            if(list != null && list.size() > 0){
                // More than one goods item shows a horizontal image strip; exactly one shows a
                // single row with its image, name and specifications.
                if(list.size() > 1){
                    goodsRl.setVisibility(View.GONE);
                    if(orderGoodsImageAdapter == null){
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                        goodsRv.setLayoutManager(layoutManager);
                        orderGoodsImageAdapter = new OrderGoodsImageAdapter(null);
                        goodsRv.setAdapter(orderGoodsImageAdapter);
                    }
                    goodsRv.setVisibility(View.VISIBLE);
                    orderGoodsImageAdapter.setOrderId(data.getOrderId());
                    orderGoodsImageAdapter.setData(list, false);
                }else{
                    goodsRl.setVisibility(View.VISIBLE);
                    goodsRv.setVisibility(View.GONE);

                    OrderGoodsDetail goods = list.get(0);
                    if (goods != null) {
                        ImageLoader.loadCornerImage(context, goods.getPicUrl(), iconIv, R.drawable.bg_gray_4dp, mIconRadius);
                        goodsNameTv.setText(goods.getGoodsName());
                        specificationTv.setText(goods.getSpecifications());
                    }
                }
            }

            // The label reads as the actual payment when isPay is true, otherwise as the amount
            // payable; the value below is the order price either way.
            if(data.isPay()){
                accountsPayableTv.setText(R.string.mall_actual_payment_colon);
            }else{
                accountsPayableTv.setText(R.string.mall_accounts_payable_colon);
            }
            paymentAmountTv.setText(BigDecimalUtil.caclPrice(data.getOrderPrice()));

            String freight = BigDecimalUtil.caclPrice(data.getTransportCost());
            freightTv.setText(String.format(context.getString(R.string.mall_include_freight), freight));
            totalManyGoodsTv.setText(String.format(context.getString(R.string.mall_total_many_goods), data.getTotal()));

            bindAction(data, position, isCustomer);

            // The receivable amount is the share-sale user's gain for mType 2 and the supplier
            // receipts for mType 3.
            if(mType == 2 || mType == 3) {
                if(mType == 2){
                    orderReceivableTv.setText(BigDecimalUtil.caclPrice(data.getShareSaleUserGainPrice()));
                }else{
                    orderReceivableTv.setText(BigDecimalUtil.caclPrice(data.getSupplierReceipts()));
                }

                // The listener captures this bind's order and is replaced on every bind. A
                // recycled row therefore opens the chat for the order it currently shows: the
                // goods source user for mType 2 or the shop owner for mType 3.
                View.OnClickListener contactListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mType == 2){
                            ActivityRouter.toChatActivity(data.getGoodsSourceUserId(), null, data);
                        }else if(mType == 3) {
                            ActivityRouter.toChatActivity(data.getShopOwnerUserId(), null, data);
                        }
                    }
                };
                contactIv.setOnClickListener(contactListener);
                contactSupplierTv.setOnClickListener(contactListener);

            }

            // Tapping anywhere on the row opens the order detail screen, passing along the list's
            // mType.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderDetailActivity.start(context, data.getOrderId(), mType);
                }
            });
        }

        /**
         * Chooses the button's visibility, text and style; the default is white text on a solid
         * red rounded background, and the reminder actions switch to dark text on a grey outline.
         * The first flag that is true wins, in the order checked below. click() checks the flags
         * in the same order, so the label and the action always agree.
         */
        private void bindAction(final OrderInfo data, int position, boolean isCustomer){
            boolean show = true;
            int textColorId = R.color.white;
            int bgId = R.drawable.shape_solid_fc5052_radius_18;
            if(isCustomer) {//商家管理
                if(mType == 2) {
                    show = false;
                }else {
                    if (data.isShipBtn()) {
                        actionTv.setText(R.string.mall_immediate_delivery);
                    } else if (data.isHasConfirm()) {
                        actionTv.setText(R.string.mall_remind_receive_goods);
                        textColorId = R.color.color_333333;
                        bgId = R.drawable.shape_stroke_999999_radius_18;
                    } else {
                        show = false;
                    }
                }
            }else{ //订单管理
                if(mStatus == 5){
                    actionTv.setText(R.string.mall_invite_friends_spell_order);
                }else {
                    if (data.isHasPay()) {
                        // For a payable order the label is the countdown text written by
                        // updateTime. A null result, because the deadline has passed or the
                        // fragment is finishing, hides the button.
                        if (updateTime(data, false) == null) {
                            show = false;
                        }
                    } else if(data.isHasRemindSendGoods()) {
                        actionTv.setText(R.string.mall_remind_delivery);
                        textColorId = R.color.color_333333;
                        bgId = R.drawable.shape_stroke_999999_radius_18;

                    } else if (data.isHasConfirm()) {
                        actionTv.setText(R.string.mall_confirm_receipt);
                    } else if(data.isHasComment()) {
                        actionTv.setText(R.string.mall_immediate_evaluation);
                    } else {
                        show = false;
                    }
                    // Any status other than 101 stops a running timer, which may have been started
                    // while this holder showed a different order.
                    if(data.getStatus() != 101){
                        cancelUpdateTime();
                    }
                }
            }
            // A hidden button also has its listener cleared, so it cannot keep acting on an order
            // bound earlier.
            actionTv.setVisibility(show ? View.VISIBLE : View.GONE);
            if(show) {
                actionTv.setTextColor(context.getResources().getColor(textColorId));
                actionTv.setBackgroundResource(bgId);
                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        click(data);
                    }
                });
            }else{
                actionTv.setOnClickListener(null);
            }
        }

        /**
         * Remaining milliseconds from the last successful updateTime; reset to 0 just before a new
         * timer is created.
         */
        long lastCountTime;

        private void cancelUpdateTime(){
            if(countDownTimer != null){
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        /**
         * Returns the countdown text, or null after cancelling the timer. ticket=false, used on
         * bind and in onFinish, also starts a fresh timer, while ticket=true, used from onTick,
         * only refreshes the text. Example: a deadline 90,500 ms ahead formats 90 seconds
         * (90,500/1000) and starts a timer of 90,500 ms ticking every 1000 ms.
         */
        private String updateTime(OrderInfo data, boolean ticket){
            // Stops as soon as the hosting fragment is finishing, so timer callbacks stop writing
            // to the views of a closing screen.
            if(mBaseFragment != null && mBaseFragment.isFinishing()){
                cancelUpdateTime();
                return null;
            }

            long curTime = System.currentTimeMillis();
            long time = data.getPayDeadlineTime() - curTime;
            // A deadline that is now or already past yields null, which the callers turn into a
            // hidden button.
            if (time <= 0) {
                cancelUpdateTime();
                return null;
            }
            String text = String.format(paymentStr, DateUtils.formattedTime(time/1000));
            if(TextUtils.isEmpty(text)){
                cancelUpdateTime();
                return null;
            }
            actionTv.setText(text);

            // Only non-tick calls build a timer; without this check every tick would cancel the
            // running timer and create a new one.
            if(!ticket) {
                lastCountTime = 0;
                cancelUpdateTime();
                countDownTimer = new CountDownTimer(time, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // updateTime has already cancelled the timer here, so this only hides the
                        // button and detaches its click.
                        if (updateTime(data, true) == null) {
                            actionTv.setVisibility(View.GONE);
                            actionTv.setOnClickListener(null);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Re-checks at the end. Once the deadline has passed, this stops the timer
                        // and hides the button.
                        if (updateTime(data, false) == null) {
                            actionTv.setVisibility(View.GONE);
                            actionTv.setOnClickListener(null);
                        }
                    }
                };
                countDownTimer.start();
            }
            lastCountTime = time;
            return text;
        }

        /**
         * Mirrors bindAction's flag order for the same user role, mType and mStatus, so the action
         * always matches the label shown. For merchant clients with mType 2 it does nothing,
         * matching the button that bindAction hides in that case.
         */
        private void click(final OrderInfo data) {
            boolean isCustomer = UserManager.getInstance().isMerchantClient();
            if(isCustomer){
                if(mType == 2){//我的共享

                }else {//商家管理
                    if (data.isShipBtn()) {
                        OrderButtonManager.immediateDelivery(null, mBaseFragment, data);

                    } else if (data.isHasConfirm()) {
                        // The remind-receive button opens a chat with the order's userId instead
                        // of calling the order button manager.
                        ActivityRouter.toChatActivity(data.getUserId());
                    }
                }

            }else{//订单 发货管理 售后管理
                if(mStatus == 5){
                    // Shares the order using its first goods item's id and image; with no goods,
                    // or a null first entry, it passes id 0 and a null image.
                    String goodsImage = null;
                    long goodsId = 0;
                    List<OrderGoodsDetail> goodsDetails = data.getResOrderGoodsDetailList();
                    if(goodsDetails != null && goodsDetails.size() > 0){
                        OrderGoodsDetail detail = goodsDetails.get(0);
                        if(detail != null){
                            goodsId = detail.getGoodsId();
                            goodsImage = detail.getPicUrl();
                        }
                    }
                    ShareDialogManager.showShareDialog(context, goodsId, data.getOrderId(), goodsImage, null);

                }else {
                    if (data.isHasPay()) {
                        if (mListener != null) {
                            // Payment is handed to the fragment's listener, identified by the
                            // action_tv id, rather than being handled in the adapter.
                            mListener.onClick(R.id.action_tv, data);
                        }
                    } else if(data.isHasRemindSendGoods()){
                        OrderButtonManager.remindShip(null,mBaseFragment,data);
                    } else if (data.isHasConfirm()) {
                        // The label is reset to the confirm-receipt text before the confirmation
                        // request is issued.
                        actionTv.setText(R.string.mall_confirm_receipt);
                        OrderButtonManager.confirmReceipt(null, mBaseFragment, data, null);

                    } else if (data.hasComment()) {
                        // Opens the evaluation screen for this order, passing along the order's
                        // hasCommentList value.
                        OrderGoodsEvaluateActivity.start(context, data.getOrderId(), data.hasCommentList());
                    }
                }
            }
        }
    }

}
