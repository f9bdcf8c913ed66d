/*
 * Shows an endless, repeating list of open group-buy invitations, each with the starter's avatar
 * and name and a live countdown to its end time. Each bind starts a fresh CountDownTimer on the
 * holder after cancelling the holder's previous one, and records it under the position as a string
 * so onDestroy can cancel every recorded timer. Tapping the join button calls onSelect for another
 * user's group and onIsMy for the signed-in user's own group.
 */
package com.belvitro.mall.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.mall.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CollageRunAdapter extends RecyclerView.Adapter<CollageRunAdapter.BaseViewHolder> {

    private Context mContext;
    private List<CreazyGroupBean.WaitGroupInfo> mData;
    /**
     * Holds the latest timer started for each bound position; a rebind of the same position
     * replaces the entry.
     */
    HashMap<String, CountDownTimer> timerMap = new HashMap<>();
    /**
     * Records each position key once, in first-bind order, so onDestroy can walk timerMap.
     */
    ArrayList<String> timerKeyList = new ArrayList<>();
    private OnSelectListener onSelectListener;


    public CollageRunAdapter(Context mContext, List<CreazyGroupBean.WaitGroupInfo> list) {
        this.mData = list;
        this.mContext = mContext;
    }

    @Override
    public CollageRunAdapter.BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mall_item_collage_run, viewGroup, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CollageRunAdapter.BaseViewHolder holder, int i) {
        // Positions run far past the list size because of getItemCount, so the index wraps; with 3
        // groups, position 7 shows entry 1. The list must hold at least one entry, or the modulo
        // divides by zero.
        final CreazyGroupBean.WaitGroupInfo data = mData.get(i % mData.size());

        holder.mTvName.setText(data.getUserNickName());

        // Integer division drops the sub-second remainder; 5,999 ms left gives 5 seconds. A past
        // end time gives zero or less, and CountDownTimer then calls onFinish at once, showing
        // 00:00:00.
        long seconds = (data.getEndTime() - System.currentTimeMillis()) / 1000;
        final String positionKey = String.valueOf(i);

        //loading头像
        if (!data.getUserAvatar().isEmpty()) {
            ImageLoader.loadCircleImage(mContext, data.getUserAvatar(), holder.mIvAvator, R.mipmap.default_avatar);
        } else {
            holder.mIvAvator.setImageResource(R.mipmap.default_avatar);
        }

        holder.mLayoutGoGourp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Compares the signed-in user's id with the group starter's id; the listener must
                // be set before a tap.
                if (UserManager.getInstance().getUserInfo().getId() != data.getUserId()) {
                    onSelectListener.onSelect(data);
                } else {
                    onSelectListener.onIsMy(data);
                }
            }
        });

        holder.mTvleaveMembers.setText(Html.fromHtml(String.format(mContext.getString(R.string.also_sent_together), 1)));

        // The contains check stops repeated binds of a position from adding duplicate keys.
        if (!timerKeyList.contains(positionKey)) {
            timerKeyList.add(positionKey);
        }

        // A recycled holder may still be ticking for a group it showed earlier, so its timer is
        // stopped before a new one updates the same text view.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }


        // Every bind counts down from endTime, so a timer cancelled meanwhile leaves no stale
        // remaining time.
        holder.countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                holder.mTvCountDown.setText(String.format(mContext.getString(R.string.the_remaining), "" + getTimeStr(millisUntilFinished)));
            }

            @Override
            public void onFinish() {

                holder.mTvCountDown.setText("00:00:00");
            }
        }.start();

        // Overwrites any earlier timer for this position, so onDestroy cancels only the newest
        // timer per position.
        timerMap.put(positionKey, holder.countDownTimer);
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds, subtracting larger units at each
     * step. 3,725,000 ms gives 01:02:05; 90,061,000 ms gives one day plus 01:01:01, written with
     * the day prefix.
     */
    private String getTimeStr(long millisUntilFinished) {
        long day = millisUntilFinished / (24 * 60 * 60 * 1000);
        long hour = (millisUntilFinished / (60 * 60 * 1000) - day * 24);
        long min = ((millisUntilFinished / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long s = (millisUntilFinished / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

        String hourStr = String.valueOf(hour);
        String minStr = String.valueOf(min);
        String sStr = String.valueOf(s);

        if (hourStr.length() == 1) {//判断如果是一位数则在前面加上0
            hourStr = "0" + hourStr;
        }
        if (minStr.length() == 1) {
            minStr = "0" + minStr;
        }
        if (sStr.length() == 1) {
            sStr = "0" + sStr;
        }

        // Days are shown only when at least one full day remains.
        if (day == 0) {
            return hourStr + ":" + minStr + ":" + sStr;
        } else {
            return day + "天 " + hourStr + ":" + minStr + ":" + sStr;
        }
    }


    /**
     * The host calls this when it goes away so timers stop ticking into views no longer on screen;
     * keys with no recorded timer are skipped.
     */
    public void onDestroy() {
        for (int i = 0; i < timerKeyList.size(); i++) {
            if (null == timerKeyList.get(i) || null == timerMap.get(timerKeyList.get(i))) {
                continue;
            }

            CountDownTimer timer = timerMap.get(timerKeyList.get(i));
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports Integer.MAX_VALUE so the list can scroll without end; onBindViewHolder maps each
        // position back into the data with a modulo.
        return Integer.MAX_VALUE;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {

        //设置头像
        private ImageView mIvAvator;
        //用户名
        private TextView mTvName;
        //还差X人成团
        private TextView mTvleaveMembers;
        //剩余XX:XX:XX
        private TextView mTvCountDown;
        //去凑团
        private LinearLayout mLayoutGoGourp;

        private RelativeLayout mRlBg;
        /**
         * The timer currently updating this holder's countdown text, replaced on each bind.
         */
        private CountDownTimer countDownTimer;

        public BaseViewHolder(View view) {
            super(view);
            mIvAvator = view.findViewById(R.id.iv_avator);
            mTvName = view.findViewById(R.id.tv_name);
            mTvleaveMembers = view.findViewById(R.id.tv_leave_book);
            mTvCountDown = view.findViewById(R.id.tv_count_down);
            mLayoutGoGourp = view.findViewById(R.id.layout_go_group);
            mRlBg = view.findViewById(R.id.rl_bg);
        }
    }


    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(CreazyGroupBean.WaitGroupInfo waitGroupInfo);

        void onIsMy(CreazyGroupBean.WaitGroupInfo waitGroupInfo);
    }

}
