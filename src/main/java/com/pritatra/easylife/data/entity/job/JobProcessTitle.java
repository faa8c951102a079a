/*
 * Holds three strings (a user name, a user type name and a content text) and parcels them in a
 * fixed order. JobProcessInfo holds one of these as its title.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class JobProcessTitle implements Parcelable {

	private String userName;

	private String userTypeName;

	private String content;

	public JobProcessTitle() {
	}

	/**
	 * Reads userName, userTypeName and content in writeToParcel's order. All three are strings, so
	 * a reordering would not fail; it would silently swap values between fields.
	 */
	protected JobProcessTitle(Parcel in) {
		userName = in.readString();
		userTypeName = in.readString();
		content = in.readString();
	}

	public static final Creator<JobProcessTitle> CREATOR = new Creator<JobProcessTitle>() {
		@Override
		public JobProcessTitle createFromParcel(Parcel in) {
			return new JobProcessTitle(in);
		}

		@Override
		public JobProcessTitle[] newArray(int size) {
			return new JobProcessTitle[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return content;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserTypeName() {
		return userTypeName;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserTypeName(String userTypeName) {
		this.userTypeName = userTypeName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(userTypeName);
		dest.writeString(content);
	}
}
