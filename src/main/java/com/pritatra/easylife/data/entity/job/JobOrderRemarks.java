/*
 * Carries one order remark between screens as a Parcelable. writeToParcel puts typeDesc, content
 * and the file list into a Parcel, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. The file list is rebuilt with JobOrderRemarksFiles.CREATOR, so the
 * parcel layouts of both types have to stay in step.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A remark on an order with its files.
 */
public class JobOrderRemarks implements Parcelable {
	private String typeDesc;
	private String content;
	private List<JobOrderRemarksFiles> orderRemarksFilesVoList;

	public JobOrderRemarks() {
	}

	/**
	 * Reads the fields in the exact order writeToParcel writes them. Adding or moving a field on
	 * one side only shifts every later read.
	 */
	protected JobOrderRemarks(Parcel in) {
		typeDesc = in.readString();
		content = in.readString();
		orderRemarksFilesVoList = in.createTypedArrayList(JobOrderRemarksFiles.CREATOR);
	}

	public static final Creator<JobOrderRemarks> CREATOR = new Creator<JobOrderRemarks>() {
		@Override
		public JobOrderRemarks createFromParcel(Parcel in) {
			return new JobOrderRemarks(in);
		}

		@Override
		public JobOrderRemarks[] newArray(int size) {
			return new JobOrderRemarks[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getContent() {
		return content;
	}

	public List<JobOrderRemarksFiles> getOrderRemarksFilesVoList() {
		return orderRemarksFilesVoList;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setOrderRemarksFilesVoList(List<JobOrderRemarksFiles> orderRemarksFilesVoList) {
		this.orderRemarksFilesVoList = orderRemarksFilesVoList;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(typeDesc);
		dest.writeString(content);
		dest.writeTypedList(orderRemarksFilesVoList);
	}
}
