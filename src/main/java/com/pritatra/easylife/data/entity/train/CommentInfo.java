/*
 * Holds one comment's author name, avatar url, rank and text, and parcels them as string, string,
 * int, string; the Parcel constructor must read in that same order, or the fields would be mixed
 * up.
 */
package com.pritatra.easylife.data.entity.train;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a training: the writer, a rank from 0 to 5 and the text.
 */
public class CommentInfo implements Parcelable {
	private String name;
	private String avatar;
	/**
	 * Kept as given: neither setRank nor unparceling checks the range, so any int value passes
	 * through unchanged.
	 */
	private int rank;
	private String content;

	public CommentInfo() {
	}

	protected CommentInfo(Parcel in) {
		name = in.readString();
		avatar = in.readString();
		rank = in.readInt();
		content = in.readString();
	}

	public static final Creator<CommentInfo> CREATOR = new Creator<CommentInfo>() {
		@Override
		public CommentInfo createFromParcel(Parcel in) {
			return new CommentInfo(in);
		}

		@Override
		public CommentInfo[] newArray(int size) {
			return new CommentInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public int getRank() {
		return rank;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * flags is not used because no nested Parcelable is written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(avatar);
		dest.writeInt(rank);
		dest.writeString(content);
	}
}
