// Stand-in for the chat SDK's ImageMessageBody: an image message's content (the local file).
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {

    private final String localUrl;
    private final String fileName;

    public ImageMessageBody(File localFile) {
        this.localUrl = localFile.getAbsolutePath();
        this.fileName = localFile.getName();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getFileName() {
        return fileName;
    }
}
