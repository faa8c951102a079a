/*
 * Holds one product entry of an order (product type, brand, style name, cover image, and the IDs
 * and statuses of an order flow, a scene item and a product) and moves it between Android
 * components as a Parcelable. Flow ID and flow status can come either from a nested
 * OrderFlowHeader or from flat fields, and the getters prefer the nested object when it is set.
 * The Parcel form carries only flat values, written and read back in one fixed sequence.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderProductInfo implements Parcelable
{
	private List<String> files;

	private List<JobQuestion> questions;

	/**
	 * When non-null, this object takes precedence over orderFlowHeaderId and orderFlowStatus in
	 * their getters, so the flat fields are then ignored on read.
	 */
	private OrderFlowHeader orderFlowHeaderVo;
	private List<String> tags;
	
	private String productTypeId;		//产品类型ID
	
	private String productTypeName;		//产品名
	
	private List<OrderProductFileInfo> orderProductFilesList;
	
	private String productBrandName;		//品牌名
	
	private String productName;		//最后一个产品款式名字
	
	private String productCoverImg;		//最后一个产品封面图

	private String  orderFlowHeaderId;	//最终竣工验收合格订单

	private String orderSceneId;//最终竣工验收合格订单检测场景项id

	private int orderFlowStatus;//最终竣工验收合格订单状态

	private int orderSceneStatus;//最终竣工验收合格订单检测场景项状态

	private String orderProductId;//最终竣工验收合格订单检测场景项对应产品id

	public OrderProductInfo()
	{

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them, since a Parcel has no field
	 * names to match on. Files, questions, tags and orderFlowHeaderVo are not in the Parcel, so
	 * they stay null on a rebuilt copy. Adding or reordering a field needs the same change in both
	 * methods.
	 */
	protected OrderProductInfo(Parcel in)
	{
		productTypeId = in.readString();
		productTypeName = in.readString();
		// A list written as null by writeTypedList comes back null here, not as an empty list.
		orderProductFilesList = in.createTypedArrayList(OrderProductFileInfo.CREATOR);
		productBrandName = in.readString();
		productName = in.readString();
		productCoverImg = in.readString();
		orderFlowHeaderId = in.readString();
		orderSceneId = in.readString();
		orderFlowStatus = in.readInt();
		orderSceneStatus = in.readInt();
		orderProductId = in.readString();
	}

	/**
	 * Android looks up this public static field by name to rebuild instances, for example when one
	 * is read back out of an Intent or Bundle.
	 */
	public static final Creator<OrderProductInfo> CREATOR = new Creator<OrderProductInfo>()
	{
		@Override
		public OrderProductInfo createFromParcel(Parcel in)
		{
			return new OrderProductInfo(in);
		}

		@Override
		public OrderProductInfo[] newArray(int size)
		{
			return new OrderProductInfo[size];
		}
	};

	public List<String> getFiles()
	{
		return files;
	}

	public String getOrderFlowHeaderId()
	{
		// Example: with orderFlowHeaderVo set, its ID is returned even if setOrderFlowHeaderId
		// stored a different value; with orderFlowHeaderVo null, the flat field is returned.
		return orderFlowHeaderVo != null ? orderFlowHeaderVo.getOrderFlowHeaderId() : orderFlowHeaderId;
	}

	public OrderFlowHeader getOrderFlowHeaderVo()
	{
		return orderFlowHeaderVo;
	}

	public int getOrderFlowStatus()
	{
		// Follows the same rule as getOrderFlowHeaderId: nested status first, otherwise the flat
		// orderFlowStatus, which is 0 if never set.
		return orderFlowHeaderVo != null ? orderFlowHeaderVo.getStatus() : orderFlowStatus;
	}

	public List<OrderProductFileInfo> getOrderProductFilesList()
	{
		return orderProductFilesList;
	}

	public String getOrderProductId()
	{
		return orderProductId;
	}

	public String getOrderSceneId()
	{
		return orderSceneId;
	}

	public int getOrderSceneStatus()
	{
		return orderSceneStatus;
	}

	public String getProductBrandName()
	{
		return productBrandName;
	}

	public String getProductCoverImg()
	{
		return productCoverImg;
	}

	public String getProductName()
	{
		return productName;
	}

	public String getProductTypeId()
	{
		return productTypeId;
	}

	public String getProductTypeName()
	{
		return productTypeName;
	}

	public List<JobQuestion> getQuestions()
	{
		return questions;
	}

	public List<String> getTags()
	{
		return tags;
	}

	public void setFiles(List<String> files)
	{
		this.files = files;
	}

	public void setOrderFlowHeaderId(String orderFlowHeaderId)
	{
		// While orderFlowHeaderVo is non-null, this value is not what getOrderFlowHeaderId
		// returns.
		this.orderFlowHeaderId = orderFlowHeaderId;
	}

	public void setOrderFlowHeaderVo(OrderFlowHeader orderFlowHeaderVo)
	{
		this.orderFlowHeaderVo = orderFlowHeaderVo;
	}

	public void setOrderFlowStatus(int orderFlowStatus)
	{
		// While orderFlowHeaderVo is non-null, this value is not what getOrderFlowStatus returns.
		this.orderFlowStatus = orderFlowStatus;
	}

	public void setOrderProductFilesList(List<OrderProductFileInfo> orderProductFilesList)
	{
		this.orderProductFilesList = orderProductFilesList;
	}

	public void setOrderProductId(String orderProductId)
	{
		this.orderProductId = orderProductId;
	}

	public void setOrderSceneId(String orderSceneId)
	{
		this.orderSceneId = orderSceneId;
	}

	public void setOrderSceneStatus(int orderSceneStatus)
	{
		this.orderSceneStatus = orderSceneStatus;
	}

	public void setProductBrandName(String productBrandName)
	{
		this.productBrandName = productBrandName;
	}

	public void setProductCoverImg(String productCoverImg)
	{
		this.productCoverImg = productCoverImg;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public void setProductTypeId(String productTypeId)
	{
		this.productTypeId = productTypeId;
	}

	public void setProductTypeName(String productTypeName)
	{
		this.productTypeName = productTypeName;
	}

	public void setQuestions(List<JobQuestion> questions)
	{
		this.questions = questions;
	}

	public void setTags(List<String> tags)
	{
		this.tags = tags;
	}

	@Override
	public int describeContents()
	{
		// Zero declares that the Parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Writes the values of getOrderFlowHeaderId and getOrderFlowStatus, not orderFlowHeaderVo, so after
	 * unparcelling both getters answer from the flat fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(productTypeId);
		dest.writeString(productTypeName);
		dest.writeTypedList(orderProductFilesList);
		dest.writeString(productBrandName);
		dest.writeString(productName);
		dest.writeString(productCoverImg);
		dest.writeString(getOrderFlowHeaderId());
		dest.writeString(orderSceneId);
		dest.writeInt(getOrderFlowStatus());
		dest.writeInt(orderSceneStatus);
		dest.writeString(orderProductId);
	}
}
