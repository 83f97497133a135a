/*
 * Holds bank, card, holder and verification details as public mutable fields and passes them
 * between Android components as a Parcelable. writeToParcel writes twenty fields in one fixed
 * order, and the Parcel constructor, reached through BankInfoCreator, reads them back in that same
 * order, so the two lists must stay in step. WithdrawInfo extends it and writes these fields
 * before its own.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankInfo implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild a BankInfo from a Parcel, and it
     * passes each Parcel to the protected constructor below.
     */
    public static final Parcelable.Creator<BankInfo> CREATOR = new BankInfoCreator();
    public String  bankName;
    public String  bankId;
    public String  bankNo;
    public int     cardNoLength;
    public String  cardNo;
    public String  cardSuffix;
    public String  phoneNo;
    public String  bankCardId;
    public String  bankCode;
    public String  realName;
    public String  IDNo;
    public String  province;
    public String  provinceNo;
    public String  city;
    public String  cityNo;
    public String  branchName;
    public String  branchCode;
    public String  smsCode;   //短信验证码
    public String payPassword;

    public String billRef;

    /**
     * Starts every String field except cardSuffix as an empty string. cardSuffix stays null and
     * cardNoLength starts at 0.
     */
    public BankInfo() {
        bankName = "";
        bankId = "";
        bankNo = "";
        cardNoLength = 0;
        cardNo = "";
        phoneNo = "";
        bankCardId = "";
        bankCode = "";
        realName = "";
        IDNo = "";
        province = "";
        provinceNo = "";
        city = "";
        cityNo = "";
        branchName = "";
        branchCode = "";
        smsCode = "";
        payPassword = "";
        billRef = "";
    }

    /**
     * Reads nineteen Strings and one int, cardNoLength in fourth place, in exactly the order
     * writeToParcel writes them. Moving or adding a read shifts every later field, which would
     * also shift the fields that WithdrawInfo reads after these.
     */
    protected BankInfo(Parcel in) {
        bankName = in.readString();
        bankId = in.readString();
        bankNo = in.readString();
        cardNoLength = in.readInt();
        cardNo = in.readString();
        cardSuffix = in.readString();
        phoneNo = in.readString();
        bankCardId = in.readString();
        bankCode = in.readString();
        realName = in.readString();
        IDNo = in.readString();
        province = in.readString();
        provinceNo = in.readString();
        city = in.readString();
        cityNo = in.readString();
        branchName = in.readString();
        branchCode = in.readString();
        smsCode = in.readString();
        payPassword = in.readString();
        billRef = in.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString accepts null and readString returns it as null, so a field left null,
     * such as cardSuffix, comes back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bankName);
        dest.writeString(bankId);
        dest.writeString(bankNo);
        dest.writeInt(cardNoLength);
        dest.writeString(cardNo);
        dest.writeString(cardSuffix);
        dest.writeString(phoneNo);
        dest.writeString(bankCardId);
        dest.writeString(bankCode);
        dest.writeString(realName);
        dest.writeString(IDNo);
        dest.writeString(province);
        dest.writeString(provinceNo);
        dest.writeString(city);
        dest.writeString(cityNo);
        dest.writeString(branchName);
        dest.writeString(branchCode);
        dest.writeString(smsCode);
        dest.writeString(payPassword);
        dest.writeString(billRef);
    }

    /**
     * Prints every field in declaration order, and null fields appear as the text null.
     */
    @Override
    public String toString() {
        return "BankInfo{" +
                "bankName='" + bankName + '\'' +
                ", bankId='" + bankId + '\'' +
                ", bankNo='" + bankNo + '\'' +
                ", cardNoLength=" + cardNoLength +
                ", cardNo='" + cardNo + '\'' +
                ", cardSuffix='" + cardSuffix + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", bankCardId='" + bankCardId + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", realName='" + realName + '\'' +
                ", IDNo='" + IDNo + '\'' +
                ", province='" + province + '\'' +
                ", provinceNo='" + provinceNo + '\'' +
                ", city='" + city + '\'' +
                ", cityNo='" + cityNo + '\'' +
                ", branchName='" + branchName + '\'' +
                ", branchCode='" + branchCode + '\'' +
                ", smsCode='" + smsCode + '\'' +
                ", payPassword='" + payPassword + '\'' +
                ", billRef='" + billRef + '\'' +
                '}';
    }
}
