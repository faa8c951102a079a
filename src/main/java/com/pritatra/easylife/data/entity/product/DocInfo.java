/*
 * Holds a document's name, url and size in KB, and carries them through Android Parcels:
 * writeToParcel writes name, url, then size, and the Parcel constructor that CREATOR calls reads
 * them back in that same order.
 */
package com.pritatra.easylife.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document file; size is in KB.
 */
public class DocInfo implements Parcelable {
	private String name;
	private String url;
	private double size; // 单位为kb

	public DocInfo() {
	}

	/**
	 * Reads must mirror writeToParcel exactly; swapping the two string reads would silently
	 * exchange name and url.
	 */
	protected DocInfo(Parcel in) {
		name = in.readString();
		url = in.readString();
		size = in.readDouble();
	}

	public static final Creator<DocInfo> CREATOR = new Creator<DocInfo>() {
		@Override
		public DocInfo createFromParcel(Parcel in) {
			return new DocInfo(in);
		}

		@Override
		public DocInfo[] newArray(int size) {
			return new DocInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public double getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(double size) {
		this.size = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(url);
		dest.writeDouble(size);
	}
}
