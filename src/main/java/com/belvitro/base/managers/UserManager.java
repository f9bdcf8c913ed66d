/*
 * Keeps the signed-in user's session in one process-wide instance: the token and profile read from
 * preferences by init, account info loaded on first request, and a client-type flag. Login and
 * profile updates write to preferences and to an ObjectBox account record, and logOut clears
 * memory and preferences. Other users' profiles are cached in an ObjectBox user box and fetched
 * from the server on demand, with userIds preventing a second request for an id that is already in
 * flight. The first-fetch and batch paths post a UserEvent after storing results.
 */
package com.belvitro.base.managers;

import android.content.Context;

import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.SharedPreferencesUtils;
import com.belvitro.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserManager {

    /**
     * Volatile so the unlocked null check in getInstance never sees a partly built instance.
     */
    private static volatile UserManager singleton = null;
    private static final Object objectLock = new Object();
    private String token;
    private UserInfo userInfo;
    private RegisterUserInfo accountInfo;
    /**
     * Ids with a profile request in flight, so the same id is not requested twice at once. An id
     * leaves this list when its profile comes back in a successful response or its request fails.
     */
    private ArrayList<Long> userIds = new ArrayList<>();
    /**
     * Held in memory only, so it starts at 0 in each new process.
     */
    private long lastSendTime;
    // 用户端登录
    private int mClientType = 1;


    private UserManager() {
    }

    public static UserManager getInstance() {
        if (singleton == null) {
            synchronized (objectLock) {
                if (singleton == null) {
                    singleton = new UserManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Until this runs, token and userInfo are null and isLogin is false.
     */
    public void init(Context context) {
        initUserInfo(context);
    }

    private void initUserInfo(Context context) {
        token = SharedPreferencesUtils.getInstance().getToken();
        userInfo = SharedPreferencesUtils.getInstance().getUserInfo();
    }

    /**
     * Being logged in needs both a non-empty token and a profile; logOut clears both, and the
     * account info, in memory and in preferences.
     */
    public boolean isLogin() {
        return (StringUtils.isNotEmpty(token)
                && userInfo != null);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns 0 when no profile is loaded.
     */
    public long getUserId() {
        if (userInfo != null) {
            return userInfo.getId();
        }
        return 0;
    }

    public String getPhone() {
        if (userInfo != null) {
            return userInfo.getAccount();
        }
        return "";
    }

    /**
     * updateUserInfo saves the current token field with the profile, so setToken has to be called
     * before this for the new token to be stored.
     */
    public void loginSucc(UserInfo body) {
        updateUserInfo(body);
        new UserEvent(1).post();
    }

    public void logOut() {
        userInfo = null;
        token = null;
        accountInfo = null;
        SharedPreferencesUtils.getInstance().saveUserInfo(null);
        SharedPreferencesUtils.getInstance().saveToken(null);
        SharedPreferencesUtils.getInstance().saveAccountInfo(null);
    }

    /**
     * The argument must be non-null because its id is read right away; the same profile goes to
     * memory, the account box and preferences.
     */
    public void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserId(userInfo.getId());
        accountInfo.setAvatar(userInfo.getAvatar());
        accountInfo.setName(userInfo.getNickname());
        accountInfo.setToken(token);
        ObjectBoxManager.getInstance().getAccountBox().put(accountInfo);
        SharedPreferencesUtils.getInstance().saveUserInfo(userInfo);
        SharedPreferencesUtils.getInstance().saveToken(token);
    }

    /**
     * Requires a loaded profile; only preferences are updated, not the account record in
     * ObjectBox.
     */
    public void udpatePhone(String phone) {
        userInfo.setAccount(phone);
        SharedPreferencesUtils.getInstance().saveUserInfo(userInfo);
    }

    public void updateAccountInfo(RegisterUserInfo accountInfo) {
        this.accountInfo = accountInfo;
        SharedPreferencesUtils.getInstance().saveAccountInfo(accountInfo);
    }

    /**
     * While preferences hold nothing, the field stays null and every call reads preferences again.
     */
    public RegisterUserInfo getAccountInfo() {
        if (accountInfo == null) {
            accountInfo = SharedPreferencesUtils.getInstance().getAccountInfo();
        }
        return accountInfo;
    }

    /**
     * This and the Facebook and Google getters read only the field, so they return null, "" or
     * false until getAccountInfo or updateAccountInfo has filled it.
     */
    public String getEmail() {
        if (accountInfo != null) {
            return accountInfo.getEmail();
        }
        return null;
    }

    public boolean isBindFacebook() {
        if (accountInfo != null) {
            return StringUtils.isNotEmpty(accountInfo.getFacebookid());
        }
        return false;
    }

    public String getFacebookId() {
        if (accountInfo != null) {
            return accountInfo.getFacebookid();
        }
        return "";
    }

    public boolean isBindGoogle() {
        if (accountInfo != null) {
            return StringUtils.isNotEmpty(accountInfo.getGoogleid());
        }
        return false;
    }

    public String getGoogleId() {
        if (accountInfo != null) {
            return accountInfo.getGoogleid();
        }
        return "";
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    /**
     * Returns the cached profile at once, possibly null, and always starts a fetch. On a cache
     * miss the caller gets null, and UserEvent(5) is posted once the fetched profile is stored; a
     * cache hit refreshes the stored copy without posting an event.
     */
    public UserInfo getUserInfoById(long id) {
        UserInfo userInfo = ObjectBoxManager.getInstance().getUserBox().get(id);
        if (userInfo == null) {
            getUserInfoByIdFromService(id);
        } else {
            getUserInfoByIdFromServiceForUpdate(id);
        }
        return userInfo;
    }

    public void getUserInfoByIdFromService(long id) {
        // Skipping ids already in the list prevents duplicate requests when the same id is looked
        // up again before its response arrives.
        if (userIds.contains(id)) {
            return;
        }
        userIds.add(id);
        HttpHelper.getInstance().getUserInfo(id, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> userInfos) {
                removeIds(userInfos);
                ObjectBoxManager.getInstance().getUserBox().put(userInfos);
                new UserEvent(5).post();
            }

            @Override
            public void onErr(Throwable e) {
                // The long id boxes to Long, so this removes the id by value rather than by index,
                // and a later lookup can try again.
                userIds.remove(id);
                Logs.e(e);
            }
        });
    }

    public void getUserInfoByIdFromServiceForUpdate(long id) {
        if (userIds.contains(id)) {
            return;
        }
        userIds.add(id);
        HttpHelper.getInstance().getUserInfo(id, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> userInfos) {
                removeIds(userInfos);
                ObjectBoxManager.getInstance().getUserBox().put(userInfos);
            }

            @Override
            public void onErr(Throwable e) {
                userIds.remove(id);
                Logs.e(e);
            }
        });
    }

    /**
     * The filtered list decides only whether to send anything. For [5, 7] with both already in
     * flight, no request is made; if only 5 is in flight, a request still goes out.
     */
    public void getUserInfosByIds(List<Long> userids) {
        ArrayList<Long> listIds = new ArrayList<>();
        for (long userid : userids) {
            if (!userIds.contains(userid)) {
                listIds.add(userid);
            }
        }
        if (listIds.isEmpty()) {
            return;
        }
        HttpHelper.getInstance().getUserInfos(userids, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> userInfos) {
                removeIds(userInfos);
                ObjectBoxManager.getInstance().getUserBox().put(userInfos);
                new UserEvent(5).post();
            }

            @Override
            public void onErr(Throwable e) {
                Logs.e(e);
            }
        });
    }

    /**
     * Ids that do not appear in the response are left in userIds.
     */
    private void removeIds(List<UserInfo> userInfos) {
        for (UserInfo userInfo : userInfos) {
            userIds.remove(userInfo.getId());
        }
    }

    public void setClientType(int clientType) {
        mClientType = clientType;
    }

    /**
     * A new instance starts at 1 and counts as a user client. Types 0 and 1 are user clients, 2 is
     * a merchant client, and any other value is neither.
     */
    public boolean isUserClient() {
        return mClientType == 0
                || mClientType == 1;
    }

    public boolean isMerchantClient() {
        return mClientType == 2;
    }

    /**
     * 是否签署开店协议 -- userInfo中aggreeOpenShopTime包含了是否签署协议字段，若大于0则已经同意协议
     */
    public boolean isAgreeOpenShop() {
        if (userInfo == null) {
            return false;
        }
        return userInfo.getAggreeOpenShopTime() > 0;
    }

    /**
     * 是否实名认证 -- userInfo中userRealAuthInfoId包含了普通用户是否实名认证字段，值大于0则已经实名认证
     */
    public boolean isRealAuth() {
        if (userInfo == null) {
            return false;
        }
        return userInfo.getUserRealAuthInfoId() > 0;
    }

    /**
     * 普通用户同意签署开店协议时，将userInfo中签署协议字段设为可判断是否签署的值。实时更新本地缓存的UserInfo
     */
    public void setAgreeOpenShopTime() {
        if (userInfo == null) {
            return;
        }
        // Only the in-memory profile changes; preferences keep the old value until the profile is
        // saved again.
        userInfo.setAggreeOpenShopTime(System.currentTimeMillis());
    }


    /**
     * 是否商店认证 -- userInfo中userShopRealAuthInfoId包含了商店用户是否实名认证字段，值大于0则已经实名认证
     */
    public boolean isShopRealAuth() {
        if (userInfo == null) {
            return false;
        }
        return userInfo.getUserShopRealAuthInfoId() > 0;
    }
}
