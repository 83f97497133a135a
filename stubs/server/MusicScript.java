// Stand-in for the music server's /api/music.php (the track list); the tracks and covers are served from the backend's files.
package server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** music.php act=list: a page of the tracks, with pageTotal the number of tracks. */
public class MusicScript implements Backend.Script {
	public static class Track {
		public String name, author, url, image;
	}

	private final Backend b;
	public final List<Track> tracks = new CopyOnWriteArrayList<Track>();

	public MusicScript(Backend backend) {
		b = backend;
	}

	/** Adds a track whose audio and cover the backend then serves. */
	public synchronized Track add(String name, String author, byte[] audio, byte[] cover) {
		Track t = new Track();
		t.name = name;
		t.author = author;
		t.url = "music/" + (tracks.size() + 1) + ".mp3";
		t.image = "music/" + (tracks.size() + 1) + ".png";
		b.files.put(t.url, audio);
		b.files.put(t.image, cover);
		tracks.add(t);
		return t;
	}

	/** page, tpagesize (default 1 and 10) */
	@Override
	public JSONObject run(String act, Map<String, String> p) throws Exception {
		if (!"list".equals(act))
			return null;
		int size = p.containsKey("tpagesize") ? Integer.parseInt(p.get("tpagesize")) : 10;
		int from = ((p.containsKey("page") ? Integer.parseInt(p.get("page")) : 1) - 1) * size;
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(from + size, tracks.size()); i++) {
			Track t = tracks.get(i);
			data.put(new JSONObject().put("name", t.name).put("author", t.author).put("url", t.url).put("image", t.image));
		}
		return new JSONObject().put("err_code", "1").put("data", data).put("pageTotal", tracks.size());
	}
}
