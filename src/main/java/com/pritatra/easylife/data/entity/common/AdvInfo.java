package com.pritatra.easylife.data.entity.common;

import java.io.Serializable;

/**
 * An advert: the launch advert and the home banner. Serializable, since the launch screen hands it
 * to the advert screen in an Intent. localPath is set on the device, not by the server.
 */
public class AdvInfo implements Serializable {
    private String showContent;
    private String linkUrl;
    private int duration;
    private int isJump;
    private String localPath;

    public int getDuration() {
        return duration;
    }

    public int getIsJump() {
        return isJump;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getShowContent() {
        return showContent;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setIsJump(int isJump) {
        this.isJump = isJump;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }
}
