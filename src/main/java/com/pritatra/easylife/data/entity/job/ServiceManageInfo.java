/*
 * Plain bean for one service offered for adding to an order: its id, name, cover image, price and
 * commission. Every field is read and written as given, with no checks.
 */
package com.pritatra.easylife.data.entity.job;

/**
 * A service that can be added to an order.
 */
public class ServiceManageInfo {
	private String serviceId;
	private String serviceName;
	private String coverImg;
	/**
	 * Price and commission are doubles, so displayed amounts may need rounding. For example, 0.1 +
	 * 0.2 gives 0.30000000000000004.
	 */
	private double servicePrice;
	private double serviceCommision;

	public String getCoverImg() {
		return coverImg;
	}

	public double getServiceCommision() {
		return serviceCommision;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceName() {
		return serviceName;
	}

	public double getServicePrice() {
		return servicePrice;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setServiceCommision(double serviceCommision) {
		this.serviceCommision = serviceCommision;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setServicePrice(double servicePrice) {
		this.servicePrice = servicePrice;
	}
}
