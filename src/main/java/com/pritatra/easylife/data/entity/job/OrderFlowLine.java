/*
 * One step of an order flow: six strings for title, type, sort key, sample, content and line id,
 * plus a long finish value, parceled in declaration order. OrderFlow parcels a list of these
 * through writeTypedList, which calls this class's writeToParcel for every element.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderFlowLine implements Parcelable {



    /**
     * title : 送审
     * type :
     * sort : 1
     * sample :
     * content :
     * flowLineId :
     * finishDate : 1471622400000
     */

    private String title;
    private String type;
    /**
     * The sort position is kept as a String. If it is compared as text, "10" orders before "2"
     * unless a caller parses it to a number first.
     */
    private String sort;
    private String sample;
    private String content;
    private String flowLineId;
    /**
     * Written last with writeLong. As a primitive it reads back as 0 rather than null when never
     * set.
     */
    private long finishDate;

    public OrderFlowLine() {
    }

    /**
     * Six readString calls, then readLong: the same sequence as writeToParcel. Moving the long
     * would misalign every string read after it.
     */
    protected OrderFlowLine(Parcel in) {
        title = in.readString();
        type = in.readString();
        sort = in.readString();
        sample = in.readString();
        content = in.readString();
        flowLineId = in.readString();
        finishDate = in.readLong();
    }

    public static final Creator<OrderFlowLine> CREATOR = new Creator<OrderFlowLine>() {
        @Override
        public OrderFlowLine createFromParcel(Parcel in) {
            return new OrderFlowLine(in);
        }

        @Override
        public OrderFlowLine[] newArray(int size) {
            return new OrderFlowLine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return content;
    }

    public long getFinishDate() {
        return finishDate;
    }

    public String getFlowLineId() {
        return flowLineId;
    }

    public String getSample() {
        return sample;
    }

    public String getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFinishDate(long finishDate) {
        this.finishDate = finishDate;
    }

    public void setFlowLineId(String flowLineId) {
        this.flowLineId = flowLineId;
    }

    public void setSample(String sample) {
        this.sample = sample;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(type);
        dest.writeString(sort);
        dest.writeString(sample);
        dest.writeString(content);
        dest.writeString(flowLineId);
        dest.writeLong(finishDate);
    }
}
