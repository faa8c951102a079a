/*
 * Describes one entry in a job's process history: a title block, a content block, a long time
 * value, and several id, type and perm fields, all carried through an Android Parcel. The two
 * nested objects are written with writeParcelable and read back with their class loaders. The
 * scalar fields use matching primitive calls. JobProcessResponse carries a list of these.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class JobProcessInfo implements Parcelable {

	private JobProcessTitle title;

	private JobProcessContent content;

	/**
	 * Written with writeLong, so its full 64-bit value survives parceling. It stays 0 when the
	 * no-arg constructor is used and it is never set.
	 */
	private long happenedTime;

	private String orderId;

	private String userId; // 人员 id

	private int userType; // 人员类型

	private String perm;

	private String servantId;

	public JobProcessInfo() {
	}

	/**
	 * Eight reads in the exact order of writeToParcel: two nested objects, a long, three strings,
	 * an int, then two strings. A mismatch in type or position corrupts everything read after it.
	 */
	protected JobProcessInfo(Parcel in) {
		title = in.readParcelable(JobProcessTitle.class.getClassLoader());
		content = in.readParcelable(JobProcessContent.class.getClassLoader());
		happenedTime = in.readLong();
		orderId = in.readString();
		userId = in.readString();
		userType = in.readInt();
		perm = in.readString();
		servantId = in.readString();
	}

	public static final Creator<JobProcessInfo> CREATOR = new Creator<JobProcessInfo>() {
		@Override
		public JobProcessInfo createFromParcel(Parcel in) {
			return new JobProcessInfo(in);
		}

		@Override
		public JobProcessInfo[] newArray(int size) {
			return new JobProcessInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public JobProcessContent getContent() {
		return content;
	}

	public long getHappenedTime() {
		return happenedTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPerm() {
		return perm;
	}

	public String getServantId() {
		return servantId;
	}

	public JobProcessTitle getTitle() {
		return title;
	}

	public String getUserId() {
		return userId;
	}

	public int getUserType() {
		return userType;
	}

	public void setContent(JobProcessContent content) {
		this.content = content;
	}

	public void setHappenedTime(long happenedTime) {
		this.happenedTime = happenedTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPerm(String perm) {
		this.perm = perm;
	}

	public void setServantId(String servantId) {
		this.servantId = servantId;
	}

	public void setTitle(JobProcessTitle title) {
		this.title = title;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(title, flags);
		dest.writeParcelable(content, flags);
		dest.writeLong(happenedTime);
		dest.writeString(orderId);
		dest.writeString(userId);
		dest.writeInt(userType);
		dest.writeString(perm);
		dest.writeString(servantId);
	}
}
