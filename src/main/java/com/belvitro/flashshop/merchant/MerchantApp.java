/*
 * Merchant application setup: sets client type 2 before the shared App setup runs, then
 * initializes IM, logs into IM if a user is already logged in, and starts the Facebook SDK.
 */
package com.belvitro.flashshop.merchant;

import com.facebook.FacebookSdk;
import com.belvitro.base.App;
import com.belvitro.base.managers.UserManager;
import com.belvitro.im.IMManager;

public class MerchantApp extends App {

    @Override
    protected void initData() {
        UserManager.getInstance().setClientType(2);
        super.initData();
        IMManager.getInstance().init(this);
        if(UserManager.getInstance().isLogin()){
            IMManager.getInstance().login();
        }

        initFacebook();
    }

    /**
     * facebook初始化
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(this);
    }
}
