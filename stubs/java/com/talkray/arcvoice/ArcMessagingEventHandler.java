/* Stand-in for the voice service SDK's messaging listener (com.talkray.arcvoice.ArcMessagingEventHandler). */
package com.talkray.arcvoice;

public interface ArcMessagingEventHandler {
    void onAudioMessageReceived(ArcAudioMessage message);

    void onAudioMessageSendSuccess(String filePath);

    void onAudioMessageSendFailure(String filePath, ArcError errorCode);

    void onAudioMessageReceiveFailure(ArcError errorCode, Exception exception);

    void onAudioFileUploadSuccess(String toUrl, String fromFile);

    void onAudioFileUploadFailure(String fromFile, ArcError errorCode);

    void onAudioFileDownloadSuccess(String fromAudioUrl, String toFilePath);

    void onAudioFileDownloadFailure(String fromAudioUrl, String toFilePath, ArcError errorCode, Exception e);
}
