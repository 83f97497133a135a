/*
 * Shows the posts of the user in Constant.currUser as a paged pull-to-refresh list, each row with
 * avatar, name, time, text, counts and a grid of photos. getList fetches one page from the server
 * off the UI thread. On the UI thread it then merges that page into the shared entities list and
 * sends message 1 to the handler, which attaches or refreshes PullListAdapter. Pulling from the
 * top reloads page 1, and pulling from the bottom asks for the next page while pageIndex is below
 * pageTotal. Tapping a row or any of its photos opens DongTaiDetailActivity for that post, and a
 * long press offers deletion through DelTask, which removes the entry locally once the server
 * confirms.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.ShiJieDongTaiItemEntity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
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
 * 相册
 * 
 */
public class XiangCheActivity extends Activity {

	/**
	 * One spinner is shared by list loading and deletion; getList shows it only for page-1 loads,
	 * DelTask always.
	 */
	private ProgressDialog dialog;
	private PullToRefreshListView pull_list_view;
	/**
	 * The 1-based page number is sent as "page"; bottom pulls advance it before the request and
	 * getList rolls it back on failure.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Page count, recomputed from each successful response in getList; it is written on the
	 * background thread and read by onRefresh and onPostExecute.
	 */
	private int pageTotal = 1;
	/**
	 * Backing data for PullListAdapter, ItemClickListener and DelTask, which all index it by list
	 * position.
	 */
	private ArrayList<ShiJieDongTaiItemEntity> entities = new ArrayList<ShiJieDongTaiItemEntity>();
	/**
	 * Message 1 creates the adapter when data first arrives and later only notifies it; callers
	 * use dispatchMessage, so this runs at once on the calling UI thread rather than being queued.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter == null) {
					adapter = new PullListAdapter();
					pull_list_view.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	private PullListAdapter adapter;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private DisplayImageOptions headoptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangche);
		initView();
		// Initial load of page 1; because pageIndex is 1, the progress dialog is shown.
		new getList().execute();
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		pull_list_view = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		pull_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A top pull resets to page 1, so the getList created here records first
						// as true and its result replaces the list instead of being appended.
						if (pull_list_view.hasPullFromTop()) {
							pageIndex = 1;
							new getList().execute();
						} else {
							// With pageIndex 2 and pageTotal 3 a bottom pull loads page 3; at
							// pageIndex 3 nothing is requested and the refresh indicator is just
							// closed.
							if ((pageIndex + 1) <= pageTotal) {
								pageIndex++;
								new getList().execute();
							} else {
								pull_list_view.onRefreshComplete();
							}
						}
					}
				});
		// Thumbnail options: a placeholder for loading, empty and failed URIs, memory and disk
		// caching, and RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_lianjie)
				.showImageForEmptyUri(R.drawable.default_lianjie)
				.showImageOnFail(R.drawable.default_lianjie).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Same settings as options but with the default head drawable, used for avatars.
		headoptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	/** 获取相册列表 **/
	private class getList extends AsyncTask<String, String, String> {
		/**
		 * Holds only this response's entities; they are merged into entities in onPostExecute, so
		 * the shared list changes on the UI thread.
		 */
		private ArrayList<ShiJieDongTaiItemEntity> page = new ArrayList<ShiJieDongTaiItemEntity>();
		/**
		 * Evaluated when the task is constructed on the UI thread, so it reflects the page being
		 * requested even if pageIndex changes before the task finishes.
		 */
		private boolean first = pageIndex == 1;
		private String msg = "获取失败";
		/**
		 * Set in onPreExecute when there is no network; doInBackground then skips the request and
		 * returns NET_WORK.
		 */
		private boolean flag;
		private String NET_WORK = "network";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(XiangCheActivity.this)) {
				flag = true;
			}
			if (pageIndex == 1) {
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			} else {
				// Stays "n" if the request, JSON parsing or entity creation throws, so
				// onPostExecute shows msg with its default failure text.
				String result = "n";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("huanxin_id", Constant.currUser.getHuanxin_id() + "");
				map.put("page", pageIndex + "");
				map.put("tpagesize", pageSize + "");

				try {
					String json = HttpTool
							.postHttp("http://app.example/api/w_xiangce.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("err_code");
					if ("1".equals(status)) {
						// Turns the server's "pageTotal" field into a page count by ceiling
						// division: 25 with pageSize 10 gives 24/10+1 = 3; 0 gives 1, since Java
						// truncates -1/10 to 0.
						pageTotal = (ob.getInt("pageTotal") - 1) / pageSize + 1;
						JSONArray jsonArray = ob.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							page.add(ShiJieDongTaiItemEntity
									.getInstance(jsonArray.getJSONObject(i)));
						}
						result = "y";
					} else {
						msg = ob.getString("err_msg");
						result = "n";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A page-1 result replaces the list; later pages are appended in server order.
			if (first) {
				entities.clear();
			}
			entities.addAll(page);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (pull_list_view.isRefreshing()) {
				pull_list_view.onRefreshComplete();
			}
			// The list is rebound in every outcome, including network failure.
			handler.dispatchMessage(handler.obtainMessage(1));
			if (NET_WORK.equals(result)) {
				MyToast.show(XiangCheActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {

			} else if ("n".equals(result)) {
				MyToast.show(XiangCheActivity.this, msg,
						Toast.LENGTH_SHORT);
			}
			// Undoes the increment made by a failed bottom pull, so the next pull retries the same
			// page; page 1 is never decremented.
			if (!"y".equals(result) && pageIndex > 1) {
				pageIndex--;
			}
			// Marks the list as ended once no further page exists, for example pageIndex 3 with
			// pageTotal 3.
			if (pageIndex + 1 > pageTotal) {
				pull_list_view.setIsEnd(true);
			}
		}
	}

	/** 列表适配器 **/
	private class PullListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index rather than the entity; no code in this file calls getItem.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A holder is built only for newly inflated rows; recycled rows reuse the tag set
			// here.
			if (convertView == null) {
				convertView = View.inflate(XiangCheActivity.this,
						R.layout.activity_xiangche_item, null);
				ViewHolder holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.zan = (TextView) convertView
						.findViewById(R.id.shijie_tv_zan);
				holder.pinglun = (TextView) convertView
						.findViewById(R.id.shijie_tv_pinglun);
				holder.dasang = (TextView) convertView
						.findViewById(R.id.shijie_tv_sang);
				holder.myGridView = (MyGridView) convertView
						.findViewById(R.id.myGridView);
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The avatar value is appended to the server root, so it is used as a relative path.
			imageLoader.displayImage("http://app.example/"
					+ entities.get(position).getAvatar(), holder.head,
					headoptions);
			holder.name.setText(entities.get(position).getCname());
			holder.time.setText(Utils.times(entities.get(position)
					.getCreatetime()));
			holder.content.setText(entities.get(position).getTitle());
			holder.zan.setText(entities.get(position).getZan());
			holder.pinglun.setText(entities.get(position).getC_count());
			// Hides the text view for posts with an empty title so no blank gap remains.
			if (holder.content.getText().toString().isEmpty()) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
			}
			JSONArray jsonArray = null;
			try {
				// picarr is parsed as a JSON array of objects with a "url" field; if parsing
				// fails, jsonArray stays null and the grid is hidden as for an empty array.
				jsonArray = new JSONArray(entities.get(position).getPicarr());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonArray == null || jsonArray.length() == 0) {
				holder.myGridView.setVisibility(View.GONE);
			} else {
				holder.myGridView.setVisibility(View.VISIBLE);
				if (jsonArray.length() == 4) {
					holder.myGridView.setNumColumns(2);
					// Cell width is a third of the screen less 100dp: on a 1080px screen where
					// dip2px(100) returns 300, that is 260px, so four photos give a 2-column grid
					// 260*2 plus 25dp wide and tall.
					float width = (Utils.getScreenWidth(XiangCheActivity.this) - Utils
							.dip2px(XiangCheActivity.this, 100)) / 3f;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) width
									* 2
									+ Utils.dip2px(XiangCheActivity.this, 25),
							(int) width
									* 2
									+ Utils.dip2px(XiangCheActivity.this, 25));
					params.leftMargin = Utils.dip2px(XiangCheActivity.this, 60);
					holder.myGridView.setLayoutParams(params);
				} else {
					// Any other count uses 3 columns; in the same example the grid is 780px plus
					// 30dp square.
					holder.myGridView.setNumColumns(3);
					float width = (Utils.getScreenWidth(XiangCheActivity.this) - Utils
							.dip2px(XiangCheActivity.this, 100)) / 3f;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) width
									* 3
									+ Utils.dip2px(XiangCheActivity.this, 30),
							(int) width
									* 3
									+ Utils.dip2px(XiangCheActivity.this, 30));
					params.leftMargin = Utils.dip2px(XiangCheActivity.this, 60);
					holder.myGridView.setLayoutParams(params);
				}
				// A new grid adapter per bind, holding the row position so photo taps open this
				// row's post.
				holder.myGridView.setAdapter(new myGridViewAdapter(jsonArray,
						position));
			}
			// 点击监听
			convertView.setOnClickListener(new ItemClickListener(position));
			// 长按
			convertView
					.setOnLongClickListener(new ItemLongClickListener(position));
			return convertView;
		}

	}

	/**
	 * Cached child views of one row, stored as the row's tag to avoid repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		TextView zan;
		TextView pinglun;
		TextView dasang;
		MyGridView myGridView;
	}

	/**
	 * Adapter for one post's photos, backed by its parsed picarr array; pos is the list row the
	 * photos belong to.
	 */
	private class myGridViewAdapter extends BaseAdapter {
		private JSONArray jsonArray;
		private int pos;

		public myGridViewAdapter(JSONArray jsonArray, int pos) {
			this.jsonArray = jsonArray;
			this.pos = pos;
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
				converView = View.inflate(XiangCheActivity.this,
						R.layout.gallery_item, null);
			}
			ImageView img = (ImageView) converView
					.findViewById(R.id.gallery_item_iv);
			// Same width formula as the row grid, so each square cell matches the column size the
			// grid was laid out for.
			float width = (Utils.getScreenWidth(XiangCheActivity.this) - Utils
					.dip2px(XiangCheActivity.this, 100)) / 3f;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) width, (int) width);
			img.setLayoutParams(params);
			try {
				// A non-object element or missing "url" throws JSONException, and the image load
				// for that cell is skipped.
				imageLoader.displayImage("http://app.example/"+jsonArray.getJSONObject(position).getString("url"), img,
						options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A photo tap opens the post of the row, not a single photo.
			img.setOnClickListener(new ItemClickListener(pos));
			return converView;
		}
	}
	
	/**
	 * 点击进入动态详情
	 * 
	 */
	private class ItemClickListener implements OnClickListener {
		private int position;
		public ItemClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View view) {
			// Opens the detail screen with "wtype" "2" and the entity at the position captured
			// when the row was bound.
			startActivity(new Intent(XiangCheActivity.this, DongTaiDetailActivity.class).putExtra("wtype", "2").putExtra("entity", entities.get(position)));
			overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
		}
	}

	/**
	 * 长按删除
	 * 
	 */
	private class ItemLongClickListener implements OnLongClickListener {
		private int position;
		public ItemLongClickListener(int position) {
			this.position = position;
		}
		@Override
		public boolean onLongClick(View view) {
			// The dialog is shown first and then its window content is replaced with the custom
			// layout.
			final AlertDialog dlg = new AlertDialog.Builder(XiangCheActivity.this).create();
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
			Window window = dlg.getWindow();
			// 设置窗口里的内容
			window.setContentView(R.layout.alertdialog);
			TextView tv_man = (TextView) window.findViewById(R.id.tv_content1);
			tv_man.setText("删除动态");
			tv_man.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					new DelTask(position).execute();
					dlg.cancel();
				}
			});
			((TextView) window.findViewById(R.id.tv_content2))
					.setVisibility(View.GONE);
			// Returning true consumes the long press, so the row's click listener does not also
			// fire.
			return true;
		}
	}

	/** 删除 **/
	private class DelTask extends AsyncTask<String, String, String> {
		private String msg = "删除失败";
		private int position;
		private boolean flag;
		private String NET_WORK = "network";

		/**
		 * position indexes entities both in doInBackground, to read the id, and in onPostExecute,
		 * to remove the row.
		 */
		public DelTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(XiangCheActivity.this)) {
				flag = true;
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			} else {
				String result = "n";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", entities.get(position).getId());
				try {
					String json = HttpTool
							.postHttp("http://app.example/api/w_deletepublish.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					// The delete API reports status under "code" and its message under "info",
					// unlike the list API's "err_code" and "err_msg".
					String status = ob.getString("code");
					if ("1".equals(status)) {
						result = "y";
					} else {
						msg = ob.getString("info");
						result = "n";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (NET_WORK.equals(result)) {
				MyToast.show(XiangCheActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
				// Removes by index, then rebinds the list through the handler so the rows after
				// the deleted one take new positions.
				entities.remove(position);
				handler.dispatchMessage(handler.obtainMessage(1));
			} else if ("n".equals(result)) {
				MyToast.show(XiangCheActivity.this, "删除失败",
						Toast.LENGTH_SHORT);
			}
		}
	}

}
