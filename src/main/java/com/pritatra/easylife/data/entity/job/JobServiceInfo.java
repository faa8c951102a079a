/*
 * Plain data holder for an order's service text and its image list, and the payload of
 * JobServiceResponse. imgs stays null when no list is set.
 */
package com.pritatra.easylife.data.entity.job;

import java.util.List;

/**
 * The service content filled in for an order.
 */
public class JobServiceInfo {
	private String content;
	private List<String> imgs;

	public String getContent() {
		return content;
	}

	public List<String> getImgs() {
		return imgs;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
