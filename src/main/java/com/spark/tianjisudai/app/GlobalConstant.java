/*
 * Collects shared integer codes as public static constants, so other classes can compare status
 * and error codes against one common set of values.
 */
package com.spark.tianjisudai.app;

public class GlobalConstant {
    public static final int VOLLEY_ERROR = -9998;
    public static final int TOAST_MESSAGE = -9997;
    public static final int JSON_ERROR = -9999;
    public static final int OKHTTP_ERROR = -996;
    public static final int TOKEN_DISABLE1 = 4000;
    public static final int TOKEN_DISABLE2 = 4101;
}
