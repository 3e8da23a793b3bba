// Stand-in for the push SDK (outside code, not rebuilt): an arriving push message.
package com.wellevia.push.message;

public class WPMessage {
    private final String messageId;
    private final String title;
    private final String content;
    private final String ext;

    public WPMessage(String messageId, String title, String content, String ext) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
        this.ext = ext;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }
}
