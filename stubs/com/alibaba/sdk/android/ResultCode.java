// Stand-in for the trade SDK: a failure code with its message.
package com.alibaba.sdk.android;

public class ResultCode {
    public static final ResultCode QUERY_ORDER_RESULT_EXCEPTION = create(10010, "query order result exception");

    public int code;
    public String message;

    public static ResultCode create(int code, String message) {
        ResultCode rc = new ResultCode();
        rc.code = code;
        rc.message = message;
        return rc;
    }
}
