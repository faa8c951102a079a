package com.pritatra.easylife.data.entity.common;

/**
 * The latest notice. showTime is the number of seconds the dialog stays locked. Plain bean,
 * neither Parcelable nor Serializable.
 */
public class NoticeInfo {
    private String noticeId;
    private String title;
    private String content;
    private long showTime;

    public String getContent() {
        return content;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public long getShowTime() {
        return showTime;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
