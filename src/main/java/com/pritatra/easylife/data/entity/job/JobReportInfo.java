/*
 * Plain data holder for an install report, and the payload type of JobReportResponse. It has a
 * getter and setter for each field and checks no value. Unlike the remark and customer types it is
 * not Parcelable, so it cannot be put into an Intent or Bundle as it is.
 */
package com.pritatra.easylife.data.entity.job;

import java.util.List;

/**
 * The install report of an order.
 */
public class JobReportInfo {
	private String orderId;
	private String servantId;
	private String machineVersion;
	private String serialNumber;
	/**
	 * Kept as a long. When unset it reads 0, which callers cannot tell apart from a real zero.
	 */
	private long warrantyStartTime;
	private String debitNo;
	private String customerId;
	private String customerName;
	private String customerMobile;
	private String customerPlace;
	private String customerAddress;
	/**
	 * Any value other than the two listed, including the default 0 when the field is absent,
	 * matches neither case.
	 */
	private int installType; // 1 正常安装, 2 异常安装
	private String installRemarks;
	/**
	 * Image addresses of the report. The list is null, not empty, when it was never set.
	 */
	private List<String> reportImgs;

	public String getCustomerAddress() {
		return customerAddress;
	}

	public String getCustomerId() {
		return customerId;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getCustomerPlace() {
		return customerPlace;
	}

	public String getDebitNo() {
		return debitNo;
	}

	public String getInstallRemarks() {
		return installRemarks;
	}

	/**
	 * Returns the raw code, so mapping it to a label is left to the caller.
	 */
	public int getInstallType() {
		return installType;
	}

	public String getMachineVersion() {
		return machineVersion;
	}

	public String getOrderId() {
		return orderId;
	}

	public List<String> getReportImgs() {
		return reportImgs;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getServantId() {
		return servantId;
	}

	public long getWarrantyStartTime() {
		return warrantyStartTime;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public void setCustomerPlace(String customerPlace) {
		this.customerPlace = customerPlace;
	}

	public void setDebitNo(String debitNo) {
		this.debitNo = debitNo;
	}

	public void setInstallRemarks(String installRemarks) {
		this.installRemarks = installRemarks;
	}

	public void setInstallType(int installType) {
		this.installType = installType;
	}

	public void setMachineVersion(String machineVersion) {
		this.machineVersion = machineVersion;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setReportImgs(List<String> reportImgs) {
		this.reportImgs = reportImgs;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setServantId(String servantId) {
		this.servantId = servantId;
	}

	public void setWarrantyStartTime(long warrantyStartTime) {
		this.warrantyStartTime = warrantyStartTime;
	}
}
