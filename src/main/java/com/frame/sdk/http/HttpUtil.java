/*
 * GET and form POST block the calling thread on HttpURLConnection and return the body whatever the
 * status, or null on any IOException, including a timeout; HttpTask.deliver turns that null into
 * NO_CONNECTION. uploadFile runs through AsyncHttpClient instead and passes its own result to
 * HttpTask.deliver on the main looper. downloadFile streams a URL into a file. All three blocking
 * paths share copy, and GET and POST share readBody.
 */
package com.frame.sdk.http;

import android.os.Looper;

import com.frame.sdk.async.HttpTask;
import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cz.msebera.android.httpclient.Header;

/**
 * Sends requests to the server. httpGet and httpPost answer the body as text, or null when the
 * server could not be reached; HttpTask reads that answer.
 */
public class HttpUtil {
    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * The parameters travel in the query string built by UrlString.toString.
     */
    public static String httpGet(UrlString url) {
        LogUtils.i("GET " + url);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            return readBody(conn);
        } catch (IOException e) {
            LogUtils.e("GET failed: " + e);
            return null;
        }
    }

    /** 参数以表单提交 */
    public static String httpPost(UrlString url) {
        // Only the bare address is used here; the parameters go in the body.
        LogUtils.i("POST " + url.getUrl());
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(url.getParams().getBytes("UTF-8"));
            out.close();
            // The body must be written and closed before this point; getResponseCode inside
            // readBody completes the request and waits for the status.
            return readBody(conn);
        } catch (IOException e) {
            LogUtils.e("POST failed: " + e);
            return null;
        }
    }

    /**
     * Multipart upload of params to the action; the answer reaches the listener as HttpTask
     * delivers it.
     */
    public static void uploadFile(final HttpTaskListener listener, UrlString url, RequestParams params) {
        LogUtils.i("UPLOAD " + url);
        // Returns at once; the handler is bound to the main looper, so both callbacks run there.
        new AsyncHttpClient().post(url.toString(), params, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // An empty body becomes "", which HttpTask reports as ANSWER_EMPTY.
                HttpTask.deliver(listener, responseBody == null ? "" : new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                LogUtils.e("UPLOAD failed: " + error);
                // A failure without a body becomes null and so NO_CONNECTION; a failure that
                // carries a body, such as an error status, is read like any other answer.
                HttpTask.deliver(listener, responseBody == null ? null : new String(responseBody));
            }
        });
    }

    /** 下载文件到 path，写成功返回 true */
    public static boolean downloadFile(String url, String path) {
        // A null or empty url answers false without touching path.
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(path);
            // copy closes the network stream; out is closed here after it.
            copy(new URL(url).openStream(), out);
            out.close();
            return true;
        } catch (IOException e) {
            LogUtils.e("download failed: " + e);
            return false;
        }
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        // A status of 400 or more reads the error stream, because getInputStream throws for those
        // codes; an error body therefore still reaches HttpTask as text.
        InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
        // getErrorStream gives null when the server sent no body; that becomes "", reported as
        // ANSWER_EMPTY.
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toString("UTF-8");
    }

    /** Copies in to out and closes in. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read answers -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        // Only in is closed; the caller owns out.
        in.close();
    }
}
