/*
 * Describes a flow header with a name, a template id, a status text and a header id, together with
 * its ordered list of OrderFlowLine steps, and parcels the whole tree. The line list is written
 * with writeTypedList, which calls each OrderFlowLine's own writeToParcel. It is rebuilt with
 * createTypedArrayList through OrderFlowLine.CREATOR.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderFlow implements Parcelable {


    /**
     * name : 审核
     * templateId : 3a0aa288a9a24bfba261b97fbc16d2d8
     * status : 1
     * orderFlowHeaderId : ee072abd448f47ef82d65f9179e1b1ce
     */

    private String name;
    private String templateId;
    /**
     * Held as a String here, while OrderFlowHeader keeps its status as an int, so the parcels of
     * the two classes are not interchangeable.
     */
    private String status;
    private String orderFlowHeaderId;

    private List<OrderFlowLine> orderFlowLineVoList;

    public OrderFlow() {
    }

    protected OrderFlow(Parcel in) {
        name = in.readString();
        templateId = in.readString();
        status = in.readString();
        orderFlowHeaderId = in.readString();
        // The typed list calls keep the entries in order. A null list comes back as null, and an
        // empty list comes back as an empty ArrayList.
        orderFlowLineVoList = in.createTypedArrayList(OrderFlowLine.CREATOR);
    }

    public static final Creator<OrderFlow> CREATOR = new Creator<OrderFlow>() {
        @Override
        public OrderFlow createFromParcel(Parcel in) {
            return new OrderFlow(in);
        }

        @Override
        public OrderFlow[] newArray(int size) {
            return new OrderFlow[size];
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

    public List<OrderFlowLine> getOrderFlowLineVoList() {
        return orderFlowLineVoList;
    }

    public String getStatus() {
        return status;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderFlowHeaderId(String orderFlowHeaderId) {
        this.orderFlowHeaderId = orderFlowHeaderId;
    }

    public void setOrderFlowLineVoList(List<OrderFlowLine> orderFlowLineVoList) {
        this.orderFlowLineVoList = orderFlowLineVoList;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(templateId);
        dest.writeString(status);
        dest.writeString(orderFlowHeaderId);
        // Writes the list last, matching the constructor, which reads it after the four strings.
        dest.writeTypedList(orderFlowLineVoList);
    }
}
