/*
 * Plain bean for one entry of PlanListResponse's list: id, title, creation time, and the view and
 * comment counts. Each field has a getter and setter with no checks.
 */
package com.pritatra.easylife.data.entity.knowledge;

/**
 * A plan in the plan list.
 */
public class PlanInfo {
	/**
	 * PlanDetailInfo has no id field, so among these types this is the only place a plan's id
	 * appears.
	 */
	private String id;
	private String title;
	private long createDate;
	private int watchNum;
	private int commentNum;

	public int getCommentNum() {
		return commentNum;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public int getWatchNum() {
		return watchNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWatchNum(int watchNum) {
		this.watchNum = watchNum;
	}
}
