/*
 * Walks the wish tree screen through Robolectric against the test backend, with one wish from
 * another user seeded before the screen opens from the main screen. The tree's controls are found
 * by the tags "1", "0" and "2". The first opens the dialog for writing a wish, the second shows a
 * picked wish read-only in the same dialog, and the third starts the wish list screen. Each result
 * is checked both on screen and in the backend's wish list.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbenor.refresh.PullToRefreshListView;
import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.StubTest;
import server.WishScript;

@RunWith(RobolectricTestRunner.class)
public class XuYuanShuActivityTest extends StubTest {

	/** An empty wish is refused; a written one hangs on the tree; picking a wish shows another user's, and the list opens its wisher. */
	@Test
	public void makePickAndListWishes() throws Exception {
		Backend.User me = signedIn("13800000021");
		Backend.User other = backend.register("13800000022", "secret", "小明");
		WishScript.Wish wish = new WishScript.Wish();
		wish.uid = other.user_id;
		wish.content = "考上大学";
		wish.createtime = "1700000000";
		backend.wishes.wishes.add(wish);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.conver_xuyuanshu).performClick();
		final XuYuanShuActivity a = Robolectric.buildActivity(XuYuanShuActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		final View root = a.getWindow().getDecorView();
		final View dialog = a.findViewById(R.id.xuyuan_dialog_bg);

		root.findViewWithTag("1").performClick();
		assertEquals(View.VISIBLE, dialog.getVisibility());
		// An empty note is refused with a toast and nothing is added, so the backend still holds
		// only the seeded wish.
		a.findViewById(R.id.xuyuan).performClick();
		assertEquals("请写下您的愿望", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.wishes.wishes.size());
		((TextView) a.findViewById(R.id.noteEdit)).setText("环游世界");
		a.findViewById(R.id.xuyuan).performClick();
		// The dialog hides once the wish is saved, and the wish is appended after the seeded one
		// with the signed-in user's id.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.getVisibility() == View.GONE;
			}
		});
		assertEquals("许愿成功", ShadowToast.getTextOfLatestToast());
		assertEquals("环游世界", backend.wishes.wishes.get(1).content);
		assertEquals(me.user_id, backend.wishes.wishes.get(1).uid);

		// Only the other user's wish and the user's own exist, and the pick shows the other user's
		// wish, with the note field disabled so it cannot be edited.
		root.findViewWithTag("0").performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialog.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("小明", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("考上大学", ((TextView) a.findViewById(R.id.noteEdit)).getText().toString());
		assertFalse(a.findViewById(R.id.noteEdit).isEnabled());
		// The avatar in the dialog starts a screen for the wisher's chat id.
		a.findViewById(R.id.civ_head).performClick();
		assertEquals(other.huanxin_id, shadowOf(a).getNextStartedActivity().getStringExtra("toChatUsername"));
		// Back while the dialog is up hides the dialog.
		a.onBackPressed();
		assertEquals(View.GONE, dialog.getVisibility());

		root.findViewWithTag("2").performClick();
		Intent listIntent = shadowOf(a).getNextStartedActivity();
		XuYuanShuListActivity l = Robolectric.buildActivity(XuYuanShuListActivity.class, listIntent).setup().get();
		final ListView list = ((PullToRefreshListView) l.findViewById(R.id.pull_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// The list holds both wishes, newest first, so row 1 is the seeded one, and its avatar
		// opens that user's profile.
		View oldest = list.getAdapter().getView(1, null, list);
		assertEquals("考上大学", ((TextView) oldest.findViewById(R.id.tv_yuanwang_content)).getText().toString());
		oldest.findViewById(R.id.civ_yuanwang).performClick();
		Intent profile = shadowOf(l).getNextStartedActivity();
		assertEquals(GeRenZhiLiaoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(other.huanxin_id, profile.getStringExtra("toChatUsername"));
	}
}
