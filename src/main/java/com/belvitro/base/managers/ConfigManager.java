/*
 * Caches the global system configuration and a flattened area table, each read lazily from
 * SharedPreferencesUtils when not in memory. updateSysConfig replaces and persists the config. The
 * getters derive URLs and IDs from it, with fallbacks when none is available. saveAreaInfos stores
 * a new area tree and drops the in-memory map, so getAreaMap rebuilds it on next use;
 * isHasDelivery looks areas up in that map.
 */
package com.belvitro.base.managers;

import android.util.Log;

import com.belvitro.base.model.SysConfigs;
import com.belvitro.base.model.account.AreaInfo;
import com.belvitro.base.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static ConfigManager singleton;

    private static final Object objectLock = new Object();

    /**
     * 全局配置信息
     **/
    private SysConfigs sysConfigs;

    private Map<Long, AreaInfo> mAreaMap;

    private ConfigManager() {
    }


    /**
     * Double-checked locking: the outer check skips the lock once the instance exists.
     */
    public static ConfigManager getInstance() {
        if (singleton == null) {
            synchronized (objectLock) {
                if (singleton == null) {
                    singleton = new ConfigManager();
                }
            }
        }
        return singleton;
    }


    /**
     * 更新系统配置
     *
     * @param sysConfigs 后台获取的配置信息
     */
    public void updateSysConfig(SysConfigs sysConfigs) {
        this.sysConfigs = sysConfigs;
        SharedPreferencesUtils.getInstance().saveSysConfig(sysConfigs);
    }

    /**
     * 获取系统配置，如果为空，则从缓存获取
     *
     * @return 系统配置
     */
    public SysConfigs getSysConfig() {
        if (sysConfigs == null) {
            sysConfigs = SharedPreferencesUtils.getInstance().getSysConfig();
        }
        return sysConfigs;
    }

    /**
     * Reports only the in-memory field and does not load from preferences, so it is false until
     * updateSysConfig or a getter has filled it.
     */
    public boolean isInit(){
        return sysConfigs != null;
    }

    /**
     * getSysConfig is called to load the field, which is then read directly. For example, an oss
     * prefix of "cdn/" and a url of "a.png" give "cdn/a.png".
     */
    public String getMediaUrl(String url) {
        if (getSysConfig() != null) {
            return sysConfigs.getOssurl() + url;
        } else {
            return url;
        }
    }

    public void saveAreaInfos(List<AreaInfo> areaInfo) {
        SharedPreferencesUtils.getInstance().saveAreaInfos(areaInfo);
        // Cleared so the next getAreaMap call rebuilds from the newly saved list.
        mAreaMap = null;
    }

    public String getUploadUrl() {
        Log.e("tag", "==1==");
        Log.e("tag", "==2==release");
        // Without a config, a fixed upload address is returned instead.
        if (getSysConfig() != null) {
            Log.e("tag", "==3==" + sysConfigs.getUploadfilewebsiteurl());
            return sysConfigs.getUploadfilewebsiteurl();
        } else {
            Log.e("tag", "==4==https://api.upload.example/gateway/attach/api/v1/upload/");
            return "https://api.upload.example/gateway/attach/api/v1/upload/10086/";
        }
    }

    public String getBankImgUrl(String token) {
        return "https://apimg.alipay.com/combo.png?d=cashier&t=" + token;
    }

    /*获取平台卖家的用户ID*/
    public long getPlatformImId() {
        // Returns 0 when no config exists.
        return getSysConfig() != null ? sysConfigs.getPlatformImId() : 0l;
    }

    /** 获取服务号二维码 **/
    public String getQrcodeUrl(){
        SysConfigs configs = getSysConfig();
        if (configs == null){
            return null;
        } else {
            return configs.getQrcode_url();
        }
    }

    public List<String> getQrcodeUrls(){
        SysConfigs configs = getSysConfig();
        if (configs == null){
            return null;
        } else {
            return configs.getQrcode_url_list();
        }
    }

    public Map<Long, AreaInfo> getAreaMap() {
        // An empty cached map is treated like a missing one and rebuilt.
        if (mAreaMap != null && mAreaMap.size() > 0) {
            return mAreaMap;
        }
        List<AreaInfo> chinaInfos = SharedPreferencesUtils.getInstance().getAreaInfos();
        if (chinaInfos != null && !chinaInfos.isEmpty()) {
            // Flattens up to three levels (top, sub, sub-sub) into one id map, where a repeated id
            // keeps the last area seen. When nothing is stored, null is returned and nothing is
            // cached.
            Map<Long,AreaInfo> areaInfoMap = new HashMap<>();
            for (AreaInfo info1 : chinaInfos) {
                areaInfoMap.put(info1.getId(),info1);
                if (info1.getSubSysChinaList() != null && !info1.getSubSysChinaList().isEmpty()) {
                    for (AreaInfo info2 : info1.getSubSysChinaList()) {
                        areaInfoMap.put(info2.getId(),info2);
                        if (info2.getSubSysChinaList() != null && !info2.getSubSysChinaList().isEmpty()) {
                            for (AreaInfo info3 : info2.getSubSysChinaList()) {
                                areaInfoMap.put(info3.getId(),info3);
                            }
                        }
                    }
                }
            }
            mAreaMap = areaInfoMap;
            return areaInfoMap;
        } else {
            return null;
        }
    }

    public boolean isHasDelivery(long areaId){
        Map<Long, AreaInfo> areaInfoMap = getAreaMap();
        AreaInfo info = areaInfoMap != null?areaInfoMap.get(areaId):null;
        // An area missing from the map, or a missing map, counts as having delivery.
        return info == null? true:info.isHasDelivery();
    }
}
