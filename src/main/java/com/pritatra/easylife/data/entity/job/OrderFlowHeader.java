/*
 * A lighter flow header holding only a name, an int status and a header id, parceled as string,
 * int, string. Unlike OrderFlow, it carries no list of lines.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderFlowHeader implements Parcelable {


    /**
     * name : 审核
     * status : 1
     * orderFlowHeaderId : ee072abd448f47ef82d65f9179e1b1ce
     */

    private String name;
    /**
     * Primitive int, so an unset status parcels and reads back as 0.
     */
    private int status;
    private String orderFlowHeaderId;

    public OrderFlowHeader() {
    }

    /**
     * Reads string, int, string to mirror writeToParcel. Because the int sits in the middle, a
     * reorder would read the wrong bytes rather than just swap two strings.
     */
    protected OrderFlowHeader(Parcel in) {
        name = in.readString();
        status = in.readInt();
        orderFlowHeaderId = in.readString();
    }

    public static final Creator<OrderFlowHeader> CREATOR = new Creator<OrderFlowHeader>() {
        @Override
        public OrderFlowHeader createFromParcel(Parcel in) {
            return new OrderFlowHeader(in);
        }

        @Override
        public OrderFlowHeader[] newArray(int size) {
            return new OrderFlowHeader[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getOrderFlowHeaderId() {
        return orderFlowHeaderId;
    }

    public int getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderFlowHeaderId(String orderFlowHeaderId) {
        this.orderFlowHeaderId = orderFlowHeaderId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(status);
        dest.writeString(orderFlowHeaderId);
    }
}
