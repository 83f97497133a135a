package a.com.zzp.entity;

import org.json.JSONObject;

/** 附近的人 */
public class FuJinDeRenEntity {

	private String avatar;
	private String nickname;
	private String address;
	/** "0"女，"1"男 */
	private String sex;
	private String huanxin_id;

	public static FuJinDeRenEntity getInstance(JSONObject ob) {
		FuJinDeRenEntity entity = new FuJinDeRenEntity();
		entity.avatar = ob.optString("avatar");
		entity.nickname = ob.optString("nickname");
		entity.address = ob.optString("address");
		entity.sex = ob.optString("sex");
		entity.huanxin_id = ob.optString("huanxin_id");
		return entity;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAddress() {
		return address;
	}

	public String getSex() {
		return sex;
	}

	public String getHuanxin_id() {
		return huanxin_id;
	}
}
