/*
 * Single-method callback that passes one show flag from the user center back to whatever opened
 * it.
 */
package com.valnonor.sdk.domain;

/**
 * 用户中心的窗口关闭或状态变化时通知打开它的一方 (悬浮球、设置页)。
 */
public interface HamePageMessage {

    void sendMessage(boolean show);
}
