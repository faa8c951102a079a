/*
 * Describes one training as a flat set of fields: identity and cover, date, place and location,
 * status and head counts, sign-in and comment flags, counts of comments, photos and courseware,
 * exam and order ids. It also holds the nested student record, team list and courseware list. It
 * is Parcelable so one instance can be put into an Intent or Bundle. writeToParcel writes nineteen
 * scalar fields, then the TrainStudent, then the two typed lists, and the Parcel constructor must
 * read exactly that sequence, so a new field goes at the same position in both methods.
 */
package com.pritatra.easylife.data.entity.train;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A training, with the current servant's student record, its team and its courseware.
 */
public class TrainInfo implements Parcelable {
	private String trainId;
	private String name;
	private String trainNo;
	private String coverImg;
	/**
	 * Kept as a long and parceled with writeLong; this class neither converts nor interprets the
	 * number.
	 */
	private long trainDate;
	private String placeName;
	private String address;
	private String location; // 经纬度
	private int status; // 1 已结束, 2 已满员
	/**
	 * totalNumber and signNumber are independent ints; nothing here keeps signNumber at or below
	 * totalNumber.
	 */
	private int totalNumber;
	private int signNumber;
	/**
	 * isSignIn and isComment are int flags rather than booleans, so they parcel with writeInt like
	 * the counts around them.
	 */
	private int isSignIn;
	private int isComment;
	private String commentId;
	/**
	 * commentNumber, imgNumber and coursewareNumber are stored counts, not derived from any list
	 * here; coursewareNumber in particular is set apart from the size of coursewareVoList.
	 */
	private int commentNumber;
	private int imgNumber;
	private int coursewareNumber;
	private String examId;
	private String orderId;
	/**
	 * May be null; writeParcelable records null and readParcelable returns null for it.
	 */
	private TrainStudent trainStudentVo;
	/**
	 * Both lists may be null; writeTypedList then writes a null marker and createTypedArrayList
	 * rebuilds null, otherwise a fresh ArrayList built with each element's CREATOR.
	 */
	private List<TrainTeam> trainTeamVoList;
	private List<Courseware> coursewareVoList;

	public TrainInfo() {
	}

	/**
	 * Every read must mirror writeToParcel one for one; for example, trainDate, the long read
	 * between coverImg and placeName, would shift every later field if it were moved on one side
	 * only.
	 */
	protected TrainInfo(Parcel in) {
		trainId = in.readString();
		name = in.readString();
		trainNo = in.readString();
		coverImg = in.readString();
		trainDate = in.readLong();
		placeName = in.readString();
		address = in.readString();
		location = in.readString();
		status = in.readInt();
		totalNumber = in.readInt();
		signNumber = in.readInt();
		isSignIn = in.readInt();
		isComment = in.readInt();
		commentId = in.readString();
		commentNumber = in.readInt();
		imgNumber = in.readInt();
		coursewareNumber = in.readInt();
		examId = in.readString();
		orderId = in.readString();
		// The TrainStudent class loader lets readParcelable resolve that class's CREATOR.
		trainStudentVo = in.readParcelable(TrainStudent.class.getClassLoader());
		trainTeamVoList = in.createTypedArrayList(TrainTeam.CREATOR);
		coursewareVoList = in.createTypedArrayList(Courseware.CREATOR);
	}

	public static final Creator<TrainInfo> CREATOR = new Creator<TrainInfo>() {
		@Override
		public TrainInfo createFromParcel(Parcel in) {
			return new TrainInfo(in);
		}

		@Override
		public TrainInfo[] newArray(int size) {
			return new TrainInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAddress() {
		return address;
	}

	public String getCommentId() {
		return commentId;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public int getCoursewareNumber() {
		return coursewareNumber;
	}

	/**
	 * Returns the stored list, not a copy, so changes made by callers show up in later parcels.
	 */
	public List<Courseware> getCoursewareVoList() {
		return coursewareVoList;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getExamId() {
		return examId;
	}

	public int getImgNumber() {
		return imgNumber;
	}

	public int getIsComment() {
		return isComment;
	}

	public int getIsSignIn() {
		return isSignIn;
	}

	public String getLocation() {
		return location;
	}

	public String getName() {
		return name;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getPlaceName() {
		return placeName;
	}

	public int getSignNumber() {
		return signNumber;
	}

	public int getStatus() {
		return status;
	}

	public int getTotalNumber() {
		return totalNumber;
	}

	public long getTrainDate() {
		return trainDate;
	}

	public String getTrainId() {
		return trainId;
	}

	public String getTrainNo() {
		return trainNo;
	}

	public TrainStudent getTrainStudentVo() {
		return trainStudentVo;
	}

	public List<TrainTeam> getTrainTeamVoList() {
		return trainTeamVoList;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setCommentNumber(int commentNumber) {
		this.commentNumber = commentNumber;
	}

	public void setCoursewareNumber(int coursewareNumber) {
		this.coursewareNumber = coursewareNumber;
	}

	public void setCoursewareVoList(List<Courseware> coursewareVoList) {
		this.coursewareVoList = coursewareVoList;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public void setImgNumber(int imgNumber) {
		this.imgNumber = imgNumber;
	}

	public void setIsComment(int isComment) {
		this.isComment = isComment;
	}

	public void setIsSignIn(int isSignIn) {
		this.isSignIn = isSignIn;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	public void setSignNumber(int signNumber) {
		this.signNumber = signNumber;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTotalNumber(int totalNumber) {
		this.totalNumber = totalNumber;
	}

	public void setTrainDate(long trainDate) {
		this.trainDate = trainDate;
	}

	public void setTrainId(String trainId) {
		this.trainId = trainId;
	}

	public void setTrainNo(String trainNo) {
		this.trainNo = trainNo;
	}

	public void setTrainStudentVo(TrainStudent trainStudentVo) {
		this.trainStudentVo = trainStudentVo;
	}

	public void setTrainTeamVoList(List<TrainTeam> trainTeamVoList) {
		this.trainTeamVoList = trainTeamVoList;
	}

	/**
	 * flags is handed on to the nested student so its writeToParcel receives the same flags, while
	 * the one-argument writeTypedList calls write each list element without them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(trainId);
		dest.writeString(name);
		dest.writeString(trainNo);
		dest.writeString(coverImg);
		dest.writeLong(trainDate);
		dest.writeString(placeName);
		dest.writeString(address);
		dest.writeString(location);
		dest.writeInt(status);
		dest.writeInt(totalNumber);
		dest.writeInt(signNumber);
		dest.writeInt(isSignIn);
		dest.writeInt(isComment);
		dest.writeString(commentId);
		dest.writeInt(commentNumber);
		dest.writeInt(imgNumber);
		dest.writeInt(coursewareNumber);
		dest.writeString(examId);
		dest.writeString(orderId);
		dest.writeParcelable(trainStudentVo, flags);
		dest.writeTypedList(trainTeamVoList);
		dest.writeTypedList(coursewareVoList);
	}
}
