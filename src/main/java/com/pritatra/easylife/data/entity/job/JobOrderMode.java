package com.pritatra.easylife.data.entity.job;

/**
 * Titles of an order's type: type 1 orders come from a merchant (they carry its remarks), type 3
 * orders list their products by the spaces of a house. Other types get the plain title.
 */
public class JobOrderMode {

	public static String getTitle(int type) {
		switch (type) {
		case 1:
			return "商家工单";
		case 3:
			return "全屋工单";
		default:
			return "工单";
		}
	}
}
