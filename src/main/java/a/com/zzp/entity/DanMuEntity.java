package a.com.zzp.entity;

import org.json.JSONObject;

/** 一条弹幕 */
public class DanMuEntity {

	private String id;
	private String content;
	private String uid;
	private String createtime;
	/** 发送者的会员组，"4"为会员 */
	private String groupid;

	public DanMuEntity(String id, String content, String uid, String createtime, String groupid) {
		this.id = id;
		this.content = content;
		this.uid = uid;
		this.createtime = createtime;
		this.groupid = groupid;
	}

	public static DanMuEntity getInstance(JSONObject ob) {
		return new DanMuEntity(ob.optString("id"), ob.optString("content"), ob.optString("uid"),
				ob.optString("createtime"), ob.optString("groupid"));
	}

	public String getContent() {
		return content;
	}

	public String getGroupid() {
		return groupid;
	}
}
