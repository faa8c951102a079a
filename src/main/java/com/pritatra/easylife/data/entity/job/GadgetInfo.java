/*
 * Holds one accessory line of an order: ids, name, model, number, cover image, unit price,
 * commission and count, all set and read through plain accessors with no checks. It is neither
 * Parcelable nor Serializable.
 */
package com.pritatra.easylife.data.entity.job;

/**
 * An accessory and the number of it used on an order.
 */
public class GadgetInfo {
	/**
	 * id and accesId are stored separately and never cross-checked here.
	 */
	private String id;
	private String accesId;
	private String accesName;
	private String accessoryModel;
	private String accessoryNo;
	private String coverImg;
	/**
	 * Price and commission are binary doubles, so products and sums can carry rounding: 0.1 * 3
	 * gives 0.30000000000000004.
	 */
	private double accesPrice;
	private double accesCommision;
	/**
	 * A count that stays 0 until set; nothing here stops a negative value.
	 */
	private int accesNum;

	public double getAccesCommision() {
		return accesCommision;
	}

	public String getAccesId() {
		return accesId;
	}

	public String getAccesName() {
		return accesName;
	}

	public int getAccesNum() {
		return accesNum;
	}

	public double getAccesPrice() {
		return accesPrice;
	}

	public String getAccessoryModel() {
		return accessoryModel;
	}

	public String getAccessoryNo() {
		return accessoryNo;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getId() {
		return id;
	}

	public void setAccesCommision(double accesCommision) {
		this.accesCommision = accesCommision;
	}

	public void setAccesId(String accesId) {
		this.accesId = accesId;
	}

	public void setAccesName(String accesName) {
		this.accesName = accesName;
	}

	public void setAccesNum(int accesNum) {
		this.accesNum = accesNum;
	}

	public void setAccesPrice(double accesPrice) {
		this.accesPrice = accesPrice;
	}

	public void setAccessoryModel(String accessoryModel) {
		this.accessoryModel = accessoryModel;
	}

	public void setAccessoryNo(String accessoryNo) {
		this.accessoryNo = accessoryNo;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setId(String id) {
		this.id = id;
	}
}
