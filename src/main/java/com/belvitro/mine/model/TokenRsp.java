package com.belvitro.mine.model;

/**
 * Answer of a sign-in: the session token and the user id. proof is the one-time proof a checked
 * code gives, used to go on with registering or binding.
 */
public class TokenRsp {

    private String token;
    private long userid;
    private String proof;

    public String getToken() {
        return token;
    }

    public long getUserid() {
        return userid;
    }

    public String getProof() {
        return proof;
    }
}
