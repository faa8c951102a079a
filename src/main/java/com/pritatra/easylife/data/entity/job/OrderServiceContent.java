/*
 * Holds one service content record (text, a creation time as a long, the service ID and a list of
 * image strings) and passes it between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel share one field order.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderServiceContent implements Parcelable
{
	private String content;

	/**
	 * Stored as a raw long with no conversion here; it is 0 until set.
	 */
	private long createDate;

	private String serviceId;

	private List<String> imgs;

	public OrderServiceContent()
	{
	}

	protected OrderServiceContent(Parcel in)
	{
		content = in.readString();
		createDate = in.readLong();
		serviceId = in.readString();
		// Must stay last to match writeToParcel; a null imgs list is read back as null.
		imgs = in.createStringArrayList();
	}

	public String getContent()
	{
		return content;
	}

	public long getCreateDate()
	{
		return createDate;
	}

	public List<String> getImgs()
	{
		return imgs;
	}

	public String getServiceId()
	{
		return serviceId;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public void setCreateDate(long createDate)
	{
		this.createDate = createDate;
	}

	public void setImgs(List<String> imgs)
	{
		this.imgs = imgs;
	}

	public void setServiceId(String serviceId)
	{
		this.serviceId = serviceId;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(content);
		dest.writeLong(createDate);
		dest.writeString(serviceId);
		dest.writeStringList(imgs);
	}

	public static final Creator<OrderServiceContent> CREATOR = new Creator<OrderServiceContent>()
	{
		@Override
		public OrderServiceContent createFromParcel(Parcel in)
		{
			return new OrderServiceContent(in);
		}

		@Override
		public OrderServiceContent[] newArray(int size)
		{
			return new OrderServiceContent[size];
		}
	};
}
