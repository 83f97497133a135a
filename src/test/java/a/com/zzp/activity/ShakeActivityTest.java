/*
 * Drives the shake screen under Robolectric against the test backend. One user is signed in, a
 * second is registered with sex and city, and the shake screen is opened through the main screen's
 * entry with an accelerometer present. Readings are then pushed through the shadow sensor manager.
 * A resting reading must not vibrate. A strong one must vibrate with a fixed pattern, show a
 * loading view and then a card for the second user, and a click on that card must start the
 * profile screen for that user's chat id.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.easemob.chatuidemo.ui.MainActivity;
import com.pribera.hanliao.R;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import server.Backend;
import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest extends StubTest {

	/** Shaking the phone vibrates, finds another user and shows their card, which opens their profile. */
	@Test
	public void shakingFindsAnotherUser() throws Exception {
		signedIn("13800000011");
		Backend.User other = backend.register("13800000012", "secret", "小红");
		other.sex = "女";
		other.address = "上海";
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added before any activity is built, so an accelerometer already exists
		// when the shake screen is created and started.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.conver_yaoyiyao).performClick();
		final ShakeActivity a = Robolectric.buildActivity(ShakeActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		Thread.sleep(300);

		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		// Gravity alone on z with a small x component stands for a phone held still, and the
		// assertion below requires that it does not count as a shake.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 0, 9.8f }).build());
		assertFalse("holding the phone is no shake", shadowOf(vibrator).isVibrating());
		// Adding 25 on x to the same reading turns it into a shake.
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 25, 0, 9.8f }).build());
		// Android's pattern alternates off and on times, starting with an off time: wait 500 ms,
		// vibrate 200 ms, and do that twice.
		assertArrayEquals(new long[] { 500, 200, 500, 200 },
				shadowOf(vibrator).getPattern());
		// Runs main-looper tasks due within 2 seconds of clock time, and the loading view must
		// still be showing at that point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_loading).getVisibility());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "小红".equals(((TextView) a.findViewById(R.id.tv_people_name)).getText().toString());
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		View card = a.findViewById(R.id.ll_show_user);
		assertEquals(View.VISIBLE, card.getVisibility());
		assertEquals("上海", ((TextView) a.findViewById(R.id.tv_people_city)).getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_people_sex).getVisibility());

		card.performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(GeRenZhiLiaoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(other.huanxin_id, profile.getStringExtra("toChatUsername"));
	}
}
