/*
 * Carries an exam and the servant's progress in it as a Parcelable. writeToParcel writes four
 * strings, five ints and the answer map, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order. The map goes through writeMap and readHashMap, so whatever
 * Map type was set comes back as a HashMap.
 */
package com.pritatra.easylife.data.entity.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * An exam and the current servant's state in it. historyAnswer maps a question number, as a string, to the answer given.
 */
public class ExamInfo implements Parcelable {
	private String id;
	private String title;
	private String descript;
	private String coverImg;
	private int totalQuest;
	/**
	 * progress, score and correctNum are stored as given, and nothing here keeps them within
	 * totalQuest.
	 */
	private int progress;
	private int done; // 1 已完成
	private int score;
	private int correctNum;
	/**
	 * Keys are question numbers written as strings, so question 3 is looked up with "3", not with
	 * the int 3.
	 */
	private Map<String, String> historyAnswer;

	public ExamInfo() {
	}

	protected ExamInfo(Parcel in) {
		id = in.readString();
		title = in.readString();
		descript = in.readString();
		coverImg = in.readString();
		totalQuest = in.readInt();
		progress = in.readInt();
		done = in.readInt();
		score = in.readInt();
		correctNum = in.readInt();
		// The String class loader is enough here because both keys and values are plain strings. A
		// null map written by writeMap comes back as null.
		historyAnswer = in.readHashMap(String.class.getClassLoader());
	}

	public static final Creator<ExamInfo> CREATOR = new Creator<ExamInfo>() {
		@Override
		public ExamInfo createFromParcel(Parcel in) {
			return new ExamInfo(in);
		}

		@Override
		public ExamInfo[] newArray(int size) {
			return new ExamInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public int getCorrectNum() {
		return correctNum;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public String getDescript() {
		return descript;
	}

	public int getDone() {
		return done;
	}

	public Map<String, String> getHistoryAnswer() {
		return historyAnswer;
	}

	public String getId() {
		return id;
	}

	public int getProgress() {
		return progress;
	}

	public int getScore() {
		return score;
	}

	public String getTitle() {
		return title;
	}

	public int getTotalQuest() {
		return totalQuest;
	}

	public void setCorrectNum(int correctNum) {
		this.correctNum = correctNum;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public void setDone(int done) {
		this.done = done;
	}

	public void setHistoryAnswer(Map<String, String> historyAnswer) {
		this.historyAnswer = historyAnswer;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalQuest(int totalQuest) {
		this.totalQuest = totalQuest;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(descript);
		dest.writeString(coverImg);
		dest.writeInt(totalQuest);
		dest.writeInt(progress);
		dest.writeInt(done);
		dest.writeInt(score);
		dest.writeInt(correctNum);
		// Written last, so the constructor must also read it last.
		dest.writeMap(historyAnswer);
	}
}
