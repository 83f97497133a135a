/*
 * Runs a shake-to-match screen. A ShakeListener callback hides the last result, plays the
 * split-image animation, the vibration and the shake sound, and stops the listener. After 2
 * seconds it shows the loading panel and starts a getUser task, which posts act "yaoyiyao", stores
 * the returned user in the shared entity field and fills the card, or toasts a message. Three
 * seconds after the task ends, handler message 0 plays the match sound, restarts the listener and
 * replaces the loading panel with the user card. A click on the card opens that user's profile.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.UserEntity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.pribera.hanliao.R;
import com.calbenor.util.HttpTool;
import com.calbenor.util.MyToast;
import com.calbenor.util.Utils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fields are bound in onCreate; entity stays null until a getUser task succeeds, so a card click
 * before the first match does nothing.
 */
public class ShakeActivity extends ParallaxActivityBase {
	private TextView tv_people_name;
	private TextView default_tv;
	private TextView tv_people_city;
	private ImageView iv_people_sex;
	private ImageView iv_people;
	private LinearLayout loading_ll;
	private LinearLayout show_user_ll;
	private RelativeLayout mImgUp;// 摇一摇动画
	private RelativeLayout mImgDn;// 摇一摇动画
	private ShakeListener mShakeListener = null;
	private Vibrator mVibrator;

	private UserEntity entity;
	private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
	private SoundPool sndPool;
	/**
	 * Key 0 holds the shake sound id and key 1 the match sound id; loadSound fills them on a
	 * background thread, so they appear only once each load call returns.
	 */
	private HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	// 消息处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// After onDestroy has cleared mShakeListener, the delayed message skips the reset.
				if (mShakeListener != null) {
					sndPool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
					mVibrator.cancel();
					// Re-arms shake detection, which onShake stopped, so each shake leads to one
					// request.
					mShakeListener.start();
					loading_ll.setVisibility(View.GONE);
					show_user_ll.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	private ImageLoader imageLoader=ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake);
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.lm_avatar) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.lm_avatar) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.lm_avatar) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片格式为RGB_565，不要用ARGB_8888
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); // 创建配置过得DisplayImageOption对象

		iv_people = (ImageView) findViewById(R.id.iv_people);
		tv_people_name = (TextView) findViewById(R.id.tv_people_name);
		iv_people_sex = (ImageView) findViewById(R.id.tv_people_sex);
		tv_people_city = (TextView) findViewById(R.id.tv_people_city);
		default_tv = (TextView) findViewById(R.id.default_tv);

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		loading_ll = (LinearLayout) findViewById(R.id.ll_loading);
		show_user_ll = (LinearLayout) findViewById(R.id.ll_show_user);
		// Opens the profile screen, passing the matched user's getHuanxin_id value as
		// "toChatUsername".
		show_user_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (entity != null)
					startActivity(new Intent(ShakeActivity.this, GeRenZhiLiaoActivity.class).putExtra("toChatUsername", entity.getHuanxin_id()));
			}
		});

		mImgUp = (RelativeLayout) findViewById(R.id.shakeImgUp);
		mImgDn = (RelativeLayout) findViewById(R.id.shakeImgDown);

		// 初始化摇一摇音频
		loadSound();

		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			public void onShake() {
				// Skips the whole sequence once onDestroy has cleared the listener.
				if (mShakeListener != null) {
					// 开始摇一摇动画
					default_tv.setVisibility(View.GONE);
					show_user_ll.setVisibility(View.GONE);
					startAnim();
					// 开始震动效果
					startVibrato();
					// 停止摇一摇
					mShakeListener.stop();
					// Key 0 is the shake sound, played at rate 1.2; the match sound plays at rate
					// 1.
					sndPool.play(soundPoolMap.get(0), 1, 1, 0, 0, 1.2f);
					// The 2000 ms delay equals the two 1000 ms steps of startAnim, so the loading
					// panel appears once the images are back in place.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loading_ll.setVisibility(View.VISIBLE);
							new getUser().execute();
						}
					}, 2000);
				}
			}
		});
	}

	// 声音播放
	private void loadSound() {
		// Allows at most 2 streams at once on the system audio stream; the last argument is the
		// sample-rate quality.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		// An IOException on the first file leaves both keys unset.
		new Thread() {
			public void run() {
				try {
					soundPoolMap.put(0, sndPool.load(getAssets().openFd("sound/shake_sound_male.mp3"), 1));
					soundPoolMap.put(1, sndPool.load(getAssets().openFd("sound/shake_match.mp3"), 1));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Each image moves by half its own height: the upper one rises 0.5 over 1000 ms, then from
	 * 1000 ms drops 0.5, ending where it began; the lower one mirrors this. AnimationSet(true)
	 * gives both steps one shared interpolator.
	 */
	public void startAnim() { // 定义摇一摇动画动画
		AnimationSet animup = new AnimationSet(true);
		TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimup0.setDuration(1000);
		TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimup1.setDuration(1000);
		mytranslateanimup1.setStartOffset(1000);
		animup.addAnimation(mytranslateanimup0);
		animup.addAnimation(mytranslateanimup1);
		mImgUp.startAnimation(animup);

		AnimationSet animdn = new AnimationSet(true);
		TranslateAnimation mytranslateanimdn0 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mytranslateanimdn0.setDuration(1000);
		TranslateAnimation mytranslateanimdn1 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -0.5f);
		mytranslateanimdn1.setDuration(1000);
		mytranslateanimdn1.setStartOffset(1000);
		animdn.addAnimation(mytranslateanimdn0);
		animdn.addAnimation(mytranslateanimdn1);
		mImgDn.startAnimation(animdn);
	}

	public void startVibrato() { // 定义震动
		if (mVibrator != null)
			mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
	}

	// 测试
	public void linshi(View view) {
		startAnim();
	}

	@Override
	protected void onDestroy() {
		// Clearing the listener makes the pending onShake and handler paths skip their work after
		// the screen closes.
		mShakeListener = null;
		mVibrator = null;
		sndPool.release();
		super.onDestroy();
	}

	/** 点击了返回按钮 */
	@Override
	public void back(View view) {
		finish();
	}

	/**
	 * 获取摇一摇用户
	 * */
	private class getUser extends AsyncTask<String, String, String> {
		/**
		 * msg is the toast text, replaced by the network message or the server's "Msg"; flag false
		 * skips the request.
		 */
		String msg = "获取失败";
		boolean flag = true;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so an offline device makes no
			// request.
			if (!Utils.isOpenNetwork(ShakeActivity.this)) {
				msg = "当前网络不可用";
				flag = false;
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if(!flag) return "n";
			HashMap<String,String> map=new HashMap<String, String>();
			map.put("act", "yaoyiyao");
			try {
				String json=HttpTool.postHttp("http://app.example/api/app.php",map);
				JSONObject ob=new JSONObject(json);
				String status=ob.getString("code");
				// Only code "1" counts as a match; the user comes from the "info" object.
				if("1".equals(status)){
					entity=UserEntity.getUserInstance(ob.getJSONObject("info"));
					return "y";
				}else{
					msg=ob.getString("Msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A non-"1" code or any exception, such as bad JSON, ends here as "n".
			return "n";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("y".equals(result)){
				// The avatar path is appended to the server base address; failures show the
				// lm_avatar image set in options.
				imageLoader.displayImage("http://app.example/"+entity.getAvatar(), iv_people, options);
				tv_people_name.setText(entity.getNickname());
				// Only these two sex values show an icon; any other value hides it.
				if ("男".equals(entity.getSex())) {
					iv_people_sex.setVisibility(View.VISIBLE);
					iv_people_sex.setImageResource(R.drawable.ic_sex_male);
				} else if ("女".equals(entity.getSex())) {
					iv_people_sex.setVisibility(View.VISIBLE);
					iv_people_sex.setImageResource(R.drawable.ic_sex_female);
				} else {
					iv_people_sex.setVisibility(View.GONE);
				}
				tv_people_city.setText(entity.getAddress());
			}else if("n".equals(result)){
				MyToast.show(ShakeActivity.this, msg, Toast.LENGTH_SHORT);
			}
			// Sent after both success and failure, so 3 s later the listener is always re-armed
			// and the card shown.
			handler.sendEmptyMessageDelayed(0, 3000);
		}
	}
}
