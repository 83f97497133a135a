/*
 * Lists wishes from the shared wish endpoint in a pull-to-refresh list with pulling switched off.
 * onCreate binds the views and starts one getList task. The task collects parsed entries into its
 * own page list off the UI thread. Its onPostExecute appends them to entities and posts message 0
 * to the handler, which creates the adapter on first use and afterwards only notifies it. The
 * adapter reads entities by position, and each avatar opens that author's profile through
 * HeadClickListener.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.YuanWangEntity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.refresh.PullToRefreshListView;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class XuYuanShuListActivity extends Activity {

	/**
	 * A value of 1 marks a fresh load: getList clears entities and shows the dialog only in that
	 * case.
	 */
	private int pageIndex = 1;// 当前页
	private int pageSize = 10;// 每页几条
	/**
	 * Recomputed from the server's pageTotal field on each successful fetch.
	 */
	private int pageTotal = 1;// 一共几页
	/**
	 * Changed only on the UI thread: cleared in onPreExecute, appended in onPostExecute, and read
	 * by the adapter.
	 */
	private ArrayList<YuanWangEntity> entities = new ArrayList<YuanWangEntity>();// 数据
	private PullListAdapter adapter;// 适配器
	private PullToRefreshListView pull_list_view;// 列表

	private DisplayImageOptions options;// 图片选项
	private ImageLoader imageLoader = ImageLoader.getInstance();// 获得ImageLoader
	private ProgressDialog dialog;// 加载框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuyuanshu_list);

		initView();

		// Started after initView, because the task uses the dialog and the list view.
		new getList().execute();
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		pull_list_view = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		// With pulling off, the list is filled only by the task started in onCreate.
		pull_list_view.setPullToRefreshEnabled(false);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		// 图片设置
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_lianjie)
				.showImageForEmptyUri(R.drawable.default_lianjie)
				.showImageOnFail(R.drawable.default_lianjie).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Created while the activity is built on the main thread, so messages run there; what 0 builds
	 * or refreshes the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://刷新列表
				// The adapter is attached on the first result, so the list has none until the
				// first fetch completes.
				if (adapter == null) {
					adapter = new PullListAdapter();
					pull_list_view.getRefreshableView()
							.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 头像点击事件
	 * 
	 */
	private class HeadClickListener implements View.OnClickListener {

		/**
		 * Captured when the row is bound; entities must still hold that index when the avatar is
		 * tapped.
		 */
		private int position;// 列表位置

		public HeadClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(XuYuanShuListActivity.this,
					GeRenZhiLiaoActivity.class).putExtra("toChatUsername",
					entities.get(position).getHxid()));

		}

	}

	/**
	 * 获得愿望
	 * 
	 */
	private class getList extends AsyncTask<String, String, String> {
		/**
		 * Filled in the background so that entities is never changed off the UI thread; after an
		 * exception it may hold only the entries parsed so far.
		 */
		private ArrayList<YuanWangEntity> page = new ArrayList<YuanWangEntity>();

		private String NET_WORK = "network";
		private boolean flag;// 网络
		private String msg = "获取失败";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(XuYuanShuListActivity.this)) {
				flag = true;
			}
			// Clearing here, on the UI thread, drops old rows before the new page is appended.
			if (pageIndex == 1) {
				dialog.show();
				entities.clear();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", Constant.currUser.getUser_id());
			map.put("act", "list");
			try {
				String json = HttpTool.postHttp("http://wishes.example/api/w_xuyuan.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				// Unlike the jian and add requests, this one reads its status from err_code.
				String status = ob.getString("err_code");
				if ("1".equals(status)) {
					// Ceiling division of a total count by pageSize: 25 gives (25-1)/10+1 = 3, 10
					// gives 1, and 0 gives (-1)/10+1 = 1 because integer division truncates toward
					// zero.
					pageTotal = (ob.getInt("pageTotal") - 1) / pageSize + 1;
					JSONArray jsonArray = ob.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						YuanWangEntity entity = YuanWangEntity.getInstance(jsonArray.getJSONObject(i));
						// The hxid is set separately from the same element, for the profile link.
						entity.setHxid(jsonArray.getJSONObject(i).getString("hxid"));
						page.add(entity);
					}
					return "y";
				} else {
					msg = ob.getString("info");
					return "n";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Whatever was parsed is appended whatever the result, then the handler refreshes the
			// list.
			entities.addAll(page);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (pull_list_view.isRefreshing()) {
				pull_list_view.onRefreshComplete();
			}
			handler.sendEmptyMessage(0);
			// Only the no-network case shows a toast here.
			if (NET_WORK.equals(result)) {
				MyToast.show(XuYuanShuListActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
			} else if ("n".equals(result)) {

			}

		}
	}

	/**
	 * 适配器
	 * 
	 *
	 */
	private class PullListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the entity.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so every field below, including the click listener, is rebound on
			// each call and no stale data stays on a reused row.
			if (convertView == null) {
				convertView = View.inflate(XuYuanShuListActivity.this,
						R.layout.activity_xuyuanshu_list_item, null);
			}
			ImageView civ_yuanwang = (ImageView) convertView
					.findViewById(R.id.civ_yuanwang);// 头像
			TextView tv_yuanwang_name = (TextView) convertView
					.findViewById(R.id.tv_yuanwang_name);// 名字
			TextView tv_yuanwang_time = (TextView) convertView
					.findViewById(R.id.tv_yuanwang_time);// 时间
			TextView tv_yuanwang_content = (TextView) convertView
					.findViewById(R.id.tv_yuanwang_content);// 信息
			// 头像
			imageLoader.displayImage("http://wishes.example/"
					+ entities.get(position).getAvatar(),
					civ_yuanwang, options);
			tv_yuanwang_name.setText(entities.get(position).getCname());// 名字
			tv_yuanwang_time.setText(Utils.times(entities.get(position).getCreatetime()));// 时间
			tv_yuanwang_content.setText(entities.get(position).getContent());// 信息
			// A new listener per bind carries the current position, which keeps recycled rows
			// pointing at the right entry.
			civ_yuanwang.setOnClickListener(new HeadClickListener(position));// 设置点击事件
			return convertView;
		}

	}

}
