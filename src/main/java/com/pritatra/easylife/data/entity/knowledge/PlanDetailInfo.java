/*
 * Plain bean for the detail view of a plan, and the payload of PlanDetailResponse. It repeats the
 * title, date and counters of PlanInfo and adds contentDetail and the image list, but has no id of
 * its own.
 */
package com.pritatra.easylife.data.entity.knowledge;

import java.util.List;

/**
 * A plan with its full text and images.
 */
public class PlanDetailInfo {
	private String title;
	private String contentDetail;
	private List<String> cimgs;
	private long createDate;
	/**
	 * The counts are kept as given, and nothing here updates them when a comment is added or the
	 * plan is viewed.
	 */
	private int watchNum;
	private int commentNum;

	public List<String> getCimgs() {
		return cimgs;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public String getContentDetail() {
		return contentDetail;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getTitle() {
		return title;
	}

	public int getWatchNum() {
		return watchNum;
	}

	public void setCimgs(List<String> cimgs) {
		this.cimgs = cimgs;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setContentDetail(String contentDetail) {
		this.contentDetail = contentDetail;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWatchNum(int watchNum) {
		this.watchNum = watchNum;
	}
}
