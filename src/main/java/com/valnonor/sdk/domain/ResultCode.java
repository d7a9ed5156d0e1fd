/*
 * Shared result object for many API calls. The caller creates one instance and calls the parse
 * method that matches the response shape, which fills code and msg plus the extra fields that
 * shape carries. Fields a method does not touch keep their defaults: code 0, age -1, and an empty
 * sub-account list. Callers can therefore test code == 1 and read mdatas without null checks even
 * when parsing found nothing.
 */
package com.valnonor.sdk.domain;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口返回结果。每个 parse 方法读一种返回格式：
 * code/data/msg 格式 {"code":1,"msg":"","data":...}，
 * z/b/c 格式 {"z":1,"b":"msg","c":data}（支付、开服提醒），
 * 子账号格式见 TrumpetResult。没有返回时保持默认值（code 0）。
 */
public class ResultCode {

    /**
     * Defaults to 0, which callers treat as failure because success is checked as exactly 1.
     */
    public int code;
    public String msg;
    public String data;

    public String username;
    public String password;
    public String phone;
    public boolean isRz;
    /**
     * -1 means no age was received; the parse methods use the same -1 fallback, so a missing age
     * and an unparsed response read the same way.
     */
    public int age = -1;

    public TrumpetResult datas = new TrumpetResult();
    /**
     * Starts as an empty list, so code such as TrumpetActivity can addAll from it even when the
     * response had no data array.
     */
    public List<TrumpetResult.DataBean> mdatas = new ArrayList<>();

    // {"code":1,"msg":"","data":"..."|{...}}
    public void parseCodeDataMsgJson(JSONObject json) {
        // optInt gives 0 for a missing or non-numeric code, and it also converts a numeric string
        // such as "1" to 1.
        code = json.optInt("code");
        msg = str(json, "msg");
        // isNull is true for a missing key as well as JSON null, which keeps opt() from returning
        // null into toString. An object or array becomes its JSON text, and a string is kept as it
        // is.
        data = json.isNull("data") ? null : json.opt("data").toString();
    }

    // {"z":1,"b":"msg","c":"..."}
    public void parseZBCJson(JSONObject json) {
        code = json.optInt("z");
        msg = str(json, "b");
        // Same null handling as the data field above, applied to the c key.
        data = json.isNull("c") ? null : json.opt("c").toString();
    }

    // {"code":1,"msg":"","data":{"username","password","phone","isRz","age"}}
    public void parseLoginJson(JSONObject json) {
        // Fills code, msg and the raw data text first. If data is a string rather than an object,
        // optJSONObject returns null and the user fields below are left untouched.
        parseCodeDataMsgJson(json);
        JSONObject user = json.optJSONObject("data");
        if (user != null) {
            username = str(user, "username");
            password = str(user, "password");
            phone = str(user, "phone");
            isRz = user.optBoolean("isRz");
            // A missing age falls back to -1, matching the field's default sentinel.
            age = user.optInt("age", -1);
        }
    }

    // {"code":1,"msg":"","data":{"isRz":true,"age":20}}
    public void parseIdCheckJson(JSONObject json) {
        parseCodeDataMsgJson(json);
        JSONObject check = json.optJSONObject("data");
        if (check != null) {
            isRz = check.optBoolean("isRz");
            age = check.optInt("age", -1);
        }
    }

    // {"z":"1","b":"msg","c":"..."}
    public void parseKaifutxJson(JSONObject json) {
        // Gson maps the z, b and c keys into KaiFuTXResult strings, so z arrives as text and is
        // converted below.
        KaiFuTXResult result = new Gson().fromJson(json.toString(), KaiFuTXResult.class);
        try {
            // For example, "1" becomes 1. A null or non-numeric z makes parseInt throw
            // NumberFormatException, so code becomes 0.
            code = Integer.parseInt(result.getZ());
        } catch (NumberFormatException e) {
            code = 0;
        }
        msg = result.getB();
        data = result.getC();
    }

    // {"code":1,"msg":"","data":{"id","status","content","url"}}
    public void parseNoticeBoardJson(JSONObject json) {
        // Only keeps data as raw JSON text; the caller parses the notice fields out of it.
        parseCodeDataMsgJson(json);
    }

    // {"code":"1","msg":"","data":[{"username","nickname"}]}
    public void parseTrumpetJson(JSONObject json) {
        // Replaces datas entirely, dropping the empty default set at construction.
        datas = new Gson().fromJson(json.toString(), TrumpetResult.class);
        // When the response has no data array, mdatas keeps its earlier value, which is the
        // initial empty list unless this method already ran.
        if (datas.getData() != null) {
            mdatas = datas.getData();
        }
        msg = datas.getMsg();
        try {
            // Code is a string in this format. "1" becomes 1, and null or non-numeric text falls
            // back to 0.
            code = Integer.parseInt(datas.getCode());
        } catch (NumberFormatException e) {
            code = 0;
        }
    }

    // {"code":1,"msg":"","data":{"username","password","phone"}}
    public void parseVisitorBindingJson(JSONObject json) {
        // Binding returns the same shape as login, so parsing is delegated. isRz reads false and
        // age -1 when those keys are absent.
        parseLoginJson(json);
    }

    // {"code":1,"msg":""}
    public void regJson(JSONObject json) {
        // Sets only code and msg; data keeps whatever value it had before.
        code = json.optInt("code");
        msg = str(json, "msg");
    }

    private static String str(JSONObject json, String key) {
        // Returns null for a missing key or JSON null instead of optString's empty string, while a
        // real "" stays "".
        return json.isNull(key) ? null : json.optString(key);
    }
}
