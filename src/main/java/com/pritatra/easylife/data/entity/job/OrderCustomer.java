/*
 * Carries an order's customer between screens as a Parcelable. writeToParcel writes
 * orderCustomerId, name, mobile, address and location as five strings, and the Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The customer of an order. location holds the coordinates.
 */
public class OrderCustomer implements Parcelable {
	private String orderCustomerId;
	private String name;
	private String mobile;
	private String address;
	/**
	 * Kept as one string, and splitting it into parts is left to the reader.
	 */
	private String location;

	public OrderCustomer() {
	}

	/**
	 * All five fields are strings, so swapping two of them on one side would not fail. The values
	 * would simply land in the wrong fields, for example name in mobile.
	 */
	protected OrderCustomer(Parcel in) {
		orderCustomerId = in.readString();
		name = in.readString();
		mobile = in.readString();
		address = in.readString();
		location = in.readString();
	}

	/**
	 * Lets a Parcel, Intent or Bundle rebuild instances and arrays of this type.
	 */
	public static final Creator<OrderCustomer> CREATOR = new Creator<OrderCustomer>() {
		@Override
		public OrderCustomer createFromParcel(Parcel in) {
			return new OrderCustomer(in);
		}

		@Override
		public OrderCustomer[] newArray(int size) {
			return new OrderCustomer[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAddress() {
		return address;
	}

	public String getLocation() {
		return location;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getOrderCustomerId() {
		return orderCustomerId;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderCustomerId(String orderCustomerId) {
		this.orderCustomerId = orderCustomerId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderCustomerId);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(address);
		dest.writeString(location);
	}
}
