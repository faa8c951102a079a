/*
 * Carries a servant's summary figures (id, name, avatar, total income and weekly and overall order
 * counts) and can be passed between Android components as a Parcelable. A Parcel holds no field
 * names, so writeToParcel and the Parcel constructor must handle the seven fields in the same
 * order. The framework rebuilds instances through CREATOR, which calls that constructor.
 */
package com.pritatra.easylife.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class StatisticsInfo implements Parcelable {
	private String servantId;
	private String realName;
	private String avatar;
	/**
	 * BigDecimal is not a Parcel primitive, so it is written with writeSerializable and cast back
	 * after readSerializable; a null total comes back as null.
	 */
	private BigDecimal totalIncome;
	private int orderWeekFinished;
	private int orderWeekTotal;
	private int orderTotalFinished;

	public StatisticsInfo() {}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. If one side is reordered
	 * without the other, every later value lands in the wrong field or is read as the wrong type.
	 */
	protected StatisticsInfo(Parcel in) {
		servantId = in.readString();
		realName = in.readString();
		avatar = in.readString();
		totalIncome = (BigDecimal) in.readSerializable();
		orderWeekFinished = in.readInt();
		orderWeekTotal = in.readInt();
		orderTotalFinished = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(servantId);
		dest.writeString(realName);
		dest.writeString(avatar);
		dest.writeSerializable(totalIncome);
		dest.writeInt(orderWeekFinished);
		dest.writeInt(orderWeekTotal);
		dest.writeInt(orderTotalFinished);
	}

	/**
	 * Zero because none of the fields is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getOrderTotalFinished() {
		return orderTotalFinished;
	}

	public int getOrderWeekFinished() {
		return orderWeekFinished;
	}

	public int getOrderWeekTotal() {
		return orderWeekTotal;
	}

	public String getRealName() {
		return realName;
	}

	public String getServantId() {
		return servantId;
	}

	public BigDecimal getTotalIncome() {
		return totalIncome;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setOrderTotalFinished(int orderTotalFinished) {
		this.orderTotalFinished = orderTotalFinished;
	}

	public void setOrderWeekFinished(int orderWeekFinished) {
		this.orderWeekFinished = orderWeekFinished;
	}

	public void setOrderWeekTotal(int orderWeekTotal) {
		this.orderWeekTotal = orderWeekTotal;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setServantId(String servantId) {
		this.servantId = servantId;
	}

	public void setTotalIncome(BigDecimal totalIncome) {
		this.totalIncome = totalIncome;
	}

	/**
	 * Used by the framework to build instances through the protected Parcel constructor and to
	 * allocate arrays of them.
	 */
	public static final Creator<StatisticsInfo> CREATOR = new Creator<StatisticsInfo>() {
		@Override
		public StatisticsInfo createFromParcel(Parcel in) {
			return new StatisticsInfo(in);
		}

		@Override
		public StatisticsInfo[] newArray(int size) {
			return new StatisticsInfo[size];
		}
	};
}
