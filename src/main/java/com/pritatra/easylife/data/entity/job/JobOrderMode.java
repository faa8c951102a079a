package com.pritatra.easylife.data.entity.job;

/**
 * Titles of an order's type: type 1 orders come from a merchant, type 3 orders group their
 * products by space.
 */
public class JobOrderMode {

	public static String getTitle(int type) {
		switch (type) {
		case 1:
			return "商家工单";
		case 2:
			return "普通工单";
		case 3:
			return "整装工单";
		default:
			return "工单";
		}
	}
}
