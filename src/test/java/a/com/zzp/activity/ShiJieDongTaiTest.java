/*
 * Exercises the world feed screen through Robolectric against the test backend. Posts, banners and
 * danmu are seeded straight into the backend's feed and a user is signed in. open() then reaches
 * the screen from the main screen and waits for its first load. The tests click rows, drag the
 * pull-to-refresh list and move the main looper's clock to check paging, refresh, likes, tips paid
 * with the trade password, the publish menu and the danmu. The screen's controller is kept in a
 * field so a test can run the rest of the lifecycle itself.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.com.zzp.entity.ShiJieDongTaiItemEntity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calbenor.refresh.PullToRefreshListView;
import com.calbenor.ui.MyViewPager;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Feed;
import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class ShiJieDongTaiTest extends StubTest {

	private Feed.Post post(Backend.User author, String title) {
		Feed.Post p = new Feed.Post();
		// Ids run 1, 2, 3 in creation order, since each is the post count plus one, so with 12
		// posts already stored the next one gets "13".
		p.id = String.valueOf(backend.feed.posts.size() + 1);
		p.uid = author.user_id;
		p.wtype = "0";
		p.title = title;
		p.createtime = String.valueOf(System.currentTimeMillis() / 1000);
		// Inserted at index 0 so the newest post comes first, matching the feed's order where row
		// 0 shows the last post made.
		backend.feed.posts.add(0, p);
		return p;
	}

	/** The world feed's screen as {@link #open()} last opened it. */
	private ActivityController<ShiJieDongTaiActivity> screen;

	/** Opens the world feed from the discover page of the main screen, and waits for its posts and danmu. */
	private ShiJieDongTaiActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.conver_shijiedongtai).performClick();
		screen = Robolectric.buildActivity(ShiJieDongTaiActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		final ShiJieDongTaiActivity a = screen.get();
		// Exactly one header means the list header is in place, and loading() being false means
		// the first page request is done.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(a).getHeaderViewsCount() == 1 && !loading();
			}
		});
		return a;
	}

	/** The view of row "position" (after the header), as the list's adapter makes it. */
	private static View row(Activity a, int position) {
		ListView list = list(a);
		// The adapter's positions include the header, so the header count is added. A null
		// convertView makes the adapter build a fresh row for that post.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A finger drag over the list, down (refresh) or up (more). */
	private static void pull(Activity a, boolean down) {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(R.id.pull_list_view);
		// Starts at the list's centre and moves 400 px down or up in ten steps 10 ms apart,
		// releasing at 200 ms.
		float x = v.getWidth() / 2f, y0 = v.getHeight() / 2f, dy = down ? 400 : -400;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y0 + dy, 0));
	}

	/** Lets "millis" pass on the main looper's clock, then runs what is due (a frame at most, not every frame). */
	private static void later(long millis) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast()) && !loading();
			}
		});
	}

	@Test
	public void feedPagesAndOpensAPostOrItsPoster() throws Exception {
		Backend.User author = signedIn("13800000001");
		for (int i = 1; i <= 12; i++)
			post(author, "动态" + i);
		backend.feed.banners.add("upload/banner/1.jpg");
		backend.feed.banners.add("upload/banner/2.jpg");
		signedIn("13800000002");
		final ShiJieDongTaiActivity a = open();
		// Adapter counts include the header: 12 posts give 11, which is the header plus a first
		// page of 10.
		assertEquals(11, list(a).getAdapter().getCount());
		assertEquals("动态12", text(row(a, 0), R.id.shijie_tv_content));
		MyViewPager banner = (MyViewPager) a.findViewById(R.id.ImageViewPager);
		// Two banners give four pager pages with item 1 shown first, and one indicator per banner.
		assertEquals(4, banner.getAdapter().getCount());
		assertEquals(1, banner.getCurrentItem());
		assertEquals(2, ((RadioGroup) a.findViewById(R.id.loop_ll)).getChildCount());

		// Scrolling to the last row and letting 100 ms pass for layout puts the list at its end,
		// so the upward drag asks for the next page. The expected 13 is the header plus all 12
		// posts.
		list(a).setSelection(10);
		later(100);
		pull(a, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(a).getAdapter().getCount() == 13 && !loading();
			}
		});
		// Row 11 is the twelfth post, the oldest one.
		assertEquals("动态1", text(row(a, 11), R.id.shijie_tv_content));

		post(author, "动态13");
		list(a).setSelection(0);
		later(100);
		// A downward drag reloads only the first page, so the count drops back to 11 and the post
		// added just before, id 13, is on top.
		pull(a, true);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(a).getAdapter().getCount() == 11 && !loading();
			}
		});
		assertEquals("动态13", text(row(a, 0), R.id.shijie_tv_content));

		row(a, 0).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DongTaiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("0", detail.getStringExtra("wtype"));
		assertEquals("13", ((ShiJieDongTaiItemEntity) detail.getSerializableExtra("entity")).getId());
		// The head image opens the author's profile rather than the post.
		row(a, 0).findViewById(R.id.shijie_iv_head).performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(GeRenZhiLiaoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(author.huanxin_id, profile.getStringExtra("toChatUsername"));
	}

	@Test
	public void theBannerStopsTurningWhenTheFeedCloses() throws Exception {
		backend.feed.banners.add("upload/banner/1.jpg");
		backend.feed.banners.add("upload/banner/2.jpg");
		signedIn("13800000002");
		ShiJieDongTaiActivity a = open();
		MyViewPager banner = (MyViewPager) a.findViewById(R.id.ImageViewPager);
		// Three seconds on the clock turn the pager from item 1 to 2. After the screen goes back
		// and is destroyed, three more seconds must leave it on item 2, so the banner's timer has
		// to stop along with the screen.
		later(3000);
		assertEquals(2, banner.getCurrentItem());
		a.back(null);
		screen.pause().stop().destroy();
		later(3000);
		assertEquals(2, banner.getCurrentItem());
	}

	@Test
	public void likeAPostOnce() throws Exception {
		Feed.Post p = post(signedIn("13800000001"), "点赞");
		Backend.User me = signedIn("13800000002");
		final ShiJieDongTaiActivity a = open();
		// The first like shows a count of 1 and records the signed-in user on the post. A second
		// like by the same user must be refused with a toast and change neither count.
		row(a, 0).findViewById(R.id.shijie_tv_zan).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(row(a, 0), R.id.shijie_tv_zan)) && !loading();
			}
		});
		assertTrue(p.zans.contains(me.user_id));
		row(a, 0).findViewById(R.id.shijie_tv_zan).performClick();
		waitForToast("点赞失败");
		assertEquals("1", text(row(a, 0), R.id.shijie_tv_zan));
		assertEquals(1, p.zans.size());
	}

	@Test
	public void tipAPostWithTheTradePassword() throws Exception {
		Backend.User author = signedIn("13800000001");
		post(author, "打赏");
		Backend.User me = signedIn("13800000002");
		ShiJieDongTaiActivity a = open();
		// Without a trade password the tip button only starts the password setup screen.
		row(a, 0).findViewById(R.id.shijie_tv_sang).performClick();
		assertEquals(SheZhiZhiFuMiMaActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		me.has_tradepwd = "1";
		me.tradepwd = "123456";
		me.amount = "5.00";
		// The flag is set on both the backend user and the cached Constant.currUser before the
		// button is clicked again, and the panel then opens with 1.00 filled in as the tip.
		Constant.currUser.setHas_tradepwd("1");
		row(a, 0).findViewById(R.id.shijie_tv_sang).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.dashang).getVisibility());
		assertEquals("1.00", ((EditText) a.findViewById(R.id.tv_pay_money_amount)).getText().toString());
		((EditText) a.findViewById(R.id.et_pay_pwd)).setText("111111");
		// Typing the password is what sends the payment, since no button is clicked. A wrong
		// password gives a toast and leaves the balance at 5.00.
		waitForToast("支付密码错误");
		assertEquals("5.00", me.amount);

		row(a, 0).findViewById(R.id.shijie_tv_sang).performClick();
		((EditText) a.findViewById(R.id.et_pay_pwd)).setText("123456");
		// With the right password the panel closes and 1.00 moves from the tipper's 5.00 to the
		// author.
		waitForToast("打赏成功");
		assertEquals(View.GONE, a.findViewById(R.id.dashang).getVisibility());
		assertEquals("4.00", me.amount);
		assertEquals("1.00", author.amount);
	}

	/** The title bar's "发表" menu: publish a post, or send a danmu that joins the ones shown, 10dp high. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void publishMenuAndDanmu() throws Exception {
		Backend.User author = signedIn("13800000001");
		Feed.DanMu first = new Feed.DanMu();
		first.id = "1";
		first.uid = author.user_id;
		first.content = "第一条";
		backend.feed.danmus.add(first);
		signedIn("13800000002");
		final ShiJieDongTaiActivity a = open();
		// FaBiao opens a menu dialog. Its first item starts the publish screen for posts of type
		// "0", and its second shows the danmu input.
		a.FaBiao(null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().findViewById(R.id.tv_content1).performClick();
		Intent publish = shadowOf(a).getNextStartedActivity();
		assertEquals(FaBuDongTaiActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals("0", publish.getStringExtra("wtype"));

		a.FaBiao(null);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getWindow().findViewById(R.id.tv_content2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.danmu).getVisibility());
		((EditText) a.findViewById(R.id.dialog_hint_msg)).setText("大家好");
		a.findViewById(R.id.dialog_hint_ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.feed.danmus.size() == 2 && !loading();
			}
		});
		// The new danmu is appended after the seeded one.
		assertEquals("大家好", backend.feed.danmus.get(1).content);

		// frames only when the clock is moved on: the danmu animate without end
		ShadowChoreographer.setPaused(true);
		// The first click turns the danmu off and relabels the button. The second click turns them
		// back on before the listener is attached.
		TextView toggle = (TextView) a.findViewById(R.id.startTanmu);
		toggle.performClick();
		assertEquals("打开弹幕", toggle.getText().toString());
		toggle.performClick();
		final Set<String> shown = new HashSet<String>();
		final Set<Float> sizes = new HashSet<Float>();
		((ViewGroup) list(a).getChildAt(0).findViewById(R.id.danmu))
				.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					// Records the text and the size in pixels of each danmu view added to the
					// header's danmu container.
					public void onChildViewAdded(View parent, View child) {
						shown.add(((TextView) child).getText().toString());
						sizes.add(((TextView) child).getTextSize());
					}

					public void onChildViewRemoved(View parent, View child) {
					}
				});
		for (int i = 0; i < 3; i++)
			later(1000);
		assertTrue(shown + " shows both danmu", shown.contains("第一条") && shown.contains("大家好"));
		// At xhdpi the density is 2, so 10 dp comes to 20 px for every danmu shown.
		assertEquals(Collections.singleton(20f), sizes);
	}
}
