/*
 * Robolectric tests of the post detail screen, the publish screen and the picture viewer, run
 * against the stubbed backend. Posts are seeded through post, with their pictures stored in
 * backend.files, and openDetail builds DongTaiDetailActivity as the world feed would, then waits
 * for it to finish loading. Photos reach the publish screen in one of two ways: pick answers the
 * album chooser's request, and shoot writes a file where the camera intent asks and reports
 * success. Each test photo is the PNG bytes followed by its file name, so a stored upload can be
 * traced back to the photo it came from.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.com.zzp.entity.ShiJieDongTaiItemEntity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenor.refresh.PullToRefreshListView;
import com.calbenor.util.ImageTool;
import com.easemob.chatuidemo.Constant;
import com.nui.multiphotopicker.model.ImageItem;
import com.nui.multiphotopicker.view.ImageBucketChooseActivity;
import com.pribera.hanliao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Feed;
import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class FeedTest extends StubTest {

	/** a 2x2 PNG */
	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAIAAAACAQMAAABIeJ9nAAAAA1BMVEUeiOWS+LcUAAAADElEQVQI12NgYGAAAAAEAAEnNCcKAAAAAElFTkSuQmCC");

	/** A post of author's on the world feed, with stored pictures. */
	private Feed.Post post(Backend.User author, String title, String... pics) {
		Feed.Post p = new Feed.Post();
		// A fixed id; each test seeds at most one post this way, and the picture paths in
		// saveAPostsPhotoFromTheViewer reuse the 7.
		p.id = "7";
		p.uid = author.user_id;
		// wtype "0" puts the post on the world feed.
		p.wtype = "0";
		p.title = title;
		p.createtime = String.valueOf(System.currentTimeMillis() / 1000);
		for (String pic : pics) {
			// Every picture path is stored with the same PNG bytes, so the detail's images can
			// load.
			backend.files.put(pic, PNG);
			p.pics.add(pic);
		}
		backend.feed.posts.add(p);
		return p;
	}

	/** The detail screen as the world feed opens it for a post of its list (wtype "0", the row's entity). */
	private DongTaiDetailActivity openDetail(Feed.Post p) throws Exception {
		// The entity is built from the backend's JSON for p, the same shape a list row holds.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DongTaiDetailActivity.class).putExtra("wtype", "0")
				.putExtra("entity", ShiJieDongTaiItemEntity.getInstance(backend.feed.json(p)));
		final DongTaiDetailActivity a = Robolectric.buildActivity(DongTaiDetailActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the collect button shows and any loading dialog has closed.
				return a.findViewById(R.id.dock_right_iv_left).getVisibility() == View.VISIBLE && !shown();
			}
		});
		return a;
	}

	private static boolean shown() {
		// False when no dialog has been shown yet, because getLatestDialog is checked for null
		// first.
		return ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger drag over the list, down (refresh) or up (more). */
	private static void pull(PullToRefreshListView v, boolean down) {
		// Starts at the list's centre; dy is +400 px to pull down or -400 px to pull up.
		float x = v.getWidth() / 2f, y0 = v.getHeight() / 2f, dy = down ? 400 : -400;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		// Ten MOVE events 10 ms apart, each one a tenth further; a pull down passes y0+40, y0+80
		// and so on to y0+400.
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y0 + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y0 + dy, 0));
	}

	@Test
	public void commentOnAPost() throws Exception {
		Backend.User author = signedIn("13800000001");
		Feed.Post p = post(author, "今天天气不错");
		// Eleven older comments, each inserted at the front, so 评论11 comes first.
		for (int i = 1; i <= 11; i++) {
			Feed.Comment old = new Feed.Comment();
			old.uid = author.user_id;
			old.content = "评论" + i;
			old.createtime = p.createtime;
			p.comments.add(0, old);
		}
		signedIn("13800000002");
		final DongTaiDetailActivity a = openDetail(p);
		PullToRefreshListView pullList = (PullToRefreshListView) a.findViewById(R.id.pull_list_view);
		final ListView list = pullList.getRefreshableView();
		// The header row plus a first page of 10 comments; the 11th only arrives after loading
		// more.
		assertEquals(1 + 10, list.getAdapter().getCount());
		// The count label shows 评论 followed by the total, 11.
		assertEquals("评论11", text(a, R.id.tv_discover_detail_item_top_commentcount));
		// Selecting the last row and letting the clock and looper move on puts the list at its
		// bottom before the upward drag asks for more.
		list.setSelection(10);
		ShadowSystemClock.advanceBy(Duration.ofMillis(100));
		shadowOf(Looper.getMainLooper()).idle();
		pull(pullList, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 1 + 11 && !shown();
			}
		});

		// An empty comment box is rejected with a toast and nothing is posted.
		a.findViewById(R.id.ll_discover_detail_submit).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertEquals(11, p.comments.size());

		((EditText) a.findViewById(R.id.et_discover_detail_comment)).setText("好看");
		a.findViewById(R.id.ll_discover_detail_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// After a comment is posted, the list is back to the header plus 10: the first
				// page reloads with the new comment on top.
				return list.getAdapter().getCount() == 1 + 10 && !shown();
			}
		});
		assertEquals("好看", p.comments.get(0).content);
		assertEquals("评论12", text(a, R.id.tv_discover_detail_item_top_commentcount));
		// Row 1 is the first comment under the header.
		View newest = list.getAdapter().getView(1, null, list);
		assertEquals("好看", ((TextView) newest.findViewById(R.id.tv_pinglun_content)).getText().toString());

		// Back only finishes the screen; no other screen is started.
		a.onBackPressed();
		assertTrue(a.isFinishing());
		assertNull("leaving returns to the list below", shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aCommentThatFailsStaysInTheBox() throws Exception {
		DongTaiDetailActivity a = openDetail(post(signedIn("13800000001"), "断网"));
		// Removing the active network makes the submit fail with 当前网络不可用.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		((EditText) a.findViewById(R.id.et_discover_detail_comment)).setText("好看");
		a.findViewById(R.id.ll_discover_detail_submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "当前网络不可用".equals(ShadowToast.getTextOfLatestToast()) && !shown();
			}
		});
		// The typed text stays in the box after the failure.
		assertEquals("好看", text(a, R.id.et_discover_detail_comment));
	}

	@Test
	public void collectAndUncollectAPost() throws Exception {
		Feed.Post p = post(signedIn("13800000001"), "收藏我");
		final Backend.User me = signedIn("13800000002");
		DongTaiDetailActivity a = openDetail(p);
		// The same "userId/postId" form that the backend's collects set uses.
		final String key = me.user_id + "/" + p.id;
		View collect = a.findViewById(R.id.dock_right_iv_left);
		assertFalse(backend.feed.collects.contains(key));
		collect.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.feed.collects.contains(key) && !shown();
			}
		});
		// A second click on the same button uncollects the post.
		collect.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !backend.feed.collects.contains(key);
			}
		});
	}

	/** Picks the given files from the album chooser, as the add cell's action sheet does. */
	private static void pick(FaBuDongTaiActivity a, File... files) {
		GridView grid = (GridView) a.findViewById(R.id.mGridview);
		// The last grid cell is the add cell.
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.publish_message_image).performClick();
		AlertDialog sheet = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 1 of the action sheet opens the album chooser; item 0 is the camera, as shoot uses
		// it.
		shadowOf(sheet).clickOnItem(1);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageBucketChooseActivity.class.getName(), chooser.getComponent().getClassName());
		ArrayList<ImageItem> items = new ArrayList<ImageItem>();
		for (File f : files)
			items.add(new ImageItem(f.getAbsolutePath()));
		// Delivers the chooser's answer with code 500 and the chosen paths as ImageItems under
		// "image_list".
		shadowOf(a).receiveResult(chooser, 500, new Intent().putExtra("image_list", items));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's media store, as far as a camera request reaches it: a scanned file's uri is the file's own. */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The remaining operations are stubs returning null or 0.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Takes a photo with the camera from the add cell's action sheet; the camera writes photo(name) where asked. */
	private static void shoot(FaBuDongTaiActivity a, String name) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.mGridview);
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.publish_message_image).performClick();
		// Item 0 of the action sheet starts the camera.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivity();
		// The camera intent's EXTRA_OUTPUT names the file the screen expects; the test makes its
		// directory and copies the photo there, as a camera would.
		File out = new File(((Uri) camera.getExtras().get(MediaStore.EXTRA_OUTPUT)).getPath());
		out.getParentFile().mkdirs();
		Files.copy(photo(name).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// RESULT_OK with no data, since the photo is already at the output path.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File photo(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// The PNG bytes are followed by the UTF-8 name, so reading past PNG.length gives back the
		// name, such as "a.png".
		out.write(PNG);
		out.write(name.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void publishAPostWithPhotos() throws Exception {
		final Backend.User me = signedIn("13800000003");
		final FaBuDongTaiActivity a = Robolectric.buildActivity(FaBuDongTaiActivity.class,
				new Intent().putExtra("wtype", "0")).setup().get();
		// Publishing with empty content is refused with a toast and nothing is stored.
		a.FaBiao(null);
		assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.feed.posts.isEmpty());

		pick(a, photo("a.png"), photo("b.png"));
		GridView grid = (GridView) a.findViewById(R.id.mGridview);
		// Three cells: the two picked photos plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());
		((EditText) a.findViewById(R.id.et_publish_message_content)).setText("两张照片");
		a.FaBiao(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The screen finishes once the post has been saved.
				return a.isFinishing();
			}
		});
		Feed.Post p = backend.feed.posts.get(0);
		assertEquals(me.user_id, p.uid);
		assertEquals("两张照片", p.title);
		assertEquals("0", p.wtype);
		assertEquals(2, p.pics.size());
		byte[] stored = backend.files.get(p.pics.get(1));
		// The second stored picture ends in "b.png", so the picked order is kept.
		assertEquals("b.png", new String(Arrays.copyOfRange(stored, PNG.length, stored.length), "UTF-8"));
		boolean refreshed = false;
		// Any broadcast with the action "reflshShiJieList" counts.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			refreshed |= "reflshShiJieList".equals(i.getAction());
		assertTrue("the world feed is told to reload", refreshed);
	}

	@Test
	public void deleteAPickedPhotoInTheViewer() throws Exception {
		signedIn("13800000003");
		FaBuDongTaiActivity a = Robolectric.buildActivity(FaBuDongTaiActivity.class, new Intent().putExtra("wtype", "0"))
				.setup().get();
		File first = photo("a.png");
		pick(a, first, photo("b.png"));
		GridView grid = (GridView) a.findViewById(R.id.mGridview);
		// Cell 1 is the second picked photo, b.png.
		grid.getChildAt(1).findViewById(R.id.publish_message_image).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		ImageToSeeActivity v = Robolectric.buildActivity(ImageToSeeActivity.class, viewer).setup().get();
		assertEquals("2/2", text(v, R.id.imagetosee_tv_page));
		// For picked photos the viewer offers delete.
		assertEquals(View.VISIBLE, v.findViewById(R.id.imagetosee_tv_delete).getVisibility());
		v.findViewById(R.id.imagetosee_tv_delete).performClick();
		// Deleting edits the shared Constant.imageToSeeList, which is left holding only the first
		// photo's file uri.
		assertEquals(Arrays.asList("file://" + first.getAbsolutePath()), Constant.imageToSeeList);

		v.onBackPressed();
		// The viewer's result code 100 makes the publish grid rebuild: one photo plus the add cell
		// gives 2.
		shadowOf(a).receiveResult(viewer, 100, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void aNewPhotoLeavesThePhotosStillPicked() throws Exception {
		// Registers MediaProvider under the "media" authority, which MediaStore uses, so the
		// screen's camera handling reaches it.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		signedIn("13800000003");
		final FaBuDongTaiActivity a = Robolectric.buildActivity(FaBuDongTaiActivity.class,
				new Intent().putExtra("wtype", "0")).setup().get();
		shoot(a, "first");
		shoot(a, "second");
		GridView grid = (GridView) a.findViewById(R.id.mGridview);
		// After "first" and "second" are shot, cell 0 (first) is deleted in the viewer and then
		// "third" is shot; the post must hold second then third.
		grid.getChildAt(0).findViewById(R.id.publish_message_image).performClick();
		Intent viewer = shadowOf(a).getNextStartedActivity();
		ImageToSeeActivity v = Robolectric.buildActivity(ImageToSeeActivity.class, viewer).setup().get();
		v.findViewById(R.id.imagetosee_tv_delete).performClick();
		v.onBackPressed();
		shadowOf(a).receiveResult(viewer, 100, null);
		shoot(a, "third");
		a.FaBiao(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		Feed.Post p = backend.feed.posts.get(0);
		// Two pictures: the deleted one does not come back and neither of the others is lost.
		assertEquals(2, p.pics.size());
		for (int i = 0; i < 2; i++) {
			byte[] stored = backend.files.get(p.pics.get(i));
			assertEquals(i == 0 ? "second" : "third", new String(Arrays.copyOfRange(stored, PNG.length, stored.length), "UTF-8"));
		}
	}

	@Test
	public void saveAPostsPhotoFromTheViewer() throws Exception {
		// Two picture paths that use the post's id 7, and an empty title.
		Feed.Post p = post(signedIn("13800000001"), "", "upload/feed/7_0.jpg", "upload/feed/7_1.jpg");
		DongTaiDetailActivity a = openDetail(p);
		GridView grid = (GridView) a.findViewById(R.id.myGridView);
		grid.getChildAt(1).performClick();
		final ImageToSeeActivity v = Robolectric.buildActivity(ImageToSeeActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("2/2", text(v, R.id.imagetosee_tv_page));
		// For a post's pictures the viewer hides delete and offers save.
		assertEquals(View.GONE, v.findViewById(R.id.imagetosee_tv_delete).getVisibility());
		v.findViewById(R.id.imagetosee_tv_save).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends when the save button is clickable again.
				return v.findViewById(R.id.imagetosee_tv_save).isClickable();
			}
		});
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Exactly one file is written to ImageTool.ALBUM_PATH.
		assertEquals(1, new File(ImageTool.ALBUM_PATH).list().length);
	}
}
