/*
 * Holds one product model: its id, name, cover, description, banner image urls and the product
 * type it belongs to. It implements Parcelable so a model can be put into an Intent or Bundle. The
 * Parcel constructor and writeToParcel keep the same field order, four strings, then the string
 * list, then the nested ProductTypeInfo.
 */
package com.pritatra.easylife.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A product model.
 */
public class ProductInfo implements Parcelable {
	private String modelId;
	private String name;
	private String coverImg;
	private String description;
	private List<String> bannerList;
	private ProductTypeInfo productTypeVo;

	public ProductInfo() {
	}

	protected ProductInfo(Parcel in) {
		modelId = in.readString();
		name = in.readString();
		coverImg = in.readString();
		description = in.readString();
		// A null bannerList written by writeStringList comes back as null here, not as an empty
		// list, so callers of getBannerList must allow for null.
		bannerList = in.createStringArrayList();
		// The ProductTypeInfo class loader lets readParcelable find that type's CREATOR; a null
		// productTypeVo written by writeParcelable is read back as null.
		productTypeVo = in.readParcelable(ProductTypeInfo.class.getClassLoader());
	}

	public static final Creator<ProductInfo> CREATOR = new Creator<ProductInfo>() {
		@Override
		public ProductInfo createFromParcel(Parcel in) {
			return new ProductInfo(in);
		}

		@Override
		public ProductInfo[] newArray(int size) {
			return new ProductInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public List<String> getBannerList() {
		return bannerList;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getDescription() {
		return description;
	}

	public String getModelId() {
		return modelId;
	}

	public String getName() {
		return name;
	}

	public ProductTypeInfo getProductTypeVo() {
		return productTypeVo;
	}

	public void setBannerList(List<String> bannerList) {
		this.bannerList = bannerList;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductTypeVo(ProductTypeInfo productTypeVo) {
		this.productTypeVo = productTypeVo;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(modelId);
		dest.writeString(name);
		dest.writeString(coverImg);
		dest.writeString(description);
		dest.writeStringList(bannerList);
		dest.writeParcelable(productTypeVo, flags);
	}
}
