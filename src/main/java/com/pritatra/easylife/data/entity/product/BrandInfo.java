/*
 * Carries a brand between screens as a Parcelable. writeToParcel writes five strings, knowOpen,
 * the banner list and the product type list, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. Banners go through writeStringList and createStringArrayList,
 * while product types go through writeTypedList and ProductTypeInfo.CREATOR, so ProductTypeInfo's
 * own parcel layout is part of this one.
 */
package com.pritatra.easylife.data.entity.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A product brand. productTypeInfoList is filled by the client once the brand's types are loaded.
 */
public class BrandInfo implements Parcelable {
	private String brandId;
	private String brandName;
	/**
	 * name and brandName are separate fields and are parcelled separately. Neither is filled from
	 * the other.
	 */
	private String name;
	private String logo;
	private String coverImg;
	/**
	 * An int flag whose values are not checked here. It is 0 when unset.
	 */
	private int knowOpen;
	private List<String> bannerLists;
	private List<ProductTypeInfo> productTypeInfoList;

	public BrandInfo() {
	}

	protected BrandInfo(Parcel in) {
		brandId = in.readString();
		brandName = in.readString();
		name = in.readString();
		logo = in.readString();
		coverImg = in.readString();
		knowOpen = in.readInt();
		bannerLists = in.createStringArrayList();
		// Read last to match the writeTypedList call at the end of writeToParcel. A null list, as
		// before the types are loaded, comes back as null rather than empty.
		productTypeInfoList = in.createTypedArrayList(ProductTypeInfo.CREATOR);
	}

	public static final Creator<BrandInfo> CREATOR = new Creator<BrandInfo>() {
		@Override
		public BrandInfo createFromParcel(Parcel in) {
			return new BrandInfo(in);
		}

		@Override
		public BrandInfo[] newArray(int size) {
			return new BrandInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public List<String> getBannerLists() {
		return bannerLists;
	}

	public String getBrandId() {
		return brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public int getKnowOpen() {
		return knowOpen;
	}

	public String getLogo() {
		return logo;
	}

	public String getName() {
		return name;
	}

	public List<ProductTypeInfo> getProductTypeInfoList() {
		return productTypeInfoList;
	}

	public void setBannerLists(List<String> bannerLists) {
		this.bannerLists = bannerLists;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setKnowOpen(int knowOpen) {
		this.knowOpen = knowOpen;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductTypeInfoList(List<ProductTypeInfo> productTypeInfoList) {
		this.productTypeInfoList = productTypeInfoList;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(brandId);
		dest.writeString(brandName);
		dest.writeString(name);
		dest.writeString(logo);
		dest.writeString(coverImg);
		dest.writeInt(knowOpen);
		dest.writeStringList(bannerLists);
		dest.writeTypedList(productTypeInfoList);
	}
}
