/*
 * Shows the check-in screen for one live room, whose details come from the serializable intent
 * extra "roomDetailInfo". initData copies place, date, time range and room number into the views.
 * The sign status picks the status icon and whether the bottom bar shows, and the hasSign flag
 * decides whether the sign button is active. Tapping an active button sends the check-in request
 * for the room's booking id. On success the screen posts AnchorEvent 1102 and finishes.
 * liveBookDetail fetches details for a list of booking ids and re-renders using the first result.
 */
package com.example.anchor.atcivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchor.R;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.anchor.LiveRoomDetailInfo;
import com.belvitro.base.utils.ToastUtil;

import java.util.List;

public class SignInActivity extends BaseActivity {
    private ImageView ivStatu;
    private TextView tvSignStatu;
    private TextView tvSignTip;
    private TextView tvSign;
    private TextView tvLiveLocName;
    private TextView liveDate;
    private TextView tvTime;
    private TextView tvLiveRoomNo;
    private LiveRoomDetailInfo roomDetail;
    private LinearLayout ll_bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.activity_sign_in);
        initView();
    }

    private void initView() {
        setTitleTv("直播间签到");
        // This is null when the extra is missing, and initData then leaves every view as inflated
        // from the layout.
        roomDetail = (LiveRoomDetailInfo) getIntent().getSerializableExtra("roomDetailInfo");
        ivStatu = findViewById(R.id.iv_statu);
        tvSignStatu = findViewById(R.id.tv_sign_statu);
        tvSignTip = findViewById(R.id.tv_sign_tip);
        tvSign = findViewById(R.id.tv_sign);
        tvLiveLocName = findViewById(R.id.tv_liveLocName);
        liveDate = findViewById(R.id.liveDate);
        tvTime = findViewById(R.id.tv_time);
        tvLiveRoomNo = findViewById(R.id.tv_liveRoomNo);
        ll_bottom = findViewById(R.id.ll_bottom);
        initData(roomDetail);
    }

    private void initData(final LiveRoomDetailInfo detail) {
        if (detail != null) {
            tvLiveLocName.setText(detail.getLiveLocName());
            liveDate.setText(detail.getLiveDate());
            // Shown as start and end time joined by a hyphen, for example "14:00-16:00".
            tvTime.setText(detail.getLiveStartTime() + "-" + roomDetail.getLiveEndTime());
            tvLiveRoomNo.setText(detail.getLiveRoomNo());
            // Status 0 shows its icon with the bottom bar visible, and 1 or 2 hide the bar. Any
            // other value leaves both icon and bar unchanged.
            if (detail.getSignStatus() == 0) {
                ivStatu.setBackground(getResources().getDrawable(R.mipmap.icon_sing_run));
                ll_bottom.setVisibility(View.VISIBLE);
            } else if (detail.getSignStatus() == 1) {
                ivStatu.setBackground (getResources().getDrawable(R.mipmap.icon_signing));
                ll_bottom.setVisibility(View.GONE);
            } else if (detail.getSignStatus() == 2) {
                ivStatu.setBackground (getResources().getDrawable(R.mipmap.icon_sign_succeed));
                ll_bottom.setVisibility(View.GONE);
            }
            tvSignStatu.setText(detail.getSignStatusName());
            tvSignTip.setText(detail.getSignStatusRemark());
            // A hasSign of 0 greys the button and attaches no listener, so taps do nothing. A
            // value of 1 styles it black with white text and wires the check-in call.
            if (detail.getHasSign() == 0) {
                tvSign.setBackground(getResources().getDrawable(R.drawable.bg_cc_stroke_4dp));
                tvSign.setTextColor(getResources().getColor(R.color.color_cccccc));
            } else if (detail.getHasSign() == 1) {
                tvSign.setBackground(getResources().getDrawable(R.drawable.bg_black_4dp));
                tvSign.setTextColor(getResources().getColor(R.color.white));
                tvSign.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The booking id comes from the detail captured when the listener was set,
                        // not from the roomDetail field.
                        singIn(detail.getLiveBookId());
                    }
                });
            }
        }
    }

    private void singIn(long liveBookId) {
        AnchorHttpHelper.getInstance().singIn(liveBookId, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {
                ToastUtil.showToast("签到成功");
                // Posts the event before finishing so subscribers to code 1102 can react to the
                // check-in.
                new AnchorEvent(1102).post();
                finish();
            }
            @Override
            public void onErr(Throwable ex) {
                // On failure the screen stays open, so the user can tap again.
                toast(ex.getMessage());
            }
        });
    }

    private void liveBookDetail(List<Long> idList) {
        AnchorHttpHelper.getInstance().liveBookDetail(idList, new RxSubscriber<List<LiveRoomDetailInfo>>() {
            @Override
            public void onSucc(List<LiveRoomDetailInfo> data) {
                // A null or empty result is ignored, and only the first entry is ever rendered.
                if (data == null || data.size() == 0) return;
                initData(data.get(0));
            }

            @Override
            public void onErr(Throwable ex) {
                toast(ex.getMessage());
            }
        });
    }
}
