package com.pritatra.easylife.data.entity.file;

/**
 * An upload token and the key the file is to be stored under. Plain bean.
 */
public class UploadKeyQN {
    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public String getToken() {
        return token;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
