/*
 * Carries the six strings that the token requests need, and lets them cross Android components as
 * a Parcelable through CREATOR.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the wallet server needs to issue a token: the app and device description and the user's
 * IM identity.
 */
public class TokenData implements Parcelable {

    public static final Creator<TokenData> CREATOR = new TokenDataCreator();
    public String appInfo;
    public String appExtraInfo;
    public String imUserId;
    public String appUserId;
    public String imToken;
    public String imCredential;

    public TokenData() {
    }

    protected TokenData(Parcel in) {
        // Fields are read in the same order writeToParcel writes them, so adding or moving a field
        // means changing both methods together.
        appInfo = in.readString();
        appExtraInfo = in.readString();
        imUserId = in.readString();
        appUserId = in.readString();
        imToken = in.readString();
        imCredential = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appInfo);
        dest.writeString(appExtraInfo);
        dest.writeString(imUserId);
        dest.writeString(appUserId);
        dest.writeString(imToken);
        dest.writeString(imCredential);
    }
}
