package a.com.zzp.entity;

import java.io.Serializable;

import org.json.JSONObject;

/** 一条动态（世界动态、朋友圈、相册、收藏共用） */
public class ShiJieDongTaiItemEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String uid;
	private String avatar;
	private String cname;
	private String createtime;
	private String title;
	private String zan;
	private String c_count;
	/** 图片数组的JSON文本：[{"url":"..."}] */
	private String picarr;

	public static ShiJieDongTaiItemEntity getInstance(JSONObject ob) {
		ShiJieDongTaiItemEntity entity = new ShiJieDongTaiItemEntity();
		entity.id = ob.optString("id");
		entity.uid = ob.optString("uid");
		entity.avatar = ob.optString("avatar");
		entity.cname = ob.optString("cname");
		entity.createtime = ob.optString("createtime");
		entity.title = ob.optString("title");
		entity.zan = ob.optString("zan", "0");
		entity.c_count = ob.optString("c_count", "0");
		entity.picarr = ob.optString("picarr", "[]");
		return entity;
	}

	public String getId() {
		return id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getTitle() {
		return title;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public String getC_count() {
		return c_count;
	}

	public void setC_count(String c_count) {
		this.c_count = c_count;
	}

	public String getPicarr() {
		return picarr;
	}
}
