/*
 * Describes one red packet: sender and receiver, amounts kept as Strings, counts, status, group
 * details and the current user's share. As a Parcelable, writeToParcel writes the twenty-eight
 * fields in declaration order, and the Parcel constructor, reached through MoneyInfoCreator, reads
 * them back in that same order. Any field that is added must go into both lists at the same
 * position.
 */
package com.easemob.luckymoneysdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MoneyInfo implements Parcelable {

    /**
     * Android looks up this field by name when it reads a MoneyInfo from a Parcel, and it passes
     * each Parcel to the protected constructor.
     */
    public static final Creator<MoneyInfo> CREATOR = new MoneyInfoCreator();

    public String  fromUserId;//发送方id
    public String toUserId;
    public String  fromNickName;//发送方昵称

    public String  toNickName;
    public String  fromAvatarUrl;
    public String toAvatarUrl;
    /**
     * Money values here are Strings, so this class does no parsing or rounding and parcels the
     * text as it is.
     */
    public String  moneyAmount;   //金额
    public String  moneyGreeting; //祝福语

    public String  payPwd;
    public String  moneyID;    //红包id
    public String  date;

    public String  totalMoney;
    public String  moneyMessage;
    public int     totalCount; //红包总个数
    public int     takenCount; //已领取的数量

    public int  status;      //红包状态
    public String  tradeNo;  //红包交易号
    public String  moneyMsgDirect; //红包消息方向
    public int     itemType;

    public String  toGroupId;    //红包发送到的群组id
    public int     chatType;    //聊天类型
    public String  groupMoneyType;   //群红包类型
    public int     groupMemberCount; //群成员的个数

    public boolean isBest;      //是否是当前用户最佳
    public String  myAmount;    //当前用户领到的金额
    public String  timeLength;  //领取时长
    public String  takenMoney;
    public int  bestCount;

    /**
     * Sets payPwd, tradeNo, moneyMsgDirect, the two group Strings and the current user's share
     * fields to empty, false or 0. The sender, receiver, amount, greeting, id, date and message
     * Strings stay null, and the other ints start at 0. Parcelling carries these values through
     * unchanged.
     */
    public MoneyInfo() {
        payPwd = "";

        tradeNo = "";
        moneyMsgDirect = "";

        toGroupId = "";
        groupMoneyType = "";

        isBest = false;
        myAmount = "";
        timeLength = "";
        takenMoney = "";
        bestCount = 0;
    }

    /**
     * Each read must match both the position and the type of its write. For example, totalCount,
     * takenCount and status follow the thirteenth String as three readInt calls. Reading any of
     * them with readString would consume the wrong bytes and misalign every field after it.
     */
    protected MoneyInfo(Parcel in) {
        fromUserId = in.readString();
        toUserId = in.readString();
        fromNickName = in.readString();
        toNickName = in.readString();
        fromAvatarUrl = in.readString();
        toAvatarUrl = in.readString();
        moneyAmount = in.readString();
        moneyGreeting = in.readString();
        payPwd = in.readString();
        moneyID = in.readString();
        date = in.readString();
        totalMoney = in.readString();
        moneyMessage = in.readString();
        totalCount = in.readInt();
        takenCount = in.readInt();
        status = in.readInt();
        tradeNo = in.readString();
        moneyMsgDirect = in.readString();
        itemType = in.readInt();
        toGroupId = in.readString();
        chatType = in.readInt();
        groupMoneyType = in.readString();
        groupMemberCount = in.readInt();
        // isBest travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads back
        // as true.
        isBest = in.readByte() != 0;
        myAmount = in.readString();
        timeLength = in.readString();
        takenMoney = in.readString();
        bestCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in declaration order: thirteen Strings, then ints, Strings and a byte interleaved,
     * exactly as the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromUserId);
        dest.writeString(toUserId);
        dest.writeString(fromNickName);
        dest.writeString(toNickName);
        dest.writeString(fromAvatarUrl);
        dest.writeString(toAvatarUrl);
        dest.writeString(moneyAmount);
        dest.writeString(moneyGreeting);
        dest.writeString(payPwd);
        dest.writeString(moneyID);
        dest.writeString(date);
        dest.writeString(totalMoney);
        dest.writeString(moneyMessage);
        dest.writeInt(totalCount);
        dest.writeInt(takenCount);
        dest.writeInt(status);
        dest.writeString(tradeNo);
        dest.writeString(moneyMsgDirect);
        dest.writeInt(itemType);
        dest.writeString(toGroupId);
        dest.writeInt(chatType);
        dest.writeString(groupMoneyType);
        dest.writeInt(groupMemberCount);
        dest.writeByte((byte) (isBest ? 1 : 0));
        dest.writeString(myAmount);
        dest.writeString(timeLength);
        dest.writeString(takenMoney);
        dest.writeInt(bestCount);
    }

    /**
     * Prints all twenty-eight fields in declaration order, and unset Strings appear as null.
     */
    @Override
    public String toString() {
        return "MoneyInfo{" +
                "fromUserId='" + fromUserId + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", fromNickName='" + fromNickName + '\'' +
                ", toNickName='" + toNickName + '\'' +
                ", fromAvatarUrl='" + fromAvatarUrl + '\'' +
                ", toAvatarUrl='" + toAvatarUrl + '\'' +
                ", moneyAmount='" + moneyAmount + '\'' +
                ", moneyGreeting='" + moneyGreeting + '\'' +
                ", payPwd='" + payPwd + '\'' +
                ", moneyID='" + moneyID + '\'' +
                ", date='" + date + '\'' +
                ", totalMoney='" + totalMoney + '\'' +
                ", moneyMessage='" + moneyMessage + '\'' +
                ", totalCount=" + totalCount +
                ", takenCount=" + takenCount +
                ", status=" + status +
                ", tradeNo='" + tradeNo + '\'' +
                ", moneyMsgDirect='" + moneyMsgDirect + '\'' +
                ", itemType=" + itemType +
                ", toGroupId='" + toGroupId + '\'' +
                ", chatType=" + chatType +
                ", groupMoneyType='" + groupMoneyType + '\'' +
                ", groupMemberCount=" + groupMemberCount +
                ", isBest=" + isBest +
                ", myAmount='" + myAmount + '\'' +
                ", timeLength='" + timeLength + '\'' +
                ", takenMoney='" + takenMoney + '\'' +
                ", bestCount='" + bestCount + '\'' +
                '}';
    }
}
