package server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import org.robolectric.shadows.ShadowAlertDialog;

import com.calbenor.refresh.PullToRefreshListView;
import com.pribera.hanliao.R;

import a.com.zzp.entity.UserEntity;

import com.easemob.chatuidemo.Constant;

/** Base of the tests: the stub servers up with a fresh {@link Backend} before each test. */
public abstract class StubTest {
	protected Backend backend;

	@Before
	public void upStubs() throws Exception {
		// A fresh Backend before every test, so state never carries over between tests.
		backend = Backend.up();
	}

	/**
	 * Lets the answers still on their way reach the main looper before the test ends: the red-packet SDK's request
	 * queue outlives the test and holds back a request while an equal one has not been delivered.
	 */
	@After
	public void settle() throws Exception {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A registered user, signed in on the app's side (as after LoginActivity), for screens reached after sign-in. */
	protected Backend.User signedIn(String phone) throws Exception {
		// The display name takes the phone number from index 7 on: "13800001234" becomes "用户1234".
		// Numbers shorter than 7 characters throw.
		Backend.User u = backend.register(phone, "secret", "用户" + phone.substring(7));
		Constant.currUser = UserEntity.getInstance(u.json());
		// Marks the user as signed in on the stub side as well as in the app's Constant.currUser.
		backend.signedIn = u;
		return u;
	}

	/** The list of a screen with a pull-to-refresh list. */
	protected static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_list_view)).getRefreshableView();
	}

	/** Pulls the list of a screen down from its top and lets go, to reload it. */
	protected static void pullDown(Activity a) {
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_list_view);
		// All events share one timestamp, so the gesture counts as a single immediate drag.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 70, 0));
		// From y = 20 to 400 is 380 px down, well past the pull needed to trigger a reload.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** Whether a loading dialog is still up. */
	protected static boolean loading() {
		// Looks at the latest dialog of any kind, so a later non-loading dialog also counts here.
		Dialog d = ShadowAlertDialog.getLatestDialog();
		return d != null && d.isShowing();
	}

	/** Runs the main looper until {@code done} holds (the app's requests run on worker threads), at most 10 s. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle after the condition holds, so work posted by the final step has also run
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
