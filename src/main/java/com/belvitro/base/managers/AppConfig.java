/*
 * Static constants for price division, minimum price, paging defaults, a settlement protocol page
 * address and the update file name.
 */
package com.belvitro.base.managers;

public class AppConfig {

    public static final int DIVIDE_PRICE = 100;

    public static final String MIN_PRICE = "0";

    public static final int PAGE = 1;

    public static final int PAGE_SIZE = 20;

    public static final String COMPANION_SETTLEMENT_PROTOCOL = "http://dating.app.example/protocolcontent/1012"; // 结算

    public static final String APK_NAME = "appupdate.apk";
}
