/*
 * Rebuilds a WithdrawInfo from a Parcel through its protected constructor, and makes WithdrawInfo
 * arrays of the requested size.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class WithdrawInfoCreator implements Parcelable.Creator<WithdrawInfo> {

    @Override
    public WithdrawInfo createFromParcel(Parcel source) {
        return new WithdrawInfo(source);
    }

    @Override
    public WithdrawInfo[] newArray(int size) {
        return new WithdrawInfo[size];
    }

}
