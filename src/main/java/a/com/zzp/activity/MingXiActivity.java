/*
 * Shows a two-tab transaction detail screen, with tab 0 holding a ChongZhiJiLuFragment and tab 1 a
 * TiXianJiLuFragment in a ViewPager. Tab labels and page changes are kept in step: the selected
 * label is painted white and the other gray. Both clicks and swipes end up in onPageSelected,
 * which tracks the current index.
 */
package a.com.zzp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pribera.hanliao.R;

import java.util.ArrayList;

public class MingXiActivity extends FragmentActivity {
	private TextView dock_center_tv;
	private TextView tixing_tv;
	private TextView huodong_tv;
	private TextView[] radios;
	private ViewPager viewPager;
	/**
	 * Index of the label currently painted white; onPageSelected uses it to un-highlight the
	 * previous tab.
	 */
	private int currIndex = 0;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mingxi);
		initTitleBar();
		initView();
	}
	private void initTitleBar() {
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setText("明细");
	}

	private void initView() {
		huodong_tv = (TextView) findViewById(R.id.tv_huodong);
		huodong_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clicking the tab that is already shown does nothing; otherwise it recolors both
				// labels and switches the page.
				if(viewPager.getCurrentItem() != 0){
					huodong_tv.setBackgroundColor(getResources().getColor(R.color.common_whiter));
					tixing_tv.setBackgroundColor(getResources().getColor(R.color.common_line_gray));
					viewPager.setCurrentItem(0);
				}
			}
		});
		tixing_tv = (TextView) findViewById(R.id.tv_tixing);
		tixing_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(viewPager.getCurrentItem() != 1){
					tixing_tv.setBackgroundColor(getResources().getColor(R.color.common_whiter));
					huodong_tv.setBackgroundColor(getResources().getColor(R.color.common_line_gray));
					viewPager.setCurrentItem(1);
				}
			}
		});
		// The order must match the fragment list, because page position n is highlighted through
		// radios[n].
		radios = new TextView[]{huodong_tv, tixing_tv};
		
		fragments.add(new ChongZhiJiLuFragment());
		fragments.add(new TiXianJiLuFragment());
		
		viewPager = (ViewPager) findViewById(R.id.tViewPager);
		// With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// recreate them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new pageAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new pageChangeListener());
	}
	public void clickLeft(View view) {
		finish();
	}
	private class pageAdapter extends FragmentPagerAdapter {

		public pageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
	private class pageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int tag) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Recolors only on a real change; for example, a swipe from 0 to 1 turns radios[0] gray,
		 * sets currIndex to 1 and turns radios[1] white.
		 */
		@Override
		public void onPageSelected(int tag) {
			if(currIndex != tag){
				radios[currIndex].setBackgroundColor(getResources().getColor(R.color.common_line_gray));
				currIndex = tag;
				radios[currIndex].setBackgroundColor(getResources().getColor(R.color.common_whiter));
			}
		}
		
	}
}
