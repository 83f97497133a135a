/*
 * Robolectric tests that drive the album and favourites screens against the stubbed backend. Each
 * test seeds the in-memory feed with post and the collects set, signs users in with signedIn, and
 * opens a screen the way the app does: from MainActivity through fromMe, from a profile, or
 * directly through album. It then polls with waitFor until the list is loaded and checks rows,
 * started intents and the backend's state. The started-activity queue is consumed by detail, so
 * each check of an opened post takes one intent.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import a.com.zzp.entity.ShiJieDongTaiItemEntity;
import a.com.zzp.entity.UserEntity;

import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;

import server.Backend;
import server.Feed;
import server.StubTest;

/** The album and the favourites (from the "me" page) and another user's album (from the profile), on the feed's posts. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest extends StubTest {
	/**
	 * Next post id. JUnit builds a fresh instance for each test, so ids start at 1 in every test.
	 */
	private int nextPost = 1;

	/** A post of author's, as the feed's w_publish keeps it. */
	private Feed.Post post(Backend.User author, String wtype, String title) {
		Feed.Post p = new Feed.Post();
		p.id = String.valueOf(nextPost++);
		p.uid = author.user_id;
		p.wtype = wtype;
		p.title = title;
		// Seconds since the epoch, as a string.
		p.createtime = String.valueOf(System.currentTimeMillis() / 1000);
		// Inserted at index 0, so the most recently seeded post heads backend.feed.posts; the
		// album test expects its last seeded post in row 0.
		backend.feed.posts.add(0, p);
		return p;
	}

	/** The screen that the "me" page's entry opens, with its list loaded. */
	private Activity fromMe(int entry, Class<? extends Activity> screen) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// btn_setting is clicked first so that the entry view passed in can be clicked.
		main.findViewById(R.id.btn_setting).performClick();
		main.findViewById(entry).performClick();
		Intent started = shadowOf(main).getNextStartedActivity();
		// Checks that the entry started exactly the expected screen before building it from the
		// captured intent, which keeps the intent's extras.
		assertEquals(screen.getName(), started.getComponent().getClassName());
		final Activity a = Robolectric.buildActivity(screen, started).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both conditions: an adapter is set and no loading indicator is
				// up.
				return list(a).getAdapter() != null && !loading();
			}
		});
		return a;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The post that a started DongTaiDetailActivity shows, after checking its list type. */
	private static ShiJieDongTaiItemEntity detail(Activity from, String wtype) {
		// Takes the next intent from the queue, so two clicks need two calls.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(DongTaiDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(wtype, i.getStringExtra("wtype"));
		return (ShiJieDongTaiItemEntity) i.getSerializableExtra("entity");
	}

	@Test
	public void albumListsMyPostsOpensOneAndDeletesOnLongPress() throws Exception {
		Backend.User other = signedIn("13800000012");
		Backend.User me = signedIn("13800000011");
		Feed.Post world = post(me, "0", "世界里的");
		post(other, "1", "别人的");
		final Feed.Post mine = post(me, "1", "朋友圈里的");
		final Activity a = fromMe(R.id.my_xiangche, XiangCheActivity.class);
		final ListView list = list(a);
		// Two rows: both of me's posts, the wtype "0" and the wtype "1" one, and not the post by
		// other.
		assertEquals(2, list.getAdapter().getCount());
		// Idling the main looper lets the ListView lay out its rows, so getChildAt returns a view.
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertEquals("朋友圈里的", text(row, R.id.content));

		row.performClick();
		// The album opens its detail with wtype "2", even though this post's own wtype is "1".
		assertEquals(mine.id, detail(a, "2").getId());

		// A DOWN, one second of looper time, then an UP at the same point makes a long press
		// rather than a click.
		long t = SystemClock.uptimeMillis();
		row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		row.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull("a long press does not open the post", shadowOf(a).getNextStartedActivity());
		// The long press leaves a menu dialog whose tv_content1 is the delete entry.
		Dialog menu = ShadowAlertDialog.getLatestDialog();
		TextView delete = (TextView) menu.findViewById(R.id.tv_content1);
		assertEquals("删除动态", delete.getText().toString());
		delete.performClick();
		// Waits until the delete request and the reload leave one row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 && !loading();
			}
		});
		// The post is gone from the backend, while the world post remains and now fills row 0.
		assertNull(backend.feed.post(mine.id));
		assertEquals("世界里的", text(list.getAdapter().getView(0, null, list), R.id.content));
		assertTrue(backend.feed.posts.contains(world));
	}

	@Test
	public void favouritesListWhatICollectedOpenAndRemove() throws Exception {
		Backend.User author = signedIn("13800000013");
		Feed.Post kept = post(author, "0", "收藏的");
		post(author, "1", "没收藏的");
		final Backend.User me = signedIn("13800000014");
		// Collect entries have the form "userId/postId".
		backend.feed.collects.add(me.user_id + "/" + kept.id);
		final Activity a = fromMe(R.id.my_shouchang, ShouChangActivity.class);
		final ListView list = list(a);
		// Only the collected post is listed, not the author's other post.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertEquals("收藏的", text(row, R.id.content));

		row.performClick();
		// A new intent against the application, carrying wtype "2" and the entity that detail has
		// just checked.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DongTaiDetailActivity.class).putExtra("wtype",
				"2").putExtra("entity", detail(a, "2"));
		final DongTaiDetailActivity d = Robolectric.buildActivity(DongTaiDetailActivity.class, open).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A visible collect button marks the detail as loaded.
				return d.findViewById(R.id.dock_right_iv_left).getVisibility() == View.VISIBLE && !loading();
			}
		});
		// On a collected post this click uncollects it, which empties collects.
		d.findViewById(R.id.dock_right_iv_left).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.feed.collects.isEmpty() && !loading();
			}
		});
		d.onBackPressed();
		assertTrue(d.isFinishing());

		// Back on the favourites screen, a pull-down reload drops the post that is no longer
		// collected.
		pullDown(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 0;
			}
		});
	}

	@Test
	public void anotherUsersAlbumLikeAndTip() throws Exception {
		final Backend.User other = signedIn("13800000015");
		other.avatar = "upload/avatar/15.png";
		post(other, "0", "世界动态");
		final Feed.Post p = post(other, "1", "我的动态");
		final Backend.User me = signedIn("13800000016");
		// Gives me a trade password and a balance of 5.00, then copies me into Constant.currUser
		// so that the app's cached user matches the backend's.
		me.has_tradepwd = "1";
		me.tradepwd = "123456";
		me.amount = "5.00";
		Constant.currUser = UserEntity.getInstance(me.json());
		final GeRenZhiLiaoActivity profile = Robolectric.buildActivity(GeRenZhiLiaoActivity.class,
				new Intent().putExtra("toChatUsername", other.huanxin_id)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !loading();
			}
		});
		ArrayList<View> album = new ArrayList<View>();
		// The album entry is found by its visible text.
		profile.getWindow().getDecorView().findViewsWithText(album, "个人相册", View.FIND_VIEWS_WITH_TEXT);
		album.get(0).performClick();
		Intent fromProfile = shadowOf(profile).getNextStartedActivity();
		assertEquals(PengYouQuanOtherActivity.class.getName(), fromProfile.getComponent().getClassName());
		final PengYouQuanOtherActivity a = Robolectric.buildActivity(PengYouQuanOtherActivity.class, fromProfile)
				.setup().get();
		final ListView list = list(a);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && !loading();
			}
		});
		assertEquals("个人相册", ((TextView) a.findViewById(R.id.content)).getText().toString());
		// the cover header and the two posts
		assertEquals(3, list.getAdapter().getCount());
		// Row 0 is the cover header with other's nickname; row 1 is the newest post.
		assertEquals(other.nickname, text(list.getChildAt(0), R.id.name));
		final View row = list.getChildAt(1);
		assertEquals("我的动态", text(row, R.id.content));

		row.findViewById(R.id.shijie_tv_zan).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Row 1 is fetched again on each poll rather than reusing row, and its like count
				// must read "1".
				return "1".equals(text(list.getChildAt(1), R.id.shijie_tv_zan)) && !loading();
			}
		});
		assertTrue(p.zans.contains(me.user_id));

		list.getChildAt(1).findViewById(R.id.shijie_tv_sang).performClick();
		// Tapping the tip button opens the dashang panel with 1.00 filled in.
		assertEquals(View.VISIBLE, a.findViewById(R.id.dashang).getVisibility());
		assertEquals("1.00", ((EditText) a.findViewById(R.id.tv_pay_money_amount)).getText().toString());
		((EditText) a.findViewById(R.id.et_pay_pwd)).setText("654321");
		// No submit click follows: entering the password is what starts the payment. A wrong
		// password leaves the balance at 5.00.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "支付密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("5.00", me.amount);

		list.getChildAt(1).findViewById(R.id.shijie_tv_sang).performClick();
		((EditText) a.findViewById(R.id.tv_pay_money_amount)).setText("2.50");
		((EditText) a.findViewById(R.id.et_pay_pwd)).setText("123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "打赏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(a.findViewById(R.id.dashang).isShown());
		assertEquals("2.50", me.amount);
		assertEquals("2.50", other.amount);
	}

	/** Another user's album, as the profile opens it, with its list loaded. */
	private PengYouQuanOtherActivity album(Backend.User user) throws Exception {
		// Builds the album screen straight from a "huanxin_id" extra instead of going through the
		// profile.
		final PengYouQuanOtherActivity a = Robolectric.buildActivity(PengYouQuanOtherActivity.class,
				new Intent().putExtra("huanxin_id", user.huanxin_id)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list(a).getAdapter() != null && !loading();
			}
		});
		// Lays out the rows so that callers can use getChildAt.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Pulls the list down to reload, closes the loading dialog with back and taps the row still shown. */
	private static String reloadAndOpen(Activity a, int row) {
		shadowOf(Looper.getMainLooper()).idle();
		pullDown(a);
		// Back closes the reload's loading dialog, so the click below lands while the reload may
		// still be pending.
		ShadowAlertDialog.getLatestDialog().onBackPressed();
		// Pass 0 for the user's own lists and 1 for another user's album, whose row 0 is the cover
		// header.
		list(a).getChildAt(row).performClick();
		return detail(a, "2").getId();
	}

	@Test
	public void postsStillOpenWhileTheAlbumsAndFavouritesReload() throws Exception {
		Backend.User me = signedIn("13800000017");
		Feed.Post p = post(me, "1", "我的动态");
		// The same post is in my album and in my favourites, so all three screens list it.
		backend.feed.collects.add(me.user_id + "/" + p.id);
		assertEquals(p.id, reloadAndOpen(fromMe(R.id.my_xiangche, XiangCheActivity.class), 0));
		assertEquals(p.id, reloadAndOpen(fromMe(R.id.my_shouchang, ShouChangActivity.class), 0));
		assertEquals(p.id, reloadAndOpen(album(me), 1));
	}

	@Test
	public void anotherUsersAlbumShowsAPostWithAnEmptyPictureField() throws Exception {
		Backend.User other = signedIn("13800000018");
		// picarr is set to the empty string after seeding.
		post(other, "1", "没有图片").picarr = "";
		View row = list(album(other)).getChildAt(1);
		assertEquals("没有图片", text(row, R.id.content));
		// With no pictures, the picture grid is GONE while the text still shows.
		assertEquals(View.GONE, row.findViewById(R.id.myGridView).getVisibility());
	}
}
