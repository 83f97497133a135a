package a.com.zzp.entity;

import org.json.JSONObject;

/** 一首音乐 */
public class MusicEntity {

	private String name;
	private String author;
	/** 音频地址，相对音乐服务器根目录 */
	private String url;
	/** 封面地址，相对音乐服务器根目录 */
	private String image;
	/** 是当前选中的曲目 */
	private boolean play;
	/** 当前曲目正在播放（false为暂停） */
	private boolean paush;

	public static MusicEntity getInstance(JSONObject ob) {
		MusicEntity entity = new MusicEntity();
		entity.name = ob.optString("name");
		entity.author = ob.optString("author");
		entity.url = ob.optString("url");
		entity.image = ob.optString("image");
		return entity;
	}

	public String getName() {
		return name;
	}

	public String getAuthor() {
		return author;
	}

	public String getUrl() {
		return url;
	}

	public String getImage() {
		return image;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public boolean isPaush() {
		return paush;
	}

	public void setPaush(boolean paush) {
		this.paush = paush;
	}
}
