/*
 * Builds the message-centre screen: a title, three category rows and, below them, an embedded
 * MessageFragment that shows the conversation list. All setup runs in onCreateView through
 * initView, initListener and initData, in that order, and the three rows share this fragment as
 * their click listener.
 */
package com.belvitro.im.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belvitro.base.BaseFragment;
import com.belvitro.im.R;

public class MessageManageFragment extends BaseFragment implements View.OnClickListener {

    private RelativeLayout mNotificationRl;
    private TextView mNotificationCountTv;
    private RelativeLayout mInteractionRl;
    private TextView mInteractionCountTv;
    private RelativeLayout mLogisticsRl;
    private TextView mLogisticsCountTv;

    private MessageFragment mMessageFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.im_fragment_message_manage, null);
        initView(v);
        initListener();
        initData();
        return v;
    }

    private void initView(View v){
        setTitleTv(v, getString(R.string.message_manager));
        FragmentActivity activity = getActivity();
        // The back arrow is hidden when the host activity's simple class name contains
        // "MainActivity", since there the screen is a top-level tab.
        if(activity !=null && activity.getClass().getSimpleName().indexOf("MainActivity") != -1) {
            v.findViewById(R.id.back_iv).setVisibility(View.GONE);
        }

        mNotificationRl = v.findViewById(R.id.notification_rl);
        mNotificationCountTv = v.findViewById(R.id.notification_count_tv);
        mInteractionRl = v.findViewById(R.id.interaction_rl);
        mInteractionCountTv = v.findViewById(R.id.interaction_count_tv);
        mLogisticsRl = v.findViewById(R.id.logistics_rl);
        mLogisticsCountTv = v.findViewById(R.id.logistics_count_tv);

        mMessageFragment = new MessageFragment();
        // commitAllowingStateLoss lets the child fragment be attached even if this runs after the
        // host state is saved; replace keeps only one child in message_fl.
        getChildFragmentManager().beginTransaction().replace(R.id.message_fl, mMessageFragment).commitAllowingStateLoss();
    }

    private void initListener(){
        mNotificationRl.setOnClickListener(this);
        mInteractionRl.setOnClickListener(this);
        mLogisticsRl.setOnClickListener(this);
    }

    private void initData(){

    }


    @Override
    public void onClick(View view) {
    }
}
