/*
 * Lists people near the device's current location, one page at a time, and opens a profile screen
 * when a row is tapped. Loading starts only after the location callback has stored latitude and
 * longitude. Each getPeopleList task posts those coordinates with the current page number. On
 * success it appends the rows to the shared entities list and posts a handler message that binds
 * or refreshes the adapter. Pull-to-refresh either restarts at page 1 or requests the next page,
 * and failures roll pageIndex back.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.FuJinDeRenEntity;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.DemoApplication;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.refresh.PullToRefreshBase;
import com.calbenor.refresh.PullToRefreshListView;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.ToolLocation;
import com.calbenor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuJinDeRenActivity extends ParallaxActivityBase{
	private String Longitude;
	private String Latitude;
	private PullToRefreshListView pull_list_view;
	/**
	 * pageIndex is the 1-based page last requested; pageTotal starts at 1 and is recomputed from
	 * each successful response.
	 */
	private int pageIndex=1;
	private int pageSize=10;
	private int pageTotal=1;
	private PullListAdapter adapter;
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	private LinearLayout ll_progress;
	/**
	 * The adapter reads this list directly; it is cleared in onPreExecute for page 1 and appended
	 * to in onPostExecute, both on the UI thread.
	 */
	private ArrayList<FuJinDeRenEntity> entities=new ArrayList<FuJinDeRenEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map SDK is initialized with the application context before the layout is inflated.
		SDKInitializer.initialize(DemoApplication.applicationContext);
		setContentView(R.layout.activity_fujinderen);
		initView();
		
		// Nothing is fetched here, because the first page needs coordinates and is requested from
		// the location callback.
		ToolLocation.requestLocation(new callback(), true);
	}
	private void initView() {
		ll_progress=(LinearLayout) findViewById(R.id.ll_progress);
		pull_list_view=(PullToRefreshListView) findViewById(R.id.pull_list_view);
		pull_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull from the top reloads page 1. A pull from the bottom advances only when a
				// next page exists; otherwise the refresh indicator is ended so it does not keep
				// spinning.
				if(pull_list_view.hasPullFromTop()){
					pageIndex=1;
					new getPeopleList().execute();
				}else{
					if(pageIndex+1<=pageTotal){
						pageIndex++;
						new getPeopleList().execute();
					}else{
						pull_list_view.onRefreshComplete();
					}
				}
			}
		});
		
		// The same placeholder is used while loading, for an empty URI and on failure; RGB_565
		// stores 2 bytes per pixel.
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
	}
	@Override
	public void back(View v){
		finish();
	}
	/**
	 * 定位回调
	 *
	 */
	private class callback implements ToolLocation.InterfaceBDLocation
	{
		@Override
		public void onLocationSuccess(BDLocation location) {
			// The coordinates are kept as strings because they are sent as the lat and lon form
			// fields.
			Longitude=location.getLongitude()+"";
			Latitude=location.getLatitude()+"";
			LogUtil.i(Longitude+"--->"+Latitude);
			if(Longitude==null||Latitude==null){
				MyToast.show(FuJinDeRenActivity.this, "获取位置失败", Toast.LENGTH_SHORT);
			}else{
				new getPeopleList().execute();
			}
		}
	}
	
	/**
	 * 获取列表
	 *
	 */
	private class getPeopleList extends AsyncTask<String, String, String>{
		private String msg="获取失败";
		private String NET_WORK="network";
		private ArrayList<FuJinDeRenEntity> page=new ArrayList<FuJinDeRenEntity>();
		/**
		 * Set on the UI thread in onPreExecute when there is no network, so doInBackground returns
		 * NET_WORK without sending a request.
		 */
		private boolean flag;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(!Utils.isOpenNetwork(FuJinDeRenActivity.this))
				flag=true;
			// A page-1 load empties the shown rows and notifies the adapter, so the old list
			// disappears while the progress view is visible.
			if(pageIndex==1)
			{
				ll_progress.setVisibility(View.VISIBLE);
				entities.clear();
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
		}
		@Override
		protected String doInBackground(String... params) {
			if(flag)return NET_WORK;
			HashMap<String, String> pMap=new HashMap<String, String>();
			pMap.put("uid", Constant.currUser.getUser_id());
			pMap.put("page", pageIndex+"");
			pMap.put("tpagesize", pageSize+"");
			pMap.put("lat", Latitude);
			pMap.put("lon", Longitude);
			try {
				// Posts uid, page, tpagesize, lat and lon. Code "1" carries rows in data.data and
				// a count in data.pageTotal; any other code carries a message in info.
				String json=HttpTool.postHttp("http://server.example/api/fujin.php", pMap);
				LogUtil.i(json);
				JSONObject ob=new JSONObject(json);
				String status=ob.getString("code");
				if("1".equals(status)){
					JSONObject object=ob.getJSONObject("data");
					JSONArray jsonArray=object.getJSONArray("data");
					for(int i=0;i<jsonArray.length();i++){
						// Rows are collected here and handed to the shown list on the UI thread in
						// onPostExecute.
						page.add(FuJinDeRenEntity.getInstance(jsonArray.getJSONObject(i)));
					}
					// The server's pageTotal is treated as a row count and turned into a page
					// count: 25 gives (24)/10+1 = 3, and 0 gives (-1)/10+1 = 1, since Java integer
					// division truncates toward zero.
					pageTotal=(object.getInt("pageTotal")-1)/pageSize+1;
					return "y";
				}else{
					msg=ob.getString("info");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached for a non-"1" code and for any exception thrown while requesting or parsing.
			return "n";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Progress and the refresh indicator are stopped for every result before branching.
			ll_progress.setVisibility(View.GONE);
			if(pull_list_view.isRefreshing())
				pull_list_view.onRefreshComplete();
			// A failed page is asked for again on the next pull-up.
			if(!"y".equals(result)&&pageIndex>1)
				pageIndex--;
			if(NET_WORK.equals(result))
				MyToast.show(FuJinDeRenActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
			else if("y".equals(result)){
				entities.addAll(page);
				handler.sendEmptyMessage(0);
				// With pageTotal 3, loading page 3 gives 4 > 3, so the list is marked as ended.
				if((pageIndex+1)>pageTotal)
					pull_list_view.setIsEnd(true);
			}else if("n".equals(result)){
				MyToast.show(FuJinDeRenActivity.this, "获取失败", Toast.LENGTH_SHORT);
			}
			}
		}
	/**
	 * The adapter reads entities by position, so every change to that list must be followed by
	 * notifyDataSetChanged, which the handler does.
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
			if(convertView==null)
				convertView=View.inflate(FuJinDeRenActivity.this, R.layout.activity_fujinderen_item, null);
			ImageView head=(ImageView)convertView.findViewById(R.id.head);
			TextView name=(TextView)convertView.findViewById(R.id.tv_music_name);
			TextView address=(TextView)convertView.findViewById(R.id.tv_people_name);
			ImageView sex=(ImageView) convertView.findViewById(R.id.sex);
			// The avatar field holds a path that is appended to the server base URL.
			imageLoader.displayImage("http://server.example/"+entities.get(position).getAvatar(), head, options);
			name.setText(entities.get(position).getNickname());
			address.setText(entities.get(position).getAddress());
			// Sex "0" shows the female icon and "1" the male icon; any other value hides the icon.
			if("0".equals(entities.get(position).getSex())){
				sex.setVisibility(View.VISIBLE);
				sex.setImageResource(R.drawable.ic_sex_female);
			}else if("1".equals(entities.get(position).getSex())){
				sex.setVisibility(View.VISIBLE);
				sex.setImageResource(R.drawable.ic_sex_male);
			}else{
				sex.setVisibility(View.GONE);
			}
			// Recycled row views are rebound to other positions, so a new listener with the
			// current position is attached on every bind.
			convertView.setOnClickListener(new ItemClickListener(position));
			return convertView;
		}
		
	}
	private class ItemClickListener implements View.OnClickListener{

		private int position;
		
		public ItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			FuJinDeRenActivity.this.startActivity(new Intent(FuJinDeRenActivity.this, GeRenZhiLiaoActivity.class).putExtra("toChatUsername", entities.get(position).getHuanxin_id()));
		}
		
	}
	/**
	 * Created on the main thread. Message 0 creates and attaches the adapter after the first
	 * successful page, and later only notifies it.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if(adapter==null){
					adapter=new PullListAdapter();
					pull_list_view.getRefreshableView().setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};
}
