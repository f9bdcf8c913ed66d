/*
 * Carries an integer error code and a message for failed calls, converting arbitrary throwables
 * into that form through handleException. HTTP failures keep their status code, while parse,
 * network and other failures get codes from 1000000 up, which cannot collide with HTTP statuses
 * such as 404 or 503. The message is stored separately and returned by getMessage, so callers see
 * the cause's own text.
 */
package com.belvitro.base.http;

import android.net.ParseException;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public class AppException extends Exception {

    /**
     * Codes from 1000000 upward are app-assigned; 1000000 to 1000002 are the ones handleException
     * sets.
     */
    public final static int UNKNOWN = 1000000;
    public final static int NETWORK_ERROR = 1000002;
    public final static int PARSE_ERROR = 1000001;
    /**
     * 参数错误
     */
    public static final int PARMATER_ERROR = 400;
    public static final int NOT_FOUND = 404;
    /**
     * 请求方式错误
     */
    public static final int NOT_METHOD = 405;
    /**
     * 未授权
     */
    public static final int UNAUTHORIZED = 401;
    /**
     * 禁止访问
     */
    public static final int FORBIDDEN = 403;
    /**
     * 服务器内部错误
     */
    public static final int INTERNAL_SERVER_ERROR = 500;
    /**
     * 错误网关
     */
    public static final int BAD_GATEWAY = 502;
    /**
     * 服务器现在有问题，暂时处理不了你的请求
     */
    public static final int SERVICE_UNAVAILABLE = 503;
    /**
     * 账户冻结
     */
    public static final int ACCOUNT_FROZEN = 1000003;
    //TOKEN失效
    public static final int ACCOUNT_TOKEN_EXPIRED = 1000004;

    private int code;
    private String msg;

    /**
     * cause must be non-null, since its message is read at once; getMessage later returns that
     * text, e.g. "timeout" instead of the class-prefixed form super(cause) would give.
     */
    public AppException(Throwable cause, int code) {
        super(cause);
        this.code = code;
        this.msg = cause.getMessage();
    }

    public AppException(Throwable throwable) {
        this(throwable, UNKNOWN);
    }

    /**
     * No cause is attached, so getCause is null; use this when only a code and a text are known.
     */
    public AppException(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * A HttpException keeps its HTTP status, e.g. a 503 response gives code 503
     * (SERVICE_UNAVAILABLE); a SocketTimeoutException gives 1000002; anything unrecognised gives
     * 1000000.
     */
    public static AppException handleException(Throwable cause) {
        if (cause instanceof HttpException) {
            HttpException httpException = (HttpException) cause;
            return new AppException(cause, httpException.code());
        } else if (cause instanceof JSONException
                || cause instanceof ParseException
                || cause instanceof JsonSyntaxException
                || cause instanceof MalformedJsonException) {
            AppException ex = new AppException(cause);
            ex.code = PARSE_ERROR;
            return ex;
        } else if (cause instanceof SocketTimeoutException) {
            AppException ex = new AppException(cause);
            ex.code = NETWORK_ERROR;
            return ex;
        } else if (cause instanceof ConnectException) {
            AppException ex = new AppException(cause);
            ex.code = NETWORK_ERROR;
            return ex;
        } else if (cause instanceof UnknownHostException) {
            AppException ex = new AppException(cause);
            ex.code = NETWORK_ERROR;
            return ex;
        } else {
            AppException ex = new AppException(cause);
            ex.code = UNKNOWN;
            return ex;
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return msg;
    }
}
