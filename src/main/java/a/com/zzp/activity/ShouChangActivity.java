/*
 * Shows the current user's collected posts in a pull-to-refresh list that loads page by page from
 * the collect endpoint, and lets the user like or tip each post. getList fetches one page in the
 * background, merges it into the shared entities list, then sends handler message 1, which creates
 * the adapter on first use or refreshes it afterwards. The adapter binds each entity, sizes its
 * picture grid and attaches listeners that capture the row position; those listeners open the
 * detail page, start ZanTask or open the tip panel. Tipping takes two steps: DaShangClickListener
 * stores currItem and shows the panel, and entering a six-digit password starts DaSangTask for
 * that stored item. All three tasks share the one progress dialog.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.ShiJieDongTaiItemEntity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.Constant;
import com.jungly.gridpasswordview.GridPasswordView;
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
 * 
 * 收藏页面
 *
 */
public class ShouChangActivity extends Activity {
	
	private PullToRefreshListView pull_list_view;
	private PullListAdapter adapter;
	/**
	 * 1-based page number of the most recent request; getList reads it when the task is built, so
	 * callers set it before creating the task.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Number of pages, recomputed from the server's item count after each successful load; it
	 * starts at 1 so the first load is allowed.
	 */
	private int pageTotal = 1;
	private ProgressDialog dialog;
	private ArrayList<ShiJieDongTaiItemEntity> entities = new ArrayList<ShiJieDongTaiItemEntity>();
	private DisplayImageOptions headoptions;
	private DisplayImageOptions options;
	private View dashang;
	/**
	 * Row index chosen in DaShangClickListener and read later by the password listener, because
	 * the password callback has no row of its own.
	 */
	private int currItem;//用于存放当前打赏的对象
	
	/**输入密码的显示和关闭*/
	TextView tv_subtitle;//显示密码框的标题
	ImageView ib_pay_closed;//隐藏密码框
	EditText tv_pay_money_amount;
	GridPasswordView et_pay_pwd;
	
	/**
	 * initView must run first because getList uses the dialog and the list view it sets up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shouchang);
		initView();
		new getList().execute();
	}
	/**
	 * Message 1 is the only case; it builds the adapter lazily so the list gets an adapter only
	 * after the first load finishes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(adapter==null){
					adapter = new PullListAdapter();
					pull_list_view.getRefreshableView().setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				
				break;
			}
		}

	};

	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Wires the list, image options and tip panel; every view lookup here depends on the layout
	 * set in onCreate.
	 */
	private void initView(){
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		pull_list_view = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		pull_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull from the top reloads page 1, which clears the list when it finishes. A
				// pull from the bottom asks for the next page only while one remains; otherwise it
				// just ends the refresh animation, since no task will end it.
				if(pull_list_view.hasPullFromTop()){
					pageIndex = 1;
					new getList().execute();
				}else{
					if(pageIndex+1<=pageTotal){
						pageIndex +=1;
						new getList().execute();
					}else{
						pull_list_view.onRefreshComplete();
					}
				}
				
			}
		});
		// Picture options for grid thumbnails; headoptions below differs only in placeholder image
		// and is used for avatars.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_lianjie)
				.showImageForEmptyUri(R.drawable.default_lianjie)
				.showImageOnFail(R.drawable.default_lianjie).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		headoptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
		.cacheOnDisc(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		// The tip panel overlay; tapping anywhere on it hides the keyboard and closes the panel
		// without sending anything.
		dashang = findViewById(R.id.dashang);
		dashang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Utils.hindKey(ShouChangActivity.this, arg0);
				dashang.setVisibility(View.GONE);
			}
		});
		/**打赏*/
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
		ib_pay_closed = (ImageView) findViewById(R.id.ib_pay_closed); 
		ib_pay_closed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.hindKey(ShouChangActivity.this, arg0);
				dashang.setVisibility(View.GONE);
			}
		});
		tv_pay_money_amount = (EditText) findViewById(R.id.tv_pay_money_amount);//金额
		tv_pay_money_amount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		et_pay_pwd = (GridPasswordView) findViewById(R.id.et_pay_pwd);//密码
		et_pay_pwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			
			@Override
			public void onTextChanged(String psw) {
				// Sending starts as soon as six digits are present, with no confirm button; the
				// panel hides first so the password cannot be edited while the request runs.
				if(psw.length()==6){
					dashang.setVisibility(View.GONE);
					new DaSangTask(currItem).execute(psw);
				}
			}
			
			@Override
			public void onInputFinish(String psw) {

				
			}
		});
	}
	
	public void back(View view){
		finish();
	}
	
	/**
	 * Loads one page of collections. It returns "network", "y" or "n", and onPostExecute branches
	 * on that string.
	 */
	private class getList extends AsyncTask<String, String, String> {
		private ArrayList<ShiJieDongTaiItemEntity> page = new ArrayList<ShiJieDongTaiItemEntity>();
		/**
		 * Captured at construction, so a refresh from the top (pageIndex set to 1 before the task
		 * is created) is marked as a replacing load rather than an append.
		 */
		private boolean first = pageIndex==1;
		private boolean flag;
		private String msg = "获取失败";
		private String NET_WORK = "network";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The network check runs on the main thread before the background step; flag makes
			// doInBackground return at once without a request.
			if (!Utils.isOpenNetwork(ShouChangActivity.this)) {
				flag = true;
			}
			// Only the first page shows the blocking dialog; later pages rely on the list's own
			// footer indicator.
			if(pageIndex==1){
				dialog.show();
			}
			
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			}
			// "page" and "tpagesize" carry the 1-based index and the page size the server should
			// slice by.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("act", "list");
			map.put("uid", Constant.currUser.getUser_id()+"");
			map.put("page", pageIndex+"");
			map.put("tpagesize", pageSize+"");
			try {
				String json = HttpTool.postHttp(
						"http://app.example/api/w_collect.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("err_code");
				if ("1".equals(status)) {
					// The response field holds a total item count, which is rounded up to pages.
					// With 23 items and pageSize 10: (23-1)/10+1 = 3. With 0 items: (0-1)/10
					// truncates to 0, giving 1.
					pageTotal = (ob.getInt("pageTotal")-1)/pageSize+1;
					JSONArray jsonArray= ob.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						ShiJieDongTaiItemEntity entity = ShiJieDongTaiItemEntity.getInstance(jsonArray.getJSONObject(i));
						page.add(entity);
					}
					return "y";
				}else {
					msg = ob.getString("err_msg");
					return "n";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return "n";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On a failed reload of page 1 the list is still cleared and page is empty, so the
			// list ends up empty.
			if(first){
				entities.clear();
			}
			entities.addAll(page);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if(pull_list_view.isRefreshing()){
				pull_list_view.onRefreshComplete();
			}
			// dispatchMessage runs the handler right here on the main thread, so the adapter is
			// updated before the toasts below.
			handler.dispatchMessage(handler.obtainMessage(1));
			if (NET_WORK.equals(result)) {
				MyToast.show(ShouChangActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				
			} else if ("n".equals(result)) {
				MyToast.show(ShouChangActivity.this, msg, 0);
			}
			// A failed load-more steps pageIndex back, so the next pull from the bottom asks for
			// the same page again.
			if (!"y".equals(result) && pageIndex > 1) {
				pageIndex -= 1;
			}
			// Once no further page exists, the list is marked as ended, which stops further
			// load-more pulls from the list.
			if (pageIndex + 1 > pageTotal) { // 到末尾
				pull_list_view.setIsEnd(true);
			}
		}

	}
	
	/**
	 * Row views for entities; getItem returns the position, not the entity, so callers index
	 * entities directly.
	 */
	private class PullListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return entities.size();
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
			ViewHolder holder;
			// Inflates a row only when the view is not recycled; the ViewHolder kept in the tag
			// avoids repeated findViewById calls.
			if(convertView == null){
				convertView = View.inflate(ShouChangActivity.this,R.layout.activity_xiangche_item, null);
				holder = new ViewHolder();
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.zan = (TextView) convertView.findViewById(R.id.shijie_tv_zan);
				holder.pinglun = (TextView) convertView.findViewById(R.id.shijie_tv_pinglun);
				holder.dasang = (TextView) convertView.findViewById(R.id.shijie_tv_sang);
				holder.myGridView = (MyGridView) convertView.findViewById(R.id.myGridView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			imageLoader.displayImage("http://app.example/"+entities.get(position).getAvatar(), holder.head,headoptions);
			holder.name.setText(entities.get(position).getCname());
			holder.time.setText(Utils.times(entities.get(position).getCreatetime()));
			holder.content.setText(entities.get(position).getTitle());
			holder.zan.setText(entities.get(position).getZan());
			holder.pinglun.setText(entities.get(position).getC_count());
			// Because rows are recycled, visibility is set both ways; setting it only to GONE
			// would leave reused rows hidden.
			if(holder.content.getText().toString().isEmpty()){
				holder.content.setVisibility(View.GONE);
			}else{
				holder.content.setVisibility(View.VISIBLE);
			}
			// picarr is a JSON array string; if it fails to parse, jsonArray stays null and the
			// grid is hidden, just as for an empty array.
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(entities.get(position).getPicarr());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(jsonArray==null||jsonArray.length()==0){
				holder.myGridView.setVisibility(View.GONE);
			}else{
				holder.myGridView.setVisibility(View.VISIBLE);
				// Four pictures use a 2x2 grid, and any other count uses three columns. A cell is
				// (screen width - 100dp) / 3. On a 1080px screen at density 3, that is
				// (1080-300)/3 = 260px, so a 2x2 grid is 2*260+75 = 595px square.
				if(jsonArray.length()==4){
					holder.myGridView.setNumColumns(2);
					float width = (Utils.getScreenWidth(ShouChangActivity.this)-Utils.dip2px(ShouChangActivity.this, 100))/3.0F;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width*2+Utils.dip2px(ShouChangActivity.this, 25), (int)width*2+Utils.dip2px(ShouChangActivity.this, 25));
					
					params.leftMargin = Utils.dip2px(ShouChangActivity.this,60);
					holder.myGridView.setLayoutParams(params);
				}else{
					holder.myGridView.setNumColumns(3);
					float width = (Utils.getScreenWidth(ShouChangActivity.this)-Utils.dip2px(ShouChangActivity.this, 100))/3.0F;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width*3+Utils.dip2px(ShouChangActivity.this, 30), (int)width*3+Utils.dip2px(ShouChangActivity.this, 30));
					
					params.leftMargin = Utils.dip2px(ShouChangActivity.this,60);
					holder.myGridView.setLayoutParams(params);
					
				}
				// A new grid adapter is made for each binding so recycled rows never show the
				// previous item's pictures.
				holder.myGridView.setAdapter(new myGridViewAdapter(jsonArray, position));
			}
			// Listeners are recreated on every bind so each one captures the row position it is
			// currently showing.
			holder.zan.setOnClickListener(new ZanClickListener(position));
			holder.dasang.setOnClickListener(new DaShangClickListener(position));
			convertView.setOnClickListener(new ItemClickListener(position));
			return convertView;
		}
		
	}
	
	private class ViewHolder{
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		MyGridView myGridView;
		TextView zan;
		TextView pinglun;
		TextView dasang;
	}
	
	private class ItemClickListener implements View.OnClickListener{
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			startActivity(new Intent(ShouChangActivity.this,DongTaiDetailActivity.class).putExtra("wtype", "2")
				.putExtra("entity", entities.get(position)));
			overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
		}
		
	}
	
	
	/**
	 * Adapter for one post's pictures; pos is the owning row in entities and is kept apart from
	 * the picture index.
	 */
	private class myGridViewAdapter extends BaseAdapter{
		private JSONArray jsonArray;
		private int pos;
		public myGridViewAdapter(JSONArray jsonArray,int pos){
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			if(converView == null){
				converView = View.inflate(ShouChangActivity.this, R.layout.gallery_item, null);
			}
			ImageView img = (ImageView) converView.findViewById(R.id.gallery_item_iv);
			// The cell size uses the same formula as the grid sizing in PullListAdapter, so
			// columns fill the grid's width.
			float width = (Utils.getScreenWidth(ShouChangActivity.this)-Utils.dip2px(ShouChangActivity.this, 100))/3.0F;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) width, (int) width);
			img.setLayoutParams(params);
			try {
				// Each array element is an object whose "url" field is a path appended to the site
				// root; on a malformed element the cell keeps its placeholder.
				imageLoader.displayImage("http://app.example/"+jsonArray.getJSONObject(position).getString("url"), img,options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Tapping a picture opens the whole post's detail page, keyed by the row, not by the
			// picture.
			img.setOnClickListener(new ItemClickListener(pos));
			return converView;
		}
		
	}
	/**
	 * 点赞
	 *
	 */
	private class ZanTask extends AsyncTask<String, String, String>{
		/**
		 * Row index into entities; it is used both for the request id and for the local count
		 * update.
		 */
		private int position;
		private boolean flag;
		private String msg = "加载失败";
		private String NET_WORK = "network";
		public ZanTask(int position){
			this.position = position;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(ShouChangActivity.this)) {
				flag = true;
			}
			// Unlike page loads, a like always shows the blocking dialog, which prevents double
			// taps during the request.
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			if(flag){
				return NET_WORK;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", Constant.currUser.getUser_id());
			map.put("act", "1");
			map.put("id", entities.get(position).getId());
			try {
				String json = HttpTool.postHttp(
						"http://app.example/api/w_zan.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("err_code");
				if ("1".equals(status)) {
					return "y";
				}else{
					msg = ob.getString("info");
					return "n";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "n";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (NET_WORK.equals(result)) {
				MyToast.show(ShouChangActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				// The count is bumped locally instead of reloading; zan is stored as a string and
				// parsed as an integer here. The handler message then redraws the list.
				entities.get(position).setZan((Integer.parseInt(entities.get(position).getZan())+1)+"");
				handler.sendEmptyMessage(1);
			} else if ("n".equals(result)) {
				MyToast.show(ShouChangActivity.this, "点赞失败", 0);
			}
		};
	}
	
	/**
	 * 点赞
	 *
	 */
	private class ZanClickListener implements View.OnClickListener{
		private int position;

		public ZanClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View arg0) {
			new ZanTask(position).execute();
		}
		
	}
	
	/**
	 * 打赏
	 *
	 */
	private class DaShangClickListener implements View.OnClickListener{
		private int position;

		public DaShangClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// A user with no trade password set ("0") is sent to set one, and the tip panel does
			// not open.
			if(Constant.currUser.getHas_tradepwd().equals("0")){
				startActivity(new Intent(ShouChangActivity.this,SheZhiZhiFuMiMaActivity.class));
			}else{
				/*记录当前打赏对象的位置*/
				currItem = position;
				// Resets the panel for each new tip: the password grid is cleared, the amount is
				// prefilled with 1.00 and the cursor is moved to the end of the amount field.
				tv_subtitle.setText("打赏");
				et_pay_pwd.clearPassword();
				tv_pay_money_amount.setText("1.00");
				tv_pay_money_amount.setSelection(tv_pay_money_amount.getText().length());
				dashang.setVisibility(View.VISIBLE);
			}
		}
		
	}
	/**
	 * 打赏
	 *
	 */
	private class DaSangTask extends AsyncTask<String, String, String>{
		private boolean flag;
		private String msg = "加载失败";
		private String NET_WORK = "network";
		private int position;

		public DaSangTask(int position){
			this.position = position;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(ShouChangActivity.this)) {
				flag = true;
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			}
			
			// The amount is whatever the amount field holds when the task runs; the password
			// arrives as params[0] from the password listener.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", Constant.currUser.getUser_id());
			map.put("id", entities.get(position).getId());
			map.put("money", tv_pay_money_amount.getText().toString());
			map.put("tradepwd", params[0]);
			try {
				String json = HttpTool.postHttp(
						"https://app.example/api/w_dashang.php", map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("err_code");
				if ("1".equals(status)) {
					return "y";
				}else{
					msg = ob.getString("info");
					return "n";
				}
			} catch (Exception e) {
				e.printStackTrace();
				return "n";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			// A successful tip changes no list data, so it only shows a toast and does not refresh
			// the adapter.
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (NET_WORK.equals(result)) {
				MyToast.show(ShouChangActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				MyToast.show(ShouChangActivity.this, "打赏成功", 0);
			} else if ("n".equals(result)) {
				MyToast.show(ShouChangActivity.this, msg, 0);
			}
		};
	}
}
