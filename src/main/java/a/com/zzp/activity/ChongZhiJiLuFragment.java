/*
 * Loads the current user's records page by page from the server and shows each record as one line
 * with a time and an amount in a pull-to-refresh list. Each load is a GetList task. onPreExecute
 * checks the network, doInBackground posts the page request and parses the rows into its own list,
 * and onPostExecute merges them into entitys and uses the handler to attach or refresh the
 * adapter. Pulling from the top reloads page 1, and pulling from the bottom asks for the next page
 * up to pageTotal. pageIndex, pageTotal and entitys are shared by the refresh listener, every task
 * and the adapter.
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

public class ChongZhiJiLuFragment extends Fragment {
	private View rootView;
	private TextView no_data;
	private ProgressDialog dialog;
	private PullToRefreshListView pull_list_view;
	private ListAdapter adapter;
	/**
	 * The 1-based page number sent as "page". A top pull resets it, a bottom pull raises it, and a
	 * failed later page lowers it again.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * The highest page a bottom pull may request. It is recomputed from each successful reply.
	 */
	private int pageTotal = 1;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Checking the list view's own adapter as well covers a new list view while the
				// field still holds an adapter from an earlier one.
				if (adapter == null || pull_list_view.getRefreshableView().getAdapter() == null) {
					adapter = new ListAdapter();
					pull_list_view.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}
	};

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	private ArrayList<TiXianEntity> entitys = new ArrayList<TiXianEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_chongzhi, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		new GetList().execute();
	}

	private void initView() {
		no_data = (TextView) rootView.findViewById(R.id.no_data);
		dialog = new ProgressDialog(getActivity());
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		pull_list_view = (PullToRefreshListView) rootView.findViewById(R.id.pull_list_view);
		pull_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if (pull_list_view.hasPullFromTop()) {
					pageIndex = 1;
					new GetList().execute();
				} else {
					// Past pageTotal no task runs, so no onPostExecute will close the refresh
					// indicator. It is closed here next to the toast.
					pageIndex++;
					if (pageIndex <= pageTotal) {
						new GetList().execute();
					} else {
						MyToast.show(getActivity(), "已经是最后一页", Toast.LENGTH_SHORT);
						pull_list_view.onRefreshComplete();
					}
				}
			}
		});
		// 配置imageloader
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisc(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private class GetList extends AsyncTask<String, String, String> {
		private String msg = "加载失败";

		private String NET_WORK = "network";
		/**
		 * Set on the UI thread before the background step, so doInBackground returns NET_WORK
		 * without sending a request.
		 */
		private boolean flag;
		/** the rows of this page, handed to the list on the UI thread */
		private ArrayList<TiXianEntity> got = new ArrayList<TiXianEntity>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(getActivity())) {
				flag = true;
			}
			// Page 1 means a fresh load, so the list is emptied (in onPostExecute) and the blocking
			// dialog shown only then; later pages append to entitys without a dialog.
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
					String result = HttpTool.postHttp("http://chat.example/api/amount.php", map);
					LogUtil.i(result);
					JSONObject ob = new JSONObject(result);
					String code = ob.getString("err_code");
					// An err_code of "1" means success. Any other value makes the server's "info"
					// the toast text.
					if ("1".equals(code)) {
						// Rounds the server's "pageTotal" up to whole pages of pageSize. For
						// example, 25 gives 24/10+1 = 3, 10 gives 1, and 0 gives -1/10+1 = 1,
						// since Java integer division truncates toward zero.
						pageTotal = (ob.getInt("pageTotal") - 1) / pageSize + 1;
						JSONArray array = ob.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							got.add(TiXianEntity.getInstance(array.getJSONObject(i)));
						}
						return "y";
					} else {
						msg = ob.getString("info");
						return "n";
					}

				} catch (Exception e) {
					// Any network or JSON failure reports "n" with the default message.
					e.printStackTrace();
					return "n";
				}
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (pull_list_view.isRefreshing()) {
				pull_list_view.onRefreshComplete();
			}
			if (pageIndex == 1) {
				entitys.clear();
			}
			entitys.addAll(got);
			// The handler creates the adapter on the first load of each list view and only refreshes
			// it afterwards, so that view's adapter is set once; it runs at once, with the change of
			// entitys.
			handler.dispatchMessage(handler.obtainMessage(0));
			// If page 1 fails, entitys has just been cleared and got is empty, so the no-data view
			// is shown.
			if (entitys.size() == 0) {
				no_data.setVisibility(View.VISIBLE);
			} else {
				no_data.setVisibility(View.GONE);
			}

			if (NET_WORK.equals(result))
				MyToast.show(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT);
			else if ("y".equals(result)) {

			} else if ("n".equals(result)) {
				// a failed later page is loaded again by the next pull
				if (pageIndex > 1) {
					pageIndex--;
				}
				MyToast.show(getActivity(), msg, Toast.LENGTH_SHORT);
			}
		}
	}

	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entitys.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the record. getView reads rows from entitys
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.fragment_jilu_item, null);
			}
			TextView message = (TextView) convertView.findViewById(R.id.message);
			// Each row shows the formatted createtime of the record at this position, then its
			// money amount.
			message.setText(
					Utils.getTimes(entitys.get(position).getCreatetime()) + "  " + "成功充值" + entitys.get(position).getMoney());
			return convertView;
		}

	}
}
