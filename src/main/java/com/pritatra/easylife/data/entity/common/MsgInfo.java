/*
 * Holds one message's title, body, creation time and read flag, each stored and returned by plain
 * accessors with no checks.
 */
package com.pritatra.easylife.data.entity.common;

/**
 * One message to the servant. Plain bean, neither Parcelable nor Serializable.
 */
public class MsgInfo {
    private String title;
    private String content;
    /**
     * A raw long with no unit or time zone fixed in this class; it is 0 until set.
     */
    private long createDate;
    private int isView;// 1: read

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

    /**
     * Returns the raw flag; only 1 is named as read, and an unset field gives 0.
     */
    public int getIsView() {
        return isView;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setIsView(int isView) {
        this.isView = isView;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
