/*
 * Pairs a string tag with a nested JobProcessContentData and flattens both into an Android Parcel,
 * so an instance can be written out and rebuilt through CREATOR and the protected constructor.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class JobProcessContent implements Parcelable {

	private String datatype;

	private JobProcessContentData data;

	public JobProcessContent() {
	}

	/**
	 * Reads in the same order writeToParcel writes, the string first and then the nested object.
	 * The class loader lets readParcelable resolve the nested type, and a null nested object
	 * written on the other side comes back as null.
	 */
	protected JobProcessContent(Parcel in) {
		datatype = in.readString();
		data = in.readParcelable(JobProcessContentData.class
				.getClassLoader());
	}

	public static final Creator<JobProcessContent> CREATOR = new Creator<JobProcessContent>() {
		@Override
		public JobProcessContent createFromParcel(Parcel in) {
			return new JobProcessContent(in);
		}

		@Override
		public JobProcessContent[] newArray(int size) {
			return new JobProcessContent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public JobProcessContentData getData() {
		return data;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setData(JobProcessContentData data) {
		this.data = data;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(datatype);
		dest.writeParcelable(data, flags);
	}
}
