/*
 * Holds three string values b, c and z with getters and setters. toString prints them in z, b, c
 * order and shows null for any that was never set.
 */
package com.valnonor.sdk.domain;

public class KaiFuTXResult {

    private String b;
    private String c;
    private String z;

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }

    public String getZ() {
        return z;
    }

    public void setB(String b) {
        this.b = b;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setZ(String z) {
        this.z = z;
    }


    @Override
    public String toString() {
        return "KaiFuTXResult{" +
                "z='" + z + '\'' +
                ", b='" + b + '\'' +
                ", c='" + c + '\'' +
                '}';
    }
}
