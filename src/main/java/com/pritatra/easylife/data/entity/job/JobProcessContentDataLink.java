/*
 * Holds the id that a process entry links to and carries it across a Parcel. writeToParcel writes
 * the id, and CREATOR rebuilds the object through the Parcel constructor, which reads the id back.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The target of a process entry's link.
 */
public class JobProcessContentDataLink implements Parcelable {
	private String id;

	public JobProcessContentDataLink() {
	}

	/**
	 * Must stay the mirror of writeToParcel. Any added field would need writing and reading at the
	 * same position.
	 */
	protected JobProcessContentDataLink(Parcel in) {
		id = in.readString();
	}

	public static final Creator<JobProcessContentDataLink> CREATOR = new Creator<JobProcessContentDataLink>() {
		@Override
		public JobProcessContentDataLink createFromParcel(Parcel in) {
			return new JobProcessContentDataLink(in);
		}

		@Override
		public JobProcessContentDataLink[] newArray(int size) {
			return new JobProcessContentDataLink[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
	}
}
