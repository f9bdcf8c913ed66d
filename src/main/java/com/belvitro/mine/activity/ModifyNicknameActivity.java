/*
 * Lets the user change their nickname: the save action in the title bar reads the text field,
 * writes the new name into UserManager's cached UserInfo and sends that whole object to
 * updateUserInfo. On success the server's copy replaces the cache, the screen closes and a
 * UserEvent(2) is posted; on failure the old nickname is written back.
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

public class ModifyNicknameActivity extends BaseActivity {

    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableFullScreen();
        setContentView(R.layout.mine_activity_modify_nickname);
        initView();
    }

    private void initView(){
        setTitleTv(R.string.mine_modify_nickname);
        setMoreTv(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNickname();
            }
        });
        et = findViewById(R.id.modify_et);
    }

    private void saveNickname(){
        final String nickname = et.getText().toString();
        if (StringUtils.isEmpty(nickname)){
            toast(R.string.mine_nickname_input);
            return;
        }
        showLoading();
        // info is the cached object itself, so setNickname changes it before the server answers;
        // history keeps the old value for onErr to restore, e.g. a change from "Ann" to "Bob" is
        // rolled back to "Ann" if the request fails.
        final UserInfo info = UserManager.getInstance().getUserInfo();
        final String history = info.getNickname();
        info.setNickname(nickname);
        MineHttpHelper.getInstance().updateUserInfo(info, new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo userInfo) {
                dismissLoading();
                toast(R.string.save_succ);
                UserManager.getInstance().updateUserInfo(userInfo);
                finish();
                new UserEvent(2).post();
            }

            @Override
            public void onErr(Throwable t) {
                dismissLoading();
                toast(t.getMessage());
                info.setNickname(history);
            }
        });
    }
}
