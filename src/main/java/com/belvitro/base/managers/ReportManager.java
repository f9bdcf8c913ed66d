/*
 * Sends usage reports to the server through HttpHelper, each tagged with a business type code and
 * the device model. Both report overloads are fire and forget: the success and error callbacks do
 * nothing, so callers get no result and failures go unnoticed.
 */
package com.belvitro.base.managers;

import android.content.Context;

import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.utils.SystemUtils;

public class ReportManager {

    /**
     * Business type codes passed as the first argument of report; they are public and not final,
     * so any caller can reassign them.
     */
    public static int REPORT_HOME = 100000;

    public static int REPORT_SHOP_HOME = 100001;

    public static int REPORT_GOODS_DETAILS = 100002;

    public static int REPORT_NEWS_DETAILS = 100003;

    public static void init(Context context) {

    }

    /**
     * Sends operatorInfo with the device model, leaving the other two string fields empty.
     */
    public static void report(int bussessType, String operatorInfo) {
        String model = SystemUtils.getSystemModel();
        HttpHelper.getInstance().reportData(bussessType, "", operatorInfo, model, "", new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {

            }

            @Override
            public void onErr(Throwable exception) {

            }
        });
    }

    /**
     * Same as the two-argument version but fills the result field with operatorResult.
     */
    public static void report(int bussessType, String operatorInfo, String operatorResult) {
        String model = SystemUtils.getSystemModel();
        HttpHelper.getInstance().reportData(bussessType, "", operatorInfo, model, operatorResult, new RxSubscriber<String>() {
            @Override
            public void onSucc(String data) {

            }

            @Override
            public void onErr(Throwable exception) {

            }
        });
    }
}
