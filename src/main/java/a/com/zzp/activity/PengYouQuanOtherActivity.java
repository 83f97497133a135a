/*
 * Shows another user's photo album as a paged pull-to-refresh list, with a header carrying their
 * avatar, name and a background picture sent by the server. onCreate reads the user id, avatar
 * path and name from the intent, builds the views, then starts getList. getList posts the page
 * number to the album endpoint, appends the parsed posts to the shared entities list on the UI
 * thread, and sends message 1 so handler creates or refreshes PullListAdapter. Rows bind from
 * entities by position: tapping a row or thumbnail opens the detail screen, the like label runs
 * ZanTask, and the reward label opens the dashang panel. Entering six password digits in that
 * panel runs DaSangTask for the post stored in currItem.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class PengYouQuanOtherActivity extends Activity {
	private ImageView top_bg;
	
	/**
	 * pageIndex is the 1-based page last requested; pageTotal holds the page count getList derives
	 * from the server's total, starting at 1 until the first reply.
	 */
	private int pageIndex=1;
	private int pageSize=10;
	private int pageTotal=1;
	private String huanxin_id;
	private TextView content;
	private ProgressDialog dialog;
	private PullToRefreshListView pull_list_view;
	private PullListAdapter adapter;
	private ArrayList<ShiJieDongTaiItemEntity> entities=new ArrayList<ShiJieDongTaiItemEntity>();
	private DisplayImageOptions options;
	private DisplayImageOptions headoptions;
	/**
	 * 图片加载
	 */
	private ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Message 1 creates the adapter on the first load and attaches it; later loads only notify it,
	 * so the adapter always reads the live entities list.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if(adapter==null){
					adapter=new PullListAdapter();
					pull_list_view.getRefreshableView().setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	private String headImg;
	private String userName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiangche);
		huanxin_id=getIntent().getStringExtra("huanxin_id");
		headImg=getIntent().getStringExtra("headImg");
		userName=getIntent().getStringExtra("userName");
		initView();
		initTop();
		// initView must run before initTop, because initTop adds the header to pull_list_view,
		// which initView assigns; both must finish before the task's callbacks use dialog and the
		// list.
		new getList().execute();
	}
	private View topView;
	private void initView() {
		content =(TextView) findViewById(R.id.content);
		content.setText("个人相册");
		dialog=new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		/*
		 * 刷新
		 */
		pull_list_view=(PullToRefreshListView) findViewById(R.id.pull_list_view);
		pull_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() { 
			@Override
			public void onRefresh() {
				// A pull from the top resets to page 1, so the new getList sees first == true and
				// replaces the list. A pull from the bottom asks for the next page only if one
				// exists, otherwise it just ends the refresh spinner.
				if(pull_list_view.hasPullFromTop()){
					pageIndex=1;
					new getList().execute();
				}else {
					if((pageIndex+1)<=pageTotal){
						pageIndex++;
						new getList().execute();
					}else {
						pull_list_view.onRefreshComplete();
					}
				}

			}
		});
		// Album pictures and avatars use separate option sets, so each kind has its own
		// placeholder drawable.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_lianjie)
		.showImageForEmptyUri(R.drawable.default_lianjie)
		.showImageOnFail(R.drawable.default_lianjie)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		headoptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_head)
		.showImageForEmptyUri(R.drawable.default_head)
		.showImageOnFail(R.drawable.default_head)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
		// Tapping the dashang overlay or its close button hides the panel and the soft keyboard.
		dashang=findViewById(R.id.dashang);
		dashang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hindKey(PengYouQuanOtherActivity.this, v);
				dashang.setVisibility(View.GONE);
			}
		});
		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
		ib_pay_closed = (ImageView) findViewById(R.id.ib_pay_closed);
		ib_pay_closed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.hindKey(PengYouQuanOtherActivity.this, v);
				dashang.setVisibility(View.GONE);
			}
		});
		tv_pay_money_amount = (EditText) findViewById(R.id.tv_pay_money_amount);
		tv_pay_money_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_pay_pwd = (GridPasswordView) findViewById(R.id.et_pay_pwd);

		et_pay_pwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
			@Override
			public void onTextChanged(String psw) {
				// The reward is submitted as soon as the sixth digit is typed. The panel is hidden
				// first, and currItem must already have been set by DaShangClickListener.
				if(psw.length()==6){
					//提交
					dashang.setVisibility(View.GONE);
					new DaSangTask(currItem).execute(psw);
				}
			}

			@Override
			public void onInputFinish(String psw) {
			}
		});
	}
	/**
	 * Index into entities of the post being rewarded, set only when the panel is opened.
	 */
	private int currItem;
	private View dashang;
	/**
	 * 交易密码
	 */
	GridPasswordView et_pay_pwd;

	/**
	 * 副标题
	 */
	TextView tv_subtitle;

	/**
	 * 关闭打赏弹窗
	 */
	ImageView ib_pay_closed;

	/**
	 * 打赏金额
	 */
	EditText tv_pay_money_amount;
	private void initTop(){
		topView=View.inflate(this, R.layout.activity_pengyouquan_top, null);
		FrameLayout top_fl=(FrameLayout) topView.findViewById(R.id.top_fl);
		// Header height is three fifths of the screen width. For example, 1080 px wide gives
		// 1080*3/5 = 648 px, using integer arithmetic after the cast.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams((int)Utils.getScreenWidth(this), (int)Utils.getScreenWidth(this)*3/5);
		top_fl.setLayoutParams(lp);
		top_bg=(ImageView) topView.findViewById(R.id.bg);
		ImageView head=(ImageView) topView.findViewById(R.id.head);
		TextView name=(TextView) topView.findViewById(R.id.name);
		imageLoader.displayImage("http://app-server.example/"+headImg, head, headoptions);
		name.setText(userName);
		// The header is added here, before handler attaches the adapter after the first load.
		pull_list_view.getRefreshableView().addHeaderView(topView);
	}
	
	private class getList extends AsyncTask<String, String, String>{
		private ArrayList<ShiJieDongTaiItemEntity> page = new ArrayList<ShiJieDongTaiItemEntity>();
		/**
		 * Evaluated when the task is constructed, so it captures the pageIndex the caller has just
		 * set; onPostExecute uses it to decide whether to clear.
		 */
		private boolean first=pageIndex==1;
		private String msg="获取失败";
		private String url;
		private boolean flag=false;
		private String NET_WORK="network";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The connectivity check runs on the UI thread. When offline, flag makes
			// doInBackground return NET_WORK without sending a request.
			if(!Utils.isOpenNetwork(PengYouQuanOtherActivity.this)){
				flag=true;
			}
			// The blocking dialog appears only for page 1; later pages rely on the list's own
			// refresh indicator.
			if(pageIndex==1){
				dialog.show();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			if(flag){
				return NET_WORK;
			}else {
				HashMap<String, String> paramsMap=new HashMap<String, String>();
				paramsMap.put("huanxin_id", huanxin_id);
				paramsMap.put("page", pageIndex+"");
				paramsMap.put("tpagesize", pageSize+"");
				try {
					String result=HttpTool.postHttp("http://app-server.example/api/w_xiangce.php", paramsMap);
					LogUtil.i(result);
					JSONObject ob=new JSONObject(result);
					String err_code=ob.getString("err_code");
					if("1".equals(err_code)){
						// The server's pageTotal is an item count, converted here to pages by
						// ceiling division. For example, 25 items gives (25-1)/10+1 = 3 pages, and
						// 0 items gives -1/10+1 = 1, since Java division truncates toward zero.
						pageTotal=(ob.getInt("pageTotal")-1)/pageSize+1;
						// Posts are collected in the task-local page list, so entities is touched
						// only on the UI thread in onPostExecute.
						JSONArray jsonArray=ob.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							ShiJieDongTaiItemEntity entity=ShiJieDongTaiItemEntity.getInstance(jsonArray.getJSONObject(i));
							page.add(entity);
						}
						// quanpic is read on both the success and error branches, so the header
						// background can still update when err_code is not "1".
						url=ob.getString("quanpic");
						return "y";
					}else {
						url=ob.getString("quanpic");
						msg=ob.getString("info");
						return "n";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "n";
				}
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A first-page load replaces the list; any later page is appended.
			if(first){
				entities.clear();
			}
			entities.addAll(page);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if(pull_list_view.isRefreshing()){
				pull_list_view.onRefreshComplete();
			}
			// dispatchMessage runs handleMessage immediately on this thread instead of queuing it,
			// so the adapter is updated before this method goes on.
			handler.dispatchMessage(handler.obtainMessage(1));
			if(url!=null&&!url.isEmpty()){
				imageLoader.displayImage("http://app-server.example/"+url, top_bg, options);
			}
			if(NET_WORK.equals(result)){
				MyToast.show(PengYouQuanOtherActivity.this,"当前网络不可用",Toast.LENGTH_SHORT);
			}else if("y".equals(result)){
			}else if("n".equals(result)){
			}
			// A failed later page rolls pageIndex back so the next pull from the bottom retries
			// it. For example, a failed load of page 3 leaves pageIndex at 2.
			if(!"y".equals(result)&&pageIndex>1){
				pageIndex--;
			}
			// Marks the list as finished when no next page exists. For example, with pageIndex 3
			// and pageTotal 3, 4 > 3 sets the end state.
			if((pageIndex+1)>pageTotal){
				pull_list_view.setIsEnd(true);
			}
		}
	}
	/**
	 * getItem returns the position rather than the entity; all data is read from entities by
	 * index.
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
			// Child views are looked up once per inflated row and kept in a ViewHolder tag, so
			// recycled rows skip findViewById.
			if(convertView==null){
				convertView=View.inflate(PengYouQuanOtherActivity.this, R.layout.activity_xiangche_item, null); 
				ViewHolder holder=new ViewHolder();
				holder.head=(ImageView) convertView.findViewById(R.id.head);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.time=(TextView) convertView.findViewById(R.id.time);
				holder.content=(TextView) convertView.findViewById(R.id.content);
				holder.zan=(TextView) convertView.findViewById(R.id.shijie_tv_zan);
				holder.pinglun=(TextView) convertView.findViewById(R.id.shijie_tv_pinglun);
				holder.dasang=(TextView) convertView.findViewById(R.id.shijie_tv_sang);
				holder.myGridView=(MyGridView) convertView.findViewById(R.id.myGridView);
				convertView.setTag(holder);
			}
			ViewHolder holder=(ViewHolder) convertView.getTag();
			imageLoader.displayImage("http://app-server.example/"+entities.get(position).getAvatar(), holder.head,headoptions);
			holder.name.setText(entities.get(position).getCname());
			holder.time.setText(Utils.times(entities.get(position).getCreatetime()));
			holder.content.setText(entities.get(position).getTitle());
			holder.zan.setText(entities.get(position).getZan());
			holder.pinglun.setText(entities.get(position).getC_count());
			// The test reads the text just set, so a post with an empty title collapses its text
			// line.
			if(holder.content.getText().toString().isEmpty()){
				holder.content.setVisibility(View.GONE);
			}else {
				holder.content.setVisibility(View.VISIBLE);
			}
			// picarr is reparsed on every bind. A parse failure leaves jsonArray null, which hides
			// the grid as if there were no pictures.
			JSONArray jsonArray = null;
			try {
			  jsonArray = new JSONArray(entities.get(position).getPicarr());  
			} catch (JSONException e) {
			  e.printStackTrace();  
			}
			if(jsonArray==null||jsonArray.length()==0){
				holder.myGridView.setVisibility(View.GONE);
			}else {
				holder.myGridView.setVisibility(View.VISIBLE);
				// Each cell is (screen - 100dp)/3 wide. On a 1080 px screen at density 3 that is
				// (1080-300)/3 = 260 px. Four pictures form a 2x2 grid 2*260+75 = 595 px square;
				// any other count uses 3 columns, 3*260+90 = 870 px. Both are indented 60dp.
				if(jsonArray.length()==4){
					holder.myGridView.setNumColumns(2);
					float width=(Utils.getScreenWidth(PengYouQuanOtherActivity.this)-Utils.dip2px(PengYouQuanOtherActivity.this, 100))/3;
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(width)*2+Utils.dip2px(PengYouQuanOtherActivity.this, 25), (int)(width)*2+Utils.dip2px(PengYouQuanOtherActivity.this, 25));
					params.leftMargin=Utils.dip2px(PengYouQuanOtherActivity.this, 60);
					holder.myGridView.setLayoutParams(params);
				}else {
					holder.myGridView.setNumColumns(3);
					float width=(Utils.getScreenWidth(PengYouQuanOtherActivity.this)-Utils.dip2px(PengYouQuanOtherActivity.this, 100))/3;
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(width)*3+Utils.dip2px(PengYouQuanOtherActivity.this, 30), (int)(width)*3+Utils.dip2px(PengYouQuanOtherActivity.this, 30));
					params.leftMargin=Utils.dip2px(PengYouQuanOtherActivity.this, 60);
					holder.myGridView.setLayoutParams(params);
				}
				// A fresh grid adapter is made on each bind, carrying the row position so
				// thumbnail taps open the same post.
				holder.myGridView.setAdapter(new myGridViewAdapter(jsonArray, position));
			}
			// Listeners are recreated on each bind, so a recycled row always acts on its current
			// position.
			holder.zan.setOnClickListener(new ZanClickListener(position));
			holder.dasang.setOnClickListener(new DaShangClickListener(position));
			convertView.setOnClickListener(new ItemClickListener(position));
			return convertView;
		}
	}
	/**
	 * Binds one post's picture array into square thumbnails; pos is the owning row's index in
	 * entities.
	 */
	private class myGridViewAdapter extends BaseAdapter{
		private JSONArray jsonArray;
		private int pos;
		public myGridViewAdapter(JSONArray jsonArray,int pos){
			this.jsonArray=jsonArray;
			this.pos=pos;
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
			if(converView==null){
				converView=View.inflate(PengYouQuanOtherActivity.this, R.layout.gallery_item, null);
			}
			ImageView img=(ImageView) converView.findViewById(R.id.gallery_item_iv);
			// Each thumbnail uses the same cell width as the row layout, so cells fill the grid
			// sized in PullListAdapter.
			float width=(Utils.getScreenWidth(PengYouQuanOtherActivity.this)-Utils.dip2px(PengYouQuanOtherActivity.this, 100))/3;
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams((int)(width), (int)(width));
			img.setLayoutParams(params);
			try {
				// Each array element must be an object with a "url" key. Otherwise the error is
				// logged and the cell keeps its previous image.
				imageLoader.displayImage("http://app-server.example/"+jsonArray.getJSONObject(position).getString("url"), img,options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			img.setOnClickListener(new ItemClickListener(pos));
			return converView;
		}
	}
	private class ViewHolder{
		ImageView head;
		private TextView name;
		private TextView time;
		private TextView content;
		private TextView zan;
		private TextView pinglun;
		MyGridView myGridView;
		private TextView dasang;
	}
	private class ItemClickListener implements View.OnClickListener{
		private int position;
		public ItemClickListener(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Opens the detail screen for the post at this position, with wtype "2" and a slide
			// transition.
			startActivity(new Intent(PengYouQuanOtherActivity.this,DongTaiDetailActivity.class).putExtra("wtype", "2").putExtra("entity", entities.get(position)));
			overridePendingTransition(R.anim.translate_in, R.anim.translate_out);
		}
		
	}
	private class DaShangClickListener implements View.OnClickListener{
		private int position;
		public DaShangClickListener(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// A has_tradepwd value of "0" sends the user to set a trade password instead of
			// opening the panel.
			if(Constant.currUser.getHas_tradepwd().equals("0")){//未设置交易密码
				startActivity(new Intent(PengYouQuanOtherActivity.this,SheZhiZhiFuMiMaActivity.class));
			}else {
				// Stores the target post, resets the password grid and prefills the amount with
				// 1.00, cursor at the end, before showing the panel.
				currItem=position;
				tv_subtitle.setText("打赏");
				et_pay_pwd.clearPassword();
				tv_pay_money_amount.setText("1.00");
				tv_pay_money_amount.setSelection(tv_pay_money_amount.getText().length());
				dashang.setVisibility(View.VISIBLE);
			}
		}
	}
	private class ZanClickListener implements View.OnClickListener{
		private int position;
		public ZanClickListener(int position) {
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Each tap starts its own like request for the post bound at the time of binding.
			new ZanTask(position).execute();
		}
	}
	private class ZanTask extends AsyncTask<String, String, String>{
		private String msg="加载失败";
		private boolean flag=false;
		private int position;
		private String NET_WORK="network";
		public ZanTask(int position){
			this.position=position;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!Utils.isOpenNetwork(PengYouQuanOtherActivity.this)){
				flag=true;
			}
			// Unlike getList, the dialog is shown on every like request.
			dialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			if(flag){
				return NET_WORK;
			}else {
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("uid", Constant.currUser.getUser_id());
				map.put("act", "1");
				// entities is read by position from the worker thread.
				map.put("id", entities.get(position).getId());
				try {
					String data=HttpTool.postHttp("http://app-server.example/api/w_zan.php", map);
					LogUtil.i(data);
					JSONObject ob=new JSONObject(data);
					String err_code=ob.getString("err_code");
					if("1".equals(err_code)){
						return "y";
					}else {
						msg=ob.getString("info");
						return "n";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "n";
				}
			}
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if(NET_WORK.equals(result)){
				MyToast.show(PengYouQuanOtherActivity.this,"当前网络不可用",Toast.LENGTH_SHORT);
			}else if("y".equals(result)){
				// On success the local like count goes up by one. getZan must hold an integer
				// string, or parseInt throws; the queued message 1 then redraws the row.
				entities.get(position).setZan(Integer.parseInt(entities.get(position).getZan())+1+"");
				handler.sendEmptyMessage(1);
			}else if("n".equals(result)){
				// Failures show a fixed message; the server's info text in msg is not displayed.
				MyToast.show(PengYouQuanOtherActivity.this,"点赞失败",Toast.LENGTH_SHORT);
			}
		}
	}
	/**
	 * 打赏
	 */
	private class DaSangTask extends AsyncTask<String, String, String> {
		/**
		 * msg keeps its default text when the request fails before the server's info is read, and
		 * that default is shown in onPostExecute.
		 */
		private String msg = "加载失败";
		private boolean flag = false;
		private String NET_WORK = "network";
		private int position;

		public DaSangTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(PengYouQuanOtherActivity.this)) {
				flag = true;
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.currUser.getUser_id());
				map.put("id", entities.get(position).getId());
				// The amount is sent as typed in the EditText, and params[0] is the six-digit
				// password passed by the password listener.
				map.put("money", tv_pay_money_amount.getText().toString());
				map.put("tradepwd", params[0]);
				try {
					String data = HttpTool.postHttp("https://app-server.example/api/w_dashang.php", map);
					LogUtil.i(data);
					JSONObject ob = new JSONObject(data);
					String err_code = ob.getString("err_code");
					if ("1".equals(err_code)) {
						return "y";
					} else {
						msg = ob.getString("info");
						return "n";
					}
				} catch (Exception e) {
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
			if (NET_WORK.equals(result)) {
				MyToast.show(PengYouQuanOtherActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
				MyToast.show(PengYouQuanOtherActivity.this, "打赏成功", Toast.LENGTH_SHORT);
			} else if ("n".equals(result)) {
				// On failure the server's info text is shown, or the default message if parsing
				// failed earlier.
				MyToast.show(PengYouQuanOtherActivity.this, msg, Toast.LENGTH_SHORT);
			}
		}
	}
	
	/**
	 * Ends the screen; the public View-taking signature fits a layout onClick attribute.
	 */
	public void back(View view){
		finish();
	}
}
