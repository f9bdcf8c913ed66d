/*
 * Keeps agreement settings as a key-to-config map. init requests the list from the server, and on
 * success hands it to updateConfig, which replaces the in-memory map and saves the list through
 * SharedPreferencesUtils. getConfigMap reads the stored list back only while the map is still
 * null. getValue and the named getters each resolve one fixed key, and return an empty string when
 * the key or its entry is missing.
 */
package com.belvitro.base.managers;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.AgreementConfig;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgreementConfigManager {

    /**
     * Null until updateConfig or the first getConfigMap call fills it; after that only
     * updateConfig replaces it.
     */
    private Map<String,AgreementConfig> mMap;

    /*内部类单例模式*/
    private static class InstanceHolder {
        private static AgreementConfigManager instance = new AgreementConfigManager();
    }

    public static AgreementConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Replaces the whole map, so keys absent from the new list stop resolving at once.
     */
    public void updateConfig(List<AgreementConfig> sysConfigs){
        mMap = list2Map(sysConfigs);
        SharedPreferencesUtils.getInstance().saveAgreementConfig(sysConfigs);
    }

    public Map<String,AgreementConfig> getConfigMap(){
        if (mMap == null){
            mMap = list2Map(SharedPreferencesUtils.getInstance().getAgreementConfig());
        }
        return mMap;
    }

    /**
     * Entries are keyed by getKey and null entries are skipped. A repeated key keeps the last
     * entry, and a null or empty list yields an empty map, not null.
     */
    private Map<String,AgreementConfig> list2Map(List<AgreementConfig> configs){
        Map<String,AgreementConfig> map = new HashMap<>();
        if (configs != null && configs.size() > 0){
            for (AgreementConfig config : configs){
                if (config != null){
                    map.put(config.getKey(),config);
                }
            }
        }
        return map;
    }

    /**
     * Runs asynchronously; on failure the error is only logged, so the in-memory or stored configs
     * stay in use.
     */
    public void init(){
        HttpHelper.getInstance().getAgreementConfig(new RxSubscriber<List<AgreementConfig>>() {
            @Override
            public void onSucc(List<AgreementConfig> agreementConfigList) {
                updateConfig(agreementConfigList);
            }

            @Override
            public void onErr(Throwable t) {
                Logs.e(t);
            }
        });
    }


    /**
     * The first call may load the map from preferences through getConfigMap.
     */
    public String getValue(String key){
        if (key == null){
            return "";
        }
        AgreementConfig config = getConfigMap().get(key);
        return config != null ? config.getValue() : "";
    }

    /*买家(商家，querybusiness)服务协议*/
    public String getBuyerserviceprotocol() {
        return getValue("buyerserviceprotocol");
    }

    /*儿童保护政策*/
    public String getChildrenprotect() {
        return getValue("childrenprotect");
    }

    /*在线纠纷解决规则*/
    public String getPlatformarguerule() {
        return getValue("platformarguerule");
    }

    /*平台服务协议*/
    public String getPlatformserviceprotocol() {
        return getValue("platformserviceprotocol");
    }

    /*平台隐私协议*/
    public String getPrivacyprotocol() {
        return getValue("privacyprotocol");
    }

    /*卖家(商家，querybusiness)服务协议*/
    public String getSellerserviceprotocol() {
        return getValue("sellerserviceprotocol");
    }

    /*优惠券协议*/
    public String getCouponserviceprotocol() {
        return getValue("couponserviceprotocol");
    }

    /*软件使用服务协议*/
    public String getSoftuseserviceprotocol() {
        return getValue("softuseserviceprotocol");
    }

}
