package a.com.zzp.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.easemob.chatuidemo.Constant;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nui.multiphotopicker.model.ImageItem;
import com.nui.multiphotopicker.view.ImageBucketChooseActivity;
import com.pribera.hanliao.R;
import com.calbenor.ui.MyGridView;
import com.calbenor.util.HttpTool;
import com.calbenor.util.ImageTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FaBuDongTaiActivity extends ParallaxActivityBase {

	private MyGridView mGridview;
	private MyAdapter myAdapter;
	private List<String> imageToSeeList = new ArrayList<String>();
	private AlertView alertView;

	ProgressDialog dialog;
	private String wtype;
	private EditText content_et;

	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 引入图片载入动态库
	DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_message);
		// wtype is sent with the post and also picks which refresh broadcast follows success.
		wtype = getIntent().getStringExtra("wtype");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在提交...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mGridview = (MyGridView) findViewById(R.id.mGridview);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image).showImageOnFail(R.drawable.default_image)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// Message 0 creates the adapter here, so the grid shows the add cell before any image is
		// chosen.
		handler.sendEmptyMessage(0);
		content_et = (EditText) findViewById(R.id.et_publish_message_content);
	}

	public void FaBiao(View v) {
		// A post is only sent when it has text, at least one image, or both.
		if (content_et.getText().toString().isEmpty() && imageToSeeList.size() == 0) {
			MyToast.show(this, "请输入要发布的内容", 0);
		} else {
			new publishMessageTask().execute();
		}
	}

	private class publishMessageTask extends AsyncTask<String, String, String> {
		private String msg;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", "" + Constant.currUser.getUser_id());
			map.put("title", content_et.getText().toString());
			map.put("wtype", wtype);
			map.put("num", imageToSeeList.size() + "");
			try {
				String result = "";
				if (!imageToSeeList.isEmpty()) {
					ArrayList<File> files = new ArrayList<File>();
					ArrayList<String> names = new ArrayList<String>();
					for (int i = 0; i < imageToSeeList.size(); i++) {
						File f = new File(imageToSeeList.get(i).substring(7));
						files.add(f);
						// The parts are named upfile0, upfile1 and so on, in list order, to match
						// the "num" count sent above.
						names.add("upfile" + i);
					}
					result = HttpTool.postHttp("http://chat.example/api/w_publish.php", map, files, names);
				} else {
					result = HttpTool.postHttp("http://chat.example/api/w_publish.php", map);
				}
				LogUtil.i(result);
				JSONObject ob = new JSONObject(result);
				msg = ob.getString("info");
				String code = ob.getString("code");
				// A code of "1" returns "y". Any other code, or any exception, returns "n", and
				// onPostExecute then only dismisses the dialog and leaves the screen open.
				if ("1".equals(code))
					return "y";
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
				MyToast.show(FaBuDongTaiActivity.this, "发布成功", 0);
				if (wtype.equals("0")) {
					Intent intent = new Intent("reflshShiJieList");
					FaBuDongTaiActivity.this.sendBroadcast(intent);
				} else if (wtype.equals("1")) {
					Intent intent = new Intent("reflshPengYouList");
					FaBuDongTaiActivity.this.sendBroadcast(intent);
				}
				back(null);
			}
		}
	}

	public void clickTab(View v) {
		// The clicked view's tag chooses the action. 0 is the add cell, and any other value p is
		// image p-1, because getView tags each image view with position + 1.
		int p = Integer.valueOf(v.getTag().toString());
		if (p != 0) {
			Constant.imageToSeeIshowDetele = true;
			Constant.imageToSeeList.clear();
			for (int i = 0; i < imageToSeeList.size(); i++) {
				Constant.imageToSeeList.add(imageToSeeList.get(i));
			}
			Constant.selectIndex = p - 1;
			Intent intent = new Intent(FaBuDongTaiActivity.this, ImageToSeeActivity.class);
			startActivityForResult(intent, 100);
		} else {
			// Adding stops at nine images, the same limit the grid count and the chooser's
			// remaining-slot count use.
			if (imageToSeeList.size() < 9) {
				ChosePicture();
			} else {
				MyToast.show(this, "最多只能上传9张图片", 0);
			}
		}
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One cell per image plus the add cell, capped at nine. Three images give 4 cells;
			// nine images give 9 cells and no add cell.
			return imageToSeeList.size() < 9 ? imageToSeeList.size() + 1 : 9;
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
				// The add cell sits at position size. The tag 0 or 1 records which layout a view
				// holds, so a recycled view of the wrong kind is inflated again below.
				if (position == imageToSeeList.size()) {
					convertView = View.inflate(FaBuDongTaiActivity.this, R.layout.publish_message_item_add, null);
					convertView.setTag(0);
				} else {
					convertView = View.inflate(FaBuDongTaiActivity.this, R.layout.publish_message_item, null);
					convertView.setTag(1);
				}
			} else {
				int tag = Integer.valueOf(convertView.getTag().toString());
				if (position == imageToSeeList.size() && tag != 0) {
					convertView = View.inflate(FaBuDongTaiActivity.this, R.layout.publish_message_item_add, null);
					convertView.setTag(0);
				}
				if (position != imageToSeeList.size() && tag != 1) {
					convertView = View.inflate(FaBuDongTaiActivity.this, R.layout.publish_message_item, null);
					convertView.setTag(1);
				}
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.publish_message_image);
			// Three square cells per row. For example, on a 1080 px screen where the 40 dp margin
			// comes to 120 px, each cell is (1080 - 120) / 3 = 320 px.
			float itemWidth = (Utils.getScreenWidth(FaBuDongTaiActivity.this) - Utils
					.dip2px(FaBuDongTaiActivity.this, 40.0f)) / 3.0f;
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams((int) itemWidth, (int) itemWidth);
			imageView.setLayoutParams(pp);
			if (position != imageToSeeList.size()) {
				imageLoader.displayImage(imageToSeeList.get(position), imageView, options);
				// The tag read by clickTab, offset by one so that 0 stays free for the add cell.
				imageView.setTag(position + 1);
			}

			return convertView;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (myAdapter == null) {
					myAdapter = new MyAdapter();
					mGridview.setAdapter(myAdapter);
				} else {
					myAdapter.notifyDataSetChanged();
				}

				break;

			default:
				break;
			}
		}
	};

	public void ChosePicture() {
		alertView = new AlertView("选择图片", null, "取消", null, new String[] { "拍照", "从相册中选择" }, this,
				AlertView.Style.ActionSheet, new OnItemClickListener() {
					@Override
					public void onItemClick(Object o, int position) {
						if (position == 0) {
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera output file is named after the current image count, or the
							// next number no chosen image uses, so the result handler for request 20
							// must compute the same name before the list grows. Any earlier file with
							// that name is deleted first.
							int n = imageToSeeList.size();
							while (imageToSeeList.contains("file://" + new File(ImageTool.ALBUM_PATH + n + ".jpg").getAbsolutePath()))
								n++;
							File file = new File(ImageTool.ALBUM_PATH + n + ".jpg");
							if (file.exists()) {
								file.delete();
							}
							// 照相后，输出图片为下面路径的file文件
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
							startActivityForResult(openCameraIntent, 20);
							alertView.dismiss();
						} else if (position == 1) {
							Intent intent = new Intent(FaBuDongTaiActivity.this, ImageBucketChooseActivity.class);
							// Only the slots still free are offered. With 6 images chosen, the
							// chooser may return at most 3.
							int maxImageNum = 9 - imageToSeeList.size();
							intent.putExtra("can_add_image_size", maxImageNum);
							startActivityForResult(intent, 1000);
							alertView.dismiss();
						}
					}
				});
		alertView.setCancelable(true);
		alertView.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000/500: images picked from the album chooser
		if (requestCode == 1000 && resultCode == 500) {
			List<ImageItem> incomingDataList = (List<ImageItem>) data.getSerializableExtra("image_list");
			for (int i = 0; i < incomingDataList.size(); i++) {
				String imageStr = "file://" + incomingDataList.get(i).sourcePath;
				imageToSeeList.add(imageStr);
			}
			handler.sendEmptyMessage(0);
		}
		// The returned content URI is resolved to a file path through the MediaStore DATA column.
		// That path is added only if it is not already in the list, and any failure is ignored.
		if (10 == requestCode) {
			if (data == null)
				return;
			Uri selectedImage = data.getData();
			try {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				String str = "file://" + picturePath;
				boolean isHas = false;
				for (int i = 0; i < imageToSeeList.size(); i++) {
					if (str.equals(imageToSeeList.get(i))) {
						isHas = true;
						break;
					}
				}
				if (!isHas) {
					imageToSeeList.add(str);
					handler.sendEmptyMessage(0);
				} else {
					MyToast.show(FaBuDongTaiActivity.this, "已经选择了该图片", 0);
				}
			} catch (Exception e) {

			}
		} else if (requestCode == 100) {
			// The list is replaced by the viewer's copy whatever the result code, so removals made
			// in the viewer are kept.
			imageToSeeList.clear();
			for (int i = 0; i < Constant.imageToSeeList.size(); i++) {
				imageToSeeList.add(Constant.imageToSeeList.get(i));
			}
			handler.sendEmptyMessage(0);
		} else if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				try {
					// Camera file names can be reused after deletion, so clearing the disc cache
					// stops the loader from showing an older image cached under the same URI.
					imageLoader.clearDiscCache();
					// Rebuilds the same path given to the camera; this works because the list has
					// not changed since the capture began.
					int n = imageToSeeList.size();
					while (imageToSeeList.contains("file://" + new File(ImageTool.ALBUM_PATH + n + ".jpg").getAbsolutePath()))
						n++;
					File file = new File(ImageTool.ALBUM_PATH + n + ".jpg");
					String filePath = file.getAbsolutePath();
					ImageTool.isXuanZhuan(filePath);
					// The path is added before the existence check, and the grid is refreshed only
					// when the captured file is present.
					imageToSeeList.add("file://" + file.getAbsolutePath());
					if (file.exists()) {
						handler.sendEmptyMessage(0);
					}
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void back(View v) {
		// Also called with null after a successful post, which closes the screen.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
