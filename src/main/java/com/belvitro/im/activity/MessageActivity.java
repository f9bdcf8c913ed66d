/*
 * Fills the screen with a single MessageManageFragment and is opened through the ARouter path
 * "/im/MessageActivity".
 */
package com.belvitro.im.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

import android.os.Bundle;

import com.belvitro.base.BaseActivity;
import com.belvitro.im.R;
import com.belvitro.im.fragment.MessageManageFragment;

/**
 * 消息中心Activity
 */
@Route(path = "/im/MessageActivity")
public class MessageActivity extends BaseActivity {

    private MessageManageFragment mMessageManageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_message);
        enableFullScreen();

        initView();
    }

    private void initView(){
        mMessageManageFragment = new MessageManageFragment();
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the risk of losing it on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.message_manage_fl, mMessageManageFragment).commitAllowingStateLoss();
    }

}
