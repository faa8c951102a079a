package com.pritatra.easylife.data.entity.job;

/**
 * Titles of an order's service type.
 */
public class JobOrderType {

	public static String getTitle(int serviceType) {
		switch (serviceType) {
		case 1:
			return "安装";
		case 2:
			return "维修";
		default:
			return "";
		}
	}
}
