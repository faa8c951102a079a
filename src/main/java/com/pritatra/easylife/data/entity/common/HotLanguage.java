package com.pritatra.easylife.data.entity.common;

/**
 * A preset phrase. Plain bean, neither Parcelable nor Serializable.
 */
public class HotLanguage {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
