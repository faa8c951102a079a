/*
 * Carries an order's merchant as a Parcelable. writeToParcel puts name, phone and remarks into the
 * Parcel in that order, and the Parcel constructor, reached through CREATOR, reads them back in
 * the same order.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The merchant of an order, with its remarks for the servant.
 */
public class OrderMerchant implements Parcelable {
	private String name;
	private String phone;
	private String remarks;

	public OrderMerchant() {
	}

	/**
	 * Reads three strings in the order they were written. A null field, such as absent remarks, is
	 * read back as null rather than as an empty string.
	 */
	protected OrderMerchant(Parcel in) {
		name = in.readString();
		phone = in.readString();
		remarks = in.readString();
	}

	public static final Creator<OrderMerchant> CREATOR = new Creator<OrderMerchant>() {
		@Override
		public OrderMerchant createFromParcel(Parcel in) {
			return new OrderMerchant(in);
		}

		@Override
		public OrderMerchant[] newArray(int size) {
			return new OrderMerchant[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(phone);
		dest.writeString(remarks);
	}
}
