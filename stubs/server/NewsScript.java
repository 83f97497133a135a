// Stand-in for the backend's /api/getNewsClass.php (the news digest, three news a group) and the news pages of /index.php.
package server;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

/** getNewsClass.php: the news of a category, newest first, in groups of three; /index.php?...&id=: one news page. */
public class NewsScript implements Backend.Script, HttpHandler {
	public static class News {
		public String id, cat_id, title, thumb, content, createtime;
	}

	public final List<News> news = new CopyOnWriteArrayList<News>();

	/** Publishes a news item; {@code thumb} is an http: address or a path on the server. */
	public synchronized News add(String catId, String title, String thumb, String content) {
		News n = new News();
		n.id = String.valueOf(news.size() + 1);
		n.cat_id = catId;
		n.title = title;
		n.thumb = thumb;
		n.content = content;
		n.createtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		news.add(n);
		return n;
	}

	/** cat_id, page, tpagesize (news a page): {"err_code":"0","data":[[news, news, news], ...]} */
	@Override
	public JSONObject run(String act, Map<String, String> p) throws Exception {
		List<News> of = new ArrayList<News>();
		for (int i = news.size() - 1; i >= 0; i--)
			if (news.get(i).cat_id.equals(p.get("cat_id")))
				of.add(news.get(i));
		int size = Integer.parseInt(p.get("tpagesize")), from = (Integer.parseInt(p.get("page")) - 1) * size;
		of = of.subList(Math.min(from, of.size()), Math.min(from + size, of.size()));
		JSONArray groups = new JSONArray();
		for (int i = 0; i + 3 <= of.size(); i += 3) {
			JSONArray group = new JSONArray();
			for (News n : of.subList(i, i + 3))
				group.put(new JSONObject().put("id", n.id).put("title", n.title).put("thumb", n.thumb)
						.put("createtime", n.createtime));
			groups.put(group);
		}
		return new JSONObject().put("err_code", "0").put("data", groups);
	}

	/** The page of the news whose id is in the query. */
	@Override
	public void handle(HttpExchange ex) throws IOException {
		String query = String.valueOf(ex.getRequestURI().getQuery());
		for (News n : news)
			if (query.endsWith("&id=" + n.id)) {
				StubServer.reply(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + n.title + "</h1><p>"
						+ n.content + "</p></body></html>").getBytes("UTF-8"));
				return;
			}
		StubServer.reply(ex, 404, "no such news");
	}
}
