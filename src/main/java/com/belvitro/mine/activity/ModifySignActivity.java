/*
 * Edits the user's personal signature: the field is prefilled from UserManager's cached UserInfo,
 * and the save action in the title bar writes the new text into that cached object and sends it to
 * updateUserInfo. On success the server's copy replaces the cache, the screen closes and
 * UserEvent(2) is posted.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;

public class ModifySignActivity extends BaseActivity {

    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_modify_sign);
        initView();
    }


    private void initView(){
        setTitleTv(R.string.mine_modify_sign);
        setMoreTv(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSign();
            }
        });
        et = findViewById(R.id.modify_et);
        // Because of the prefill, saving without edits resends the current signature; getUserInfo
        // must return a non-null object here or this line throws.
        et.setText(UserManager.getInstance().getUserInfo().getPersonalsign());
    }

    private void saveSign(){
        final String sign = et.getText().toString();
        if (StringUtils.isEmpty(sign)){
            toast(R.string.mine_sign_input_);
            return;
        }
        showLoading();
        // This is UserManager's cached UserInfo. The new sign is written into it before the
        // request is sent, and onErr puts the old one back.
        final UserInfo info = UserManager.getInstance().getUserInfo();
        final String oldSign = info.getPersonalsign();
        info.setPersonalsign(sign);
        MineHttpHelper.getInstance().updateUserInfo(info, new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo userInfo) {
                dismissLoading();
                UserManager.getInstance().updateUserInfo(userInfo);
                toast(R.string.save_succ);
                finish();
                new UserEvent(2).post();
            }

            @Override
            public void onErr(Throwable t) {
                // Restores the value saved before the request, so the cache does not keep a
                // signature the server rejected; with an old value of "hi" and input "hello", a
                // failed save leaves "hi".
                info.setPersonalsign(oldSign);
                dismissLoading();
                toast(t.getMessage());
            }
        });
    }
}
