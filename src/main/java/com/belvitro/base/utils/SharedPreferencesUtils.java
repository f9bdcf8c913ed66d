/*
 * Keeps login data, cached configs and a few flags in one private SharedPreferences file, reached
 * through a lazily created singleton. The typed save/get pairs use fixed keys. Objects and lists
 * are stored through Gson as JSON strings, and their getters return null when the key is absent.
 * Every write uses apply(), which updates the in-memory values at once and writes the file in the
 * background. The generic getLong/putLong/getString/putString methods take any key and share the
 * same file, so a caller that passes one of the fixed key names reads or overwrites that entry.
 */
package com.belvitro.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.App;
import com.belvitro.base.model.AgreementConfig;
import com.belvitro.base.model.SysConfigs;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.model.account.RegisterUserInfo;
import com.belvitro.base.model.account.UserInfo;

import java.util.List;

/**
 * The app's key-value store in one SharedPreferences file. Objects are kept as JSON; saving null
 * removes the entry.
 */
public class SharedPreferencesUtils {

    /**
     * The file name; changing it makes the app start from an empty store.
     */
    private static final String PREFS_NAME = "belvitro_prefs";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_INFO = "userInfo";
    private static final String KEY_ACCOUNT_INFO = "accountInfo";
    private static final String KEY_SYS_CONFIG = "sysConfig";
    private static final String KEY_AREA_INFOS = "areaInfos";
    private static final String KEY_AGREEMENT_CONFIG = "agreementConfig";
    private static final String KEY_MSG_LOGIN = "msgLogin";
    private static final String KEY_LANGUAGE = "language";

    private SharedPreferences preferences;

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call, when the JVM initialises this holder class. Class
         * initialisation runs once, so concurrent first calls still share a single instance.
         */
        private static final SharedPreferencesUtils INSTANCE = new SharedPreferencesUtils();
    }

    /**
     * Opens the file with the App context, so App.onCreate must have run.
     */
    public static SharedPreferencesUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SharedPreferencesUtils() {
        preferences = App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveToken(String token) {
        putString(KEY_TOKEN, token);
    }

    public String getToken() {
        // Null when no token was saved, unlike getString, which returns "" for a missing key.
        return preferences.getString(KEY_TOKEN, null);
    }

    public void saveUserInfo(UserInfo userInfo) {
        putObject(KEY_USER_INFO, userInfo);
    }

    public UserInfo getUserInfo() {
        return ObjUtils.json2Obj(preferences.getString(KEY_USER_INFO, null), UserInfo.class);
    }

    public void saveAccountInfo(RegisterUserInfo accountInfo) {
        putObject(KEY_ACCOUNT_INFO, accountInfo);
    }

    public RegisterUserInfo getAccountInfo() {
        return ObjUtils.json2Obj(preferences.getString(KEY_ACCOUNT_INFO, null), RegisterUserInfo.class);
    }

    public void saveSysConfig(SysConfigs sysConfigs) {
        putObject(KEY_SYS_CONFIG, sysConfigs);
    }

    public SysConfigs getSysConfig() {
        return ObjUtils.json2Obj(preferences.getString(KEY_SYS_CONFIG, null), SysConfigs.class);
    }

    public void saveAreaInfos(List<AreaInfo> areaInfos) {
        putObject(KEY_AREA_INFOS, areaInfos);
    }

    public List<AreaInfo> getAreaInfos() {
        // The anonymous TypeToken subclass keeps the List<AreaInfo> element type, so Gson builds
        // AreaInfo objects rather than plain maps.
        return ObjUtils.json2Obj(preferences.getString(KEY_AREA_INFOS, null), new TypeToken<List<AreaInfo>>() {
        }.getType());
    }

    public void saveAgreementConfig(List<AgreementConfig> configs) {
        putObject(KEY_AGREEMENT_CONFIG, configs);
    }

    public List<AgreementConfig> getAgreementConfig() {
        return ObjUtils.json2Obj(preferences.getString(KEY_AGREEMENT_CONFIG, null), new TypeToken<List<AgreementConfig>>() {
        }.getType());
    }

    /**
     * Whether the current login came through the SMS-code (message) login.
     */
    public void saveMsgLogin(boolean msgLogin) {
        preferences.edit().putBoolean(KEY_MSG_LOGIN, msgLogin).apply();
    }

    public boolean getMsgLogin() {
        return preferences.getBoolean(KEY_MSG_LOGIN, false);
    }

    /**
     * Whether the user has picked the app language in settings.
     */
    public void saveLanguage(boolean languageSet) {
        preferences.edit().putBoolean(KEY_LANGUAGE, languageSet).apply();
    }

    /**
     * -1 when the key was never written.
     */
    public long getLong(String key) {
        // A stored -1 reads the same as a missing key.
        return preferences.getLong(key, -1);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * "" when the key was never written.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // Null removes the key instead of storing it, so a later getToken returns null and
        // getString returns "".
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    private void putObject(String key, Object value) {
        // A null object is passed on as null, so it removes the entry rather than being written as
        // the JSON text "null".
        putString(key, value == null ? null : ObjUtils.obj2Json(value));
    }
}
