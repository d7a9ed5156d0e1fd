// Stand-in for the analytics SDK's GameReportHelper (com.bytedance.applog.game), which the build
// cannot get. Not the real SDK: it sends nothing anywhere; it keeps each reported event in a list
// that a test can read.
package com.bytedance.applog.game;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GameReportHelper {

    /**
     * Static and unbounded: events from earlier tests in the same JVM stay here until a test calls
     * clearEvents.
     */
    private static final List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();

    /** A registration, by the way the player registered. */
    public static void onEventRegister(String method, boolean isSuccess) {
        Map<String, Object> event = newEvent("register");
        event.put("method", method);
        event.put("success", isSuccess);
        add(event);
    }

    /** A purchase: item type, name and id, count, pay channel, currency, outcome and amount. */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Map<String, Object> event = newEvent("purchase");
        event.put("type", type);
        event.put("name", name);
        event.put("id", id);
        event.put("num", num);
        event.put("channel", channel);
        event.put("currency", currency);
        event.put("success", isSuccess);
        event.put("amount", amount);
        add(event);
    }

    /** The events reported so far, oldest first; each has "event" and the call's values. */
    public static synchronized List<Map<String, Object>> reportedEvents() {
        return new ArrayList<Map<String, Object>>(events);
    }

    public static synchronized void clearEvents() {
        events.clear();
    }

    private static Map<String, Object> newEvent(String name) {
        Map<String, Object> event = new LinkedHashMap<String, Object>();
        event.put("event", name);
        return event;
    }

    private static synchronized void add(Map<String, Object> event) {
        events.add(event);
    }
}
