package com.belvitro.mine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.AgreementConfigManager;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.flashshop.merchant.SplashActivity;
import com.belvitro.mine.activity.login.LoginByCodeActivity;
import com.belvitro.mine.http.MineHttpHelper;
import com.belvitro.mine.model.TokenRsp;
import com.belvitro.testing.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Sets up users and sessions for the account tests through the app's own classes. */
public final class AccountSupport {

    private AccountSupport() {
    }

    /** Loads the system and agreement configuration the way the splash screen does (logged out, so it loads no user). */
    public static void loadConfig() {
        TestBackend.server();
        UserManager.getInstance().logOut();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestBackend.idleUntil(() -> ConfigManager.getInstance().getSysConfig() != null
                && !AgreementConfigManager.getInstance().getConfigMap().isEmpty()
                && SharedPreferencesUtils.getInstance().getAreaInfos() != null, 10000);
    }

    /** Signs up a new phone user with the calls the sign-up screens make; returns its id. */
    public static long register(String phone, String nickname, String password) {
        MineHttpHelper http = MineHttpHelper.getInstance();
        UserManager.getInstance().logOut();
        await((RxSubscriber<Void> s) -> http.sendLoginCode("+86", phone, s));
        TokenRsp rsp = await((RxSubscriber<TokenRsp> s) ->
                http.checkLoginCode("+86", phone, TestBackend.server().lastCode(phone), s));
        UserManager.getInstance().setToken(rsp.getToken());
        RegisterUserInfo info = new RegisterUserInfo();
        info.setUserid(rsp.getUserid());
        info.setNickname(nickname);
        info.setGender(1);
        info.setBirthday("2000-1-1");
        await((RxSubscriber<Void> s) -> http.registerUserInfo(info, s));
        await((RxSubscriber<Void> s) -> http.setPassword(password, rsp.getProof(), s));
        UserManager.getInstance().logOut();
        return rsp.getUserid();
    }

    /** Logs in with an SMS code on the code-login screen; UserManager then holds the user and account. */
    public static void login(String phone) {
        TestBackend.server();
        TestBackend.awaitRequests();
        UserManager.getInstance().logOut();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginByCodeActivity.class)
                .putExtra("account", phone).putExtra("areaCode", "+86");
        LoginByCodeActivity screen = Robolectric.buildActivity(LoginByCodeActivity.class, intent).setup().get();
        long sent = UserManager.getInstance().getLastSendTime();
        screen.sendCode(null);
        TestBackend.idleUntil(() -> UserManager.getInstance().getLastSendTime() != sent, 10000);
        ((android.widget.EditText) screen.findViewById(R.id.login_codeEt)).setText(TestBackend.server().lastCode(phone));
        screen.confirm(null);
        TestBackend.idleUntil(screen::isFinishing, 10000);
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), UserManager.getInstance().getUserInfo());
        assertNotNull(UserManager.getInstance().getAccountInfo());
        TestBackend.awaitIm(UserManager.getInstance().getUserId());
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Logs a user in with the calls the code-login screen makes, without the screen: SMS code, code check, then the
     * profile through user/init; UserManager then holds the token and the user.
     */
    public static void loginWithCodeCalls(String phone) {
        await((RxSubscriber<Void> s) -> MineHttpHelper.getInstance().sendLoginCode("+86", phone, s));
        TokenRsp rsp = await((RxSubscriber<TokenRsp> s) ->
                MineHttpHelper.getInstance().checkLoginCode("+86", phone, TestBackend.server().lastCode(phone), s));
        UserManager.getInstance().setToken(rsp.getToken());
        UserManager.getInstance().loginSucc(await((RxSubscriber<UserInfo> s) -> HttpHelper.getInstance().initUser(s)));
    }

    /** Runs one HttpHelper call and waits for its answer; fails on an error answer. */
    public static <T> T await(Consumer<RxSubscriber<T>> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new RxSubscriber<T>() {
            @Override
            public void onSucc(T t) {
                result.set(new Object[]{t});
            }

            @Override
            public void onErr(Throwable e) {
                result.set(e);
            }
        });
        TestBackend.idleUntil(() -> result.get() != null, 10000);
        if (result.get() instanceof Throwable) fail("call failed: " + ((Throwable) result.get()).getMessage());
        @SuppressWarnings("unchecked") T t = (T) ((Object[]) result.get())[0];
        return t;
    }

    /** One field of the server's record of a user, "" when it has none. */
    public static String field(long userId, String name) {
        com.google.gson.JsonObject user = TestBackend.server().user(userId);
        return user.has(name) && !user.get(name).isJsonNull() ? user.get(name).getAsString() : "";
    }

    /** Waits until a list has its rows from the server, then lets a frame lay them out. */
    public static void rows(androidx.recyclerview.widget.RecyclerView list, int count) {
        TestBackend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count, 10000);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    /** Clicks a view and builds the screen it starts. */
    public static <T extends Activity> T follow(Activity from, int viewId, Class<T> to) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }

    /** Clicks a view whose screen opens after a server answer, and builds that screen. */
    public static <T extends Activity> T followAsync(Activity from, int viewId, Class<T> to) {
        from.findViewById(viewId).performClick();
        TestBackend.idleUntil(from::isFinishing, 10000);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(to, next).setup().get();
    }
}
