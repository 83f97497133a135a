package a.com.zzp.entity;

import org.json.JSONObject;

/** 快看的一条新闻 */
public class KuaiKanEntity {

	private String id;
	private String title;
	/** 缩略图：http:开头的完整地址，或相对服务器根目录的路径 */
	private String thumb;
	/** 发布时间，按原样显示 */
	private String createtime;

	public static KuaiKanEntity getInstance(JSONObject ob) {
		KuaiKanEntity entity = new KuaiKanEntity();
		entity.id = ob.optString("id");
		entity.title = ob.optString("title");
		entity.thumb = ob.optString("thumb");
		entity.createtime = ob.optString("createtime");
		return entity;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getThumb() {
		return thumb;
	}

	public String getCreatetime() {
		return createtime;
	}
}
