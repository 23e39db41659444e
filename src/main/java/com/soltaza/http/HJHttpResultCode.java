package com.soltaza.http;

/**
 * HJ server retCodes that close a function.
 */
public class HJHttpResultCode {
    /** Login is closed by the server. */
    public static final int LOGIN_CLOSED = 500041;
    /** Pay is closed by the server. */
    public static final int PAY_CLOSED = 500042;

    public static boolean isLimitLogin(int code) {
        return code == LOGIN_CLOSED;
    }

    public static boolean isLimitPay(int code) {
        return code == PAY_CLOSED;
    }
}
