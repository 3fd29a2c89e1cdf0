/* Stand-in for the voice service SDK's received audio message (com.talkray.arcvoice.ArcAudioMessage). */
package com.talkray.arcvoice;

public class ArcAudioMessage {
    private final String filePath;
    private final String senderId;
    private final long length;

    public ArcAudioMessage(String filePath, String senderId, long length) {
        this.filePath = filePath;
        this.senderId = senderId;
        this.length = length;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getSenderId() {
        return senderId;
    }

    public long getLength() {
        return length;
    }
}
