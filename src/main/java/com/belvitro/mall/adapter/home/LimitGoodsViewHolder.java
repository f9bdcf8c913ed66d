/*
 * Binds the limit-sale home row: a countdown to the row's end time in hour, minute and second
 * fields, plus a horizontal list of the sale's goods loaded the same way as the plain goods row.
 * The countdown timer is held in a static field, so all instances share one timer, and binding any
 * limit row cancels the countdown started by an earlier binding. Taps on the time area or on the
 * trailing "more" item open the limit-buy page for this row.
 */
package com.belvitro.mall.adapter.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.mall.R;
import com.belvitro.mall.activity.LimitBuyActivity;

import java.util.List;

public class LimitGoodsViewHolder extends BaseHomeViewHolder {

    private View timeView;
    private TextView hourTv;
    private TextView minTv;
    private TextView secondTv;
    private RecyclerView recyclerView;
    /**
     * Milliseconds left as of the last tick. It is set from the end time on each bind and then
     * lowered by 1000 per tick instead of being recomputed from the clock.
     */
    private long remainingMs;
    private static CountDownTimer countDownTimer;
    public LimitGoodsViewHolder(View itemView, HomeDataLoadListener dataListener) {
        super(itemView, dataListener);
        timeView = itemView.findViewById(R.id.item_limit_timeView);
        hourTv = itemView.findViewById(R.id.item_goods_hourTv);
        minTv = itemView.findViewById(R.id.item_goods_minTv);
        secondTv = itemView.findViewById(R.id.item_goods_secondTv);
        recyclerView = itemView.findViewById(R.id.item_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
    }

    public void loadData(final HomeViewData data, int pos) {
        super.loadData(data, pos);
        setTitleTv(data.getTypeName());

        // Zero or below means the sale has ended.
        remainingMs = data.getEndTime() - System.currentTimeMillis();
        // The fields are reset to a single "0" first, so an ended sale shows 0 0 0, while a
        // running sale is overwritten at once by initTime with two-digit values.
        hourTv.setText("0");
        minTv.setText("0");
        secondTv.setText("0");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (remainingMs > 0) {
            // The timer is created with the remaining time and an interval of 1000. The first
            // display comes from the direct initTime call after start, not from a tick.
            countDownTimer = new CountDownTimer(remainingMs, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick subtracts a fixed 1000 ms from the field and redraws; the onTick
                    // argument is not used, and onFinish leaves the fields as the last tick set
                    // them.
                    remainingMs -= 1000;
                    initTime(remainingMs);
                }

                @Override
                public void onFinish() {
                }
            };
            countDownTimer.start();
            initTime(remainingMs);
        }
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LimitBuyActivity.start(recyclerView.getContext(), data);
            }
        });

        if (!data.getActivityInfoList().isEmpty()) {
            final ActivityDoData activityDoData = data.getActivityInfoList().get(0);
            // Same flow as the plain goods row. Missing goods clear the list and trigger a request
            // keyed by row type and activity id. Loaded goods get one trailing "more" marker
            // appended to the model list, guarded by a check of the last element.
            if (activityDoData.getGoodsDetails().isEmpty()) {
                recyclerView.setAdapter(null);
                dataListener.getGoodsIds(data.getType(), activityDoData.getId());
            }else {
                List<GoodsDetails> list = activityDoData.getGoodsDetails();
                if (!list.get(list.size() - 1).isMore()) {
                    GoodsDetails  goodsDetails = new GoodsDetails();
                    goodsDetails.setMore(true);
                    list.add(goodsDetails);
                }
                GoodsAdapter adapter = new GoodsAdapter(recyclerView.getContext(), list);
                adapter.setMoreListener(new GoodsAdapter.MoreListener() {
                    @Override
                    public void onMoreClicked() {
                        LimitBuyActivity.start(recyclerView.getContext(), data);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * Splits a millisecond count into whole hours, minutes and seconds, each padded to at least
     * two digits; hours have no cap, so 100 hours prints "100". Example: 3725000 ms gives 3725 s,
     * hour 1 ("01"), 125 s left, minute 2 ("02"), second 5 ("05"). 125000 ms takes the middle
     * branch and shows "00", "02", "05"; 7000 ms shows "00", "00", "07".
     */
    private void initTime(long time) {
        long second = time/1000;
        if (second >= 60*60) {
            int hour = (int) second/60/60;
            if (hour < 10) {
                hourTv.setText("0"+hour);
            }else {
                hourTv.setText(""+hour);
            }
            second = second - 60*60*hour;
            int min = (int) second/60;
            if (min < 10) {
                minTv.setText("0"+min);
            }else {
                minTv.setText(""+min);
            }
            second = second - 60*min;
            if (second < 10) {
                secondTv.setText("0"+second);
            }else {
                secondTv.setText(""+second);
            }
        }else if (second >= 60) {
            hourTv.setText("00");
            int min = (int) second/60;
            if (min < 10) {
                minTv.setText("0"+min);
            }else {
                minTv.setText(""+min);
            }
            second = second - 60*min;
            if (second < 10) {
                secondTv.setText("0"+second);
            }else {
                secondTv.setText(""+second);
            }
        }else {
            hourTv.setText("00");
            minTv.setText("00");
            if (second < 10) {
                secondTv.setText("0"+second);
            }else {
                secondTv.setText(""+second);
            }
        }
    }
}
