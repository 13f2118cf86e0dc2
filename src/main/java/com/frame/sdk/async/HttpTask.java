package com.frame.sdk.async;

import android.os.Handler;
import android.os.Looper;

import com.frame.sdk.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request. onDo runs off the main thread and returns what HttpUtil answered; the answer is
 * turned into one call of the listener on the main thread.
 */
public abstract class HttpTask implements Runnable {
    /** 网络连接失败 */
    public static final int NO_CONNECTION = 3551;
    /** 服务器返回了 "null" */
    public static final int ANSWER_NULL = 3550;
    /** 服务器什么都没返回 */
    public static final int ANSWER_EMPTY = 3549;

    private final HttpTaskListener listener;

    public HttpTask(HttpTaskListener listener) {
        this.listener = listener;
    }

    public abstract Object onDo();

    @Override
    public void run() {
        deliver(listener, onDo());
    }

    /**
     * Reads an answer of the form {"code":0,"msg":"","data":...}: code 0 hands data to onSuccess,
     * any other code goes to onError. A null answer means the server could not be reached.
     */
    public static void deliver(final HttpTaskListener listener, Object answer) {
        if (listener == null) {
            return;
        }
        int code;
        String msg;
        Object data = null;
        String text = answer == null ? null : answer.toString().trim();
        if (text == null) {
            code = NO_CONNECTION;
            msg = "网络连接失败，请查看网络设置";
        } else if (text.equals("null")) {
            code = ANSWER_NULL;
            msg = "服务器开小差，返回了空字符串（null）";
        } else if (text.length() == 0) {
            code = ANSWER_EMPTY;
            msg = "服务器开小差，返回了空字符串";
        } else {
            try {
                JSONObject obj = new JSONObject(text);
                code = obj.optInt("code", ANSWER_NULL);
                msg = obj.optString("msg");
                data = obj.isNull("data") ? null : obj.opt("data");
            } catch (JSONException e) {
                LogUtils.e("unreadable answer: " + text);
                code = ANSWER_NULL;
                msg = "服务器开小差，返回的数据无法读取";
            }
        }
        final int errCode = code;
        final String errMsg = msg;
        final Object resMsg = data;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errCode == 0) {
                    listener.onSuccess(resMsg);
                } else {
                    listener.onError(errCode, errMsg);
                }
            }
        });
    }
}
