/*
 * Plain bean for one cost line. businessType chooses whether businessId names a service or an
 * accessory, and name, number, price and commision describe that line. No field is checked or
 * derived, so any total has to be worked out by the caller.
 */
package com.pritatra.easylife.data.entity.job;

/**
 * One cost line sent when a servant adds services (businessType 2) or accessories (businessType 1) to an order.
 */
public class OrderCostInfo {
	private String id;
	private String businessId;
	private int businessType;
	private String name;
	private int number;
	/**
	 * price and commision are doubles, so sums over several lines can pick up binary rounding
	 * error.
	 */
	private double price;
	private double commision;

	public String getBusinessId() {
		return businessId;
	}

	public int getBusinessType() {
		return businessType;
	}

	public double getCommision() {
		return commision;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public double getPrice() {
		return price;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}

	public void setCommision(double commision) {
		this.commision = commision;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
