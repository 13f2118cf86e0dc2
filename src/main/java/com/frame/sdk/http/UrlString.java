/*
 * Collects named parameters in insertion order and renders them two ways: getParams as the
 * form-encoded body that httpPost sends, and toString as a full GET address with that same text
 * after a question mark.
 */
package com.frame.sdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action of the server with its parameters. The request goes to the action under the base
 * address held by the system property "valtatix.server".
 */
public class UrlString {
    public static final String SERVER_SETTING = "valtatix.server";
    public static final String DEFAULT_SERVER = "http://localhost:8360/";

    private final String action;
    /**
     * Insertion order is kept; putting a name again replaces its value but keeps its first
     * position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public UrlString(String action) {
        this.action = action;
    }

    public UrlString putParame(String name, String value) {
        // A null value is kept as empty text, giving "name=" in the output.
        params.put(name, value == null ? "" : value);
        return this;
    }

    public UrlString putParame(String name, int value) {
        return putParame(name, String.valueOf(value));
    }

    public UrlString putParame(String name, long value) {
        return putParame(name, String.valueOf(value));
    }

    public UrlString putParame(String name, double value) {
        return putParame(name, String.valueOf(value));
    }

    /** 不带参数的地址 */
    public String getUrl() {
        // The property is read on every call, so a change applies to later requests; no separator
        // is added, so the base must end with "/" as the default does.
        return System.getProperty(SERVER_SETTING, DEFAULT_SERVER) + action;
    }

    /** 编码后的参数 a=1&b=2 */
    public String getParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Form encoding: a space becomes "+", so q set to "a b" renders as q=a+b.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // The question mark is added even when there are no parameters.
        return getUrl() + "?" + getParams();
    }
}
