package a.com.zzp.entity;

import org.json.JSONObject;

/** 许愿树上的一个愿望 */
public class YuanWangEntity {

	private String avatar;
	private String cname;
	private String content;
	private String createtime;
	/** 许愿人的聊天账号 */
	private String hxid;

	public static YuanWangEntity getInstance(JSONObject ob) {
		YuanWangEntity entity = new YuanWangEntity();
		entity.avatar = ob.optString("avatar");
		entity.cname = ob.optString("cname");
		entity.content = ob.optString("content");
		entity.createtime = ob.optString("createtime");
		return entity;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCname() {
		return cname;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getHxid() {
		return hxid;
	}

	public void setHxid(String hxid) {
		this.hxid = hxid;
	}
}
