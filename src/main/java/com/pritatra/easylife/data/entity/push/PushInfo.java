/*
 * Pairs a notification's title and description with a PushContentInfo; only that content object is
 * Parcelable, so it alone can be put into an Intent, while this wrapper stays a plain bean.
 */
package com.pritatra.easylife.data.entity.push;

/**
 * A push payload, parsed from the push message JSON. Plain bean.
 */
public class PushInfo {
    private String title;
    private String desc;
    private PushContentInfo content;

    public PushContentInfo getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(PushContentInfo content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
