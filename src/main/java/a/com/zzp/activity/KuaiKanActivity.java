/*
 * Loads grouped news items from the server in a background task and shows each group as one list
 * row holding three tappable items. Tapping an item opens WebViewActivity on that item's detail
 * page. onCreate calls initView, which builds the image options, the list and the progress dialog,
 * then starts getKuaiKanList once. The task shows the dialog, checks the network and posts the
 * request. It parses each returned inner array into entitys and, only on success, attaches
 * PublishMsgDetailAdpter and scrolls to the last row. The adapter reads the same entitys list
 * after the task has filled it.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.KuaiKanEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.easeui.EaseConstant;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class KuaiKanActivity extends ParallaxActivityBase
{
	/**
	 * Shown in onPreExecute and dismissed in onPostExecute, whatever the result.
	 */
	private ProgressDialog dialog;
	private ListView mlistview;
	/**
	 * Each inner list becomes one row. It is filled on the background thread and read by the
	 * adapter only after the task reports success.
	 */
	private ArrayList<ArrayList<KuaiKanEntity>> entitys = new ArrayList<ArrayList<KuaiKanEntity>>();
	/**
	 * Built once in initView and shared by every thumbnail. The same placeholder drawable is used
	 * while loading, for an empty URI and on failure.
	 */
	DisplayImageOptions options;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_kuaikan);
		super.onCreate(savedInstanceState);
		// initView looks up views, so it runs after the layout has been set.
		initView();
		// The list has no adapter until this load succeeds. On failure it stays empty.
		new getKuaiKanList().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}


	private void initView() {
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_lianjie)
		.showImageForEmptyUri(R.drawable.default_lianjie)
		.showImageOnFail(R.drawable.default_lianjie).cacheInMemory(true)
		.cacheOnDisc(true).build();
		mlistview = (ListView) findViewById(R.id.listview);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取...");
		dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}


	@Override
	public void back(View v) {
		finish();
	}



	/**
	 * Each row binds one group from entitys. getItem returns the position, not the group.
	 */
	public class PublishMsgDetailAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return entitys.size();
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

			if (convertView == null) {
				convertView = View.inflate(KuaiKanActivity.this,
						R.layout.activity_kuaikan_item, null);
				ViewHolder holder = new ViewHolder();
				holder.layout_msg1 = (RelativeLayout) convertView.findViewById(R.id.layout_msg1);
				holder.layout_msg2 = (LinearLayout) convertView.findViewById(R.id.layout_msg2);
				holder.layout_msg3 = (LinearLayout) convertView.findViewById(R.id.layout_msg3);
				holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
				holder.tvname = (TextView) convertView.findViewById(R.id.tvname);
				holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
				
				holder.txt_title2 = (TextView) convertView.findViewById(R.id.txt_title2);
				holder.img_photo2 = (ImageView) convertView.findViewById(R.id.img_photo2);
				
				holder.txt_title3 = (TextView) convertView.findViewById(R.id.txt_title3);
				holder.img_photo3 = (ImageView) convertView.findViewById(R.id.img_photo3);
				
				holder.view = convertView.findViewById(R.id.bottom);
				convertView.setTag(holder);
			}
			ViewHolder holder  = (ViewHolder) convertView.getTag();
			// Only the last row shows its bottom view. Both branches are needed because a recycled
			// row keeps the visibility it had in its previous use.
			if(position == entitys.size() -1){
				holder.view.setVisibility(View.VISIBLE);
			}else{
				holder.view.setVisibility(View.GONE);
			}

			// Each group must hold at least three entities. Indices 0 to 2 fill the three slots,
			// and any further entries are not shown.
			ArrayList<KuaiKanEntity> tempEntities = entitys.get(position);
			holder.timestamp.setText(tempEntities.get(0).getCreatetime());
			holder.tvname.setText(tempEntities.get(0).getTitle());
			// A thumb starting with "http" is used as is. Any other value is treated as a relative
			// path and prefixed with the server base. For example, "img/a.jpg" becomes base plus
			// "img/a.jpg".
			EaseConstant.imageLoader.displayImage(tempEntities.get(0).getThumb().startsWith("http") ? tempEntities.get(0).getThumb()
					:"http://app.example/" +tempEntities.get(0).getThumb(), holder.img_photo, options);
			
			holder.txt_title2.setText(tempEntities.get(1).getTitle());
			EaseConstant.imageLoader.displayImage(tempEntities.get(1).getThumb().startsWith("http") ? tempEntities.get(1).getThumb()
					:"http://app.example/"+tempEntities.get(1).getThumb(), holder.img_photo2, options);

			holder.txt_title3.setText(tempEntities.get(2).getTitle());
			EaseConstant.imageLoader.displayImage(tempEntities.get(2).getThumb().startsWith("http") ? tempEntities.get(2).getThumb()
					:"http://app.example/"+tempEntities.get(2).getThumb(), holder.img_photo3, options);

			// Listeners are replaced on every bind, so a recycled row opens the ids of the group
			// it now shows.
			holder.layout_msg1.setOnClickListener(new ItemClickListener(tempEntities.get(0).getId()));
			holder.layout_msg2.setOnClickListener(new ItemClickListener(tempEntities.get(1).getId()));
			holder.layout_msg3.setOnClickListener(new ItemClickListener(tempEntities.get(2).getId()));


			return convertView;
		}

	}
	/**
	 * Holds one news id and opens its detail page in WebViewActivity, with the id appended as a
	 * query parameter.
	 */
	private  class ItemClickListener implements View.OnClickListener {
		private String newsId;

		public ItemClickListener(String newsId) {
			this.newsId = newsId;
		}

		@Override
		public void onClick(View v) {
			startActivity(new Intent(KuaiKanActivity.this,WebViewActivity.class).putExtra("title", "快看详情").putExtra("url", "http://app.example/index.php?g=Home&m=News&a=index&id="+newsId));
		}

	}
	private class ViewHolder{
		private TextView timestamp, tvname, txt_title2, txt_title3;
		private ImageView img_photo, img_photo2 ,img_photo3;
		private View view;
		private RelativeLayout layout_msg1;
		private LinearLayout layout_msg2,layout_msg3;

	}






	/**
	 * Returns "network" when offline, "y" on success or "n" on failure, and onPostExecute branches
	 * on that string.
	 */
	private class getKuaiKanList extends AsyncTask<String, String, String> {
		private String msg = "获取失败";
		private boolean flag;
		private String NET_WORK = "network";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.show();
			// The network check runs on the UI thread before the background step. The flag makes
			// doInBackground skip the request.
			if (!Utils.isOpenNetwork(KuaiKanActivity.this)) {
				flag = true;
			}

		}

		@Override
		protected String doInBackground(String... arg0) {
			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<>();
				// Asks for category 1, the first page, with up to 60 items.
				map.put("cat_id", "1");
				map.put("page", "1");
				map.put("tpagesize", "60");
				try {
					String json = HttpTool.postHttp("http://app.example/api/getNewsClass.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("err_code");
					// An err_code of "0" means success. The data field is an array of arrays, and
					// each inner array becomes one group.
					if ("0".equals(status)) {
						JSONArray array = ob.getJSONArray("data");
						for(int i=0;i<array.length();i++){
							JSONArray tempArray = array.getJSONArray(i);
							ArrayList<KuaiKanEntity> tempEntitys = new ArrayList<KuaiKanEntity>();
							for (int j = 0;j<tempArray.length();j++) {
								tempEntitys.add(KuaiKanEntity.getInstance(tempArray.getJSONObject(j)));
							}
							// Inserting at index 0 reverses the order. Server groups A, B, C are
							// stored as C, B, A, so the first group returned ends up in the last
							// row.
							entitys.add(0,tempEntitys);
						}

						return "y";
					} else {
						msg = ob.getString("msg");
						return "n";
					}
				} catch (Exception e) {
					e.printStackTrace();
					return "n";
				}
			}
		}

		@Override
		protected void onPostExecute(String v) {
			super.onPostExecute(v);
			dialog.dismiss();

			if (NET_WORK.equals(v)) {
				MyToast.show(KuaiKanActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
			} else if ("y".equals(v)) {
				mlistview.setAdapter(new PublishMsgDetailAdpter());
				// Scrolls to the last row, which holds the first group the server returned.
				mlistview.setSelection(entitys.size() - 1);
			} else if ("n".equals(v)) {
				MyToast.show(KuaiKanActivity.this, "获取失败", Toast.LENGTH_SHORT);

			}
		}
	}











}
