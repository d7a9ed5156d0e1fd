/*
 * Generic envelope: the type parameter lets any payload sit under data, and event gives its name.
 */
package com.valnonor.sdk.domain;

/**
 * 发给云游戏宿主 (GameSDK.sendMessage) 的消息，Gson 序列化为 {"event":"...","data":{...}}。
 */
public class Event<T> {

    public String event;
    public T data;

    public Event(String event, T data) {
        this.event = event;
        this.data = data;
    }
}
