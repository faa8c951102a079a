/*
 * Holds one student's id, name and avatar plus four int status codes, and parcels them as three
 * strings followed by four ints, the order the Parcel constructor reads back. The codes are stored
 * as received; nothing here maps them to text or checks their range, and an unset code stays 0,
 * which lies outside every listed value.
 */
package com.pritatra.easylife.data.entity.train;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A student's record in one training: sign-in, written exam, mock order and authentication states.
 */
public class TrainStudent implements Parcelable {
	/**
	 * Identifies whose record this is; TrainTeam holds a field of the same name for each team
	 * member.
	 */
	private String servantId;
	private String name;
	private String avatar;
	private int signStatus; // 1 已签到
	private int examStatus; // 1 已通过, 2 未通过
	private int orderStatus; // 1 已通过, 2 未通过, 3 已提交
	private int authStatus; // 1 审核中, 2 审核失败, 3 审核成功

	public TrainStudent() {
	}

	/**
	 * The four ints must be read in the order they were written: sign, exam, order, auth. All are
	 * ints, so a swap would not fail but would silently mix up the statuses.
	 */
	protected TrainStudent(Parcel in) {
		servantId = in.readString();
		name = in.readString();
		avatar = in.readString();
		signStatus = in.readInt();
		examStatus = in.readInt();
		orderStatus = in.readInt();
		authStatus = in.readInt();
	}

	public static final Creator<TrainStudent> CREATOR = new Creator<TrainStudent>() {
		@Override
		public TrainStudent createFromParcel(Parcel in) {
			return new TrainStudent(in);
		}

		@Override
		public TrainStudent[] newArray(int size) {
			return new TrainStudent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getExamStatus() {
		return examStatus;
	}

	public String getName() {
		return name;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public String getServantId() {
		return servantId;
	}

	public int getSignStatus() {
		return signStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setExamStatus(int examStatus) {
		this.examStatus = examStatus;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setServantId(String servantId) {
		this.servantId = servantId;
	}

	public void setSignStatus(int signStatus) {
		this.signStatus = signStatus;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(servantId);
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeInt(signStatus);
		dest.writeInt(examStatus);
		dest.writeInt(orderStatus);
		dest.writeInt(authStatus);
	}
}
