/*
 * Holds one cost line: an int type, a name, two int counts and two double amounts, parceled field
 * by field with matching primitive calls. The doc block above the fields shows a sample record
 * whose keys match the field names.
 */
package com.pritatra.easylife.data.entity.job;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderCostVoInfo implements Parcelable {

    /**
     * type : 1
     * name : 工单服务人员服务commision
     * number : 1
     * free : 0
     * commision : 20.0
     * xinAmount : 20.0
     */

    private int type;
    private String name;
    /**
     * Primitive int, so it is 0 rather than null when unset, and it parcels as 0.
     */
    private int number;
    private int free;
    /**
     * Kept as double and copied bit for bit by writeDouble and readDouble. Nothing in this class
     * rounds or validates it.
     */
    private double commision;
    private double xinAmount;

    public OrderCostVoInfo() {
    }

    /**
     * Reads int, string, int, int, double, double: the exact sequence writeToParcel produces. An
     * int read where a double was written would take only four of its eight bytes and misalign
     * every read after it.
     */
    protected OrderCostVoInfo(Parcel in) {
        type = in.readInt();
        name = in.readString();
        number = in.readInt();
        free = in.readInt();
        commision = in.readDouble();
        xinAmount = in.readDouble();
    }

    public static final Creator<OrderCostVoInfo> CREATOR = new Creator<OrderCostVoInfo>() {
        @Override
        public OrderCostVoInfo createFromParcel(Parcel in) {
            return new OrderCostVoInfo(in);
        }

        @Override
        public OrderCostVoInfo[] newArray(int size) {
            return new OrderCostVoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public double getCommision() {
        return commision;
    }

    public int getFree() {
        return free;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }

    public int getType() {
        return type;
    }

    public double getXinAmount() {
        return xinAmount;
    }

    public void setCommision(double commision) {
        this.commision = commision;
    }

    public void setFree(int free) {
        this.free = free;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setXinAmount(double xinAmount) {
        this.xinAmount = xinAmount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeInt(number);
        dest.writeInt(free);
        dest.writeDouble(commision);
        dest.writeDouble(xinAmount);
    }
}
