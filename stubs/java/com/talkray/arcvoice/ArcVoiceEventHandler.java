/* Stand-in for the voice service SDK's call/registration listener (com.talkray.arcvoice.ArcVoiceEventHandler). */
package com.talkray.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {
    void onCallConnected();

    void onCallDisconnected();

    /** The client registered with the service. */
    void onRegister();

    void onCallStatusUpdate(Map status);

    void onError(ArcError error);

    void onGroupJoined(String group);

    void onGroupLeft(String group);
}
