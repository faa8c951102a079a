package com.pritatra.easylife.data.entity.job;

/**
 * Titles of an order's status for its servant (orderStatusServant).
 */
public class JobOrderStatusServant {

	public static String getTitle(int status) {
		switch (status) {
		case 1:
			return "已处理";
		case 2:
			return "待处理";
		case 3:
			return "处理中";
		case 5:
			return "待验收";
		case 6:
			return "已关闭";
		default:
			return "";
		}
	}
}
