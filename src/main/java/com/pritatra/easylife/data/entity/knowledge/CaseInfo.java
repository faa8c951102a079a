/*
 * Carries a service case between screens as a Parcelable. writeToParcel writes title, content and
 * updateDate, and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.pritatra.easylife.data.entity.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A service case; content is the path of its page.
 */
public class CaseInfo implements Parcelable {
	private String title;
	private String content;
	/**
	 * Stays 0 when absent from the data.
	 */
	private long updateDate;

	public CaseInfo() {
	}

	/**
	 * Reads two strings and then a long, the same types in the same order that writeToParcel uses.
	 * Changing either side alone corrupts every later read.
	 */
	protected CaseInfo(Parcel in) {
		title = in.readString();
		content = in.readString();
		updateDate = in.readLong();
	}

	public static final Creator<CaseInfo> CREATOR = new Creator<CaseInfo>() {
		@Override
		public CaseInfo createFromParcel(Parcel in) {
			return new CaseInfo(in);
		}

		@Override
		public CaseInfo[] newArray(int size) {
			return new CaseInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public long getUpdateDate() {
		return updateDate;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeLong(updateDate);
	}
}
