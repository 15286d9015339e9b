/*
 * Models the server's reply envelope and unpacks it in DataCallback. prepare parses the text,
 * turns any code other than 1 into an exception carrying the server's message, and parses data as
 * a JSON object for onSuccess. Subclasses supply only onSuccess; onError logs by default.
 */
package com.ixtalor.sdk.data.api;

import com.ixtalor.core.callback.Callback;
import com.ixtalor.core.util.LogUtil;

import org.json.JSONObject;

/** A server reply: {"code": 1, "msg": "…", "data": {…}}, code 1 for success. */
public class ResultBody<T> {
    private final int code;
    private final String msg;
    private final T data;

    private ResultBody(T data, int code, String msg) {
        this.data = data;
        this.code = code;
        this.msg = msg;
    }

    public static <T> ResultBody<T> create(T data, int code, String msg) {
        return new ResultBody<>(data, code, msg);
    }

    public static <T> ResultBody<T> create(int code, String msg) {
        return new ResultBody<>(null, code, msg);
    }

    /** The reply with its data as text. */
    public static ResultBody<String> format(String json) throws Exception {
        JSONObject reply = new JSONObject(json);
        // Missing fields read as "", 0 and "", so a reply without a code counts as a failure.
        return create(reply.optString("data"), reply.optInt("code"), reply.optString("msg"));
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public T getData() { return data; }

    /** Hands on the reply's data; any code but 1 reaches onError (logged) with the server's message. */
    public abstract static class DataCallback implements Callback.PrepareCallback<String, JSONObject> {
        @Override
        public JSONObject prepare(String result) throws Throwable {
            ResultBody<String> body = format(result);
            // For example, {"code":0,"msg":"bad"} throws here, and ClientRequest posts onError
            // with the message bad.
            if (body.code != 1) throw new Exception(body.msg);
            // Data that is empty or is not a JSON object throws JSONException, which also ends in
            // onError.
            return new JSONObject(body.data);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogUtil.e(ex.getMessage());
        }
    }
}
