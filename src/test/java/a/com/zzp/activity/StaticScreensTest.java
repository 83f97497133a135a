/*
 * Checks four simple screens with one helper. Each screen is built fresh and must contain a view
 * showing its title text. Each must also have exactly one view described as "返回", and a click on
 * it must finish the activity.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaticScreensTest {

	/** Opens the screen, checks that it shows the text and that its back control finishes it. */
	private static void openShowAndBack(Class<? extends Activity> screen, String shown) {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		View root = a.getWindow().getDecorView();
		ArrayList<View> found = new ArrayList<View>();
		// Text matching here is a case-insensitive contains, so any view whose text includes the
		// title passes.
		root.findViewsWithText(found, shown, View.FIND_VIEWS_WITH_TEXT);
		assertFalse(shown + " is not shown", found.isEmpty());
		found.clear();
		root.findViewsWithText(found, "返回", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertEquals(1, found.size());
		// Checked before the click, so the finish is known to come from it.
		assertFalse(a.isFinishing());
		found.get(0).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void userAgreement() {
		openShowAndBack(YongHuXieYiActivity.class, "用户协议");
	}

	@Test
	public void comingSoon() {
		openShowAndBack(JingQingQiDaiActivity.class, "敬请期待");
	}

	@Test
	public void bindEmail() {
		openShowAndBack(BangDingYouXiangActivity.class, "绑定邮箱");
	}

	@Test
	public void bindAccount() {
		openShowAndBack(BangDingZhangHuActivity.class, "绑定账户");
	}
}
