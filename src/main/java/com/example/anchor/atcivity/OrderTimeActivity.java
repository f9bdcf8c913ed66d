/*
 * Lets the user pick a booking date and then one time slot for the live location passed in as
 * "liveLocId", and hands the choice back to the caller as an activity result. On creation the
 * available dates are fetched into dataList. selectData shows those dates in a picker, and picking
 * one clears any earlier slot and loads that date's slots into the list. Tapping a slot records
 * its start, end and room id and marks only that row in seletcMap. selectFinish returns the four
 * values only once all of them are set.
 */
package com.example.anchor.atcivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.anchor.R;
import com.example.anchor.adapter.SelectTimeAdapter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.SelectTimeInfo;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTimeActivity extends BaseActivity {
    private RecyclerView rlv;
    private TextView tvData;
    private List<String> dataList = new ArrayList<>();
    private SelectTimeAdapter selectTimeAdapter;
    /**
     * Row index to selected flag, handed to the adapter so it can mark the chosen slot.
     */
    private Map<Integer, Boolean> seletcMap = new HashMap<>();
    private long liveLocId;
    private String beginTime = "";
    private String endTime = "";
    private String Data = "";
    /**
     * -1 means no slot is chosen. selectFinish refuses to return while it stays -1, and picking a
     * new date resets it.
     */
    private int liveRoomId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_order_time);
        initView();
        bookDataList();
    }

    private void initView() {
        setTitleTv("选择预定时间");
        // Falls back to 0 when the caller sent no id; this value goes into every slot request.
        liveLocId = getIntent().getLongExtra("liveLocId",0);
        tvData = findViewById(R.id.tv_data);
        rlv = findViewById(R.id.rlv);
        rlv.setNestedScrollingEnabled(false);
        rlv.setFocusable(false);
        int px8 = ScreenUtils.dp2px(getContext(), 8);
        SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(0, px8, 0, 0);
        rlv.addItemDecoration(spaceDecoration);
        rlv.setLayoutManager(new LinearLayoutManager(this));
        selectTimeAdapter = new SelectTimeAdapter(null);
        rlv.setAdapter(selectTimeAdapter);

        selectTimeAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View v, int pos) {
                endTime = selectTimeAdapter.getData().get(pos).getEndTime();
                beginTime = selectTimeAdapter.getData().get(pos).getStartTime();
                liveRoomId = selectTimeAdapter.getData().get(pos).getLiveRoomId();
                // Every known row is set to false before the tapped one is set to true, so a
                // single row stays marked. With three slots, tapping 1 gives {0:false, 1:true,
                // 2:false}.
                for (int i = 0; i < seletcMap.size(); i++) {
                    seletcMap.put(i,false);
                }
                seletcMap.put(pos,true);
                selectTimeAdapter.setSelectList(seletcMap);
            }
        });
    }

    public void selectFinish(View view){
        if (Data.isEmpty() || beginTime.isEmpty() || endTime.isEmpty() || liveRoomId==-1){
            ToastUtil.showToast("请选择时间");
            return;
        }

        // The launching intent is reused for the result, so its original extras travel back
        // alongside the four selected values.
        Intent intent = getIntent();
        intent.putExtra("selectData",Data);
        intent.putExtra("beginTime",beginTime);
        intent.putExtra("endTime",endTime);
        intent.putExtra("liveRoomId",liveRoomId);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void selectData(View view){
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Data = dataList.get(options1);
                // The old slot belonged to the previous date, so it is cleared and the user must
                // tap a slot again before selectFinish will accept.
                beginTime = "";
                endTime = "";
                liveRoomId = -1;
                tvData.setText(dataList.get(options1));
                bookTimeList(dataList.get(options1));
            }
        }).build();
        pvOptions.setPicker(dataList);
        pvOptions.show();
    }

    private void bookDataList() {
        AnchorHttpHelper.getInstance().bookDataList(  new RxSubscriber<List<String>>() {
            @Override
            public void onSucc(List<String> data) {
                if (data!=null){
                    // Dates are appended to the picker list; a null body leaves the list as it
                    // was.
                    dataList.addAll(data);
                }
            }

            @Override
            public void onErr(Throwable t) {
                ToastUtil.showToast(t.getMessage());
            }
        });
    }


    private void bookTimeList(String date) {
        AnchorHttpHelper.getInstance().bookTimeList(liveLocId,date,new RxSubscriber<List<SelectTimeInfo>>() {
            @Override
            public void onSucc(List<SelectTimeInfo> data) {
                // Each row of the newly loaded date starts unmarked before the list is shown.
                for (int i = 0; i < data.size(); i++) {
                    seletcMap.put(i,false);
                }
                selectTimeAdapter.setData(data,false);
            }

            @Override
            public void onErr(Throwable t) {
                ToastUtil.showToast(t.getMessage());
            }
        });
    }
}
