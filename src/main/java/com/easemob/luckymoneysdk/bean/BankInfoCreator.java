/*
 * Rebuilds a BankInfo from a Parcel through its protected constructor, and makes BankInfo arrays
 * of the requested size.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class BankInfoCreator implements Parcelable.Creator<BankInfo> {

    @Override
    public BankInfo createFromParcel(Parcel source) {
        return new BankInfo(source);
    }

    @Override
    public BankInfo[] newArray(int size) {
        return new BankInfo[size];
    }

}
