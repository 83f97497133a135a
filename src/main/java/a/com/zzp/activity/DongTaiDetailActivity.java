/*
 * Shows one feed post in detail: a header built from the post entity in the launching intent, a
 * paged pull-to-refresh list of its comments, a comment box and a favourite toggle in the title
 * bar. Each server call runs in its own AsyncTask that checks the network in onPreExecute, posts a
 * parameter map with HttpTool in doInBackground and updates views in onPostExecute. CommentList
 * fills the shared pingLunEntities list and signals the handler, which creates the ListAdapter on
 * the first load and refreshes it afterwards. The favourite tasks keep the title-bar icon's tag at
 * 0 or 1, and clickRight reads that tag to choose between adding and deleting.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.PingLunEntity;
import a.com.zzp.entity.ShiJieDongTaiItemEntity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.refresh.PullToRefreshBase;
import com.calbenor.refresh.PullToRefreshListView;
import com.calbenor.ui.MyGridView;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态明细
 * 
 */
public class DongTaiDetailActivity extends ParallaxActivityBase {

	/**
	 * Title-bar views; dock_right_iv doubles as the favourite toggle and commentCount lives in the
	 * header view, not the title bar.
	 */
	private ImageView dock_left_iv, dock_right_iv;
	private TextView dock_center_tv, commentCount;

	private PullToRefreshListView pull_list_view;

	private EditText comment_et;
	private TextView submit_tv;
	private LinearLayout submit_ll;

	private ProgressDialog dialog;

	/**
	 * Post shown on this screen, read from the "entity" intent extra in initTitleBar; initTopView
	 * and every task dereference it, so the extra must be present.
	 */
	private ShiJieDongTaiItemEntity entity;

	/**
	 * One-based page number sent to the server; pageTotal is the page count that CommentList
	 * computes and that bounds pull-up loading.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int pageTotal = 1;
	/**
	 * Backing list for ListAdapter, changed only in CommentList.onPostExecute on the UI thread.
	 */
	private ArrayList<PingLunEntity> pingLunEntities = new ArrayList<PingLunEntity>();

	private ListAdapter adapter;
	/**
	 * faceoptions is used for avatars, options for post pictures.
	 */
	DisplayImageOptions faceoptions, options;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Raw "wtype" extra; clickLeft and onBackPressed call equals on it.
	 */
	private String wtype;

	/**
	 * Message 1 is the only handled case; CommentList.onPostExecute sends it after pingLunEntities
	 * changes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The adapter is attached lazily, after initTopView has already added the header;
				// on older Android a ListView needs its headers added before setAdapter, so this
				// order must be kept.
				if (adapter == null) {
					adapter = new ListAdapter();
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
	 * Header view with the post itself, inflated once in initTopView and placed above the
	 * comments.
	 */
	private View topView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dongtai_detail);

		wtype = getIntent().getStringExtra("wtype");
		initTitleBar();
		initView();
		initTopView();
		new CommentList().execute();
		new IsShouChangTask().execute();
	}

	private void initTitleBar() {
		dock_left_iv = (ImageView) findViewById(R.id.dock_left_iv);
		dock_left_iv.setVisibility(View.VISIBLE);
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setText("动态详情");
		entity = (ShiJieDongTaiItemEntity) getIntent().getSerializableExtra(
				"entity");
		// The favourite icon; IsShouChangTask makes it visible and gives it its first tag.
		dock_right_iv = (ImageView) findViewById(R.id.dock_right_iv_left);
	}

	/**
	 * Tag 0 means not favourited, so a tap adds; tag 1 means favourited, so a tap removes. The tag
	 * is an Integer set by the favourite tasks and is parsed back through toString.
	 */
	public void clickRight(View view) {
		if (null != entity) {
			int tag = Integer.parseInt(view.getTag().toString());
			if (tag == 0) {
				new ShouChangTask().execute();
			} else if (tag == 1) {
				new DelShouChangTask().execute();
			}
		}
	}

	private void initView() {
		comment_et = (EditText) findViewById(R.id.et_discover_detail_comment);
		submit_tv = (TextView) findViewById(R.id.tv_discover_detail_submit);
		submit_ll = (LinearLayout) findViewById(R.id.ll_discover_detail_submit);
		submit_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String commet = comment_et.getText().toString();
				if (TextUtils.isEmpty(commet)) {
					MyToast.show(DongTaiDetailActivity.this, "请输入评论内容", 0);
				} else {
					// The box keeps the text until the submission succeeds (CommentTask clears it).
					new CommentTask().execute(commet);
				}
			}
		});

		pull_list_view = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		pull_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pulling from the top restarts at page 1; pulling from the bottom
						// advances only while a next page exists. Example: with pageTotal 3 and
						// pageIndex 2, the check 3 <= 3 passes and page 3 is requested.
						if (pull_list_view.hasPullFromTop()) {
							pageIndex = 1;
							new CommentList().execute();
						} else {
							if (pageIndex + 1 <= pageTotal) {
								pageIndex++;
								new CommentList().execute();
							} else {
								pull_list_view.onRefreshComplete();
							}
						}
					}
				});

		// 生成对象
		dialog = new ProgressDialog(this);
		// One dialog is shared by all tasks; each task sets its own message before showing it.
		dialog.setMessage("正在加载...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		// Post pictures use default_lianjie as stub, empty-URI and failure image, decoded as
		// RGB_565 at two bytes per pixel to save memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_lianjie)
				.showImageForEmptyUri(R.drawable.default_lianjie)
				.showImageOnFail(R.drawable.default_lianjie).cacheInMemory(true)
				.cacheOnDisc(true).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 建立配置对象

		// Avatars fall back to default_head in the stub, empty-URI and failure cases.
		faceoptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheOnDisc(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public void clickLeft(View view) {
		// The list that opened this screen ("0" world feed, "1" friends' circle) is still below it,
		// so leaving only slides back to it. A missing extra makes wtype null, and this call throws.
		if (wtype.equals("0") || wtype.equals("1")) {
			overridePendingTransition(R.anim.translate_out_back,
					R.anim.translate_in_back);
		}
		finish();
	}

	@Override
	public void onBackPressed() {

		// Same return transition as clickLeft, for the system back key.
		if (wtype.equals("0") || wtype.equals("1")) {
			overridePendingTransition(R.anim.translate_out_back,
					R.anim.translate_in_back);
		}
		super.onBackPressed();
	}

	/**
	 * Fills the header from entity and sizes the picture grid from the screen width; it reads
	 * pull_list_view, so initView must already have run.
	 */
	private void initTopView() {
		topView = View
				.inflate(this, R.layout.activity_dongtai_detail_item_top, null);
		ImageView face = (ImageView) topView
				.findViewById(R.id.civ_discover_detail_item_top);
		TextView nickname = (TextView) topView
				.findViewById(R.id.tv_discover_detail_item_top_name);
		TextView time = (TextView) topView
				.findViewById(R.id.tv_discover_detail_item_top_time);
		TextView summary = (TextView) topView
				.findViewById(R.id.tv_discover_detail_item_top_summary);
		commentCount = (TextView) topView
				.findViewById(R.id.tv_discover_detail_item_top_commentcount);

		// Avatar and picture paths from the server are relative and get the same base URL
		// prefixed.
		imageLoader.displayImage("http://app-server.example/" + entity.getAvatar(),
				face, faceoptions);
		nickname.setText(entity.getCname());
		time.setText(Utils.times(entity.getCreatetime()));
		summary.setText(entity.getTitle());
		commentCount.setText("评论" + entity.getC_count());
		// An empty title hides the summary so no blank line is left in the header.
		if (summary.getText().toString().isEmpty()) {
			summary.setVisibility(View.GONE);
		} else {
			summary.setVisibility(View.VISIBLE);
		}
		MyGridView myGridView = (MyGridView) topView
				.findViewById(R.id.myGridView);
		JSONArray jsonArray = null;
		try {
			// picarr is parsed as a JSON array of objects with a "url" key; a value that fails to
			// parse leaves jsonArray null and the grid hidden.
			jsonArray = new JSONArray(entity.getPicarr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (null != jsonArray && jsonArray.length() > 0) {
			myGridView.setVisibility(View.VISIBLE);
			// Four pictures get a two-by-two grid instead of three columns with one picture alone
			// on a second row.
			if (jsonArray.length() == 4) {
				myGridView.setNumColumns(2);
				// Cell width is a third of the screen less 100dp. Example: 1080px screen at
				// density 3 gives (1080 - 300) / 3 = 260, so the grid is 520 + 135 = 655px square.
				float width = (Utils.getScreenWidth(this) - Utils.dip2px(this,
						100)) / 3.0F;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) width * 2 + Utils.dip2px(this, 45),
						(int) width * 2 + Utils.dip2px(this, 45));
				params.leftMargin = Utils.dip2px(this, 50);
				myGridView.setLayoutParams(params);
			} else {
				// Any other count uses three columns and a square sized for three full rows: at
				// the same 260px cells, 780 + 150 = 930px.
				myGridView.setNumColumns(3);
				float width = (Utils.getScreenWidth(this) - Utils.dip2px(this,
						100)) / 3.0F;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(int) width * 3 + Utils.dip2px(this, 50),
						(int) width * 3 + Utils.dip2px(this, 50));
				params.leftMargin = Utils.dip2px(this, 50);
				myGridView.setLayoutParams(params);
			}
			myGridView.setAdapter(new myGridViewAdapter(jsonArray));
		} else {
			myGridView.setVisibility(View.GONE);
		}
		// The header is added here, before CommentList can attach the adapter through the handler.
		pull_list_view.getRefreshableView().addHeaderView(topView);
	}

	/**
	 * Cells for the post's pictures; each cell is a square of the same width used when sizing the
	 * grid in initTopView.
	 */
	private class myGridViewAdapter extends BaseAdapter {

		private JSONArray jsonArray;

		public myGridViewAdapter(JSONArray jsonArray) {
			this.jsonArray = jsonArray;
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			if (converView == null) {
				converView = View.inflate(DongTaiDetailActivity.this,
						R.layout.gallery_item, null);
			}
			ImageView img = (ImageView) converView
					.findViewById(R.id.gallery_item_iv);
			float width = (Utils.getScreenWidth(DongTaiDetailActivity.this) - Utils
					.dip2px(DongTaiDetailActivity.this, 100)) / 3.0F;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) width, (int) width);
			img.setLayoutParams(params);
			try {
				imageLoader.displayImage(
						"http://app-server.example/" + jsonArray.getJSONObject(position).getString("url"), img,
						options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A new listener is set on each bind so a recycled cell opens the viewer at its
			// current position.
			converView.setOnClickListener(new ImgOnClickListener(jsonArray,
					position));
			return converView;
		}
	}

	/**
	 * Opens the full-screen viewer on the tapped picture, handing over the URLs, the start index
	 * and the save flag through static fields of Constant instead of intent extras.
	 */
	private class ImgOnClickListener implements View.OnClickListener {

		private JSONArray jsonArray;
		private int position;

		public ImgOnClickListener(JSONArray jsonArray, int position) {
			this.jsonArray = jsonArray;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Cleared first so URLs from an earlier post do not stay in the viewer's list.
			Constant.imageToSeeList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Constant.imageToSeeList.add("http://app-server.example/"
							+ jsonArray.getJSONObject(i).getString("url"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			Constant.selectIndex = position;
			Constant.imageToSeeIshowSave = true;
			Intent intent = new Intent(DongTaiDetailActivity.this,
					ImageToSeeActivity.class);
			startActivity(intent);
		}
	}

	/** 加载评论 **/
	private class CommentList extends AsyncTask<String, String, String> {
		String msg = "暂无评论";
		boolean flag = true;
		/**
		 * Rows of this one request, kept apart from pingLunEntities until onPostExecute decides
		 * whether to replace or append.
		 */
		ArrayList<PingLunEntity> page = new ArrayList<PingLunEntity>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(DongTaiDetailActivity.this)) {
				// Without a network, doInBackground returns "n" immediately, but onPreExecute
				// still shows the dialog on page 1. onPostExecute then dismisses the dialog and, on
				// page 1, clears the list.
				msg = "当前网络不可用";
				pull_list_view.onRefreshComplete();
				flag = false;
			}
			// The spinner appears only for first-page loads; later pages show only the list's own
			// refresh indicator.
			if (pageIndex == 1) {
				dialog.setMessage("正在加载...");
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (!flag) {
				return "n";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "list");
			// Request for one page of comments on entity, pageSize rows per page.
			map.put("page", pageIndex + "");
			map.put("tpagesize", pageSize + "");
			map.put("id", entity.getId());
			try {
				String json = HttpTool.postHttp("http://app-server.example/api/w_comment.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("err_code");
				// The response's pageTotal field is treated as the total comment count and rounded
				// up to pages. Example: 23 comments give 22 / 10 + 1 = 3 pages; 0 comments give -1
				// / 10 + 1 = 1, since integer division truncates toward zero.
				pageTotal = (ob.getInt("pageTotal") - 1) / pageSize + 1;
				if ("1".equals(status)) {
					// Stores the fresh count on entity so onPostExecute can show it in the header.
					entity.setC_count(ob.getString("pageTotal"));
					JSONArray array = ob.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						// Collected here and handed to the adapter's list on the UI thread in
						// onPostExecute.
						page.add(PingLunEntity.getInstance(array
								.getJSONObject(i)));
					}
					return "y";
				} else {
					// A non-"1" err_code carries the server's message in "info".
					msg = ob.getString("info");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (pull_list_view.isRefreshing()) {
				pull_list_view.onRefreshComplete();
			}
			// Only a first-page load clears the list, here on the UI thread with the new rows. Later
			// pages append to pingLunEntities, so resetting pageIndex to 1 is the only way to drop
			// stale comments.
			if (pageIndex == 1) {
				pingLunEntities.clear();
			}
			pingLunEntities.addAll(page);
			handler.sendEmptyMessage(1);
			// The count in the header is updated only when the request succeeded.
			if ("y".equals(result)) {
				commentCount.setText("评论" + entity.getC_count());
			}
			// Once the last page is loaded, the list stops offering further pull-up loading, until a
			// reload finds more pages. A pull-up past the end only ends the refresh animation,
			// without a request.
			if (pageIndex + 1 > pageTotal) {
				pull_list_view.setIsEnd(true);
			} else {
				pull_list_view.setIsEnd(false);
			}
		}
	}

	/**
	 * Rows for pingLunEntities; it reads the activity's list directly, so the handler's
	 * notifyDataSetChanged is what makes changes visible.
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pingLunEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused and all four fields are rebound each time.
			if (convertView == null) {
				convertView = View.inflate(DongTaiDetailActivity.this,
						R.layout.activity_dongtai_detail_item, null);
			}
			// 动态加载（评论人昵称 头像 时间 内容）
			ImageView civ = (ImageView) convertView.findViewById(R.id.civ_pinglun);
			TextView tv_pinglun_name = (TextView) convertView.findViewById(R.id.tv_pinglun_name);
			TextView tv_pinglun_time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
			TextView tv_pinglun_content = (TextView) convertView.findViewById(R.id.tv_pinglun_content);
			imageLoader.displayImage(
					"http://app-server.example/" + pingLunEntities.get(position).getAvatar(),
					civ, faceoptions);
			tv_pinglun_name.setText(pingLunEntities.get(position).getCname());
			tv_pinglun_time.setText(Utils.times(pingLunEntities.get(position).getCreatetime()));
			tv_pinglun_content.setText(pingLunEntities.get(position).getContent());
			return convertView;
		}
	}

	/** 提交评论 **/
	private class CommentTask extends AsyncTask<String, String, String> {
		String msg = "评论失败";
		boolean flag = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(DongTaiDetailActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
			// The dialog is shown even without a network; onPostExecute dismisses it in every
			// case.
			dialog.setMessage("正在提交...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (!flag) {
				return "n";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "add");
			// Constant.currUser must be set before this screen submits; its user id identifies the
			// author.
			map.put("uid", Constant.currUser.getUser_id());
			map.put("id", entity.getId());
			map.put("content", params[0]);
			try {
				String json = HttpTool.postHttp("http://app-server.example/api/w_comment.php", map);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("err_code");
				// A server-side failure keeps the default msg, since the reply text is not read.
				if ("1".equals(status)) {
					return "y";
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(comment_et.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			if ("y".equals(result)) {
				// On success the list scrolls to the top, the box is reset and page 1 is reloaded,
				// so the new comment appears among fresh rows and the count refreshes.
				pull_list_view.getRefreshableView().setSelection(0);
				comment_et.setText("");
				comment_et.setHint("我有话要说~");
				submit_tv.setText("评论");
				pageIndex = 1;
				new CommentList().execute();
			} else {
				// Failure shows either the no-network text or the default failure text.
				MyToast.show(DongTaiDetailActivity.this, msg, Toast.LENGTH_SHORT);
			}
		}
	}

	/** 是否已收藏 */
	private class IsShouChangTask extends AsyncTask<String, String, String> {
		String msg = "加载失败";
		boolean flag = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(DongTaiDetailActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (!flag) {
				return "n";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "collectstate");
			map.put("uid", Constant.currUser.getUser_id());
			map.put("id", entity.getId());
			try {
				String json = HttpTool.postHttp("http://app-server.example/api/w_collect.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("err_code");
				if ("1".equals(status)) {
					return "y";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any outcome other than "y", including no network or a parse error, shows the
			// unfavourited icon with tag 0.
			dock_right_iv.setVisibility(View.VISIBLE);
			if ("y".equals(result)) {
				dock_right_iv.setTag(1);
				dock_right_iv.setImageResource(R.drawable.white_shouchangselect);
			} else {
				dock_right_iv.setTag(0);
				dock_right_iv.setImageResource(R.drawable.white_shouchangunselect);
			}
		}
	}

	/** 收藏 **/
	private class ShouChangTask extends AsyncTask<String, String, String> {
		String msg = "加载失败";
		boolean flag = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(DongTaiDetailActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
			dialog.setMessage("正在加载...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (!flag) {
				return "n";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "add");
			map.put("uid", Constant.currUser.getUser_id());
			map.put("id", entity.getId());
			try {
				String json = HttpTool.postHttp("http://app-server.example/api/w_collect.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("err_code");
				if ("1".equals(status)) {
					return "y";
				} else {
					// The server's failure text comes from "data" here, not "info" as in
					// CommentList.
					msg = ob.getString("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if ("y".equals(result)) {
				dock_right_iv.setTag(1);
				dock_right_iv.setImageResource(R.drawable.white_shouchangselect);
			} else {
				// On failure the tag and icon stay as they were, so the next tap tries to add
				// again.
				MyToast.show(DongTaiDetailActivity.this, msg, 0);
			}
		}
	}

	/** 删除收藏 **/
	private class DelShouChangTask extends AsyncTask<String, String, String> {
		String msg = "加载失败";
		boolean flag = true;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(DongTaiDetailActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
			dialog.setMessage("正在加载...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (!flag) {
				return "n";
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "del");
			map.put("uid", Constant.currUser.getUser_id());
			map.put("id", entity.getId());
			try {
				String json = HttpTool.postHttp("http://app-server.example/api/w_collect.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("err_code");
				if ("1".equals(status)) {
					return "y";
				} else {
					// Failure text again comes from the "data" field of the reply.
					msg = ob.getString("data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if ("y".equals(result)) {
				dock_right_iv.setTag(0);
				dock_right_iv.setImageResource(R.drawable.white_shouchangunselect);
			} else {
				// On failure the tag stays at 1, so the next tap tries the removal again.
				MyToast.show(DongTaiDetailActivity.this, msg, 0);
			}
		}
	}
}
