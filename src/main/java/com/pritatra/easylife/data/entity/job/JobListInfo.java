/*
 * Holds an order's list fields: ids, type codes, servant-side status and its text, place, price,
 * message and remark flags, the customer, products and spaces. Instances are filled through
 * setters or rebuilt from a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and JobDetailInfo relies on this block coming first in its own parcel.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An order as listed for the servant. JobDetailInfo extends it with the detail fields.
 */
public class JobListInfo implements Parcelable {
	private String orderId;
	private int type;
	private int serviceType;
	private int orderStatusServant;
	private String orderStatusDescServant;
	private String customerId;
	private String placeCode;
	private String placeName;
	private double price;
	private int hasMessage;
	private int hasRemarks;
	private OrderCustomer orderCustomerVo;
	private List<OrderProductInfo> orderProductVoList;
	private List<OrderSpace> orderSpaceVoList;

	public JobListInfo() {
	}

	/**
	 * Reads in the exact order writeToParcel writes; a mismatch shifts every later value, since a
	 * Parcel holds no field names.
	 */
	protected JobListInfo(Parcel in) {
		orderId = in.readString();
		type = in.readInt();
		serviceType = in.readInt();
		orderStatusServant = in.readInt();
		orderStatusDescServant = in.readString();
		customerId = in.readString();
		placeCode = in.readString();
		placeName = in.readString();
		// price is a double and passes through the parcel unchanged, rounding included.
		price = in.readDouble();
		hasMessage = in.readInt();
		hasRemarks = in.readInt();
		// The customer object travels with its class name and this class loader resolves it; a
		// null customer stays null.
		orderCustomerVo = in.readParcelable(OrderCustomer.class.getClassLoader());
		// Null product or space lists come back null, not empty, and each element is rebuilt with
		// its type's CREATOR.
		orderProductVoList = in.createTypedArrayList(OrderProductInfo.CREATOR);
		orderSpaceVoList = in.createTypedArrayList(OrderSpace.CREATOR);
	}

	public static final Creator<JobListInfo> CREATOR = new Creator<JobListInfo>() {
		@Override
		public JobListInfo createFromParcel(Parcel in) {
			return new JobListInfo(in);
		}

		@Override
		public JobListInfo[] newArray(int size) {
			return new JobListInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means no file descriptors in the parcel; JobDetailInfo inherits this.
		return 0;
	}

	public String getCustomerId() {
		return customerId;
	}

	public int getHasMessage() {
		return hasMessage;
	}

	public int getHasRemarks() {
		return hasRemarks;
	}

	public OrderCustomer getOrderCustomerVo() {
		return orderCustomerVo;
	}

	public String getOrderId() {
		return orderId;
	}

	/**
	 * Returns the stored list itself, so changes by a caller show in this object.
	 */
	public List<OrderProductInfo> getOrderProductVoList() {
		return orderProductVoList;
	}

	public List<OrderSpace> getOrderSpaceVoList() {
		return orderSpaceVoList;
	}

	public String getOrderStatusDescServant() {
		return orderStatusDescServant;
	}

	public int getOrderStatusServant() {
		return orderStatusServant;
	}

	public String getPlaceCode() {
		return placeCode;
	}

	public String getPlaceName() {
		return placeName;
	}

	public double getPrice() {
		return price;
	}

	public int getServiceType() {
		return serviceType;
	}

	public int getType() {
		return type;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setHasMessage(int hasMessage) {
		this.hasMessage = hasMessage;
	}

	public void setHasRemarks(int hasRemarks) {
		this.hasRemarks = hasRemarks;
	}

	public void setOrderCustomerVo(OrderCustomer orderCustomerVo) {
		this.orderCustomerVo = orderCustomerVo;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setOrderProductVoList(List<OrderProductInfo> orderProductVoList) {
		this.orderProductVoList = orderProductVoList;
	}

	public void setOrderSpaceVoList(List<OrderSpace> orderSpaceVoList) {
		this.orderSpaceVoList = orderSpaceVoList;
	}

	public void setOrderStatusDescServant(String orderStatusDescServant) {
		this.orderStatusDescServant = orderStatusDescServant;
	}

	public void setOrderStatusServant(int orderStatusServant) {
		this.orderStatusServant = orderStatusServant;
	}

	public void setPlaceCode(String placeCode) {
		this.placeCode = placeCode;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// JobDetailInfo calls this first and appends its own fields after it, so adding a field
		// here moves the subclass block as well; both readers must be changed together.
		dest.writeString(orderId);
		dest.writeInt(type);
		dest.writeInt(serviceType);
		dest.writeInt(orderStatusServant);
		dest.writeString(orderStatusDescServant);
		dest.writeString(customerId);
		dest.writeString(placeCode);
		dest.writeString(placeName);
		dest.writeDouble(price);
		dest.writeInt(hasMessage);
		dest.writeInt(hasRemarks);
		// flags pass on to the nested write unchanged.
		dest.writeParcelable(orderCustomerVo, flags);
		dest.writeTypedList(orderProductVoList);
		dest.writeTypedList(orderSpaceVoList);
	}
}
