/*
 * Hosts the conversation list inside a ViewPager under a fixed title. initView creates the
 * fragment and adds it to the fragments list before the adapter is attached. The inner adapter
 * serves pages straight from that list, so the list decides both page count and page order. A
 * page-change listener records the selected page index in currIndex, and clickLeft closes the
 * activity.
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

import com.easemob.chatuidemo.ui.ConversationListFragment;
import com.pribera.hanliao.R;

import java.util.ArrayList;

/**
 * 会话列表页面
 */
public class ChatListActivity extends FragmentActivity {
    private TextView dock_center_tv;
    private ViewPager viewPager;
    private int currIndex = 0;// 当前页卡编号
    /**
     * Must be filled before setAdapter, because the adapter reads its count and its pages from
     * this list; here it holds one fragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();// 页卡容器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);
        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
        dock_center_tv.setText("韩信");
    }

    private void initView() {
        ConversationListFragment fragment = new ConversationListFragment();
        fragments.add(fragment);
        viewPager = (ViewPager) findViewById(R.id.tViewPager);
        // Keeps one page on each side of the current one alive; with a single page there are no
        // neighbours to keep.
        viewPager.setOffscreenPageLimit(1);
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
            // The pager asks only for positions below getCount, so with one fragment only position
            // 0 is requested.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private class pageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int tag) {
            // Only the selected index is recorded; scroll callbacks do nothing.
            if (currIndex != tag) {
                currIndex = tag;
            }

        }

    }

}
