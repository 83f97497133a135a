/*
 * Shows the details of one red packet, identified by the "moneyId" intent extra: a header with the
 * sender, greeting, amount received and totals, and below it a list of who received what. onCreate
 * binds the views through initView and initTop, builds the loading dialog and the image options,
 * then starts getDetail. That task posts the "list" action with the current user id and the packet
 * id, and parses the header object and the list entries off the main thread into the entity and
 * entities fields. onPostExecute then fills the header and sends message 0 to the handler, which
 * attaches or refreshes the adapter that reads the shared entities list.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.HongBaoListEntity;
import a.com.zzp.entity.HongBaoTopEntity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.ui.CircleImageView;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoDetailActivity extends Activity {
	private TextView dock_center_tv;
	private String moneyId;
	private View layout_top;
	private CircleImageView iv_avatar;
	private TextView tv_money_sender;
	private ImageView iv_group_random;
	private TextView tv_greeting;
	private TextView tv_money_amount;
	private TextView tv_money_use;
	private TextView tv_money_status;
	private ListView listView;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ArrayList<HongBaoListEntity> entities = new ArrayList<HongBaoListEntity>();
	private MyListViewAdapter adapter;
	private HongBaoTopEntity entity;
	private ProgressDialog dialog;
	/**
	 * Message 0 creates and attaches the adapter on the first load and only notifies it on later
	 * loads, so the list keeps one adapter. Other message codes are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if (adapter == null) {
					adapter = new MyListViewAdapter();
					listView.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moneyId = getIntent().getStringExtra("moneyId");
		setContentView(R.layout.activity_hongbao_detail);
		dock_center_tv = (TextView) findViewById(R.id.dock_center_tv);
		dock_center_tv.setText("红包详情");
		initView();
		new getDetail().execute();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.HBListView);
		// The header is inflated without a parent and added to the list before any adapter is set,
		// which older platform versions require for header views.
		layout_top = View.inflate(this, R.layout.lm_details_list_header,null);
		initTop();
		listView.addHeaderView(layout_top);
		// The default avatar is shown while loading, for an empty URI and on failure. RGB_565 uses
		// 2 bytes per pixel instead of 4, which halves bitmap memory for these small avatars.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.lm_avatar).showImageForEmptyUri(R.drawable.lm_avatar).showImageOnFail(R.drawable.lm_avatar)
				.cacheInMemory(true).cacheOnDisc(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	private void initTop() {
		iv_avatar = (CircleImageView) layout_top.findViewById(R.id.iv_avatar);
		tv_money_sender = (TextView) layout_top.findViewById(R.id.tv_money_sender);
		iv_group_random = (ImageView)layout_top.findViewById(R.id.iv_group_random);
		tv_greeting = (TextView)layout_top.findViewById(R.id.tv_greeting);
		tv_money_amount = (TextView) layout_top.findViewById(R.id.tv_money_amount);
		tv_money_use = (TextView)layout_top.findViewById(R.id.tv_money_use);
		tv_money_status = (TextView)layout_top.findViewById(R.id.tv_money_status);
	}
	
	public void clickLeft(View v) {
		finish();
	}
	
	/**
	 * msg starts as the generic failure text and is replaced only by the server's "info" field.
	 * flag records whether the network was available before the request.
	 */
	private class getDetail extends AsyncTask<String, String, String>{
		String msg = "提交失败";
		boolean flag = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The network is checked on the UI thread before any background work. When it is off,
			// doInBackground returns "" at once and onPostExecute shows the offline toast.
			if (!Utils.isOpenNetwork(HongBaoDetailActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
			dialog.show();
			// The list is cleared before each run so a repeated load does not append the same
			// recipients twice.
			entities.clear();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// result becomes "y" only when err_code is "1" and all of data parses. Any exception
			// leaves "n", so the user sees whatever msg holds at that point.
			String result = "n";
			if (!flag) {
				return "";
			}else{
				HashMap<String, String> map =  new HashMap<String, String>();
				map.put("act", "list");
				map.put("uid", Constant.currUser.getUser_id());
				map.put("id", moneyId);
				try {
					String jsonString =  HttpTool.postHttp("http://app.example/api/hongbao.php", map);
					LogUtil.i(jsonString);
					JSONObject ob = new JSONObject(jsonString);
					String state = ob.getString("err_code");
					if("1".equals(state)){
						JSONObject object = ob.getJSONObject("data");
						 // The header comes from the first element of data.topinfo. The recipient
						 // rows come from data.list in server order.
						 entity = HongBaoTopEntity.getInstance(object.getJSONArray("topinfo").getJSONObject(0));
						 JSONArray array = object.getJSONArray("list");
						 for(int i=0;i<array.length();i++){
							 entities.add(HongBaoListEntity.getInstance(array.getJSONObject(i)));
						 }
						result = "y";
					}else {
						msg = ob.getString("info");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// When flag is false, the offline message is shown whatever result holds, and no views
			// are filled.
			if (!flag) {
				MyToast.show(HongBaoDetailActivity.this, "当前网络不可用",
						Toast.LENGTH_SHORT);
			} else {
				if ("y".equals(result)) {
					// The sender's avatar path is relative, so it is prefixed with the server base
					// before loading.
					imageLoader.displayImage(
							"http://app.example/"+
							entity.getFabaoavatar(),
							iv_avatar, options);
					tv_money_sender.setText(entity.getFabaouser()+"的红包");
					tv_greeting.setText(entity.getNote());
					// When the received amount is the string "0", both the amount and its label
					// are hidden. A value such as "1.50" is shown as "￥1.50" with both views
					// visible.
					if(entity.getGetmoney().equals("0")){
						tv_money_amount.setVisibility(View.GONE);
						tv_money_use.setVisibility(View.GONE);
					}else{
						tv_money_amount.setText("￥"+entity.getGetmoney());
						tv_money_amount.setVisibility(View.VISIBLE);
						tv_money_use.setVisibility(View.VISIBLE);
					}
					// For example, num 5 and amount 10 give "5个红包共10元".
					tv_money_status.setText(entity.getNum()+"个红包共"+entity.getAmount()+"元");
					handler.sendEmptyMessage(0);
				} else {
					MyToast.show(HongBaoDetailActivity.this, msg, Toast.LENGTH_SHORT);
				}
			}
		}
	}
	private class MyListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return entities.size();
		}

		/**
		 * getItem returns the position itself rather than the entity. Rows read entities directly
		 * by position.
		 */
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
			// A recycled row is reused when one is offered. Its child views are looked up again on
			// each call and overwritten, so no stale text remains.
			if (converView == null) {
				converView = View.inflate(HongBaoDetailActivity.this, R.layout.lm_details_list_item, null);
			}
			ImageView avatar = (ImageView)converView.findViewById(R.id.iv_item_avatar_icon);
			TextView user = (TextView) converView.findViewById(R.id.tv_money_to_user);
			TextView time = (TextView) converView.findViewById(R.id.tv_time);
			TextView amount = (TextView)converView.findViewById(R.id.tv_item_money_amount);
			imageLoader.displayImage("http://app.example/"+entities.get(position).getAvatar(), avatar, options);
			user.setText(entities.get(position).getCname());
			// The raw createtime value is formatted for display by Utils.times.
			time.setText(Utils.times(entities.get(position).getCreatetime()));
			amount.setText(entities.get(position).getMoney() + "元");
			return converView;
		}
		
	}

}
