package com.pritatra.easylife.data.entity.job;

/**
 * Titles of the order-status filters of the job tab (the values of JobTypePopup).
 */
public class JobOrderStatus {

	public static String getTitle(int status) {
		switch (status) {
		case 0:
			return "全部";
		case 1:
			return "已处理";
		case 2:
			return "处理中";
		case 3:
			return "待验收";
		case 4:
			return "已关闭";
		default:
			return "";
		}
	}
}
