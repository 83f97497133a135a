/*
 * Tests the nearby-people screen opened from MainActivity. Other users are registered with
 * positions in backend.nearby.where, and the device fix is faked through the shadow
 * LocationManager before the screen starts. The test then checks that the screen uploads the
 * device position, lists the others by distance and opens a profile from a row.
 */
package a.com.zzp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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
import org.robolectric.RuntimeEnvironment;

import server.Backend;
import server.StubTest;

@RunWith(RobolectricTestRunner.class)
public class FuJinDeRenActivityTest extends StubTest {

	/**
	 * Registers a user with a sex, an address of name plus "家" and a stored latitude and
	 * longitude.
	 */
	private Backend.User near(String phone, String name, String sex, double lat, double lon) throws Exception {
		Backend.User u = backend.register(phone, "secret", name);
		u.sex = sex;
		u.address = name + "家";
		backend.nearby.where.put(u.user_id, new double[] { lat, lon });
		return u;
	}

	/** The device's position goes to the server; the others come nearest first and a row opens that person. */
	@Test
	public void peopleNearestFirst() throws Exception {
		Backend.User me = signedIn("13800000031");
		// Seen from here at (31.2304, 121.4737), 近 is under 0.001° away, 中 about 0.07° away and 远
		// about 8.7° away, which gives the order 近中远.
		near("13800000032", "远", "男", 39.90, 116.40);
		Backend.User closest = near("13800000033", "近", "女", 31.231, 121.474);
		near("13800000034", "中", "男", 31.30, 121.50);
		Context app = RuntimeEnvironment.getApplication();
		// The permission, the enabled GPS provider and the simulated fix are all set before the
		// screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.2304);
		here.setLongitude(121.4737);
		shadowOf(locations).simulateLocation(here);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.conver_fujinderen).performClick();
		FuJinDeRenActivity a = Robolectric.buildActivity(FuJinDeRenActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_list_view)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		});
		// My stored latitude equals the simulated fix, within 1e-9.
		assertEquals(31.2304, backend.nearby.where.get(me.user_id)[0], 1e-9);
		String order = "";
		for (int i = 0; i < 3; i++)
			order += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_music_name)).getText();
		assertEquals("近中远", order);
		View first = list.getAdapter().getView(0, null, list);
		// tv_people_name shows the address, 近家.
		assertEquals("近家", ((TextView) first.findViewById(R.id.tv_people_name)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.sex).getVisibility());

		first.performClick();
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(GeRenZhiLiaoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile is opened by the IM id in "toChatUsername".
		assertEquals(closest.huanxin_id, profile.getStringExtra("toChatUsername"));
	}
}
