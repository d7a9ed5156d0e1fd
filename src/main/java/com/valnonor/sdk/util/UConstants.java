package com.valnonor.sdk.util;

/**
 * SDK 常量
 */
public class UConstants {

    /** 打开时打印请求与返回的数据 */
    public static boolean isdebug = false;

    /** 盒子App的包名 */
    public static final String URL_APP_BOX = "com.example.gamebox";

    /** 下载地址，后接App包名 */
    public static final String DOWNLOAD_APP_URL = "market://details?id=";
}
