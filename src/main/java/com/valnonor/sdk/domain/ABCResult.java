/*
 * Both values are Strings, so a success check compares against the text "1", not the number.
 */
package com.valnonor.sdk.domain;

/**
 * 接口返回 {"a":"1","b":"msg"}：a 为 "1" 时成功，b 为提示。
 */
public class ABCResult {

    private String a;
    private String b;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
