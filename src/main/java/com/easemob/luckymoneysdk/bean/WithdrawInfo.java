/*
 * Extends BankInfo with a balance, a withdrawal amount, a password and two card flags, and parcels
 * these after all the inherited BankInfo fields.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WithdrawInfo extends BankInfo implements Parcelable {

    public static final Creator<WithdrawInfo> CREATOR = new WithdrawInfoCreator();
    public String  balance;
    public String  withdraw;
    public String  payPwd;

    public boolean isBindCard;
    public boolean isCompleteCard;

    public WithdrawInfo() {

    }

    /**
     * super(in) must run first so that the BankInfo fields are consumed before these five are
     * read. This matches writeToParcel, which writes the parent's fields first.
     */
    protected WithdrawInfo(Parcel in) {
        super(in);
        balance = in.readString();
        withdraw = in.readString();
        payPwd = in.readString();
        isBindCard = in.readByte() != 0;
        isCompleteCard = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(balance);
        dest.writeString(withdraw);
        dest.writeString(payPwd);
        dest.writeByte((byte) (isBindCard ? 1 : 0));
        dest.writeByte((byte) (isCompleteCard ? 1 : 0));
    }
}
