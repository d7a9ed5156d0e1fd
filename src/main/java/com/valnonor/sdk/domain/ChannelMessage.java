/*
 * Plain value object; the constructor sets all four public fields once, and they stay writable
 * afterwards.
 */
package com.valnonor.sdk.domain;

/**
 * 一个支付渠道 (getPayChannels)：channelId 决定 ChargeActivity 走哪条支付路径
 * (1 平台币, 5 微信, 6 支付宝, 7 支付宝h5, 8 扫码)。
 */
public class ChannelMessage {

    public int channelId;
    public String channelName;
    /**
     * The icon is kept as a string reference; nothing here loads it.
     */
    public String channelIcon;
    public String channelDesc;

    public ChannelMessage(int channelId, String channelName, String channelIcon, String channelDesc) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.channelIcon = channelIcon;
        this.channelDesc = channelDesc;
    }
}
