/*
 * Plain bean for one comment on a plan: its author's id, name and avatar, its text and images, and
 * its creation time. Each field has a getter and setter with no checks. It is the element type of
 * PlanCommentResponse's list.
 */
package com.pritatra.easylife.data.entity.knowledge;

import java.util.List;

/**
 * A comment on a plan.
 */
public class PlanCommentInfo {
	private String id;
	private String userId;
	private String userName;
	private String userAvatar;
	private String content;
	private List<String> cimgs;
	/**
	 * A long that stays 0 when absent. No unit or time zone is applied here.
	 */
	private long createDate;

	public List<String> getCimgs() {
		return cimgs;
	}

	public String getContent() {
		return content;
	}

	public long getCreateDate() {
		return createDate;
	}

	public String getId() {
		return id;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setCimgs(List<String> cimgs) {
		this.cimgs = cimgs;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
