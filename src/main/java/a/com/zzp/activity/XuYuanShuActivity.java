/*
 * Shows a wish screen whose single overlay dialog serves two modes: reading a fetched wish, or
 * writing the current user's own. Buttons route through onClick by their numeric view tag. Tag 0
 * starts GetTask, which posts to the wish endpoint and, on success, stores the result in entity
 * and shows it read-only. Tag 1 opens the same overlay editable, with the current user's avatar
 * and name. AddClick submits the typed text through AddTask. Both tasks share one progress dialog
 * and report back with the string codes network, y or n, and the input's enabled state tells
 * GoToPeople which mode is showing.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.YuanWangEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.ui.CircleImageView;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.util.HashMap;

import alnedex.com.mynote.defineView.DefineEditText;

import org.json.JSONObject;

public class XuYuanShuActivity extends ParallaxActivityBase {

	/**
	 * Played on the dialog each time the overlay is made visible, in either mode.
	 */
	private Animation trans_in;// 对话框进入动画
	private Animation trans_out;// 对话框退出动画
	
	/**
	 * The visibility of this container is the overlay's open or closed state, which back and
	 * onBackPressed check.
	 */
	private FrameLayout xuyuan_dialog_bg;// 对话框背景
	private LinearLayout xuyuan_dialog;// 对话框
	private CircleImageView civ_head;// 头像
	private TextView tv_name;// 名字
	/**
	 * Enabled means write mode, and disabled means a fetched wish is being displayed read-only.
	 */
	private DefineEditText noteEdit;// 输入框

	private DisplayImageOptions headoptions;// 头像选项
	/**
	 * Visible only in write mode; hidden when a fetched wish is shown.
	 */
	private TextView xuyuan;// 许愿时显示
	private ImageLoader imageLoader = ImageLoader.getInstance();// 获得ImageLoader
	private ProgressDialog dialog;// 加载框
	/**
	 * Holds the last wish fetched by GetTask and stays null until a fetch succeeds; it is assigned
	 * on the background thread and later read on the UI thread.
	 */
	private YuanWangEntity entity;// 愿望Entity
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuyuanshu);
		// Views must be bound before any click handler or task touches them.
		initView();
	}

	private void initView() {
		// 对话框动画
		trans_in = AnimationUtils.loadAnimation(this, R.anim.in_from_up);
		trans_out = AnimationUtils.loadAnimation(this, R.anim.out_to_up);

		xuyuan_dialog_bg = (FrameLayout) findViewById(R.id.xuyuan_dialog_bg);
		xuyuan_dialog = (LinearLayout) findViewById(R.id.xuyuan_dialog);
		noteEdit = (DefineEditText) findViewById(R.id.noteEdit);
		xuyuan = (TextView) findViewById(R.id.xuyuan);
		
		// One dialog is shared by both tasks; it stays up until a task's onPostExecute dismisses
		// it, and touching outside does not close it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		civ_head = (CircleImageView) findViewById(R.id.civ_head);
		// The avatar options built next show the default image while loading, for an empty URI and
		// on failure, cache in memory and on disk, and decode as RGB_565 with integer subsampling
		// to cut memory use.
		tv_name = (TextView) findViewById(R.id.tv_name);
		// 头像选项
		headoptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_image)
				.showImageForEmptyUri(R.drawable.default_image)
				.showImageOnFail(R.drawable.default_image).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
	}

	// 去看许愿人
	public void GoToPeople(View v) {
		// The input is disabled only after GetTask succeeds, and that success also sets entity; in
		// write mode the tap does nothing.
		if (!noteEdit.isEnabled()) {
			// Opens the author's profile, keyed by the hxid copied onto entity.
			startActivity(new Intent(XuYuanShuActivity.this, GeRenZhiLiaoActivity.class).putExtra("toChatUsername", entity.getHxid()));
		}
		
	}

	// 收起
	public void Hide(View v) {
		// Closes the overlay without animation and discards typed text, so the next open starts
		// empty.
		xuyuan_dialog_bg.setVisibility(View.GONE);
		noteEdit.setText("");
	}

	// 按钮点击事件
	public void onClick(View v) {
		// Each button's tag must be a numeric string; a missing tag or a non-number throws here.
		int tag = Integer.parseInt(v.getTag().toString());
		switch (tag) {
		// Read mode is entered only once the fetch returns, in GetTask.onPostExecute.
		case 0:// 获得愿望
			new GetTask().execute();
			break;
		// Write mode fills the header from the logged-in user, unlocks the input and shows the
		// overlay.
		case 1:// 许愿
			// 显示自己头像
			imageLoader.displayImage("http://wishes.example/"
					+ Constant.currUser.getAvatar(), civ_head, headoptions);
			tv_name.setText(Constant.currUser.getNickname());
			noteEdit.setEnabled(true);// 输入框可以编辑
			xuyuan.setVisibility(View.VISIBLE);
			xuyuan_dialog_bg.setVisibility(View.VISIBLE);
			xuyuan_dialog.startAnimation(trans_in);
			break;
		case 2:// 愿望列表
			startActivity(new Intent(XuYuanShuActivity.this,XuYuanShuListActivity.class));
			break;

		default:
			break;
		}
		
	}

	/**
	 * 获得愿望
	 *
	 */
	private class GetTask extends AsyncTask<String, String, String> {

		/**
		 * Sentinel result meaning no network, checked before y and n in onPostExecute.
		 */
		private String NET_WORK = "network";
		/**
		 * Set on the UI thread in onPreExecute and read in doInBackground; AsyncTask makes writes
		 * done in onPreExecute visible there.
		 */
		private boolean flag;// 网络
		/**
		 * Default toast text, replaced by the server's info field when code is not 1; an exception
		 * leaves it unchanged.
		 */
		private String msg = "获取失败";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The network check runs on the UI thread, and the dialog is shown even when the
			// request will be skipped.
			if (!Utils.isOpenNetwork(XuYuanShuActivity.this)) {
				flag = true;
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", Constant.currUser.getUser_id());
			// The act value selects the operation on the shared endpoint: jian here, add in
			// AddTask.
			map.put("act", "jian");
			try {
				String json = HttpTool.postHttp("http://wishes.example/api/w_xuyuan.php",
						map);
				LogUtil.i(json);
				// Any I/O or parse failure, including a missing code or data key, falls into the
				// catch and yields n with the default message.
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("code");
				if ("1".equals(status)) {
					entity = YuanWangEntity.getInstance(ob
							.getJSONObject("data"));
					// The hxid is read separately from the same data object and set onto the
					// entity.
					entity.setHxid(ob
							.getJSONObject("data").getString("hxid"));
					return "y";
				} else {
					msg = ob.getString("info");
					return "n";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Guarded so a dialog already closed is not dismissed again.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (NET_WORK.equals(result)) {
				MyToast.show(XuYuanShuActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
				imageLoader.displayImage(
						"http://wishes.example/" + entity.getAvatar(), civ_head,
						headoptions);
				tv_name.setText(entity.getCname());
				noteEdit.setText(entity.getContent());
				noteEdit.setEnabled(false);// 输入框不可编辑
				xuyuan.setVisibility(View.GONE);
				// The overlay opens only after the entity's fields are in place, so no stale text
				// flashes.
				xuyuan_dialog_bg.setVisibility(View.VISIBLE);
				xuyuan_dialog.startAnimation(trans_in);
			} else if ("n".equals(result)) {
				MyToast.show(XuYuanShuActivity.this, msg, Toast.LENGTH_SHORT);
			}
			
		}

	}

	/**
	 * Overrides the base class's back handler: the first press closes an open overlay, and only a
	 * press with the overlay hidden finishes the activity.
	 */
	@Override
	public void back(View view) {
		if (xuyuan_dialog_bg.getVisibility() == View.VISIBLE) {
			xuyuan_dialog_bg.setVisibility(View.GONE);
			noteEdit.setText("");
		} else {
			finish();
		}
		
	}

	@Override
	public void onBackPressed() {
		// Hardware back follows the same rule as back.
		if (xuyuan_dialog_bg.getVisibility() == View.VISIBLE) {
			xuyuan_dialog_bg.setVisibility(View.GONE);
			noteEdit.setText("");
		} else {
			super.onBackPressed();
		}
		
	}

	/**
	 * 添加愿望提交
	 * @param v
	 */
	public void AddClick(View v){
		// Empty input is rejected locally with a prompt; text made only of spaces is not empty and
		// is sent.
		if (noteEdit.getText().toString().isEmpty()) {
			MyToast.show(XuYuanShuActivity.this, "请写下您的愿望", Toast.LENGTH_SHORT);
		} else {
			// The text is passed as params[0], so the background thread never reads the view.
			new AddTask().execute(noteEdit.getText().toString());
		}
	}
	
	/**
	 * 添加愿望任务
	 *
	 */
	private class AddTask extends AsyncTask<String, String, String> {

		/**
		 * Same result protocol as GetTask: network, y or n.
		 */
		private String NET_WORK = "network";
		private boolean flag;// 网络
		private String msg = "许愿失败";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!Utils.isOpenNetwork(XuYuanShuActivity.this)) {
				flag = true;
			}
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("uid", Constant.currUser.getUser_id());
			map.put("act", "add");
			// Unlike the fetch, this request carries the wish text.
			map.put("content", params[0]);
			try {
				String json = HttpTool.postHttp("http://wishes.example/api/w_xuyuan.php",
						map);
				LogUtil.i(json);
				JSONObject ob = new JSONObject(json);
				String status = ob.getString("code");
				if ("1".equals(status)) {
					return "y";
				} else {
					msg = ob.getString("info");
					return "n";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (NET_WORK.equals(result)) {
				MyToast.show(XuYuanShuActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
				MyToast.show(XuYuanShuActivity.this, "许愿成功", Toast.LENGTH_SHORT);
				// On success the overlay closes and the input clears, the same as Hide.
				xuyuan_dialog_bg.setVisibility(View.GONE);
				noteEdit.setText("");
			} else if ("n".equals(result)) {
				MyToast.show(XuYuanShuActivity.this, msg, Toast.LENGTH_SHORT);
			}
			
		}

	}
	
}
