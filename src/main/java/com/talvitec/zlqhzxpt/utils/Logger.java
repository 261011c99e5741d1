/*
 * Wraps android.util.Log so that each message is prefixed with the caller's class, line number and
 * method. Every method checks isPrintLog, then creates a Throwable only to read the current stack.
 * It formats the caller's frame as ==[class][line][method]==msg and passes the result to the
 * matching Log level.
 */
package com.talvitec.zlqhzxpt.utils;

import android.util.Log;

public class Logger {


    /**
     * Tag used only by the one-argument d(msg).
     */
    public static final String LOG_TAG = "APP_INFO";

    /**
     * When this is false, each method skips both the stack walk and the formatting.
     */
    public static final boolean isPrintLog = true;

    public static void e(String TAG, String msg) {
        if (isPrintLog) {
            // Element [0] is the Logger method itself, so [1] is its direct caller. A helper that
            // wraps Logger would show up here instead of the real call site.
            StackTraceElement traceElement = ((new Throwable())
                    .getStackTrace())[1];
            Log.e(TAG,
                    String.format("==[%s][%s][%s]==%s",
                            traceElement.getClassName().contains(".") ? traceElement
                                    .getClassName().substring(
                                            traceElement.getClassName()
                                                    .lastIndexOf("."),
                                            traceElement.getClassName().length())
                                    : traceElement.getClassName(), traceElement
                                    .getLineNumber(), traceElement
                                    .getMethodName(), msg));
        }
    }

    /**
     * Same format as e, logged at debug level under the given tag.
     */
    public static void d(String TAG, String msg) {
        if (isPrintLog) {
            StackTraceElement traceElement = ((new Throwable())
                    .getStackTrace())[1];
            Log.d(TAG,
                    String.format(
                            "==[%s][%s][%s]==%s",
                            traceElement.getClassName().contains(".") ? traceElement
                                    .getClassName().substring(
                                            traceElement.getClassName()
                                                    .lastIndexOf("."),
                                            traceElement.getClassName().length())
                                    : traceElement.getClassName(),
                            traceElement.getLineNumber(),
                            traceElement.getMethodName(), msg));
        }
    }

    /**
     * Same as d(TAG, msg), but always logs under LOG_TAG.
     */
    public static void d(String msg) {
        if (isPrintLog) {
            StackTraceElement traceElement = ((new Throwable())
                    .getStackTrace())[1];
            Log.d(LOG_TAG,
                    String.format(
                            "==[%s][%s][%s]==%s",
                            traceElement.getClassName().contains(".") ? traceElement
                                    .getClassName().substring(
                                            traceElement.getClassName()
                                                    .lastIndexOf("."),
                                            traceElement.getClassName().length())
                                    : traceElement.getClassName(),
                            traceElement.getLineNumber(),
                            traceElement.getMethodName(), msg));
        }
    }

    /**
     * Same format, at warning level.
     */
    public static void w(String TAG, String msg) {
        if (isPrintLog) {
            StackTraceElement traceElement = ((new Throwable())
                    .getStackTrace())[1];
            Log.w(TAG,
                    String.format(
                            "==[%s][%s][%s]==%s",
                            traceElement.getClassName().contains(".") ? traceElement
                                    .getClassName().substring(
                                            traceElement.getClassName()
                                                    .lastIndexOf("."),
                                            traceElement.getClassName().length())
                                    : traceElement.getClassName(),
                            traceElement.getLineNumber(),
                            traceElement.getMethodName(), msg));
        }
    }

    /**
     * Same format, at verbose level.
     */
    public static void v(String TAG, String msg) {
        if (isPrintLog) {
            StackTraceElement traceElement = ((new Throwable())
                    .getStackTrace())[1];
            Log.v(TAG,
                    String.format(
                            "==[%s][%s][%s]==%s",
                            traceElement.getClassName().contains(".") ? traceElement
                                    .getClassName().substring(
                                            traceElement.getClassName()
                                                    .lastIndexOf("."),
                                            traceElement.getClassName().length())
                                    : traceElement.getClassName(),
                            traceElement.getLineNumber(),
                            traceElement.getMethodName(), msg));
        }
    }

    /**
     * Same format, at info level.
     */
    public static void i(String TAG, String msg) {
        if (isPrintLog) {
            StackTraceElement traceElement = ((new Throwable())
                    .getStackTrace())[1];
            Log.i(TAG,
                    String.format(
                            "==[%s][%s][%s]==%s",
                            traceElement.getClassName().contains(".") ? traceElement
                                    .getClassName().substring(
                                            traceElement.getClassName()
                                                    .lastIndexOf("."),
                                            traceElement.getClassName().length())
                                    : traceElement.getClassName(),
                            traceElement.getLineNumber(),
                            traceElement.getMethodName(), msg));
        }
    }




}
