// Stand-in for the cloud-game host SDK's GameSDK (com.cloud.game.agent.sdk), which the build
// cannot get. Not the real SDK: there is no host; it keeps the handlers registered and the
// messages sent, and a test plays the host with deliverEvent.
package com.cloud.game.agent.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameSDK {

    private static final Map<String, EventHandler> handlers = new HashMap<String, EventHandler>();
    private static final List<String> sentMessages = new ArrayList<String>();

    /** The handler for an event name; a later registration replaces an earlier one. */
    public static synchronized void registerEventHandler(String event, EventHandler handler) {
        handlers.put(event, handler);
    }

    /** A message for the host. */
    public static synchronized void sendMessage(String message) {
        sentMessages.add(message);
    }

    /** The messages sent so far, oldest first. */
    public static synchronized List<String> sentMessages() {
        return new ArrayList<String>(sentMessages);
    }

    /** Plays the host: hands data to the handler registered for event; false if there is none. */
    public static boolean deliverEvent(String event, String data) {
        EventHandler handler;
        synchronized (GameSDK.class) {
            handler = handlers.get(event);
        }
        if (handler == null) {
            return false;
        }
        handler.onEvent(data);
        return true;
    }
}
