/*
 * Account-cancellation screen. On creation it asks the server whether the account has pending
 * orders, pending money, or a special user role, marks each cleared condition with a check icon,
 * and enables the cancel button only when all three are clear. Confirming sends the unregister
 * request; on success the user is logged out, every activity is closed and the main screen is
 * opened.
 */
package com.belvitro.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.mine.R;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.AccountCheckRsp;

public class UnRegisterActivity extends BaseActivity {

    private ImageView img1, img2, img3;
    private TextView btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_unregister);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_unregister_account);
        btn = findViewById(R.id.unregister_btn);
        img1 = findViewById(R.id.unregister_img1);
        img2 = findViewById(R.id.unregister_img2);
        img3 = findViewById(R.id.unregister_img3);
        // Disabled by default; only getData's success path can enable it, so a failed check leaves
        // cancellation unavailable.
        btn.setEnabled(false);
        getData();
    }

    private void getData() {
        showLoading();
        MineHttpHelper.getInstance().accountCheck(new RxSubscriber<AccountCheckRsp>() {
            @Override
            public void onSucc(AccountCheckRsp accountCheckRsp) {
                dismissLoading();
                // Each image switches to the check icon only when its condition is false; a true
                // value keeps the layout's default image.
                if (!accountCheckRsp.isHasNotProcessOrder()) {
                    img1.setImageResource(R.mipmap.mine_status_right);
                }
                if (!accountCheckRsp.isHasNotProcessMoney()) {
                    img2.setImageResource(R.mipmap.mine_status_right);
                }
                if (!accountCheckRsp.isHasSpecialUserRole()) {
                    img3.setImageResource(R.mipmap.mine_status_right);
                }
                // All three must be false; for example, pending money true with the other two
                // false shows two checks but keeps the button disabled.
                if (!accountCheckRsp.isHasSpecialUserRole() && !accountCheckRsp.isHasNotProcessMoney() && !accountCheckRsp.isHasNotProcessOrder()) {
                    btn.setEnabled(true);
                }
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }

    public void confirm(View view) {
        showLoading();
        MineHttpHelper.getInstance().unregisterAccount(new RxSubscriber<AccountCheckRsp>() {
            @Override
            public void onSucc(AccountCheckRsp accountCheckRsp) {
                dismissLoading();
                // Local login state is cleared and all activities are closed before routing to the
                // main screen; on error only the toast appears and the account state is left as it
                // was.
                UserManager.getInstance().logOut();
                AppManager.getInstance().killAllActivity();
                ActivityRouter.toMain();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
            }
        });
    }
}
