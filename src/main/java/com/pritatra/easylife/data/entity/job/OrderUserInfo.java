/*
 * Holds a user's type code, name, mobile number and avatar string for an order, and parcels them
 * as one int followed by three strings.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderUserInfo implements Parcelable
{
	/** 1,业主;2,装饰公司 */
	private int type;

	private String name;

	private String mobile;

	private String avatar;

	public OrderUserInfo()
	{
	}

	/**
	 * Reads type first, matching writeToParcel. Type is 0 when never set, which is neither of the
	 * codes listed on the field.
	 */
	protected OrderUserInfo(Parcel in)
	{
		type = in.readInt();
		name = in.readString();
		mobile = in.readString();
		avatar = in.readString();
	}

	public String getAvatar()
	{
		return avatar;
	}

	public String getMobile()
	{
		return mobile;
	}

	public String getName()
	{
		return name;
	}

	public int getType()
	{
		return type;
	}

	public void setAvatar(String avatar)
	{
		this.avatar = avatar;
	}

	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(mobile);
		dest.writeString(avatar);
	}

	public static final Creator<OrderUserInfo> CREATOR = new Creator<OrderUserInfo>()
	{
		@Override
		public OrderUserInfo createFromParcel(Parcel in)
		{
			return new OrderUserInfo(in);
		}

		@Override
		public OrderUserInfo[] newArray(int size)
		{
			return new OrderUserInfo[size];
		}
	};
}
