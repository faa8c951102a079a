/*
 * Extends the listed order with its number, status, scene, remarks, files, linked order ids,
 * merchant and servant parts, costs, flow steps, remark entries and cases, and carries all of it
 * across a Parcel. writeToParcel first lets JobListInfo write the inherited fields, then appends
 * its own in a fixed order. The Parcel constructor calls super(in) to read the inherited block,
 * then reads the rest in that same order. Nested objects and lists go through their own Parcelable
 * code.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;

import com.pritatra.easylife.data.entity.knowledge.CaseInfo;

import java.util.List;

/**
 * An order with everything its detail screen shows. It extends JobListInfo, so it can go where a
 * JobListInfo is read back, as under the "job_info" extra of JobProgressActivity.
 */
public class JobDetailInfo extends JobListInfo {
	private String orderNo;
	/**
	 * This status is a separate field from the inherited orderStatusServant; the class does not
	 * keep the two in step.
	 */
	private int status;
	private String orderScene;
	private String clientRemarks;
	private List<String> files;
	private String accesOrderId;
	private String serviceOrderId;
	private String serviceContentId;
	private OrderMerchant orderMerchantVo;
	private OrderServant orderServantVo;
	private List<OrderCostVoInfo> orderCostVoList;
	private List<OrderFlow> orderFlowVoList;
	private List<JobOrderRemarks> orderRemarkVoList;
	private List<CaseInfo> cases;

	public JobDetailInfo() {
	}

	protected JobDetailInfo(Parcel in) {
		// super(in) has to come first because the parent's block sits at the start of the parcel;
		// the reads below continue where it stops.
		super(in);
		orderNo = in.readString();
		status = in.readInt();
		orderScene = in.readString();
		clientRemarks = in.readString();
		files = in.createStringArrayList();
		accesOrderId = in.readString();
		serviceOrderId = in.readString();
		serviceContentId = in.readString();
		// readParcelable reads the class name that writeParcelable wrote and loads it with this
		// class loader; a null written there comes back null.
		orderMerchantVo = in.readParcelable(OrderMerchant.class.getClassLoader());
		orderServantVo = in.readParcelable(OrderServant.class.getClassLoader());
		// Each typed list is rebuilt with its element type's CREATOR, and a list written as null
		// comes back as null, not empty.
		orderCostVoList = in.createTypedArrayList(OrderCostVoInfo.CREATOR);
		orderFlowVoList = in.createTypedArrayList(OrderFlow.CREATOR);
		orderRemarkVoList = in.createTypedArrayList(JobOrderRemarks.CREATOR);
		cases = in.createTypedArrayList(CaseInfo.CREATOR);
	}

	/**
	 * Android picks CREATOR from the concrete class named in the parcel. An instance written with
	 * writeParcelable therefore comes back as a JobDetailInfo with all its fields through this
	 * field, not the parent's.
	 */
	public static final Creator<JobDetailInfo> CREATOR = new Creator<JobDetailInfo>() {
		@Override
		public JobDetailInfo createFromParcel(Parcel in) {
			return new JobDetailInfo(in);
		}

		@Override
		public JobDetailInfo[] newArray(int size) {
			return new JobDetailInfo[size];
		}
	};

	public String getAccesOrderId() {
		return accesOrderId;
	}

	public List<CaseInfo> getCases() {
		return cases;
	}

	public String getClientRemarks() {
		return clientRemarks;
	}

	public List<String> getFiles() {
		return files;
	}

	public List<OrderCostVoInfo> getOrderCostVoList() {
		return orderCostVoList;
	}

	public List<OrderFlow> getOrderFlowVoList() {
		return orderFlowVoList;
	}

	public OrderMerchant getOrderMerchantVo() {
		return orderMerchantVo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public List<JobOrderRemarks> getOrderRemarkVoList() {
		return orderRemarkVoList;
	}

	public String getOrderScene() {
		return orderScene;
	}

	public OrderServant getOrderServantVo() {
		return orderServantVo;
	}

	public String getServiceContentId() {
		return serviceContentId;
	}

	public String getServiceOrderId() {
		return serviceOrderId;
	}

	public int getStatus() {
		return status;
	}

	public void setAccesOrderId(String accesOrderId) {
		this.accesOrderId = accesOrderId;
	}

	public void setCases(List<CaseInfo> cases) {
		this.cases = cases;
	}

	public void setClientRemarks(String clientRemarks) {
		this.clientRemarks = clientRemarks;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	public void setOrderCostVoList(List<OrderCostVoInfo> orderCostVoList) {
		this.orderCostVoList = orderCostVoList;
	}

	public void setOrderFlowVoList(List<OrderFlow> orderFlowVoList) {
		this.orderFlowVoList = orderFlowVoList;
	}

	public void setOrderMerchantVo(OrderMerchant orderMerchantVo) {
		this.orderMerchantVo = orderMerchantVo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderRemarkVoList(List<JobOrderRemarks> orderRemarkVoList) {
		this.orderRemarkVoList = orderRemarkVoList;
	}

	public void setOrderScene(String orderScene) {
		this.orderScene = orderScene;
	}

	public void setOrderServantVo(OrderServant orderServantVo) {
		this.orderServantVo = orderServantVo;
	}

	public void setServiceContentId(String serviceContentId) {
		this.serviceContentId = serviceContentId;
	}

	public void setServiceOrderId(String serviceOrderId) {
		this.serviceOrderId = serviceOrderId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parent writes its fields first. This order must stay the mirror of the Parcel
		// constructor, and any added field has to be written and read at the same position in
		// both.
		super.writeToParcel(dest, flags);
		dest.writeString(orderNo);
		dest.writeInt(status);
		dest.writeString(orderScene);
		dest.writeString(clientRemarks);
		dest.writeStringList(files);
		dest.writeString(accesOrderId);
		dest.writeString(serviceOrderId);
		dest.writeString(serviceContentId);
		dest.writeParcelable(orderMerchantVo, flags);
		dest.writeParcelable(orderServantVo, flags);
		dest.writeTypedList(orderCostVoList);
		dest.writeTypedList(orderFlowVoList);
		dest.writeTypedList(orderRemarkVoList);
		dest.writeTypedList(cases);
	}
}
