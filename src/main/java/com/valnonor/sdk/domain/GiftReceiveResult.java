/*
 * Read-only reply with an int status a, a message b and a nested holder c whose only field carries
 * the code.
 */
package com.valnonor.sdk.domain;

/**
 * 领取礼包码 (getGiftCode)：a 为 1 时 c.code 为礼包码，否则 b 为提示。
 */
public class GiftReceiveResult {

    private int a;
    private String b;
    private CBean c;

    public int getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public CBean getC() {
        return c;
    }

    public static class CBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
