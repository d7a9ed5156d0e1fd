// Stand-in for the cloud-game host SDK's EventHandler (com.cloud.game.agent.sdk), which the build
// cannot get. Not the real SDK: see GameSDK.
package com.cloud.game.agent.sdk;

public interface EventHandler {
    void onEvent(String data);
}
