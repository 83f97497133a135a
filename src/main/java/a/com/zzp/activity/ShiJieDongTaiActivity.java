/*
 * Shows a paged feed of posts in a pull-to-refresh list, under a header holding an auto-scrolling
 * banner carousel and a danmu overlay, plus a floating menu for picking a background image or
 * opening the chat list. AsyncTasks make each network call and, back on the UI thread, update the
 * shared lists and ask the handler to rebind the adapter. The header is built once, after the
 * first successful page-1 load. Only then is the danmu list fetched, since that task finds its
 * view inside the header. Receivers registered in onCreate and removed in onDestroy refresh the
 * unread badge or reload page 1.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.DanMuEntity;
import a.com.zzp.entity.ShiJieDongTaiItemEntity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hotwoo.alien.floatview.FloatButtonAdapter;
import cn.hotwoo.alien.floatview.FloatButtonView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chatuidemo.Constant;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.jungly.gridpasswordview.GridPasswordView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.refresh.PullToRefreshBase;
import com.calbenor.refresh.PullToRefreshListView;
import com.calbenor.ui.CircleImageView;
import com.calbenor.ui.MarqueeView;
import com.calbenor.ui.MyViewPager;
import com.calbenor.util.HttpTool;
import com.calbenor.util.LogUtil;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 世界动态
 * 
 */
public class ShiJieDongTaiActivity extends ParallaxActivityBase {

	private ProgressDialog dialog;
	private PullToRefreshListView pull_list_view;
	/**
	 * 1-based page of the feed that the next getShiJieList call asks for. A top pull or the reload
	 * broadcast sets it to 1, and a bottom pull raises it by one.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Number of pages, derived from the server's item total in getShiJieList. It starts at 1, so a
	 * bottom pull before any load makes no request.
	 */
	private int pageTotal = 1;
	private PullListAdapter adapter;
	private View topView;
	private MyViewPager viewPager;
	private FrameLayout main_item;
	private ProgressBar viewProgressBar;
	private RadioGroup loop_ll;
	/**
	 * One inflated page view per entry of imageEntities, in the same order, served to the carousel
	 * by LoopImageAdapter.
	 */
	private ArrayList<View> imageViews = new ArrayList<View>();
	/**
	 * Banner URLs. With two or more banners the list is padded with a copy of the last banner at
	 * the front and of the first at the end, so the carousel can wrap; for example A,B,C becomes
	 * C,A,B,C,A.
	 */
	private ArrayList<String> imageEntities = new ArrayList<String>();
	/**
	 * Rows bound by PullListAdapter. They are replaced on page 1 and appended for later pages, in
	 * onPostExecute on the UI thread.
	 */
	private ArrayList<ShiJieDongTaiItemEntity> entities = new ArrayList<ShiJieDongTaiItemEntity>();
	/**
	 * Danmu entries fed to the MarqueeView; getDanMuList fills the list and DanMuTask adds to it.
	 */
	private ArrayList<DanMuEntity> danmuList = new ArrayList<DanMuEntity>();
	/**
	 * Main-thread handler with two messages: 0 advances the carousel and re-posts itself, and 1
	 * creates or refreshes the list adapter.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Advances one page and wraps by modulo, so with 5 pages it goes from 4 to 0. It
				// then re-posts after 3000 ms, so the timer keeps running until message 0 is
				// removed by a touch or by onDestroy.
				viewPager.setCurrentItem(
						(viewPager.getCurrentItem() + 1) % imageViews.size());
				handler.sendEmptyMessageDelayed(0, 3000);
				break;
			case 1:
				// The adapter is created on the first refresh, so the list has no adapter until
				// the first feed load finishes.
				if (adapter == null) {
					adapter = new PullListAdapter();
					pull_list_view.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private DisplayImageOptions headoptions;

	private BroadcastReceiver broadcastReceiver;

	private BroadcastReceiver ListBroadcastReceiver;

	private View dashang;
	TextView tv_subtitle;
	ImageView ib_pay_closed;
	EditText tv_pay_money_amount;
	GridPasswordView et_pay_pwd;

	/**
	 * Feed position of the row whose dashang button was pressed last. It is read when the
	 * six-digit password is complete.
	 */
	private int currItem;
	private View danmu_layout;
	private EditText danmu_msg;
	private TextView danmu_title;
	private TextView danmu_cancel;
	private TextView danmu_ok;
	private TextView start;
	private MarqueeView danmu;

	DecimalFormat df = new DecimalFormat("0.00");

	private FloatButtonView floatView;
	private View bg_view;
	private ArrayList<String> names;
	private ArrayList<OnClickListener> listeners;
	private ArrayList<Integer> drs;

	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	/**
	 * File name of the cropped float-button image, built from the current user id in onResume.
	 * startPhotoZoom writes the crop under this name and onActivityResult reads it back, so
	 * onResume must have set it first.
	 */
	private String imageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shijiedongtai);
		// Receivers are registered before any task runs, and unregisterBroadcastReceiver removes
		// them in onDestroy.
		registerBroadcastReceiver();

		registerListBroadcastReceiver();

		initView();
		initFloatView();

		// First feed load. Its success path builds the header and then fetches the danmu list.
		new getShiJieList().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on each resume, so a different current user picks up that user's own image file.
		imageName = "mainciv" + Constant.currUser.getUser_id() + ".png";
		Bitmap bitmap = BitmapFactory.decodeFile(Constant.DIR_IMAGES
				+ imageName);
		// decodeFile returns null when the file is missing or unreadable, and the default add_blue
		// icon is shown instead.
		if (bitmap != null) {
			((CircleImageView) floatView.getMainCiv()).setImageBitmap(bitmap);
		} else {
			((CircleImageView) floatView.getMainCiv())
					.setImageResource(R.drawable.add_blue);
		}

		// Refreshes the badge on each return, since unread counts may change while another screen
		// is open.
		updateUnreadLabel();
	}

	private void registerListBroadcastReceiver() {
		// 实例化过滤器并设置要过滤的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("reflshShiJieList");

		ListBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// Any broadcast of this action reloads from page 1, which replaces the list in
				// onPostExecute instead of appending to it.
				pageIndex = 1;
				new getShiJieList().execute();
			}
		};
		// 注册广播
		registerReceiver(ListBroadcastReceiver, intentFilter);
	}

	private void initView() {

		// One spinner dialog shared by every task. Each task dismisses it only if it is showing.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 风格
		dialog.setCanceledOnTouchOutside(false);

		dashang = findViewById(R.id.dashang);
		// Tapping the dim overlay itself closes the dashang panel and hides the keyboard.
		dashang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hindKey(ShiJieDongTaiActivity.this, v);
				dashang.setVisibility(View.GONE);
			}
		});

		danmu_layout = findViewById(R.id.danmu);
		danmu_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hindKey(ShiJieDongTaiActivity.this, v);
				danmu_layout.setVisibility(View.GONE);
			}
		});

		danmu_msg = (EditText) findViewById(R.id.dialog_hint_msg);

		danmu_title = (TextView) findViewById(R.id.dialog_hint_title);
		danmu_title.setText("发弹幕");

		danmu_cancel = (TextView) findViewById(R.id.dialog_hint_cancel);
		danmu_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				danmu_layout.setVisibility(View.GONE);
			}
		});

		danmu_ok = (TextView) findViewById(R.id.dialog_hint_ok);
		// The danmu panel closes only when a message is sent. With empty text, or with no danmu
		// view loaded, the tap does nothing.
		danmu_ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// danmu is non-null only after getDanMuList has succeeded, so no message can be
				// sent before the list is loaded.
				if (danmu != null && !danmu_msg.getText().toString().isEmpty()) {
					new DanMuTask()
							.execute(danmu_msg.getText().toString());
					danmu_layout.setVisibility(View.GONE);
				}

			}
		});

		tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);

		ib_pay_closed = (ImageView) findViewById(R.id.ib_pay_closed);
		ib_pay_closed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.hindKey(ShiJieDongTaiActivity.this, v);
				dashang.setVisibility(View.GONE);
			}
		});

		tv_pay_money_amount = (EditText) findViewById(R.id.tv_pay_money_amount);
		tv_pay_money_amount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

		et_pay_pwd = (GridPasswordView) findViewById(R.id.et_pay_pwd);
		et_pay_pwd
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

					@Override
					public void onTextChanged(String psw) {
						// Runs on every change. Reaching six digits hides the panel and sends the
						// dashang request at once, using currItem and the amount field as they
						// stand.
						if (psw.length() == 6) {
							dashang.setVisibility(View.GONE);
							new ShiJieDongTaiActivity.DaSangTask(currItem)
									.execute(psw);
						}
					}

					@Override
					public void onInputFinish(String psw) {
					}
				});

		pull_list_view = (PullToRefreshListView) findViewById(R.id.pull_list_view);

		// A pull from the top reloads page 1. A pull from the bottom loads the next page only
		// while one remains; for example, at pageIndex 3 of pageTotal 3 it just ends the refresh.
		pull_list_view
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {

						if (pull_list_view.hasPullFromTop()) {
							pageIndex = 1;
							new getShiJieList().execute();
						} else {
							// pageIndex is raised before the request so that getShiJieList sends
							// the new page number.
							if (pageIndex + 1 <= pageTotal) {
								pageIndex = pageIndex + 1;
								new getShiJieList()
										.execute();
							} else {
								pull_list_view.onRefreshComplete();
							}
						}
					}
				});

		// Post images show default_lianjie as stub, for an empty URI and on failure. RGB_565 uses
		// half the memory per pixel of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_lianjie)
				.showImageForEmptyUri(R.drawable.default_lianjie)
				.showImageOnFail(R.drawable.default_lianjie).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Same settings as options but with default_head as the placeholder, used for avatars.
		headoptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).cacheInMemory(true)
				.cacheOnDisc(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	/**
	 * 初始化浮动按钮
	 */
	private void initFloatView() {

		// bg_view is handed to the float view as its backdrop and is hidden again whenever a menu
		// item is chosen.
		bg_view = findViewById(R.id.bg_view);
		floatView = ((FloatButtonView) findViewById(R.id.FloatButtonView));

		listeners = new ArrayList<OnClickListener>();

		names = new ArrayList<String>();
		names.add("添加背景");
		names.add("进入聊天");

		// names, drs and listeners are parallel lists indexed by menu position. Position 0 picks a
		// background image and position 1 opens the chat list.
		drs = new ArrayList<Integer>();
		drs.add(R.drawable.b);
		drs.add(R.drawable.a);

		listeners.add(new OnClickListener() {

			@Override
			public void onClick(View v) {
				floatView.dismiss();
				bg_view.setVisibility(View.GONE);

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");

				// The picked image comes back in onActivityResult under PHOTO_REQUEST_GALLERY and
				// is passed on to the crop step.
				startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			}
		});

		listeners.add(new OnClickListener() {

			@Override
			public void onClick(View v) {
				floatView.dismiss();
				bg_view.setVisibility(View.GONE);

				startActivity(new Intent(ShiJieDongTaiActivity.this,
						ChatListActivity.class));
				overridePendingTransition(R.anim.translate_out_back,
						R.anim.translate_in_back);

			}
		});

		floatView.setAdapter(new FloatButtonAdapter(this) {

			@Override
			public int getCount() {
				// Fixed at 2 to match the two entries in each parallel list. Adding a menu item
				// means growing all three lists and this count.
				return 2;
			}

			@Override
			public String getItemHint(int position) {
				return names.get(position);
			}

			@Override
			public int getItemResource(int position) {
				return drs.get(position);
			}

			@Override
			public int getMainResource() {
				return R.drawable.add_blue;
			}

			@Override
			public OnClickListener getItemListener(int position) {
				// Returns null for a position past the end of listeners instead of throwing.
				return position <= listeners.size() - 1 ? listeners
						.get(position) : null;
			}

		}, bg_view);

	}

	/**
	 * Its View parameter fits the android:onClick handler signature. It offers a choice between
	 * starting a new post and opening the danmu panel.
	 */
	public void FaBiao(View v) {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alertdialog);

		TextView tv_man = (TextView) window.findViewById(R.id.tv_content1);
		tv_man.setText("发动态");
		tv_man.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 99 is not among the codes handled in onActivityResult.
				startActivityForResult(new Intent(
						ShiJieDongTaiActivity.this,
						FaBuDongTaiActivity.class).putExtra("wtype", "0"), 99);
				overridePendingTransition(R.anim.translate_in,
						R.anim.translate_out);
				dlg.cancel();
			}
		});
		TextView tv_women = (TextView) window.findViewById(R.id.tv_content2);
		tv_women.setText("发弹幕");
		tv_women.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears any earlier text so the panel always opens empty.
				danmu_layout.setVisibility(View.VISIBLE);
				danmu_msg.setText("");
				dlg.cancel();
			}
		});
	}

	/**
	 * Builds a standalone dialog version of the danmu input from the danmu_dailog layout. It sends
	 * through the same DanMuTask as the in-layout panel.
	 */
	public void DanMu() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.danmu_dailog);

		final EditText msg = (EditText) window.findViewById(R.id.dialog_hint_msg);

		TextView title = (TextView) window.findViewById(R.id.dialog_hint_title);
		title.setText("发弹幕");

		TextView cancel = (TextView) window.findViewById(R.id.dialog_hint_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});

		TextView ok = (TextView) window.findViewById(R.id.dialog_hint_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// The dialog stays open when the text is empty or the danmu view is not yet
				// loaded.
				if (danmu != null && !msg.getText().toString().isEmpty()) {
					new DanMuTask()
							.execute(msg.getText().toString());
					dlg.dismiss();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the marquee's own timer only while it is visible. When the toggle hid it,
		// removeHandler was already called.
		if (danmu != null && danmu.getVisibility() == View.VISIBLE) {
			danmu.removeHandler();
		}
		// A null token removes every pending message, so the carousel timer cannot fire after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);

		unregisterBroadcastReceiver();
	}

	/**
	 * Builds the list header once: a box one third of the screen width tall, the danmu toggle and,
	 * when banners exist, the carousel. It then starts the danmu list fetch.
	 */
	private void getLoop() {
		topView = View.inflate(this, R.layout.loop_image, null);

		main_item = (FrameLayout) topView.findViewById(R.id.main_item_fl);
		// Height is the width times 1/3 in integer math, so a 1080-pixel-wide screen gives 360.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) Utils.getScreenWidth(this), (int) Utils
						.getScreenWidth(this)
						* 1 / 3);
		main_item.setLayoutParams(lp);

		start = (TextView) topView.findViewById(R.id.startTanmu);
		start.setVisibility(View.VISIBLE);
		// The toggle does nothing until danmu is loaded. Hiding stops the marquee timer, and
		// showing reinitialises the marquee from danmuList so entries added meanwhile appear.
		start.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (danmu != null) {
					if (danmu.getVisibility() == View.VISIBLE) {
						start.setText("打开弹幕");
						danmu.setVisibility(View.INVISIBLE);
						danmu.removeHandler();
					} else {
						start.setText("关闭弹幕");
						danmu.init(danmuList);
						danmu.setVisibility(View.VISIBLE);
					}
				}
			}
		});

		// With no banners the pager is never set up and no timer starts, but the header is still
		// added.
		if (imageEntities != null && !imageEntities.isEmpty()) {
			viewProgressBar = (ProgressBar) topView
					.findViewById(R.id.progressBar1);
			loop_ll = (RadioGroup) topView.findViewById(R.id.loop_ll);
			viewPager = (MyViewPager) topView.findViewById(R.id.ImageViewPager);

			// Pauses auto-scroll while the finger is down or moving and restarts the 3000 ms timer
			// on release.
			viewPager.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						handler.removeMessages(0);
						break;
					case MotionEvent.ACTION_MOVE:
						handler.removeMessages(0);
						break;
					case MotionEvent.ACTION_UP:
						handler.sendEmptyMessageDelayed(0, 3000);
						break;
					default:
						break;
					}
					// Returning false leaves the event to the pager, so swiping still works.
					return false;
				}
			});

			// Page views must exist before the adapter is set, since getCount reads imageViews.
			initLoop();

			viewPager.setAdapter(new LoopImageAdapter());
			viewPager
					.setOnPageChangeListener(new pageChangeListener());

			// With padding, page 1 is the first real banner, so C,A,B,C,A starts on A. A single
			// banner has no padding, stays on page 0 and gets no timer.
			if (imageEntities.size() > 1) {
				viewPager.setCurrentItem(1);
				handler.sendEmptyMessageDelayed(0, 3000);
			} else if (imageEntities.size() == 1) {
				viewPager.setCurrentItem(0);
			}

			viewProgressBar.setVisibility(View.GONE);
		}

		// Added as a list header whether or not banners were found.
		pull_list_view.getRefreshableView().addHeaderView(topView);

		// Runs after topView exists, because getDanMuList looks up the marquee inside it.
		new getDanMuList().execute();
	}

	/**
	 * Inflates one page per URL and starts its image load with a spinner that hides on completion.
	 * It adds an indicator dot only for real banners and skips the two padding copies, so 5 pages
	 * give 3 dots.
	 */
	private void initLoop() {
		for (int i = 0; i < imageEntities.size(); i++) {
			View layout = View.inflate(this, R.layout.loop_item, null);
			ProgressBar progressBar = (ProgressBar) layout
					.findViewById(R.id.progressBar1);
			ImageView iv = (ImageView) layout.findViewById(R.id.loop_item);
			iv.setOnClickListener(new ImageViewClickListener(
					i));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader
					.displayImage(imageEntities.get(i), iv, options,
							new HomeLoaderListener(
									progressBar));
			imageViews.add(layout);
			// For one banner, index 0 is both first and last, so no dot is added.
			if (i != 0 && i != imageEntities.size() - 1) {
				RadioButton view = new RadioButton(this);
				view.setButtonDrawable(getResources().getDrawable(
						R.drawable.loop_point_select));
				view.setClickable(false);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				view.setLayoutParams(lp);
				view.setPadding(Utils.dip2px(this, 10), 0, 0, 0);
				loop_ll.addView(view);
			}
		}
	}

	@Override
	public void back(View v) {
		this.finish();
		overridePendingTransition(R.anim.translate_out_back,
				R.anim.translate_in_back);
	}

	/**
	 * Back closes the dashang panel first, then the danmu panel, and only then leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if (dashang.getVisibility() == View.VISIBLE) {
			dashang.setVisibility(View.GONE);
		} else if (danmu_layout.getVisibility() == View.VISIBLE) {
			danmu_layout.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.translate_out_back,
					R.anim.translate_in_back);
		}
	}

	/**
	 * Keeps the padded carousel looping: landing on a padding copy jumps, without animation, to
	 * the matching real page and updates the dot.
	 */
	private class pageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int position, float arg1, int arg2) {

			// Reaching the trailing copy of the first banner, such as page 4 of C,A,B,C,A, snaps
			// back to page 1 without animation.
			if (position != 0 && position == imageEntities.size() - 1) {
				viewPager.setCurrentItem(1, false);
			}
		}

		/**
		 * Checks the dot that matches the real banner. Page p maps to dot p-1 because page 0 is
		 * padding, and the trailing copy maps to dot 0.
		 */
		public void onPageSelected(int position) {
			if (position == 0) {
				// Page 0 holds the copy of the last banner, so it jumps to size-2 (page 3 in
				// C,A,B,C,A) and checks the last dot.
				viewPager.setCurrentItem(imageEntities.size() - 2, false);
				((RadioButton) loop_ll.getChildAt(loop_ll.getChildCount() - 1))
						.setChecked(true);
			} else if (position == imageEntities.size() - 1) {
				((RadioButton) loop_ll.getChildAt(0)).setChecked(true);
			} else {
				((RadioButton) loop_ll.getChildAt(position - 1)).setChecked(true);
			}
		}

	}

	/**
	 * Serves the prebuilt views in imageViews. Each view is its own key, which is why
	 * isViewFromObject compares identity.
	 */
	public class LoopImageAdapter extends PagerAdapter {

		public int getCount() {
			if (imageViews != null && !imageViews.isEmpty())
				return imageViews.size();
			else
				return 0;
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(imageViews.get(position));
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(imageViews.get(position));
			return imageViews.get(position);
		}

	}

	private class ImageViewClickListener implements OnClickListener {

		private int position;

		public ImageViewClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

		}

	}

	/**
	 * Hides the per-page spinner once its banner image has loaded. On failure the spinner stays
	 * visible.
	 */
	private class HomeLoaderListener implements ImageLoadingListener {

		private ProgressBar progressBar;

		public HomeLoaderListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			progressBar.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both handled requests ignore results that are not OK, so a cancelled pick or crop
		// changes nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				// Makes sure the image folder exists before the crop step writes its output file
				// there.
				File file = new File(Constant.DIR_IMAGES);
				if (!file.exists())
					file.mkdirs();
				if (data != null) {
					// Crops the picked image to a 480 by 480 square.
					startPhotoZoom(data.getData(), 480);
				}
				break;
			// The crop activity wrote to DIR_IMAGES plus imageName, so the result is read from
			// that file rather than from the returned Intent.
			case PHOTO_REQUEST_CUT:
				Bitmap bitmap = BitmapFactory.decodeFile(Constant.DIR_IMAGES
						+ imageName);
				((CircleImageView) floatView.getMainCiv())
						.setImageBitmap(bitmap);

				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a square crop of size by size pixels, written as PNG to the
	 * imageName file. With return-data false, the bitmap comes back through that file and not
	 * through the Intent.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra("output",
				Uri.fromFile(new File(Constant.DIR_IMAGES, imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Reads the whole stream in 1024-byte chunks into memory and closes both streams. A null
	 * stream yields an empty array, and an IOException returns the bytes read so far.
	 */
	public byte[] readInputStream(InputStream instream) {
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			if (instream != null) {
				while ((len = instream.read(buffer)) != -1) {
					outstream.write(buffer, 0, len);
				}
			}
			outstream.close();
			if (instream != null) {
				instream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return outstream.toByteArray();
	}

	/**
	 * Binds entities to rows. getItem returns the position itself, so callers look rows up in
	 * entities by index.
	 */
	private class PullListAdapter extends BaseAdapter {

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

			// Builds the row and its ViewHolder only for new views; recycled rows reuse the cached
			// lookups through the tag.
			if (null == convertView) {
				convertView = View.inflate(ShiJieDongTaiActivity.this,
						R.layout.activity_shijiedongtai_item, null);
				ViewHolder holder = new ViewHolder();
				holder.head = (ImageView) convertView
						.findViewById(R.id.shijie_iv_head);
				holder.name = (TextView) convertView
						.findViewById(R.id.shijie_tv_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.shijie_tv_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.shijie_tv_content);
				holder.zan = (TextView) convertView
						.findViewById(R.id.shijie_tv_zan);
				holder.pinglun = (TextView) convertView
						.findViewById(R.id.shijie_tv_pinglun);
				holder.dasang = (TextView) convertView
						.findViewById(R.id.shijie_tv_sang);
				holder.images = (LinearLayout) convertView
						.findViewById(R.id.images);
				holder.imageViews = new ImageView[] {
						(ImageView) convertView.findViewById(R.id.image_0),
						(ImageView) convertView.findViewById(R.id.image_1),
						(ImageView) convertView.findViewById(R.id.image_2),
						(ImageView) convertView.findViewById(R.id.image_3),
						(ImageView) convertView.findViewById(R.id.image_4),
						(ImageView) convertView.findViewById(R.id.image_5),
						(ImageView) convertView.findViewById(R.id.image_6),
						(ImageView) convertView.findViewById(R.id.image_7),
						(ImageView) convertView.findViewById(R.id.image_8) };
				convertView.setTag(holder);
			}

			ViewHolder holder = (ViewHolder) convertView.getTag();
			// Avatars and post images are loaded from server-relative paths joined to the base
			// URL.
			imageLoader
					.displayImage("http://server.example/"
							+ entities.get(position).getAvatar(), holder.head,
							headoptions);
			holder.name.setText(entities.get(position).getCname());
			holder.time.setText(Utils.times(entities.get(position)
					.getCreatetime()));
			holder.content.setText(entities.get(position).getTitle());
			holder.zan.setText(entities.get(position).getZan());
			holder.pinglun.setText(entities.get(position).getC_count());

			// Empty text hides the content view so the row has no blank gap.
			if (holder.content.getText().toString().isEmpty()) {
				holder.content.setVisibility(View.GONE);
			} else {
				holder.content.setVisibility(View.VISIBLE);
			}

			// picarr holds a JSON array of objects with a url field. A parse error leaves
			// jsonArray null and hides the image grid.
			JSONArray jsonArray = null;

			try {
				jsonArray = new JSONArray(entities.get(position).getPicarr());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (jsonArray != null && jsonArray.length() > 0) {
				holder.images.setVisibility(View.VISIBLE);
				// All nine slots are hidden first, because a recycled row may still show images
				// from another post.
				for (int i = 0; i < holder.imageViews.length; i++) {
					holder.imageViews[i].setVisibility(View.GONE);
				}

				// Only the first n slots are shown, one per array entry. Each opens the detail
				// screen, like the row itself.
				for (int i = 0; i < jsonArray.length(); i++) {
					holder.imageViews[i].setVisibility(View.VISIBLE);
					try {
						imageLoader.displayImage(
								"http://server.example/"
										+ jsonArray.getJSONObject(i).getString(
												"url"), holder.imageViews[i],
								options);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					holder.imageViews[i]
							.setOnClickListener(new ItemClickListener(
									position));
				}
			} else {
				holder.images.setVisibility(View.GONE);
			}

			// Listeners are replaced on every bind so they carry this row's position and not the
			// one it had before recycling.
			holder.zan
					.setOnClickListener(new ZanClickListener(
							position));
			holder.dasang
					.setOnClickListener(new DaShangClickListener(
							position));
			convertView
					.setOnClickListener(new ItemClickListener(
							position));
			holder.head
					.setOnClickListener(new HeadClickListener(
							position));
			return convertView;
		}
	}

	/**
	 * Caches the child views of one row, including the nine fixed image slots.
	 */
	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView time;
		TextView content;
		TextView zan;
		TextView pinglun;
		TextView dasang;
		LinearLayout images;
		ImageView[] imageViews;
	}

	private class ZanClickListener implements OnClickListener {
		private int position;

		public ZanClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {

			// Each tap starts a separate like request for this row.
			new ZanTask(position).execute();
		}
	}

	/**
	 * Users without a trade password are sent to set one; others get the dashang panel reset for
	 * this row.
	 */
	private class DaShangClickListener implements OnClickListener {
		private int position;

		public DaShangClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {

			// A has_tradepwd value of "0" is treated as no password set; any other value opens the
			// panel.
			if (Constant.currUser.getHas_tradepwd().equals("0")) {
				startActivity(new Intent(ShiJieDongTaiActivity.this,
						SheZhiZhiFuMiMaActivity.class));
			} else {
				currItem = position;
				tv_subtitle.setText("打赏");
				et_pay_pwd.clearPassword();
				// Presets the amount and moves the cursor to the end so that typing extends it.
				tv_pay_money_amount.setText("1.00");
				tv_pay_money_amount
						.setSelection(tv_pay_money_amount.getText().length());
				dashang.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Opens the detail screen with the row's entity and wtype "0". It is used for both the row and
	 * its images.
	 */
	private class ItemClickListener implements OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {

			startActivity(new Intent(ShiJieDongTaiActivity.this,
					DongTaiDetailActivity.class).putExtra("wtype", "0")
					.putExtra("entity", entities.get(position)));
			overridePendingTransition(R.anim.translate_in,
					R.anim.translate_out);
		}
	}

	private class HeadClickListener implements OnClickListener {
		private int position;

		public HeadClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View arg0) {
			// Passes the poster's uid, which getShiJieList copied in from the data, as
			// toChatUsername.
			startActivity(new Intent(ShiJieDongTaiActivity.this,
					GeRenZhiLiaoActivity.class).putExtra("toChatUsername",
					entities.get(position).getUid()));
			overridePendingTransition(R.anim.translate_in,
					R.anim.translate_out);
		}
	}

	/**
	 * Loads one feed page. Results go into a task-local list and join entities only in
	 * onPostExecute, so the adapter never sees a half-built page. It returns "network", "y" or
	 * "n".
	 */
	private class getShiJieList extends AsyncTask<String, String, String> {
		private ArrayList<ShiJieDongTaiItemEntity> page = new ArrayList<ShiJieDongTaiItemEntity>();

		private String msg = "获取失败";
		private String NET_WORK = "network";
		private boolean flag;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Network state is checked on the UI thread. The background step then skips the
			// request and returns "network".
			if (!Utils.isOpenNetwork(ShiJieDongTaiActivity.this)) {
				flag = true;
			}

			// The blocking dialog is shown only for page-1 loads; later pages load without it.
			if (pageIndex == 1) {
				dialog.show();
			}
		}

		protected String doInBackground(String... params) {

			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("page", pageIndex + "");
				map.put("tpagesize", pageSize + "");
				try {
					String json = HttpTool
							.postHttp("http://server.example/api/worlds.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("err_code");
					if ("1".equals(status)) {
						// Converts the item total to a page count by ceiling division. For
						// example, 25 items at 10 a page give 24/10+1 = 3, 20 items give 2, and a
						// total of 0 gives 1.
						pageTotal = (ob.getInt("pageTotal") - 1) / pageSize + 1;

						JSONArray jsonArray = ob.getJSONArray("data");

						for (int i = 0; i < jsonArray.length(); i++) {
							// uid is read from the same JSON object and set on the entity
							// separately from getInstance.
							ShiJieDongTaiItemEntity entity = ShiJieDongTaiItemEntity
									.getInstance(jsonArray.getJSONObject(i));
							// 加了uid字段
							entity.setUid(jsonArray.getJSONObject(i)
									.getString("uid"));
							page.add(entity);
						}

						// Banners are read only on the first page and only while none are held, so
						// reloads keep the carousel already built.
						if (pageIndex == 1 && imageEntities.size() == 0) {
							JSONArray banners = ob.getJSONArray("banner");

							for (int i = 0; i < banners.length(); i++) {
								imageEntities.add("http://server.example/"
										+ banners.getJSONObject(i).getString(
												"url"));
							}

							// Padding is added only for two or more banners: the first is appended
							// and the last is inserted at the front, so A,B becomes B,A,B,A.
							if (imageEntities.size() > 1) {
								imageEntities.add(imageEntities.get(0));
								imageEntities.add(0, "http://server.example/"
										+ banners.getJSONObject(
												banners.length() - 1).getString(
												"url"));
							}
						}

						return "y";
					} else {
						msg = ob.getString("err_msg");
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
			// Page 1 replaces the list and later pages append. Since page stays empty on failure,
			// a failed page-1 load leaves the list empty.
			if (pageIndex == 1) {
				entities.clear();
			}
			entities.addAll(page);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if (pull_list_view.isRefreshing()) {
				pull_list_view.onRefreshComplete();
			}

			// Rebinding goes through the handler, which also creates the adapter the first time.
			handler.sendEmptyMessage(1);

			if (NET_WORK.equals(result)) {
				MyToast.show(ShiJieDongTaiActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				// The header is built only after the first successful page-1 load, and topView
				// stays non-null afterwards.
				if (pageIndex == 1 && topView == null) {
					getLoop();
				}
			} else if ("n".equals(result)) {
				MyToast.show(ShiJieDongTaiActivity.this, "获取失败", 0);
			}

			// Marks the list as ended when no next page exists, for example pageIndex 3 of 3.
			if (pageIndex + 1 > pageTotal) {
				pull_list_view.setIsEnd(true);
			} else {
				pull_list_view.setIsEnd(false);
			}
		}
	}

	/**
	 * Sends a like for one row. On success it raises that row's count locally instead of reloading
	 * the feed.
	 */
	private class ZanTask extends AsyncTask<String, String, String> {

		private String msg = "加载失败";
		private String NET_WORK = "network";
		private int position;
		private boolean flag;

		public ZanTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!Utils.isOpenNetwork(ShiJieDongTaiActivity.this)) {
				flag = true;
			}

			dialog.show();
		}

		protected String doInBackground(String... params) {

			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.currUser.getUser_id());
				map.put("act", "1");
				map.put("id", entities.get(position).getId());
				try {
					String json = HttpTool.postHttp(
							"http://server.example/api/w_zan.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("err_code");
					if ("1".equals(status)) {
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
				MyToast.show(ShiJieDongTaiActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				// zan is kept as a string, so it is parsed, raised by one and stored back; "12"
				// becomes "13".
				entities.get(position).setZan(
						(Integer.parseInt(entities.get(position).getZan()) + 1)
								+ "");
				handler.sendEmptyMessage(1);
			} else if ("n".equals(result)) {
				MyToast.show(ShiJieDongTaiActivity.this, "点赞失败", 0);
			}
		}
	}

	/**
	 * Sends the dashang request with the row id, the amount from the panel and the six-digit
	 * password passed as params[0].
	 */
	private class DaSangTask extends AsyncTask<String, String, String> {

		private String msg = "加载失败";
		private String NET_WORK = "network";
		private int position;
		private boolean flag;

		public DaSangTask(int position) {
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!Utils.isOpenNetwork(ShiJieDongTaiActivity.this)) {
				flag = true;
			}

			dialog.show();
		}

		protected String doInBackground(String... params) {

			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.currUser.getUser_id());
				map.put("id", entities.get(position).getId());
				map.put("money", tv_pay_money_amount.getText().toString());
				map.put("tradepwd", params[0]);
				try {
					String json = HttpTool.postHttp(
							"https://server.example/api/w_dashang.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("err_code");
					if ("1".equals(status)) {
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
				MyToast.show(ShiJieDongTaiActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				MyToast.show(ShiJieDongTaiActivity.this, "打赏成功", 0);
			} else if ("n".equals(result)) {
				// Failures show the server's info text, or the default message when the request
				// itself failed.
				MyToast.show(ShiJieDongTaiActivity.this, msg, 0);
			}
		}
	}

	/**
	 * Posts one danmu with the text in params[0]. On success the new entry joins both danmuList
	 * and the running marquee.
	 */
	private class DanMuTask extends AsyncTask<String, String, String> {

		private String msg = "加载失败";
		private String NET_WORK = "network";
		private boolean flag;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!Utils.isOpenNetwork(ShiJieDongTaiActivity.this)) {
				flag = true;
			}

			// Shows the dialog only while the feed is on page 1.
			if (pageIndex == 1) {
				dialog.show();
			}
		}

		protected String doInBackground(String... params) {

			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.currUser.getUser_id());
				map.put("act", "add");
				map.put("content", params[0]);
				try {
					String json = HttpTool.postHttp(
							"http://server.example/api/w_danmu.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("code");
					// This endpoint reports its result under code, while the list call reads
					// err_code.
					if ("1".equals(status)) {
						// 添加弹幕
						danmuList.add(new DanMuEntity(ob.getString("data"),
								params[0], Constant.currUser.getUser_id(), "",
								Constant.currUser.getGroupid()));
						danmu.addItem(new DanMuEntity(ob.getString("data"),
								params[0], Constant.currUser.getUser_id(), "",
								Constant.currUser.getGroupid()));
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
				MyToast.show(ShiJieDongTaiActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {

			} else if ("n".equals(result)) {
				MyToast.show(ShiJieDongTaiActivity.this, "获取失败", 0);
			}
		}
	}

	/**
	 * Fetches the full danmu list once the header exists. It then sizes the marquee to the header
	 * box and starts it.
	 */
	private class getDanMuList extends AsyncTask<String, String, String> {

		private String msg = "获取失败";
		private String NET_WORK = "network";
		private boolean flag;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!Utils.isOpenNetwork(ShiJieDongTaiActivity.this)) {
				flag = true;
			}

			// Clears danmuList only when pageIndex is 1, which holds on the call made from
			// getLoop.
			if (pageIndex == 1) {
				dialog.show();
				danmuList.clear();
			}
		}

		protected String doInBackground(String... params) {

			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("uid", Constant.currUser.getUser_id());
				map.put("act", "list");
				try {
					String json = HttpTool.postHttp(
							"http://server.example/api/w_danmu.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("err_code");
					if ("1".equals(status)) {
						JSONArray array = ob.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							danmuList.add(DanMuEntity.getInstance(array
									.getJSONObject(i)));
						}
						return "y";
					} else {
						msg = ob.getString("err_msg");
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
				MyToast.show(ShiJieDongTaiActivity.this, "当前网络不可用", 0);
			} else if ("y".equals(result)) {
				// The MarqueeView lives in the header, so getLoop must already have inflated
				// topView.
				danmu = (MarqueeView) topView.findViewById(R.id.danmu);

				FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
						(int) Utils.getScreenWidth(ShiJieDongTaiActivity.this),
						(int) Utils.getScreenWidth(ShiJieDongTaiActivity.this)
								* 1 / 3);
				danmu.setLayoutParams(lp2);
				danmu.init(danmuList);
			} else if ("n".equals(result)) {
				MyToast.show(ShiJieDongTaiActivity.this, "获取失败", 0);
			}
		}
	}

	/**
	 * Any reflshUi broadcast recomputes the unread badge.
	 */
	private void registerBroadcastReceiver() {
		// 实例化过滤器并设置要过滤的广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("reflshUi");

		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				updateUnreadLabel();
			}
		};
		// 注册广播
		registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Removes both receivers registered in onCreate.
	 */
	private void unregisterBroadcastReceiver() {

		unregisterReceiver(broadcastReceiver);
		unregisterReceiver(ListBroadcastReceiver);
	}

	/**
	 * Shows the count on the float button when it is above zero and hides the badge otherwise.
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if (count > 0) {
			floatView.setUnread(count + "");
			floatView.setUnreadVisibility(View.VISIBLE);
		} else {
			floatView.setUnreadVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Counts unread messages from all conversations except chat rooms; 7 in total with 3 in chat
	 * rooms gives 4.
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		int chatroomUnreadMsgCount = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		for (EMConversation conversation : EMChatManager.getInstance()
				.getAllConversations().values()) {
			if (conversation.getType() == EMConversation.EMConversationType.ChatRoom)
				chatroomUnreadMsgCount = chatroomUnreadMsgCount
						+ conversation.getUnreadMsgCount();
		}
		return unreadMsgCountTotal - chatroomUnreadMsgCount;
	}

	/**
	 * Closes the float menu and its backdrop. Its View parameter fits the onClick handler
	 * signature.
	 */
	public void IsShow(View v) {
		floatView.dismiss();
		bg_view.setVisibility(View.GONE);
	}

}
