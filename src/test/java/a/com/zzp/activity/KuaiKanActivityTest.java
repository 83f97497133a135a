/*
 * Drives the news screen end to end against the stub backend. A signed-in user opens it from the
 * main screen's button, and the test waits for the list, checks the row order and titles, then
 * taps a story and checks the page screen it starts.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class KuaiKanActivityTest extends StubTest {

	/** The news groups load newest at the bottom; a news item opens its page. */
	@Test
	public void newsGroupsOpenTheirPage() throws Exception {
		signedIn("13800000001");
		// Seven stories go into group 1 and one into group 2; the asserts below expect these eight
		// to give two rows.
		for (int i = 1; i <= 7; i++)
			backend.news.add("1", "新闻" + i, "news/" + i + ".png", "正文" + i);
		backend.news.add("2", "别的栏目", "news/8.png", "正文8");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.conver_kuaikan).performClick();
		// The intent the main screen started is passed to the new activity, so the screen gets the
		// same extras as on a device.
		KuaiKanActivity a = Robolectric.buildActivity(KuaiKanActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listview);
		// The list is filled after a backend call, so the adapter stays null until that call is
		// done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 is the newest: its main title is the seventh story and its third title is the
		// fifth.
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("新闻7", ((TextView) newest.findViewById(R.id.tvname)).getText().toString());
		assertEquals("新闻5", ((TextView) newest.findViewById(R.id.txt_title3)).getText().toString());
		View oldest = list.getAdapter().getView(0, null, list);
		assertEquals("新闻4", ((TextView) oldest.findViewById(R.id.tvname)).getText().toString());

		// Tapping this block of the oldest row is expected to open the third story, identified by
		// id 3 in the loaded address.
		oldest.findViewById(R.id.layout_msg2).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals("快看详情", ((TextView) web.findViewById(R.id.dock_center_tv)).getText().toString());
		assertEquals("http://app.example/index.php?g=Home&m=News&a=index&id=3",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
