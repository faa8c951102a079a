/*
 * Plain bean for one smart-selection result: record id, name, the product id it points to, a graph
 * value and a list of property strings, with no Parcelable support and no checks on any field.
 */
package com.pritatra.easylife.data.entity.product;

import java.util.List;

/**
 * A product suggested by the smart selection, with its banner images and its flow graph.
 */
public class SmartResultInfo {
	private String id;
	private String name;
	private String productId;
	private String graph;
	/**
	 * Left null until set; getProperty hands out the stored list itself, so a caller that changes
	 * it changes this bean.
	 */
	private List<String> property;

	public String getGraph() {
		return graph;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProductId() {
		return productId;
	}

	public List<String> getProperty() {
		return property;
	}

	public void setGraph(String graph) {
		this.graph = graph;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProperty(List<String> property) {
		this.property = property;
	}
}
