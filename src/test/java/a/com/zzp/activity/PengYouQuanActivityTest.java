/*
 * Tests the friends' circle against the stub backend and the IM contact list. It covers paging,
 * opening posts, publishing, the chat list, the like/comment/tip popup, changing the cover and the
 * float button's picture, posts without pictures, and opening a post mid-reload. The post helper
 * writes straight into the backend feed and befriend rewrites the IM contacts. Each test sets up
 * users, posts and friendships before open builds the screen from the main screen's button and
 * waits for its first load.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import a.com.zzp.entity.UserEntity;

import com.calbenor.refresh.PullToRefreshListView;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;

import server.Backend;
import server.Feed;
import server.StubTest;

/** The friends' circle, opened from the discover page. */
@RunWith(RobolectricTestRunner.class)
public class PengYouQuanActivityTest extends StubTest {
	/**
	 * Post ids count up from 1 within each test, since JUnit creates a new instance for every test
	 * method.
	 */
	private int nextPost = 1;

	private Feed.Post post(Backend.User author, String wtype, String title) {
		Feed.Post p = new Feed.Post();
		p.id = String.valueOf(nextPost++);
		p.uid = author.user_id;
		p.wtype = wtype;
		p.title = title;
		// Creation time in whole seconds.
		p.createtime = String.valueOf(System.currentTimeMillis() / 1000);
		// Inserted at the front, so the newest post comes first in the feed, as the list shows it.
		backend.feed.posts.add(0, p);
		return p;
	}

	/** me and friend are contacts in the IM (and no one else is). */
	private static void befriend(Backend.User me, Backend.User friend) {
		// Cleared first so that this one contact of me is the only friendship known.
		EMContactManager.getInstance().contacts.clear();
		EMContactManager.getInstance().contacts.put(me.huanxin_id,
				new HashSet<String>(Collections.singleton(friend.huanxin_id)));
	}

	private PengYouQuanActivity open() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.conver_pengyouquan).performClick();
		final PengYouQuanActivity a = Robolectric.buildActivity(PengYouQuanActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter exists and loading() is false, so the first page has finished
				// loading.
				return list(a).getAdapter() != null && !loading();
			}
		});
		return a;
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void circlePagesAndOpensPostsThePublisherAndTheChats() throws Exception {
		// The screen is opened after the last signedIn, whose user is the friend's only contact;
		// the other posts come from the friend and from a stranger.
		Backend.User friend = signedIn("13800000021");
		// Neither the type 0 post nor the stranger's post is expected in the circle. After paging,
		// the list holds the cover plus exactly the twelve type 1 posts (1 + 12 = 13).
		post(friend, "0", "世界动态");
		for (int i = 1; i <= 12; i++)
			post(friend, "1", "朋友圈" + i);
		post(signedIn("13800000020"), "1", "陌生人的动态");
		befriend(signedIn("13800000022"), friend);
		final PengYouQuanActivity a = open();
		final ListView list = list(a);
		assertEquals("the cover and a page of the friend's circle posts", 11, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("朋友圈12", ((TextView) first.findViewById(R.id.content)).getText().toString());

		// Scrolls to the last row (the cover plus ten posts) and drags up from y 300 to y 20 to
		// load the next page.
		list.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_list_view);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 250, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 20, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 13 && !loading();
			}
		});

		// This row view was built before paging; clicking it still opens the detail screen with
		// the post's type as wtype.
		first.performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DongTaiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("wtype"));

		// The publish handler is called directly and must start the publisher for a result.
		a.FaBiao(null);
		ShadowActivity.IntentForResult publish = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(FaBuDongTaiActivity.class.getName(), publish.intent.getComponent().getClassName());
		final FaBuDongTaiActivity f = Robolectric.buildActivity(FaBuDongTaiActivity.class, publish.intent).setup().get();
		((EditText) f.findViewById(R.id.et_publish_message_content)).setText("我发的");
		// Waits until the publisher finishes, loading ends and row 1 shows the new text; the count
		// then falls back to the cover plus one page of ten.
		f.FaBiao(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.isFinishing() && !loading() && "我发的".equals(((TextView) list.getAdapter().getView(1, null,
						list).findViewById(R.id.content)).getText().toString());
			}
		});
		assertEquals("the circle reloads its first page", 11, list.getAdapter().getCount());

		// The float button's items are the children of its first child; item 1 opens the chat
		// list.
		ViewGroup items = (ViewGroup) ((ViewGroup) a.findViewById(R.id.FloatButtonView)).getChildAt(0);
		items.getChildAt(1).performClick();
		assertEquals(ChatListActivity.class.getName(), started(a));
	}

	@Test
	public void likeCommentAndTipFromAPostsPopup() throws Exception {
		Backend.User friend = signedIn("13800000023");
		final Feed.Post p = post(friend, "1", "好友的动态");
		final Backend.User me = signedIn("13800000024");
		// A trade password and a balance of 3.00 for the tip, loaded into the current user rebuilt
		// from this record so the screen sees them.
		me.has_tradepwd = "1";
		me.tradepwd = "123456";
		me.amount = "3.00";
		Constant.currUser = UserEntity.getInstance(me.json());
		befriend(me, friend);
		final PengYouQuanActivity a = open();
		final ListView list = list(a);
		// Runs the main looper so the list lays out its rows and getChildAt can return them.
		shadowOf(Looper.getMainLooper()).idle();

		// The post row's comment button opens a popup bar: child 0 is the like count, child 1 is
		// comment and child 2 is tip.
		list.getChildAt(1).findViewById(R.id.pinglun).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup bar = (ViewGroup) popup.getContentView();
		assertEquals("0", ((TextView) bar.getChildAt(0)).getText().toString());
		bar.getChildAt(0).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return p.zans.contains(me.user_id) && !loading();
			}
		});
		// Reopening the popup must show the count raised to 1, read from the bar view taken from
		// the first popup.
		list.getChildAt(1).findViewById(R.id.pinglun).performClick();
		assertEquals("1", ((TextView) bar.getChildAt(0)).getText().toString());

		bar.getChildAt(1).performClick();
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(DongTaiDetailActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("1", comment.getStringExtra("wtype"));

		list.getChildAt(1).findViewById(R.id.pinglun).performClick();
		bar.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.dashang).getVisibility());
		((EditText) a.findViewById(R.id.et_pay_pwd)).setText("123456");
		// Typing the six-digit password alone sends the tip, with no extra click; afterwards me
		// holds 2.00 and the friend 1.00.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "打赏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals("2.00", me.amount);
		assertEquals("1.00", friend.amount);
	}

	@Test
	public void changeTheCoverFromTheGallery() throws Exception {
		final Backend.User me = signedIn("13800000025");
		final PengYouQuanActivity a = open();
		shadowOf(Looper.getMainLooper()).idle();
		// Row 0 is the cover; its picture opens a dialog whose item 1 picks from the gallery.
		list(a).getChildAt(0).findViewById(R.id.bg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked image comes back as a content address, which starts a crop into the file
		// given as EXTRA_OUTPUT.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivity();
		File out = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test writes its own bytes as the crop output and returns the crop result; the upload
		// must store exactly these bytes as this user's cover.
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		FileOutputStream w = new FileOutputStream(out);
		w.write(png);
		w.close();
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.circle.covers.containsKey(me.user_id) && !loading();
			}
		});
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(png, backend.files.get(backend.circle.covers.get(me.user_id)));

		// the float button's own picture is cropped into the file that the screen loads it from
		ViewGroup items = (ViewGroup) ((ViewGroup) a.findViewById(R.id.FloatButtonView)).getChildAt(0);
		// Item 0 picks the float button's picture the same way. Only the crop target is checked:
		// mainciv plus the user id, in the image directory.
		items.getChildAt(0).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/2")));
		crop = shadowOf(a).getNextStartedActivity();
		assertEquals(Constant.DIR_IMAGES + "mainciv" + me.user_id + ".png",
				((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	@Test
	public void aPostWithAnEmptyPictureFieldShowsWithoutPictures() throws Exception {
		Backend.User friend = signedIn("13800000026");
		// An empty picarr rather than a missing one; the row must still show its text and hide the
		// picture grid.
		post(friend, "1", "没有图片").picarr = "";
		befriend(signedIn("13800000027"), friend);
		ListView list = list(open());
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(1);
		assertEquals("没有图片", ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.myGridView).getVisibility());
	}

	@Test
	public void aPostStillOpensWhileTheCircleReloads() throws Exception {
		Backend.User friend = signedIn("13800000028");
		post(friend, "1", "好友的动态");
		befriend(signedIn("13800000029"), friend);
		PengYouQuanActivity a = open();
		shadowOf(Looper.getMainLooper()).idle();
		// pull down to reload, close the loading dialog with back and tap the post still shown
		pullDown(a);
		ShadowAlertDialog.getLatestDialog().onBackPressed();
		list(a).getChildAt(1).performClick();
		assertEquals(DongTaiDetailActivity.class.getName(), started(a));
	}
}
