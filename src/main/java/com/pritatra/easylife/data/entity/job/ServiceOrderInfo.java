/*
 * Holds one service line of an order (record and service IDs, name, unit price, count, commission
 * and cover image) and parcels them. Price and commission are doubles and the count is an int;
 * nothing here multiplies or totals them.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceOrderInfo implements Parcelable
{
	private String id;

	private String serviceId;

	private String serviceName;

	private double servicePrice;

	private int serviceNum;

	private double serviceCommision;

	private String coverImg;

	public ServiceOrderInfo()
	{
	}

	/**
	 * Reads two strings, then a double, an int and a double, then a string, exactly as
	 * writeToParcel writes them. Reading an int where a double was written would shift and misread
	 * every later field.
	 */
	protected ServiceOrderInfo(Parcel in)
	{
		id = in.readString();
		serviceId = in.readString();
		serviceName = in.readString();
		servicePrice = in.readDouble();
		serviceNum = in.readInt();
		serviceCommision = in.readDouble();
		coverImg = in.readString();
	}

	public String getCoverImg()
	{
		return coverImg;
	}

	public String getId()
	{
		return id;
	}

	public double getServiceCommision()
	{
		return serviceCommision;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public int getServiceNum()
	{
		return serviceNum;
	}

	public double getServicePrice()
	{
		return servicePrice;
	}

	public void setCoverImg(String coverImg)
	{
		this.coverImg = coverImg;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setServiceCommision(double serviceCommision)
	{
		this.serviceCommision = serviceCommision;
	}

	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	public void setServiceName(String serviceName)
	{
		this.serviceName = serviceName;
	}

	public void setServiceNum(int serviceNum)
	{
		this.serviceNum = serviceNum;
	}

	public void setServicePrice(double servicePrice)
	{
		this.servicePrice = servicePrice;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Keep this order in step with the Parcel constructor; the types written at each position must
	 * match the types read there.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(id);
		dest.writeString(serviceId);
		dest.writeString(serviceName);
		dest.writeDouble(servicePrice);
		dest.writeInt(serviceNum);
		dest.writeDouble(serviceCommision);
		dest.writeString(coverImg);
	}

	public static final Creator<ServiceOrderInfo> CREATOR = new Creator<ServiceOrderInfo>()
	{
		@Override
		public ServiceOrderInfo createFromParcel(Parcel in)
		{
			return new ServiceOrderInfo(in);
		}

		@Override
		public ServiceOrderInfo[] newArray(int size)
		{
			return new ServiceOrderInfo[size];
		}
	};
}
