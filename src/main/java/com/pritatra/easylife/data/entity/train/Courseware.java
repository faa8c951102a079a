/*
 * Holds a courseware file's name, url and size in KB, and parcels them as two strings then a
 * double, read back in the same order by the Parcel constructor that CREATOR calls.
 */
package com.pritatra.easylife.data.entity.train;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One courseware file of a training; size is in KB.
 */
public class Courseware implements Parcelable {
	private String name;
	private String url;
	private double size; // 单位为kb

	public Courseware() {
	}

	/**
	 * Reading order must match writeToParcel; reading the double before the strings would misalign
	 * every later read.
	 */
	protected Courseware(Parcel in) {
		name = in.readString();
		url = in.readString();
		size = in.readDouble();
	}

	public static final Creator<Courseware> CREATOR = new Creator<Courseware>() {
		@Override
		public Courseware createFromParcel(Parcel in) {
			return new Courseware(in);
		}

		@Override
		public Courseware[] newArray(int size) {
			return new Courseware[size];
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
		// name and url may be null; writeString records the null and readString gives it back.
		dest.writeString(name);
		dest.writeString(url);
		dest.writeDouble(size);
	}
}
