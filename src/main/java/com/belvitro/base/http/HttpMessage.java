package com.belvitro.base.http;

/**
 * Envelope of every API response: {"code":"0000","msg":"","data":...}. "0000" means success.
 */
public class HttpMessage<T> {

    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
