/*
 * Centered dialog inviting the user to join a waiting group order. It shows the starter's avatar
 * and nickname and a countdown to the group's end time, which a CountDownTimer refreshes each
 * second. Tapping close or the go button cancels both the dialog and the timer. The go button also
 * calls OnCollageListener.go.
 */
package com.belvitro.mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.mall.R;

/**
 * @Description: 提示参与拼单
 */
public class CollageActDialog extends Dialog implements View.OnClickListener {

    private OnCollageListener listener;

    private CreazyGroupBean.WaitGroupInfo data;

    private CountDownTimer timer;

    private TextView tvName, tvGroupInfo;

    private ImageView ivAvator;

    public CollageActDialog(@NonNull Context context, CreazyGroupBean.WaitGroupInfo data, OnCollageListener listener) {
        super(context, R.style.normal_dialog);
        this.listener = listener;
        this.data = data;
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.mall_dialog_collage_act, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is the screen width minus 50dp, which leaves a margin on each side.
            params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 50);
            window.setAttributes(params);
        }
        view.findViewById(R.id.dialog_closeImg).setOnClickListener(this);
        view.findViewById(R.id.tv_go_look).setOnClickListener(this);

        tvName = findViewById(R.id.tv_name);
        tvGroupInfo = findViewById(R.id.tv_group_info);
        ivAvator = findViewById(R.id.iv_avator);
        if (!data.getUserAvatar().isEmpty()) {
            ImageLoader.loadCircleImage(context, data.getUserAvatar(), ivAvator, R.mipmap.default_avatar);
        }
        tvName.setText(String.format(context.getString(R.string.participate_in_the_spell_of_the_single), data.getUserNickName()));

        // Remaining time is truncated to whole seconds. For example, 90,500 ms left becomes 90 s,
        // so the timer runs for 90,000 ms in 1,000 ms ticks.
        long currentTime = (data.getEndTime() - (System.currentTimeMillis()));
        long totalTime = currentTime / 1000;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new CountDownTimer(totalTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick rewrites the text using the quota string with a count of 1 and the
                // remaining time formatted by getTimeStr.
                tvGroupInfo.setText(Html.fromHtml(String.format(context.getString(R.string.after_only_one_quota_end), 1, getTimeStr(millisUntilFinished))));
            }

            @Override
            public void onFinish() {
                tvGroupInfo.setText("00:00:00");
            }
        };
        timer.start();
    }

    @Override
    public void onClick(View v) {
        // Every click reaches the two cancel calls below, so the timer stops whichever button was
        // pressed.
        if(v.getId() == R.id.dialog_closeImg){
            dismiss();
        }else if(v.getId() == R.id.tv_go_look){
            listener.go();
        }
        this.cancel();
        timer.cancel();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, padding the last three to two
     * digits. For example, 90,061,000 ms gives 1 day, 1 h, 1 min and 1 s, returned as the day
     * count with its day suffix followed by 01:01:01. Under one day, only HH:MM:SS is returned.
     */
    private String getTimeStr(long time) {
        long timeLong = time;

        long day = timeLong / (1000 * 60 * 60 * 24);
        timeLong = timeLong - day * (24 * 60 * 60 * 1000);
        long hour = timeLong / (1000 * 60 * 60);
        timeLong = timeLong - hour * (60 * 60 * 1000);
        long min = timeLong / (1000 * 60);
        timeLong = timeLong - min * (60 * 1000);
        long second = timeLong / 1000;

        String hourStr = String.valueOf(hour);
        if (hourStr.length() == 1) {
            hourStr = "0" + hourStr;
        }
        String minStr = String.valueOf(min);
        if (minStr.length() == 1) {
            minStr = "0" + minStr;
        }
        String secondStr = String.valueOf(second);
        if (secondStr.length() == 1) {
            secondStr = "0" + secondStr;
        }

        if(day == 0){
            return hourStr + ":" + minStr + ":" + secondStr;
        }else{
            return day + "天 " + hourStr + ":" + minStr + ":" + secondStr;
        }
    }

    public interface OnCollageListener {
        void go();
    }
}
