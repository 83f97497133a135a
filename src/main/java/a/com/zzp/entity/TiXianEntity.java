package a.com.zzp.entity;

import org.json.JSONObject;

/** 充值、提现记录的一行 */
public class TiXianEntity {
	private String createtime = "";
	private String money = "";
	/** "1" 已提现，其他为申请中 */
	private String status = "";

	public static TiXianEntity getInstance(JSONObject ob) {
		TiXianEntity e = new TiXianEntity();
		e.createtime = ob.optString("createtime", "");
		e.money = ob.optString("money", "");
		e.status = ob.optString("status", "");
		return e;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getMoney() {
		return money;
	}

	public String getStatus() {
		return status;
	}
}
