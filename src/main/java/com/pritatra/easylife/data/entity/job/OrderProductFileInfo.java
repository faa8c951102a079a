/*
 * Holds a file url, its title and a sample url as three strings and parcels them in that order.
 * Instances are rebuilt through CREATOR and the protected constructor.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderProductFileInfo implements Parcelable {

	private String url;
	private String title;

	private String sampleUrl;

	public OrderProductFileInfo() {
	}

	/**
	 * Reads url, title and sampleUrl in writeToParcel's order. Two of them are urls held in the
	 * same type, so swapping them would pass unnoticed while exchanging the file and its sample.
	 */
	protected OrderProductFileInfo(Parcel in) {
		url = in.readString();
		title = in.readString();
		sampleUrl = in.readString();
	}

	public static final Creator<OrderProductFileInfo> CREATOR = new Creator<OrderProductFileInfo>() {
		@Override
		public OrderProductFileInfo createFromParcel(Parcel in) {
			return new OrderProductFileInfo(in);
		}

		@Override
		public OrderProductFileInfo[] newArray(int size) {
			return new OrderProductFileInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getSampleUrl() {
		return sampleUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setSampleUrl(String sampleUrl) {
		this.sampleUrl = sampleUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(sampleUrl);
	}
}
