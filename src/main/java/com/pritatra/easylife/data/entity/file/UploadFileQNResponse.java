package com.pritatra.easylife.data.entity.file;

/**
 * The answer of the upload host: the key the file was stored under. Not an HttpResponse, since
 * the upload host sends no code or msg.
 */
public class UploadFileQNResponse {
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
