/*
 * Carries a title, a content text and a measure id as three strings and parcels them in that
 * order. The CREATOR rebuilds instances through the protected constructor.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasureInfo implements Parcelable {

	private String title;

	private String content;

	private String measureId;

	public MeasureInfo() {
	}

	/**
	 * Reads must stay in write order: title, content, measureId. All three are strings, so any
	 * reordering would pass silently while swapping values.
	 */
	protected MeasureInfo(Parcel in) {
		title = in.readString();
		content = in.readString();
		measureId = in.readString();
	}

	public static final Creator<MeasureInfo> CREATOR = new Creator<MeasureInfo>() {
		@Override
		public MeasureInfo createFromParcel(Parcel in) {
			return new MeasureInfo(in);
		}

		@Override
		public MeasureInfo[] newArray(int size) {
			return new MeasureInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return content;
	}

	public String getMeasureId() {
		return measureId;
	}

	public String getTitle() {
		return title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMeasureId(String measureId) {
		this.measureId = measureId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(measureId);
	}
}
