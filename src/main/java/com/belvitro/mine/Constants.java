/*
 * Holds the keys that tell the verification screen which account change it is verifying for.
 */
package com.belvitro.mine;

public class Constants {

    // 修改邮箱的验证
    public static final String VERIFY_FOR_MODIFY_EMAIL = "modifyEmail";
    // 修改手机号的验证
    public static final String VERIFY_FOR_MODIFY_PHONE = "modifyPhone";
    // 设置密码的验证
    public static final String VERIFY_FOR_SET_PASSWORD = "setPasswrod";

}
