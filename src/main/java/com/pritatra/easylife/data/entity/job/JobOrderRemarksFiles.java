/*
 * Parcels a single url string so that a remark's file list can travel inside JobOrderRemarks,
 * whose constructor rebuilds each item through the CREATOR here.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file attached to an order remark.
 */
public class JobOrderRemarksFiles implements Parcelable {
	private String url;

	public JobOrderRemarksFiles() {
	}

	/**
	 * Mirrors writeToParcel with one string written and one string read, so a null url comes back
	 * as null.
	 */
	protected JobOrderRemarksFiles(Parcel in) {
		url = in.readString();
	}

	public static final Creator<JobOrderRemarksFiles> CREATOR = new Creator<JobOrderRemarksFiles>() {
		@Override
		public JobOrderRemarksFiles createFromParcel(Parcel in) {
			return new JobOrderRemarksFiles(in);
		}

		@Override
		public JobOrderRemarksFiles[] newArray(int size) {
			return new JobOrderRemarksFiles[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
	}
}
