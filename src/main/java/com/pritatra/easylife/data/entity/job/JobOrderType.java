package com.pritatra.easylife.data.entity.job;

/**
 * Titles of an order's service type: installation (with its install report) or repair (with its
 * repair service content). Other values get no title.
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
