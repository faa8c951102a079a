package com.pritatra.easylife.data.entity.job;

/**
 * Order and income totals shown on the product tab.
 */
public class JobTotalInfo {
	private int totalOrder;
	private double totalFinance;

	public double getTotalFinance() {
		return totalFinance;
	}

	public int getTotalOrder() {
		return totalOrder;
	}

	public void setTotalFinance(double totalFinance) {
		this.totalFinance = totalFinance;
	}

	public void setTotalOrder(int totalOrder) {
		this.totalOrder = totalOrder;
	}
}
