package com.pritatra.easylife.data.entity;

/**
 * The envelope of every server answer: a code (0 is success, 1001 an expired session) and a
 * message for the user.
 */
public class BaseHttpResponse {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public boolean isSuccessfull() {
		return code == 0;
	}
}
