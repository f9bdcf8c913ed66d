/*
 * Lists the accounts saved in the local ObjectBox store and lets the user switch to one, add a new
 * login, or remove every saved account except the current one. Switching installs the chosen
 * account's token, reloads the user through initUser, and on success closes all activities, posts
 * IM and user events, then fetches registration info. Navigation happens only in that second
 * request's onComplete, which picks the anchor or merchant main screen from the refreshed user
 * info. A failed initUser restores the previous token, so the session stays on the old account.
 */
package com.belvitro.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvitro.base.ActivityRouter;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.adapter.BaseRecyclerAdapter;
import com.belvitro.base.event.IMEvent;
import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AppManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.widget.ConfirmDialog;
import com.belvitro.mine.R;
import com.belvitro.mine.activity.login.LoginByPhoneActivity;
import com.belvitro.mine.adapter.AccountAdapter;
import com.belvitro.mine.http.MineHttpHelper;

import java.util.List;

public class SwitchAccountActivity extends BaseActivity {

    /**
     * The same list instance the adapter shows; clear() refills it in place so
     * notifyDataSetChanged reflects the store.
     */
    private List<AccountInfo> list;
    private AccountAdapter accountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_switch_account);
        enableFullScreen();
        initView();
    }

    private void initView() {
        setTitleTv(R.string.mine_switch_account);
        RecyclerView recyclerView = findViewById(R.id.switch_listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        list = ObjectBoxManager.getInstance().getAccountBox().getAll();
        accountAdapter = new AccountAdapter(list);
        accountAdapter.setItemClickListener(new BaseRecyclerAdapter.onItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The position indexes list directly because the adapter was built from this same
                // list.
                switchAccount(list.get(position));
            }
        });
        recyclerView.setAdapter(accountAdapter);

    }

    private void switchAccount(AccountInfo accountInfo) {
        // Kept so onErr can restore the previous account's token.
        final String token = UserManager.getInstance().getToken();
        showLoading();
        // The token is swapped before initUser is called, so the request is made with the selected
        // account's token.
        UserManager.getInstance().setToken(accountInfo.getToken());
        HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
            @Override
            public void onSucc(UserInfo o) {
                // 刷新用户信息
                UserManager.getInstance().updateUserInfo(o);
                // All activities are closed before getAccountInfo runs; the loading indicator is
                // dismissed only in its onComplete.
                AppManager.getInstance().killAllActivity();
                new IMEvent(3).post();
                new UserEvent(2).post();
                getAccountInfo();
            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
                dismissLoading();
                UserManager.getInstance().setToken(token);
            }
        });
    }

    private void getAccountInfo() {
        // Uses the user id from the info just stored by updateUserInfo.
        MineHttpHelper.getInstance().getRegisterUserInfo(UserManager.getInstance().getUserId(), new RxSubscriber<RegisterUserInfo>() {
            @Override
            public void onSucc(RegisterUserInfo registerUserInfo) {
                UserManager.getInstance().updateAccountInfo(registerUserInfo);

            }

            @Override
            public void onErr(Throwable e) {
                toast(e.getMessage());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                dismissLoading();
                // A positive shop-auth id routes to the anchor main screen; 0 or a negative value
                // routes to the merchant main screen, e.g. id 0 leads to toMerchantMain.
                if (((UserManager.getInstance().getUserInfo().getUserChannelShopAuthInfoId()) > 0)) {
                    ActivityRouter.toAnchorMain();
                } else {
                    ActivityRouter.toMerchantMain();
                }
                finish();
            }
        });
    }

    public void loginNew(View view) {
        startActivity(new Intent(this, LoginByPhoneActivity.class));
    }

    public void clear(View view) {
        showConfirmDialog(getString(R.string.sure_you_want_to_remove_all), getString(R.string.confirm), getString(R.string.cancel), new ConfirmDialog.CustomDialogListener() {
            @Override
            public void onConfirmClicked() {
                // Each saved account whose user id differs from the current user's is removed by
                // that id; the list is then reloaded from the store rather than edited, so it
                // shows exactly what remains.
                for (AccountInfo accountInfo : list) {
                    if (accountInfo.getUserId() != UserManager.getInstance().getUserId()) {
                        ObjectBoxManager.getInstance().getAccountBox().remove(accountInfo.getUserId());
                    }
                }
                list.clear();
                list.addAll(ObjectBoxManager.getInstance().getAccountBox().getAll());
                accountAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelClicked() {

            }
        });
    }
}
