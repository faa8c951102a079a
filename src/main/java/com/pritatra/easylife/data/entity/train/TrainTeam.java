/*
 * Holds one team member's id, name, avatar, mobile number and role type, and parcels them as four
 * strings then an int, which the Parcel constructor reads back in the same order; TrainInfo
 * carries a list of these.
 */
package com.pritatra.easylife.data.entity.train;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of a training team; type 1 is the team leader.
 */
public class TrainTeam implements Parcelable {
	private String servantId;
	private String name;
	private String avatar;
	private String mobile;
	/**
	 * Stored as given and not checked; an unset type stays 0.
	 */
	private int type; // 1 为队长

	public TrainTeam() {
	}

	/**
	 * Strings are read in the written order before the int; reading type first would misalign
	 * every later read.
	 */
	protected TrainTeam(Parcel in) {
		servantId = in.readString();
		name = in.readString();
		avatar = in.readString();
		mobile = in.readString();
		type = in.readInt();
	}

	public static final Creator<TrainTeam> CREATOR = new Creator<TrainTeam>() {
		@Override
		public TrainTeam createFromParcel(Parcel in) {
			return new TrainTeam(in);
		}

		@Override
		public TrainTeam[] newArray(int size) {
			return new TrainTeam[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getServantId() {
		return servantId;
	}

	public int getType() {
		return type;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setServantId(String servantId) {
		this.servantId = servantId;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * flags is not used because no nested Parcelable is written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(servantId);
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeString(mobile);
		dest.writeInt(type);
	}
}
