package a.com.zzp.entity;

import org.json.JSONObject;

/** 红包详情的头部：发红包的人、祝福语、我领到的金额、个数和总额 */
public class HongBaoTopEntity {

	private String fabaoavatar;
	private String fabaouser;
	private String note;
	/** 当前用户领到的金额，没领到为"0" */
	private String getmoney;
	private String num;
	private String amount;

	public static HongBaoTopEntity getInstance(JSONObject ob) {
		HongBaoTopEntity entity = new HongBaoTopEntity();
		entity.fabaoavatar = ob.optString("fabaoavatar");
		entity.fabaouser = ob.optString("fabaouser");
		entity.note = ob.optString("note");
		entity.getmoney = ob.optString("getmoney", "0");
		entity.num = ob.optString("num");
		entity.amount = ob.optString("amount");
		return entity;
	}

	public String getFabaoavatar() {
		return fabaoavatar;
	}

	public String getFabaouser() {
		return fabaouser;
	}

	public String getNote() {
		return note;
	}

	public String getGetmoney() {
		return getmoney;
	}

	public String getNum() {
		return num;
	}

	public String getAmount() {
		return amount;
	}
}
