package com.pritatra.easylife.data.entity;

import java.util.List;

/**
 * One page of a list answer.
 */
public class ListResult<T> {
	private List<T> list;

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
