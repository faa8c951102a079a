/*
 * Groups a space name with the OrderProductInfo entries in it and parcels them, writing the nested
 * products in OrderProductInfo's own Parcel format.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderSpace implements Parcelable
{
	private String spaceName;

	private List<OrderProductInfo> orderProductInfoVoList;

	public OrderSpace()
	{
	}

	protected OrderSpace(Parcel in)
	{
		spaceName = in.readString();
		// Each element is rebuilt by OrderProductInfo.CREATOR, so only the fields that class
		// writes survive the round trip.
		orderProductInfoVoList = in.createTypedArrayList(OrderProductInfo.CREATOR);
	}

	/**
	 * Returns the same field as getOrderProductInfoVoList. The two getters and two setters are
	 * aliases over one list, so setting through either name changes what both getters return.
	 */
	public List<OrderProductInfo> getOrderProductInfoList()
	{
		return orderProductInfoVoList;
	}

	public List<OrderProductInfo> getOrderProductInfoVoList()
	{
		return orderProductInfoVoList;
	}

	public String getSpaceName()
	{
		return spaceName;
	}

	public void setOrderProductInfoList(List<OrderProductInfo> orderProductInfoList)
	{
		this.orderProductInfoVoList = orderProductInfoList;
	}

	public void setOrderProductInfoVoList(List<OrderProductInfo> orderProductInfoVoList)
	{
		this.orderProductInfoVoList = orderProductInfoVoList;
	}

	public void setSpaceName(String spaceName)
	{
		this.spaceName = spaceName;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(spaceName);
		dest.writeTypedList(orderProductInfoVoList);
	}

	public static final Creator<OrderSpace> CREATOR = new Creator<OrderSpace>()
	{
		@Override
		public OrderSpace createFromParcel(Parcel in)
		{
			return new OrderSpace(in);
		}

		@Override
		public OrderSpace[] newArray(int size)
		{
			return new OrderSpace[size];
		}
	};
}
