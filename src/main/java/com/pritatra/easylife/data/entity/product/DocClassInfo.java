/*
 * Holds a document classification's id, name and cover image as plain fields with getters and
 * setters; nothing is checked, so each field stays null until a setter or reflection fills it.
 */
package com.pritatra.easylife.data.entity.product;

/**
 * A document classification of a brand.
 */
public class DocClassInfo {
	private String documentClassificationId;
	private String name;
	private String coverImg;

	public String getCoverImg() {
		return coverImg;
	}

	public String getDocumentClassificationId() {
		return documentClassificationId;
	}

	public String getName() {
		return name;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setDocumentClassificationId(String documentClassificationId) {
		this.documentClassificationId = documentClassificationId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
