/*
 * Extends BankInfo with payment values: a balance, three groups of total, remaining amount and
 * message (plain, jd and single), a payment type, and flags for password, bound card and change.
 * As a Parcelable it writes its fourteen own fields in a fixed order, and PayInfoCreator rebuilds
 * them through the Parcel constructor, which reads them in that order.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PayInfo extends BankInfo implements Parcelable {

    public static final Creator<PayInfo> CREATOR = new PayInfoCreator();
    /**
     * Money values in this class are doubles, unlike the String amounts in MoneyInfo, and are
     * parcelled with writeDouble and readDouble.
     */
    public double balance;
    public boolean hasPwd;
    public double total;
    public double remain;
    public String  message;

    public double jdTotal;
    public double jdRemain;
    public String  jdMessage;

    public double singleTotal;
    public double singleRemain;
    public String  singleMessage;

    public int     payType; //支付类型
    public boolean isBindCard;    //是否绑卡
    public boolean isChangeAvailable;

    /**
     * Calls BankInfo's no-argument constructor implicitly, so the inherited Strings start empty.
     * The doubles here start at 0.0, the flags at false and this class's Strings at null.
     */
    public PayInfo() {

    }

    /**
     * Also calls BankInfo's no-argument constructor implicitly, so inherited fields take their
     * empty defaults before these reads. The reads follow writeToParcel's order, with doubles,
     * byte flags and Strings interleaved.
     */
    protected PayInfo(Parcel in) {
        balance = in.readDouble();
        hasPwd = in.readByte() != 0;
        total = in.readDouble();
        remain = in.readDouble();
        message = in.readString();
        jdTotal = in.readDouble();
        jdRemain = in.readDouble();
        jdMessage = in.readString();
        singleTotal = in.readDouble();
        singleRemain = in.readDouble();
        singleMessage = in.readString();
        payType = in.readInt();
        isBindCard = in.readByte() != 0;
        isChangeAvailable = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as one byte, 1 or 0, and the constructor reads any nonzero byte back as
     * true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(balance);
        dest.writeByte((byte) (hasPwd ? 1 : 0));
        dest.writeDouble(total);
        dest.writeDouble(remain);
        dest.writeString(message);
        dest.writeDouble(jdTotal);
        dest.writeDouble(jdRemain);
        dest.writeString(jdMessage);
        dest.writeDouble(singleTotal);
        dest.writeDouble(singleRemain);
        dest.writeString(singleMessage);
        dest.writeInt(payType);
        dest.writeByte((byte) (isBindCard ? 1 : 0));
        dest.writeByte((byte) (isChangeAvailable ? 1 : 0));
    }

    @Override
    public String toString() {
        return "PayInfo{" +
                "balance=" + balance +
                ", hasPwd=" + hasPwd +
                ", total=" + total +
                ", remain=" + remain +
                ", message='" + message + '\'' +
                ", jdTotal=" + jdTotal +
                ", jdRemain=" + jdRemain +
                ", jdMessage='" + jdMessage + '\'' +
                ", singleTotal=" + singleTotal +
                ", singleRemain=" + singleRemain +
                ", singleMessage='" + singleMessage + '\'' +
                ", payType=" + payType +
                ", isBindCard=" + isBindCard +
                ", isChangeAvailable=" + isChangeAvailable +
                '}';
    }
}
