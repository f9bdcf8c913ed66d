package com.belvitro.flashshop.merchant;

import static org.junit.Assert.assertFalse;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;
import com.belvitro.testing.TestBackend;
import com.hyphenate.chat.EMClient;

/** Logs a seed user in the way the password login screen does: the token, then the profile through user/init. */
public final class TestLogin {

    private TestLogin() {
    }

    public static void logIn(String phone, String password) {
        TestBackend.server();
        UserManager.getInstance().logOut();
        MineHttpHelper.getInstance().loginByPassword(phone, password, new RxSubscriber<TokenRsp>() {
            @Override
            public void onSucc(TokenRsp data) {
                UserManager.getInstance().setToken(data.getToken());
                HttpHelper.getInstance().initUser(new RxSubscriber<UserInfo>() {
                    @Override
                    public void onSucc(UserInfo info) {
                        UserManager.getInstance().loginSucc(info);
                    }

                    @Override
                    public void onErr(Throwable e) {
                        throw new AssertionError(e);
                    }
                });
            }

            @Override
            public void onErr(Throwable e) {
                throw new AssertionError(e);
            }
        });
        TestBackend.idleUntil(() -> UserManager.getInstance().isLogin(), 5000);
        assertFalse(UserManager.getInstance().getToken().isEmpty());
        // The IM login that follows posts its event from another thread: let it arrive within this test.
        String id = String.valueOf(UserManager.getInstance().getUserId());
        TestBackend.idleUntil(() -> id.equals(EMClient.getInstance().getCurrentUser()), 5000);
        settle();
    }

    /**
     * Runs the main looper for a moment, so that events posted from other threads (IM, network)
     * are delivered before the test ends and Robolectric drops what is still queued.
     */
    public static void settle() {
        long until = System.currentTimeMillis() + 200;
        TestBackend.idleUntil(() -> System.currentTimeMillis() > until, 1000);
    }
}
