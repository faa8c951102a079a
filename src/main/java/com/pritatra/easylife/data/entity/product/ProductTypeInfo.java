/*
 * Holds one product type with its brand and, once filled, its models, and parcels all of it.
 * writeToParcel writes four strings, then the BrandInfo through writeParcelable, then the model
 * list through writeTypedList, and the Parcel constructor reads them back in that exact order.
 * Each ProductInfo in the list is written by its own writeToParcel, which in turn writes that
 * model's ProductTypeInfo.
 */
package com.pritatra.easylife.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A product type of a brand. productInfoList is filled by the client once the type's models are loaded.
 */
public class ProductTypeInfo implements Parcelable {
	private String typeId;
	private String brandId;
	private String name;
	private String coverImg;
	private BrandInfo productBrandVo;
	/**
	 * May be null; a null list is written as a null marker and read back as null by
	 * createTypedArrayList, not as an empty list.
	 */
	private List<ProductInfo> productInfoList;

	public ProductTypeInfo() {
	}

	protected ProductTypeInfo(Parcel in) {
		typeId = in.readString();
		brandId = in.readString();
		name = in.readString();
		coverImg = in.readString();
		// productBrandVo may be null; readParcelable returns null for a null written by
		// writeParcelable, and the class loader lets it resolve the BrandInfo CREATOR.
		productBrandVo = in.readParcelable(BrandInfo.class.getClassLoader());
		// Uses ProductInfo.CREATOR directly to build each element, so unlike the brand field no
		// class loader is needed.
		productInfoList = in.createTypedArrayList(ProductInfo.CREATOR);
	}

	public static final Creator<ProductTypeInfo> CREATOR = new Creator<ProductTypeInfo>() {
		@Override
		public ProductTypeInfo createFromParcel(Parcel in) {
			return new ProductTypeInfo(in);
		}

		@Override
		public ProductTypeInfo[] newArray(int size) {
			return new ProductTypeInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getName() {
		return name;
	}

	public BrandInfo getProductBrandVo() {
		return productBrandVo;
	}

	public List<ProductInfo> getProductInfoList() {
		return productInfoList;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductBrandVo(BrandInfo productBrandVo) {
		this.productBrandVo = productBrandVo;
	}

	public void setProductInfoList(List<ProductInfo> productInfoList) {
		this.productInfoList = productInfoList;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(typeId);
		dest.writeString(brandId);
		dest.writeString(name);
		dest.writeString(coverImg);
		dest.writeParcelable(productBrandVo, flags);
		dest.writeTypedList(productInfoList);
	}
}
