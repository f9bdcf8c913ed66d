/*
 * Holds one account string, set only through the constructor.
 */
package com.belvitro.base.http;

public class Test {

    private String account;

    public Test(String account) {
        this.account = account;
    }
}
