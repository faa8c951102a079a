/*
 * Holds a text value, a link type and a nested JobProcessContentDataLink, and parcels all three.
 * It is the payload object inside JobProcessContent.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class JobProcessContentData implements Parcelable {

	private String txt;

	private String linkType;

	private JobProcessContentDataLink linkData;

	public JobProcessContentData() {
	}

	/**
	 * Order must mirror writeToParcel: two strings, then the nested link object, read back with
	 * its own class loader. Swapping any read shifts every later field.
	 */
	protected JobProcessContentData(Parcel in) {
		txt = in.readString();
		linkType = in.readString();
		linkData = in.readParcelable(JobProcessContentDataLink.class
				.getClassLoader());
	}

	public static final Creator<JobProcessContentData> CREATOR = new Creator<JobProcessContentData>() {
		@Override
		public JobProcessContentData createFromParcel(Parcel in) {
			return new JobProcessContentData(in);
		}

		@Override
		public JobProcessContentData[] newArray(int size) {
			return new JobProcessContentData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public JobProcessContentDataLink getLinkData() {
		return linkData;
	}

	public String getLinkType() {
		return linkType;
	}

	public String getTxt() {
		return txt;
	}

	public void setLinkData(JobProcessContentDataLink linkData) {
		this.linkData = linkData;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(txt);
		dest.writeString(linkType);
		dest.writeParcelable(linkData, flags);
	}
}
