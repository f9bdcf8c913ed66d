/*
 * Shows a flash-sale screen: a countdown to the sale's end and a list of the goods in that sale.
 * The caller passes a HomeViewData serialized as JSON in the "data" extra, and initView parses it,
 * starts the goods load and sets up the countdown. The goods load is a two-step chain: a search
 * that returns up to 20 goods ids, then a details request whose result becomes the list adapter.
 * The countdown timer is created in initView and cancelled in onDestroy.
 */
package com.belvitro.mall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsSimpleInfo;
import com.belvitro.base.model.home.ActivityDoData;
import com.belvitro.base.model.home.GoodsIdsReq;
import com.belvitro.base.model.home.HomeViewData;
import com.belvitro.base.utils.CountDownTimer;
import com.belvitro.base.utils.DateUtils;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mall.R;
import com.belvitro.mall.adapter.home.LimitGoodsAdapter;

import java.util.ArrayList;
import java.util.List;

public class LimitBuyActivity extends BaseActivity {

    /**
     * Milliseconds left until the sale ends; each timer tick subtracts 1000 from it and redraws
     * the clock from the new value.
     */
    private long remainingMs;
    private TextView timeTv;
    private RecyclerView recyclerView;
    private TextView hourTv;
    private TextView minTv;
    private TextView secondsTv;
    private CountDownTimer countDownTimer;

    /**
     * Serializes the home data to JSON so it fits in a string extra; initView turns it back into
     * an object.
     */
    public static void start(Context context, HomeViewData homeViewData){
        Intent intent = new Intent(context, LimitBuyActivity.class);
        intent.putExtra("data", ObjUtils.obj2Json(homeViewData));
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_activity_limit_buy);

        enableFullScreen();
        initView();
    }

    /**
     * Cancels the timer before teardown so no tick writes to the views of a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void initView() {
        setTitleTv(R.string.mall_flash);
        timeTv = findViewById(R.id.limit_timeTv);
        TextView statusTv = findViewById(R.id.limit_statusTv);
        recyclerView = findViewById(R.id.limit_listView);
        hourTv = findViewById(R.id.limit_hourTv);
        minTv = findViewById(R.id.limit_minTv);
        secondsTv = findViewById(R.id.limit_secondTv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String data = extras.getString("data");
            if(StringUtils.isNotEmpty(data)){
                HomeViewData homeViewData = ObjUtils.json2Obj(data, HomeViewData.class);
                if(homeViewData != null){

                    getLimitData(homeViewData);

                    // For example, an end time 90,000 ms after now gives 90000.
                    remainingMs = (homeViewData.getEndTime()) - System.currentTimeMillis();
                    // Each clock field starts at "0". When the end time has already passed, no
                    // timer is created and the fields stay that way.
                    hourTv.setText("0");
                    minTv.setText("0");
                    secondsTv.setText("0");

                    if(remainingMs > 0){
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        // Ticks every second for the remaining span. onTick counts down its own
                        // copy in remainingMs rather than using millisUntilFinished: 90000 becomes
                        // 89000 on the first tick and shows 00:01:29.
                        countDownTimer = new CountDownTimer(remainingMs, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                remainingMs = remainingMs - 1000;
                                initTime(remainingMs);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countDownTimer.start();
                    }
                }
            }
        }
    }

    /**
     * Splits the remaining time into hour, minute and second labels, each padded to two digits
     * when under 10. For 3,725,000 ms, 3725 s is at least 3600, so hour 1 shows "01". The 125 s
     * left give minute 2 as "02", and the last 5 s show "05".
     */
    private void initTime(long remainingMs) {
        long seconds = remainingMs/1000;
        if(seconds >= 60 * 60){
            int hour = (int) seconds / 60 / 60;
            if(hour < 10){
                hourTv.setText("0" + hour);
            }else{
                hourTv.setText(hour + "");
            }
            seconds = seconds - hour * 60 *60;
            int min = (int) (seconds / 60);
            if(min < 10){
                minTv.setText("0" + min);
            }else{
                minTv.setText(min + "");
            }
            seconds = seconds - min * 60;
            if(seconds < 10){
                secondsTv.setText("0" + seconds);
            }else{
                secondsTv.setText(seconds + "");
            }
        }else if(seconds >= 60){
            // Between one minute and one hour, the hour label is fixed at "00"; 89 s, for example,
            // shows 01 minute and 29 seconds.
            hourTv.setText("00");
            int min = (int) (seconds / 60);
            if(min < 10){
                minTv.setText("0" + min);
            }else{
                minTv.setText(min + "");
            }
            seconds = seconds - min * 60;
            if(seconds < 10){
                secondsTv.setText("0" + seconds);
            }else{
                secondsTv.setText(seconds + "");
            }
        }else{
            // Under a minute, both the hour and minute labels read "00".
            hourTv.setText("00");
            minTv.setText("00");
            if(seconds < 10){
                secondsTv.setText("0" + seconds);
            }else{
                secondsTv.setText(seconds + "");
            }
        }
    }

    /**
     * Builds a search for the sale's goods: the type comes from the home data and results are
     * capped at 20. When the activity list isn't empty, the search also takes the id of its first
     * entry, cast to ActivityDoData, whose start time fills timeTv.
     */
    private void getLimitData(HomeViewData homeViewData){
        showLoading();
        GoodsIdsReq req = new GoodsIdsReq();
        req.setType(homeViewData.getType());
        req.setLimit(20);
        if(!homeViewData.getActivityInfoList().isEmpty()){
            req.setActivityId(((ActivityDoData) homeViewData.getActivityInfoList().get(0)).getId());
            timeTv.setText(DateUtils.getDateStr(((ActivityDoData) homeViewData.getActivityInfoList().get(0)).getStartTime()));
        }
        MallHttpHelper.getInstance().searchGoods(req, new RxSubscriber<List<GoodsSimpleInfo>>() {
            @Override
            public void onSucc(List<GoodsSimpleInfo> goodsSimpleInfos) {
                dismissLoading();
                List<Long> goodsIds = new ArrayList<>();
                // Only the shop goods id of each search result is kept, in result order, for the
                // details request.
                for(GoodsSimpleInfo goodsSimpleInfo : goodsSimpleInfos){
                    goodsIds.add(goodsSimpleInfo.getShopGoodsId());
                }
                getGoodsDetail(goodsIds);
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }

    /**
     * An empty id list makes no request and sets no adapter, so the list stays blank. Otherwise
     * each successful response replaces the adapter.
     */
    private void getGoodsDetail(List<Long> goodsIds){
        if(goodsIds.isEmpty()){
            return;
        }
        showLoading();
        GoodsDetailsReq goodsDetailsReq = new GoodsDetailsReq();
        goodsDetailsReq.setShopGoodsIds(goodsIds);
        MallHttpHelper.getInstance().getGoodsDetails(goodsDetailsReq, new RxSubscriber<List<GoodsDetails>>() {
            @Override
            public void onSucc(List<GoodsDetails> goodsDetails) {
                dismissLoading();
                LimitGoodsAdapter adapter = new LimitGoodsAdapter(LimitBuyActivity.this, goodsDetails);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onErr(Throwable e) {
                dismissLoading();
                toast(e.getMessage());
            }
        });
    }
}
