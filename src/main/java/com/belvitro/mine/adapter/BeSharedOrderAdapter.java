/*
 * Lists orders as cards that show the first goods image, a share button and a live countdown to
 * each order's groupon deadline. Each ViewHolder owns one CountDownTimer. loadData calls
 * updateTime, which draws the remaining time and, when the call does not come from a tick,
 * replaces the holder's timer with a fresh one. Ticks only redraw the text. When the timer
 * finishes, the holder redraws once more and reports the order to the listener passed to the
 * constructor.
 */
package com.belvitro.mine.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.adapter.BaseViewHolder;
import com.belvitro.base.listeners.MyOnClickListener;
import com.belvitro.base.managers.ShareDialogManager;
import com.belvitro.base.model.order.OrderGoodsDetail;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mine.R;

import java.util.List;

/**
 * 订单列表
 */
public class BeSharedOrderAdapter extends BaseRecyclerAdapter<OrderInfo, BeSharedOrderAdapter.ViewHolder> {

    private BaseFragment mBaseFragment;
    private int mIconRadius;
    private MyOnClickListener<OrderInfo> mListener;

    public BeSharedOrderAdapter(BaseFragment fragment, List<OrderInfo> data, MyOnClickListener<OrderInfo> listener) {
        super(data);
        mBaseFragment = fragment;
        // Corner radius for the goods images: 4dp converted to pixels once, so binds do not repeat
        // the conversion.
        mIconRadius = ScreenUtils.dp2px(App.getInstance(), 4);
        mListener = listener;
    }

    @Override
    public void onHolder(ViewHolder holder, OrderInfo data, int position) {
        holder.loadData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(int viewType) {
        return new ViewHolder(getViewByRes(R.layout.mine_item_be_shared_order_list));
    }

    public class ViewHolder extends BaseViewHolder {
        ImageView goodsIconIv;
        TextView missPeopleTv;
        TextView remainingTimeTv;
        TextView inviteFriendsTv;
        CountDownTimer countDownTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            goodsIconIv = itemView.findViewById(R.id.goods_icon_iv);
            missPeopleTv = itemView.findViewById(R.id.miss_people_tv);
            remainingTimeTv = itemView.findViewById(R.id.remaining_time_tv);
            inviteFriendsTv = itemView.findViewById(R.id.invite_friends_tv);
        }

        public void loadData(OrderInfo data, int position) {
            if (data == null) {
                return;
            }
            List<OrderGoodsDetail> resOrderGoodsDetailList = data.getResOrderGoodsDetailList();
            String picUrl = null;
            long goodsId = 0;
            // Only the first goods detail is used. With none, the share dialog receives goods id 0
            // and a null picture URL.
            if (resOrderGoodsDetailList != null && resOrderGoodsDetailList.size() > 0) {
                OrderGoodsDetail orderGoodsDetail = resOrderGoodsDetailList.get(0);
                if (orderGoodsDetail != null) {
                    goodsId = orderGoodsDetail.getGoodsId();
                    picUrl = orderGoodsDetail.getPicUrl();
                    ImageLoader.loadCornerImage(context, picUrl, goodsIconIv, R.drawable.bg_gray_4dp, mIconRadius);
                }
            }
            missPeopleTv.setText(String.format(context.getString(R.string.mine_miss_many_people), 1));
            updateTime(data, false);
            long finalGoodsId = goodsId;
            String finalPicUrl = picUrl;
            inviteFriendsTv.setOnClickListener(view -> ShareDialogManager.showShareDialog(context, finalGoodsId, data.getOrderId(), finalPicUrl, null));
            itemView.setOnClickListener(view -> ActivityRouter.toOrderDetailActivity(data.getOrderId()));
        }

        /**
         * Stops and drops the holder's timer; does nothing when no timer is held.
         */
        private void cancelUpdateTime() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }

        /**
         * Returns the text shown, or null when nothing is shown. isCallback is true only from
         * onTick, so ticks redraw without restarting the timer. Every other call cancels any
         * earlier timer first, which keeps a recycled holder from counting down a previous order.
         * Example: a deadline 90,500 ms away gives a duration of 90500, and 90 whole seconds are
         * passed to formattedTime.
         */
        private String updateTime(OrderInfo orderInfo, boolean isCallback) {
            // When the fragment reports that it is finishing, the timer is stopped and no view is
            // touched.
            if (mBaseFragment != null && mBaseFragment.isFinishing()) {
                cancelUpdateTime();
                return null;
            }
            long duration = orderInfo.getGrouponDeadlineTime() - System.currentTimeMillis();
            // A passed deadline clears the text and stops the timer instead of showing a negative
            // time.
            if (duration <= 0) {
                cancelUpdateTime();
                remainingTimeTv.setText(null);
                return null;
            }
            String time = DateUtils.formattedTime(duration / 1000);
            if (TextUtils.isEmpty(time)) {
                cancelUpdateTime();
                remainingTimeTv.setText(null);
                return null;
            }
            remainingTimeTv.setText(time);
            if (!isCallback) {
                cancelUpdateTime();
                countDownTimer = new CountDownTimer(duration, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        updateTime(orderInfo, true);
                    }

                    @Override
                    public void onFinish() {
                        updateTime(orderInfo, false);
                        if (mListener != null) {
                            mListener.onClick(R.id.remaining_time_tv, orderInfo);
                        }
                    }
                };
                countDownTimer.start();
            }
            return time;
        }
    }
}
