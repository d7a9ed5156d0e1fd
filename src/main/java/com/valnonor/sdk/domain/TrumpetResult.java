/*
 * Gson target for the sub-account list. Its string code is converted to an int by
 * ResultCode.parseTrumpetJson. Each DataBean pairs the sub-account name with the nickname shown in
 * the picker.
 */
package com.valnonor.sdk.domain;

import java.util.List;

/**
 * 小号列表 (loginSubAccount / addSubAccount)：{"code":"1","msg":"","data":[{"username","nickname"}]}。
 */
public class TrumpetResult {

    /**
     * A string here; parseTrumpetJson turns it into an int and uses 0 for null or non-numeric
     * text.
     */
    private String code;
    private String msg;
    /**
     * Null when the data key is missing; parseTrumpetJson then keeps its own empty list.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String username; //小号
        private String nickname;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
