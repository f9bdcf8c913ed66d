package com.belvitro.base.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvitro.base.event.AppEvent;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.SysConfigs;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.model.account.SearchKey;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.ShareCodeInfo;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.testing.TestBackend;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** The base rules the screens rest on: login state, the local id lists, config lookups and the response envelope. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BaseRulesTest {

    @Rule
    public final ExternalResource fresh = TestBackend.freshApp();

    /**
     * Filled only while this object is registered on EventBus, which only the envelope test does.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.server();
        // Every test starts logged out, whatever an earlier test left.
        UserManager.getInstance().logOut();
    }

    @Subscribe
    public void onAppEvent(AppEvent event) {
        events.add(event);
    }

    /**
     * A minimal profile with only id and nickname set, which is all the tests below need to switch
     * accounts.
     */
    private static UserInfo user(long id) {
        UserInfo info = new UserInfo();
        info.id = id;
        info.setNickname("user" + id);
        return info;
    }

    @Test
    public void loginNeedsTokenAndProfileAndLogOutClearsBoth() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        UserManager users = UserManager.getInstance();
        users.setToken("tok-1");
        // A token alone doesn't count as logged in; loginSucc with a profile completes the login.
        assertFalse(users.isLogin());

        users.loginSucc(user(10001));

        assertTrue(users.isLogin());
        assertEquals(10001, users.getUserId());
        assertEquals("tok-1", SharedPreferencesUtils.getInstance().getToken());
        // reduce keeps the last matching row, and get() fails the test if no row for 10001 exists.
        AccountInfo account = ObjectBoxManager.getInstance().getAccountBox().query().build().find().stream()
                .filter(a -> a.getUserId() == 10001).reduce((a, b) -> b).get();
        assertEquals("tok-1", account.getToken());

        users.logOut();

        assertFalse(users.isLogin());
        assertNull(users.getToken());
        assertEquals(0, users.getUserId());
        // logOut must clear the stored token and profile, not only the in-memory state.
        assertNull(SharedPreferencesUtils.getInstance().getToken());
        assertNull(SharedPreferencesUtils.getInstance().getUserInfo());
    }

    @Test
    public void followFavouriteAndSearchKeysBelongToTheCurrentAccount() {
        Assume.assumeTrue(TestBackend.objectBoxLoads());
        ObjectBoxManager box = ObjectBoxManager.getInstance();
        // Starts from no search keys so that the count below is exact.
        box.removeAllSearchKey();
        UserManager.getInstance().updateUserInfo(user(10001));
        box.follow(10002);
        box.saveFavorite(555);
        box.saveSearchKey("dress");
        box.saveSearchKey("shoes");
        // Saving "dress" again adds no entry; the list keeps two keys, with "dress" at index 1
        // behind "shoes".
        box.saveSearchKey("dress");

        assertTrue(box.isFollowed(10002));
        assertTrue(box.isFavorite(555));
        assertEquals(2, box.getSearchKeys().size());
        assertEquals("dress", box.getSearchKeys().get(1).getKey());

        // Switching to user 10003 hides 10001's follow, favourite and keys, which shows they are
        // stored per account.
        UserManager.getInstance().updateUserInfo(user(10003));
        assertFalse(box.isFollowed(10002));
        assertFalse(box.isFavorite(555));
        assertTrue(box.getSearchKeys().isEmpty());

        // Back on 10001, the test undoes the follow, favourite and keys so none of them stays for
        // later tests.
        UserManager.getInstance().updateUserInfo(user(10001));
        box.unFollow(10002);
        box.cancelFavorite(555);
        box.removeAllSearchKey();
        assertFalse(box.isFollowed(10002));
        assertFalse(box.isFavorite(555));
        assertTrue(box.getSearchKeys().isEmpty());
    }

    @Test
    public void uploadUrlAndDeliveryComeFromTheServedConfigAndAreas() {
        // A one-element array lets the anonymous Subscriber assign the result from inside its
        // callback.
        final SysConfigs[] config = new SysConfigs[1];
        final List<AreaInfo> areas = new ArrayList<>();
        HttpHelper.getInstance().getSysConfigs(new Subscriber<SysConfigs>() {
            @Override
            public void onSucc(SysConfigs data) {
                config[0] = data;
            }
        });
        HttpHelper.getInstance().getAreaInfos("CHN", -1, new Subscriber<List<AreaInfo>>() {
            @Override
            public void onSucc(List<AreaInfo> data) {
                areas.addAll(data);
            }
        });
        // If either call fails, the empty onErr leaves its holder unset and the wait times out.
        TestBackend.idleUntil(() -> config[0] != null && !areas.isEmpty(), 10000);
        ConfigManager configs = ConfigManager.getInstance();
        configs.updateSysConfig(config[0]);
        configs.saveAreaInfos(areas);

        assertEquals(TestBackend.server().baseUrl() + "/gateway/attach/api/v1/upload/10086/", configs.getUploadUrl());
        assertFalse(configs.isHasDelivery(540102)); // a third-level area without delivery
        assertTrue(configs.isHasDelivery(110105));
        assertTrue(configs.isHasDelivery(999999)); // unknown ids count as delivered
        // The area map is keyed by Long, so the key needs the L suffix; a plain int would be boxed
        // as an Integer and find nothing.
        assertEquals("Lhasa", configs.getAreaMap().get(540100L).getName());

        // With no served config, getUploadUrl falls back to a built-in host with the same path.
        configs.updateSysConfig(null);
        assertEquals("https://api.upload.example/gateway/attach/api/v1/upload/10086/", configs.getUploadUrl());
    }

    @Test
    public void envelopeCodesGiveDataOrTokenExpiryOrTheServersMessage() {
        // The finally block unregisters the test, so a failed assertion can't leave it subscribed
        // for later tests.
        EventBus.getDefault().register(this);
        try {
            final Object[] ok = new Object[1];
            final Throwable[] expired = new Throwable[1];
            final Throwable[] failed = new Throwable[1];
            HttpHelper.getInstance().getSysConfigs(new Subscriber<SysConfigs>() {
                @Override
                public void onSucc(SysConfigs data) {
                    ok[0] = data;
                }
            });
            HttpHelper.getInstance().initUser(new Subscriber<UserInfo>() {
                @Override
                public void onErr(Throwable e) {
                    expired[0] = e;
                }
            });
            HttpHelper.getInstance().getShareCodeInfo("no-such-code", new Subscriber<ShareCodeInfo>() {
                @Override
                public void onErr(Throwable e) {
                    failed[0] = e;
                }
            });
            TestBackend.idleUntil(() -> ok[0] != null && expired[0] != null && failed[0] != null, 10000);

            assertNotNull(((SysConfigs) ok[0]).getUploadfilewebsiteurl());
            assertEquals("Your login has expired, please log in again", expired[0].getMessage());
            // Exactly one event: the expired token posts LOGOUT once, and the other two calls post
            // nothing.
            assertEquals(1, events.size());
            assertEquals(AppEvent.LOGOUT, ((AppEvent) events.get(0)).getAction());
            assertEquals("This share code is invalid", failed[0].getMessage());
            // The server's error code travels as the cause's message, and its text as the
            // exception's own message.
            assertEquals("2001", failed[0].getCause().getMessage());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void apiHostReplacesSchemeHostAndPortButKeepsThePath() {
        String base = TestBackend.server().baseUrl();
        assertEquals(base + "/server/", HttpApiManager.hostOf("https://api.shop.example/server/"));
        assertEquals(base + "/gateway/user/api/v1/", HttpApiManager.hostOf("https://auth.app.example/gateway/user/api/v1/"));
        // Without the property, hostOf returns the URL unchanged; finally puts the property back
        // for the other tests.
        System.clearProperty("belvitro.api.host");
        try {
            assertEquals("https://api.shop.example/server/", HttpApiManager.hostOf("https://api.shop.example/server/"));
        } finally {
            System.setProperty("belvitro.api.host", base);
        }
    }

    /** Records only what a test asks for; a failure it didn't expect fails the wait by timing out. */
    private abstract static class Subscriber<T> extends RxSubscriber<T> {
        @Override
        public void onSucc(T t) {
        }

        @Override
        public void onErr(Throwable e) {
        }
    }
}
