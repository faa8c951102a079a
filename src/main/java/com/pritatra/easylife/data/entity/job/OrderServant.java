/*
 * Carries an order servant's mobile number through a Parcel. writeToParcel writes the number, and
 * CREATOR rebuilds the object with the Parcel constructor, which reads it back.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The servant of an order.
 */
public class OrderServant implements Parcelable {
	private String mobile;

	public OrderServant() {
	}

	/**
	 * Reads one string, matching the single string that writeToParcel writes.
	 */
	protected OrderServant(Parcel in) {
		mobile = in.readString();
	}

	public static final Creator<OrderServant> CREATOR = new Creator<OrderServant>() {
		@Override
		public OrderServant createFromParcel(Parcel in) {
			return new OrderServant(in);
		}

		@Override
		public OrderServant[] newArray(int size) {
			return new OrderServant[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mobile);
	}
}
