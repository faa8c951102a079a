/*
 * Holds three pairs of lists: tag strings, JobQuestion items and OrderProductFileInfo images, each
 * pair split into a plain list and a matching content list. The class only stores them and moves
 * them through a Parcel, with no logic tying a list to its content list.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderScene implements Parcelable
{
	private List<String> tagList;

	private List<String> tagContentList;

	private List<JobQuestion> questionList;

	private List<JobQuestion> questionContentList;

	private List<OrderProductFileInfo> imgList;

	private List<OrderProductFileInfo> imgContentList;

	public OrderScene()
	{
	}

	/**
	 * Reads the six lists in the same order writeToParcel writes them; a list written as null
	 * comes back null, not empty.
	 */
	protected OrderScene(Parcel in)
	{
		tagList = in.createStringArrayList();
		tagContentList = in.createStringArrayList();
		// Relies on JobQuestion being Parcelable with a CREATOR; the image lists below rely on
		// OrderProductFileInfo in the same way.
		questionList = in.createTypedArrayList(JobQuestion.CREATOR);
		questionContentList = in.createTypedArrayList(JobQuestion.CREATOR);
		imgList = in.createTypedArrayList(OrderProductFileInfo.CREATOR);
		imgContentList = in.createTypedArrayList(OrderProductFileInfo.CREATOR);
	}

	public static final Creator<OrderScene> CREATOR = new Creator<OrderScene>()
	{
		@Override
		public OrderScene createFromParcel(Parcel in)
		{
			return new OrderScene(in);
		}

		@Override
		public OrderScene[] newArray(int size)
		{
			return new OrderScene[size];
		}
	};

	public List<OrderProductFileInfo> getImgContentList()
	{
		return imgContentList;
	}

	public List<OrderProductFileInfo> getImgList()
	{
		return imgList;
	}

	public List<JobQuestion> getQuestionContentList()
	{
		return questionContentList;
	}

	public List<JobQuestion> getQuestionList()
	{
		return questionList;
	}

	public List<String> getTagContentList()
	{
		return tagContentList;
	}

	public List<String> getTagList()
	{
		return tagList;
	}

	public void setImgContentList(List<OrderProductFileInfo> imgContentList)
	{
		this.imgContentList = imgContentList;
	}

	public void setImgList(List<OrderProductFileInfo> imgList)
	{
		this.imgList = imgList;
	}

	public void setQuestionContentList(List<JobQuestion> questionContentList)
	{
		this.questionContentList = questionContentList;
	}

	public void setQuestionList(List<JobQuestion> questionList)
	{
		this.questionList = questionList;
	}

	public void setTagContentList(List<String> tagContentList)
	{
		this.tagContentList = tagContentList;
	}

	public void setTagList(List<String> tagList)
	{
		this.tagList = tagList;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// Any change to this sequence must be mirrored in the Parcel constructor, because the
		// reader matches values only by position.
		dest.writeStringList(tagList);
		dest.writeStringList(tagContentList);
		dest.writeTypedList(questionList);
		dest.writeTypedList(questionContentList);
		dest.writeTypedList(imgList);
		dest.writeTypedList(imgContentList);
	}
}
