/*
 * Holds a person-and-place record tied to an order (id, dates kept as strings, contact, gender,
 * place and customer fields) and supports two serialisation paths. One is an Android Parcel
 * through writeToParcel and CREATOR; the other is Java serialization through Serializable. The
 * boolean record flag is the only field that needs conversion, and the parcel stores it as a byte.
 * Two getter names and two setter names all read or write that one flag, so either naming style
 * sees the same value.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so the JVM computes one from the class shape,
 * and adding or renaming members changes it.
 */
public class OrderInfoUser implements Parcelable, Serializable {

	private String id;
	/**
	 * Shared by isIsNewRecord, isNewRecord, setIsNewRecord and setNewRecord; all four touch this
	 * single field.
	 */
	private boolean isNewRecord;
	private String createDate; // 创建时间
	private String updateDate; // 更新时间
	private String placeCode;
	private String address; // 地址
	private String mobile; // 电话
	private int gender; // 性别
	private String name; // 人员名称
	private String orderId; // 工单主键
	private String houseNumber; // 部落户号门牌号
	private String placeName; // 部落名称
	private String placeDetail;
	private String placeLatng;// 经纬度
	private String customerName;// 客户名称
	private String customerMobile;// 客户电话


	public OrderInfoUser() {
	}

	/**
	 * Sixteen reads in writeToParcel's exact order. Keeping them aligned matters most here because
	 * fourteen of them are strings: a swapped pair would not throw, it would quietly move, say,
	 * mobile into address.
	 */
	protected OrderInfoUser(Parcel in) {
		id = in.readString();
		// Any nonzero byte reads as true. writeToParcel writes only 1 for true and 0 for false, so
		// true -> 1 -> true and false -> 0 -> false.
		isNewRecord = in.readByte() != 0;
		createDate = in.readString();
		updateDate = in.readString();
		placeCode = in.readString();
		address = in.readString();
		mobile = in.readString();
		// Read as an int between the mobile and name strings; it is 0 when never set.
		gender = in.readInt();
		name = in.readString();
		orderId = in.readString();
		houseNumber = in.readString();
		placeName = in.readString();
		placeDetail = in.readString();
		placeLatng = in.readString();
		customerName = in.readString();
		customerMobile = in.readString();
	}

	public static final Creator<OrderInfoUser> CREATOR = new Creator<OrderInfoUser>() {
		@Override
		public OrderInfoUser createFromParcel(Parcel in) {
			return new OrderInfoUser(in);
		}

		@Override
		public OrderInfoUser[] newArray(int size) {
			return new OrderInfoUser[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAddress() {
		return address;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public String getCustomerName() {
		return customerName;
	}

	public int getGender() {
		return gender;
	}

	public String getHouseNumber() {
		return houseNumber;
	}

	public String getId() {
		return id;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPlaceCode() {
		return placeCode;
	}

	public String getPlaceDetail() {
		return placeDetail;
	}

	public String getPlaceLatng() {
		return placeLatng;
	}

	public String getPlaceName() {
		return placeName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public boolean isIsNewRecord() {
		return isNewRecord;
	}

	public boolean isNewRecord() {
		return isNewRecord;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsNewRecord(boolean isNewRecord) {
		this.isNewRecord = isNewRecord;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNewRecord(boolean newRecord) {
		isNewRecord = newRecord;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPlaceCode(String placeCode) {
		this.placeCode = placeCode;
	}

	public void setPlaceDetail(String placeDetail) {
		this.placeDetail = placeDetail;
	}

	public void setPlaceLatng(String placeLatng) {
		this.placeLatng = placeLatng;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		// Encodes the flag as a byte, 1 for true and 0 for false, which the constructor decodes
		// with a nonzero test.
		dest.writeByte((byte) (isNewRecord ? 1 : 0));
		dest.writeString(createDate);
		dest.writeString(updateDate);
		dest.writeString(placeCode);
		dest.writeString(address);
		dest.writeString(mobile);
		dest.writeInt(gender);
		dest.writeString(name);
		dest.writeString(orderId);
		dest.writeString(houseNumber);
		dest.writeString(placeName);
		dest.writeString(placeDetail);
		dest.writeString(placeLatng);
		dest.writeString(customerName);
		dest.writeString(customerMobile);
	}
}
