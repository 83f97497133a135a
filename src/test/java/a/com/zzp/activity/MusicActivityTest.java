/*
 * Tests the music screen against the stub backend using Robolectric's media player shadow. One
 * test pulls up to page in more tracks; the other plays a track from the list and drives the
 * bottom player bar. A before hook gives every new player a registered empty source. The playing
 * test also registers the stream's length and preparation delay, so player calls answer as they
 * would on a device.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calbenor.refresh.PullToRefreshListView;
import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest extends StubTest {

	/** A new player answers its duration, as on a device (the shadow needs a source for it). */
	@Before
	public void idlePlayers() {
		// A source with zero length and zero preparation delay.
		final DataSource none = DataSource.toDataSource("none");
		ShadowMediaPlayer.addMediaInfo(none, new ShadowMediaPlayer.MediaInfo(0, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				// Every player created from now on gets this source and is set back to idle. The
				// app can then still set its real source and prepare, which a media player allows
				// only from idle.
				shadow.doSetDataSource(none);
				shadow.setState(ShadowMediaPlayer.State.IDLE);
			}
		});
	}

	/** Pulling up at the end of the list loads the next page of tracks and ends the pull. */
	@Test
	public void pullUpLoadsTheNextPage() throws Exception {
		signedIn("13800000005");
		// Twelve tracks against a first page of ten, so the pull must add exactly the last two.
		for (int i = 1; i <= 12; i++)
			backend.music.add("歌" + i, "歌手", new byte[] { 1 }, new byte[] { 2 });
		MusicActivity a = Robolectric.buildActivity(MusicActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.pull_list_view);
		final ListView list = pull.getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 10;
			}
		});
		// Scrolls to the tenth row, the end of the first page, and lets the main looper run 100 ms
		// so the list settles before the drag.
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// A drag upward from y 300 to y 20 (280 pixels, every event with the same timestamp) and a
		// release, which the list reads as a pull up at its end.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 250, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 20, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 20, 0));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 12;
			}
		});
		// Index 11 is the twelfth track, so the new page is appended after the first in backend
		// order.
		TextView last = (TextView) list.getAdapter().getView(11, null, list).findViewById(R.id.tv_music_name);
		assertEquals("歌12", last.getText().toString());
		assertFalse("the load ends the pull", pull.isRefreshing());
	}

	/** A track from the list streams from the music server; the player bar pauses, resumes and seeks it. */
	@Test
	public void playPauseAndSeekATrack() throws Exception {
		signedIn("13800000002");
		backend.music.add("月光", "歌手甲", new byte[] { 1 }, new byte[] { 2 });
		backend.music.add("晴天", "歌手乙", new byte[] { 3 }, new byte[] { 4 });
		// A length of 180000 ms and a 500 ms preparation delay for the address the second track is
		// expected to stream from; the one-second idle below covers that delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media-server.example/music/2.mp3"),
				new ShadowMediaPlayer.MediaInfo(180000, 500));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.conver_music).performClick();
		final MusicActivity a = Robolectric.buildActivity(MusicActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 2;
			}
		});
		// Clicks position 1 with id 1, the second track.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View bar = a.findViewById(R.id.bottom);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("晴天", ((TextView) a.findViewById(R.id.tv_music_name_bottom)).getText().toString());
		assertEquals("歌手乙", ((TextView) a.findViewById(R.id.tv_user_name_bottom)).getText().toString());
		assertTrue(a.player.isPlaying());

		View play = bar.findViewById(R.id.iv_play);
		play.performClick();
		assertFalse(a.player.isPlaying());
		play.performClick();
		assertTrue(a.player.isPlaying());
		SeekBar seek = (SeekBar) a.findViewById(R.id.seekBar1);
		// Calls the listener directly, as if the user dragged to 60000 ms, then runs the main
		// looper so the label updates.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 60000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.player.getCurrentPosition() >= 60000);
		// 60000 ms shows as 01:00 and the 180000 ms length shows as 03:00.
		assertEquals("01:00/03:00", ((TextView) a.findViewById(R.id.tv_music_time_bottom)).getText().toString());

		// Leaving with back must not stop playback: the player is still playing after the main
		// screen starts.
		a.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.player.isPlaying());
	}
}
