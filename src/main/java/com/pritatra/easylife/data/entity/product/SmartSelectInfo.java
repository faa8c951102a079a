/*
 * Holds the chosen plan type and option numbers of a smart selection together with the flow and
 * lift text, and parcels them as an int, an int array, then two strings, which the Parcel
 * constructor reads in the same order.
 */
package com.pritatra.easylife.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The inputs of a smart selection and the flow and lift worked out from them.
 */
public class SmartSelectInfo implements Parcelable {
	private int planType;
	/**
	 * Stored by reference: setOptionList keeps the caller's array and getOptionList returns it, so
	 * both share changes, while unparceling builds a new array.
	 */
	private int[] optionList;
	private String flow;
	private String lift;

	public SmartSelectInfo() {
	}

	protected SmartSelectInfo(Parcel in) {
		planType = in.readInt();
		// Returns null when a null array was written, so getOptionList may be null after
		// unparceling.
		optionList = in.createIntArray();
		flow = in.readString();
		lift = in.readString();
	}

	public static final Creator<SmartSelectInfo> CREATOR = new Creator<SmartSelectInfo>() {
		@Override
		public SmartSelectInfo createFromParcel(Parcel in) {
			return new SmartSelectInfo(in);
		}

		@Override
		public SmartSelectInfo[] newArray(int size) {
			return new SmartSelectInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getFlow() {
		return flow;
	}

	public String getLift() {
		return lift;
	}

	public int[] getOptionList() {
		return optionList;
	}

	public int getPlanType() {
		return planType;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}

	public void setLift(String lift) {
		this.lift = lift;
	}

	public void setOptionList(int[] optionList) {
		this.optionList = optionList;
	}

	public void setPlanType(int planType) {
		this.planType = planType;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(planType);
		dest.writeIntArray(optionList);
		dest.writeString(flow);
		dest.writeString(lift);
	}
}
