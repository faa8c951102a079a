package com.pritatra.easylife.data.entity.job;

/**
 * Titles of an order participant's type (OrderUserInfo.type).
 */
public class JobOrderUserType {

	public static String getTitle(int type) {
		switch (type) {
		case 1:
			return "业主";
		case 2:
			return "装饰公司";
		default:
			return "";
		}
	}
}
