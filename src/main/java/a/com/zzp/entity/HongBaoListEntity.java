package a.com.zzp.entity;

import org.json.JSONObject;

/** 红包详情里领取红包的一条记录 */
public class HongBaoListEntity {

	private String avatar;
	private String cname;
	private String createtime;
	private String money;

	public static HongBaoListEntity getInstance(JSONObject ob) {
		HongBaoListEntity entity = new HongBaoListEntity();
		entity.avatar = ob.optString("avatar");
		entity.cname = ob.optString("cname");
		entity.createtime = ob.optString("createtime");
		entity.money = ob.optString("money");
		return entity;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCname() {
		return cname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getMoney() {
		return money;
	}
}
