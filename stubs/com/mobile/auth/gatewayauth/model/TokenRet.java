// Stand-in for the one-key sign-in SDK's TokenRet (com.mobile.auth.gatewayauth.model), which the
// build cannot get. Not the real SDK: the result handed to a TokenResultListener as JSON with
// "code", "msg" and "token".
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {

    private String code;
    private String msg;
    private String token;

    public TokenRet(String code, String msg, String token) {
        this.code = code;
        this.msg = msg;
        this.token = token;
    }

    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        return new TokenRet(object.optString("code"), object.optString("msg"),
                object.optString("token", null));
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            object.put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
