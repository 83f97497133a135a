package a.com.zzp.entity;

import org.json.JSONObject;

/** 一条评论 */
public class PingLunEntity {

	private String avatar;
	private String cname;
	private String createtime;
	private String content;

	public static PingLunEntity getInstance(JSONObject ob) {
		PingLunEntity entity = new PingLunEntity();
		entity.avatar = ob.optString("avatar");
		entity.cname = ob.optString("cname");
		entity.createtime = ob.optString("createtime");
		entity.content = ob.optString("content");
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

	public String getContent() {
		return content;
	}
}
