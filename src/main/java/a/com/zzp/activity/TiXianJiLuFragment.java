/*
 * Shows the user's withdrawal records as a paged, pull-to-refresh list. GetList posts the user id,
 * page number and page size to the server off the UI thread and parses each row into a
 * TiXianEntity. Back on the UI thread it either replaces the shared entitys list (page 1) or
 * appends to it, then refreshes the adapter through the handler. The refresh listener drives
 * paging through pageIndex and pageTotal, which the task reads and updates. onActivityCreated runs
 * initView after onCreateView has inflated rootView and before the first load.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.TiXianEntity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.refresh.PullToRefreshBase;
import com.calbenor.refresh.PullToRefreshListView;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TiXianJiLuFragment extends Fragment {

	private View rootView;

	private PullToRefreshListView pull_list_view;

	/**
	 * This is a 1-based page number sent to the server; page 1 also means the list is replaced
	 * rather than appended to.
	 */
	private int pageIndex = 1;

	private int pageSize = 10;

	/**
	 * Page count, recomputed after each successful load. Its starting value of 1 means a pull-up
	 * before any load succeeds stops at the last-page toast.
	 */
	private int pageTotal = 1;

	private TextView no_data;

	private ProgressDialog dialog;

	private ListAdapter adapter;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A new adapter is built and attached when none exists or the list view has none.
				// Later results only notify it, since it reads entitys directly.
				if (adapter == null
						|| pull_list_view.getRefreshableView().getAdapter() == null) {
					adapter = new ListAdapter();
					pull_list_view.getRefreshableView()
							.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	// 定义显示图片的options对象
	private DisplayImageOptions options;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private ArrayList<TiXianEntity> entitys = new ArrayList<TiXianEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_tixian, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// initView must come first because the task uses the dialog, the list and the no_data view
		// that it looks up.
		new GetList().execute();
	}

	private void initView() {
		no_data = (TextView) rootView.findViewById(R.id.no_data);
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		pull_list_view = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_list_view);
		pull_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (pull_list_view.hasPullFromTop()) {
					// 下拉刷新
					pageIndex = 1;
					new GetList().execute();
				} else {
					// 上拉加载更多
					pageIndex++;
					// Pulling up moves to the next page only while one exists. Past the last page
					// no task runs, so the refresh indicator is closed here.
					if (pageIndex <= pageTotal) {
						new GetList().execute();
					} else {
						MyToast.show(getActivity(), "已经是最后一页", Toast.LENGTH_SHORT);
						pull_list_view.onRefreshComplete();
					}
				}
			}

		});
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entitys.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the entity; rows read entitys directly in
			// getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.fragment_jilu_item, null);
			}
			TextView message = (TextView) convertView
					.findViewById(R.id.message);
			// Row text is the formatted create time, two spaces, a label chosen by status ("1"
			// picks the first label, any other value the second) and the amount with no space
			// before it.
			message.setText(Utils.getTimes(entitys.get(position).getCreatetime()) + "  "
					+ (entitys.get(position).getStatus().equals("1")?"成功提现":"申请提现")
					+ entitys.get(position).getMoney());
			return convertView;
		}
	}

	private class GetList extends AsyncTask<String, String, String> {

		private boolean flag;

		private String msg = "";

		private String NET_WORK = "network";

		/** the rows of this page, handed to the list on the UI thread */
		private ArrayList<TiXianEntity> got = new ArrayList<TiXianEntity>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(getActivity())) {
				flag = true;
			}
			// Only the first page shows the spinner and empties the list (in onPostExecute), so
			// pull-down refresh replaces the data while later pages are appended.
			if (pageIndex == 1) {
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.currUser.getUser_id());
				map.put("act", "list");
				map.put("page", pageIndex + "");
				map.put("tpagesize", pageSize + "");
				try {
					String json = HttpTool.postHttp(
							"https://server.example/api/tixian.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					// Unlike the submit request, this response reports its status under err_code,
					// and only "1" counts as success.
					String status = ob.getString("err_code");
					if ("1".equals(status)) {
						// The server's pageTotal is treated as a row count and turned into pages
						// by ceiling division. With a page size of 10, 25 rows give 24/10+1 = 3
						// and 10 rows give 1. 0 rows give -1/10+1 = 1, because integer division
						// truncates toward zero.
						pageTotal = (ob.getInt("pageTotal") - 1) / pageSize + 1;
						JSONArray array = ob.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							got.add(TiXianEntity
									.getInstance(array.getJSONObject(i)));
						}
						return "y";
					} else {
						msg = ob.getString("info");
						return "n";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// This is reached only after an exception, such as a response that is not JSON. msg is
			// still empty then, and got may hold rows parsed before the failure, which
			// onPostExecute still adds.
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Closes the refresh indicator for loads started by a pull.
			if (pull_list_view.isRefreshing()) {
				pull_list_view.onRefreshComplete();
			}
			if (pageIndex == 1) {
				entitys.clear();
			}
			entitys.addAll(got);
			if (entitys.size() == 0) {
				no_data.setVisibility(View.VISIBLE);
			} else {
				no_data.setVisibility(View.GONE);
			}
			// The adapter is created on the first message for each list view and only notified
			// afterwards; this runs at once for every result, including failures, so the list always
			// reflects the current entries.
			handler.dispatchMessage(handler.obtainMessage(0));
			if (NET_WORK.equals(result)) {
				MyToast.show(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
			} else if ("n".equals(result)) {
				MyToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
			}
		}
	}
}
