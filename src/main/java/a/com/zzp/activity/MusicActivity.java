/*
 * Shows a paged, pull-to-refresh list of tracks from the server and plays the chosen one through
 * one MediaPlayer, with a bottom bar for pause, resume and seeking. getMusicList fetches one page
 * per run and appends it to entities, clearing the list first when pageIndex is 1, and it updates
 * pageTotal. The handler runs UI work on the main thread by message code: 0 binds the list, 1
 * refreshes progress every second, 2 attaches the player listeners, 3 marks the end of playback
 * and 4 starts a prepared track. Each entity's play and pause flags drive the row icons, and
 * playPosition links the list to the bottom bar.
 */
package a.com.zzp.activity;

import a.com.zzp.entity.MusicEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.easemob.chatuidemo.ui.MainActivity;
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
import com.calbenor.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 音乐
 */
public class MusicActivity extends ParallaxActivityBase {

	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Number of pages, not items; worked out in doInBackground and used by onRefresh to decide
	 * whether another page exists.
	 */
	private int pageTotal = 1;
	
	private LinearLayout bottom;
	private ImageView music_play;
	private TextView music_name,music_people_name,music_time;
	private SeekBar seekBar;
	
	private ProgressDialog dialog;
	private PullToRefreshListView pull_list_view;
	private PullListAdapter adapter;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private ArrayList<MusicEntity> entities = new ArrayList<MusicEntity>();
	
	/**
	 * Index into entities of the track loaded in player; also copied to Constant.currIndex.
	 */
	private int playPosition;
	private Animation animation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music);
		initView();
		new getMusicList().execute();
	}

	private void initView() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取...");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		
		pull_list_view = (PullToRefreshListView) findViewById(R.id.pull_list_view);
		pull_list_view.getRefreshableView().setOnItemClickListener(new ItemClickListener());
		pull_list_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull from the top reloads from page 1, and onPreExecute then clears entities.
				// A pull from the bottom loads the next page only while one remains; otherwise it
				// just ends the refresh indicator.
				if (pull_list_view.hasPullFromTop()) {
					pageIndex = 1;
					new getMusicList().execute();
				}else {
					if (pageIndex + 1 <= pageTotal) {
						pageIndex ++;
						new getMusicList().execute();
					}else {
						pull_list_view.onRefreshComplete();
					}
				}
			}
		});
		 options = new DisplayImageOptions.Builder()
		 .showStubImage(R.drawable.default_lianjie)          //设置图片下载期间显示的图片
		 .showImageForEmptyUri(R.drawable.default_lianjie)  //设置图片Uri为空或是错误的时候显示的图片
		 .showImageOnFail(R.drawable.default_lianjie)       //设置图片加载或解码过程中发生错误显示的图片
		 .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中
		 .cacheOnDisc(true)                         //设置下载的图片是否缓存在SD卡中
		 .cacheOnDisc(true)  
		 .bitmapConfig(Bitmap.Config.RGB_565)    // 设置图片的解码类型
		 .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		 .build();        //构建完成
		 
		 bottom = (LinearLayout) findViewById(R.id.bottom);
		 seekBar = (SeekBar) findViewById(R.id.seekBar1);
		 seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		 @Override
			public void onStopTrackingTouch(SeekBar seekBar) {
		 }
		 
		 @Override
		 public void onStartTrackingTouch(SeekBar seekBar) {
		 }
		 
		 @Override
		 public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			 // updateProgress also changes progress through setProgress, but with fromUser false,
			 // so only user drags seek the player. Progress is in milliseconds because the max is
			 // the duration.
			 if (fromUser) {
				 player.seekTo(progress);
				 SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
				 music_time.setText(sdf.format(new Date(progress)) + "/" + sdf.format(new Date(total)));
			}
		 }
		 });
		 
		 music_name = (TextView) findViewById(R.id.tv_music_name_bottom);
		 music_people_name = (TextView) findViewById(R.id.tv_user_name_bottom);
		 music_time = (TextView) findViewById(R.id.tv_music_time_bottom);
		 
		 updateProgress();
		 
		 music_play = (ImageView) findViewById(R.id.iv_play);
		 // Stays disabled until a track is prepared; case 4 of the handler enables it.
		 music_play.setClickable(false);
		 music_play.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				if (player.isPlaying()) {
					player.pause();
					music_play.setImageResource(R.drawable.activity_yinyue_bottom_pause);
					// setPaush(true) marks a running track and false a paused one; the adapter
					// reads it to choose the row icon.
					entities.get(playPosition).setPaush(false);
					handler.sendEmptyMessage(0);
				}else {
					player.start();
					music_play.setImageResource(R.drawable.activity_yinyue_bottom_play);
					entities.get(playPosition).setPaush(true);
					handler.sendEmptyMessage(0);
				}
			}
		});
		 
		 animation = AnimationUtils.loadAnimation(this, R.anim.out_to_up);
	}
	
	private void setContent(int position){
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		music_name.setText(entities.get(position).getName());
		music_people_name.setText(entities.get(position).getAuthor());
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tap on a different track rebuilds the player; a tap on the current track only
			// toggles pause and play.
			playPosition = position;
			Constant.currIndex = playPosition;
			
			if (! entities.get(position).isPlay()) {
				
				dialog.show();
				
				// The old player is released and replaced, so any code holding the previous
				// instance must use the player field again.
				player.stop();
				player.release();
				player = null;
				player = new MediaPlayer();
				player.pause();
				try {
					player.reset();
					
					player.setDataSource("http://media-server.example/" + entities.get(position).getUrl());
					// Preparation is asynchronous; playback starts only when the prepared
					// listener, attached by message 2, posts message 4.
					player.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}
				
				// Leaves exactly one entity with play set, so only the tapped row can show the
				// playing icon.
				for (int i = 0; i < entities.size(); i++) {
					if (i == position) {
						entities.get(i).setPlay(true);
					}else {
						entities.get(i).setPlay(false);
					}
				}
				
				entities.get(position).setPaush(true);
				handler.sendEmptyMessage(0);
				// A new MediaPlayer has no listeners, so message 2 must attach them to this
				// instance; without it the prepared callback never starts playback.
				handler.sendEmptyMessage(2);
				return;
			}
			
			if (player.isPlaying()) {
				player.pause();
				music_play.setImageResource(R.drawable.activity_yinyue_bottom_pause);
				entities.get(position).setPaush(false);
			}else {
				player.start();
				music_play.setImageResource(R.drawable.activity_yinyue_bottom_play);
				entities.get(position).setPaush(true);
			}
			handler.sendEmptyMessage(0);
		}
		
	}
	
	private class PullListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the entity; callers index entities directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(MusicActivity.this, R.layout.activity_music_item, null);
			}
			
			ImageView iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
			ImageView img = (ImageView) convertView.findViewById(R.id.img);
			TextView music_name = (TextView) convertView.findViewById(R.id.tv_music_name);
			TextView music_author = (TextView) convertView.findViewById(R.id.tv_people_name);
			
			// Rows are recycled, so every view field is set again on each call so old content does
			// not remain.
			imageLoader.displayImage("http://media-server.example/" + entities.get(position).getImage(), img, options);
			music_name.setText(entities.get(position).getName());
			music_author.setText(entities.get(position).getAuthor());
			// The play icon appears only for the current track while it is running; all other rows
			// show the pause icon.
			if (entities.get(position).isPlay()) {
				if (entities.get(position).isPaush()) {
					iv_play.setImageResource(R.drawable.activity_yinyue_top_play);
				} else {
					iv_play.setImageResource(R.drawable.activity_yinyue_top_pause);
				}
			}else {
				iv_play.setImageResource(R.drawable.activity_yinyue_top_pause);
			}
			
			return convertView;
		}
		
	}
	
	@SuppressWarnings("unchecked")
	private class getMusicList extends AsyncTask<String, String, String> {
		private String msg = "获取失败";
		/**
		 * True means no network, the reverse of the flag in ModifyPwdActivity; doInBackground then
		 * returns NET_WORK without a request.
		 */
		private boolean flag;
		private String NET_WORK = "network";
		/**
		 * Results are collected here off the main thread and merged into entities only in
		 * onPostExecute, so the adapter's list changes only on the UI thread.
		 */
		private ArrayList<MusicEntity> page = new ArrayList<MusicEntity>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (! Utils.isOpenNetwork(MusicActivity.this)) {
				flag = true;
			}
			
			// Only the first page clears the list and shows the dialog; later pages append without
			// one.
			if (pageIndex == 1) {
				dialog.show();
				entities.clear();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			if (flag) {
				return NET_WORK;
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("act", "list");
				map.put("uid", Constant.currUser.getUser_id());
				map.put("page", pageIndex + "");
				map.put("tpagesize", pageSize + "");
				
				try {
					String json = HttpTool.postHttp("http://media-server.example/api/music.php", map);
					LogUtil.i(json);
					JSONObject ob = new JSONObject(json);
					String status = ob.getString("err_code");
					if ("1".equals(status)) {
						JSONArray jsonArray = ob.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							page.add(MusicEntity.getInstance(jsonArray.getJSONObject(i)));
						}
						// Treats the server's pageTotal as an item count and rounds up by
						// pageSize: 25 items give (24)/10+1 = 3 pages, and 0 items give 1.
						pageTotal = (ob.getInt("pageTotal") - 1) / pageSize + 1;
						return "y";
					}else {
						msg = ob.getString("err_msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "n";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (pull_list_view.isRefreshing()) {
				pull_list_view.onRefreshComplete();
			}
			if (NET_WORK.equals(result)) {
				MyToast.show(MusicActivity.this, "当前网络不可用", Toast.LENGTH_SHORT);
			} else if ("y".equals(result)) {
				entities.addAll(page);
				handler.sendEmptyMessage(0);
				// Marks the list as ended once the loaded page is the last one, e.g. pageIndex 3
				// of 3.
				if (pageIndex + 1 > pageTotal) {
					pull_list_view.setIsEnd(true);
				}
			} else if ("n".equals(result)) {
				MyToast.show(MusicActivity.this, "获取失败", Toast.LENGTH_SHORT);
			}
		}
	}
	
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0://数据绑定更新 
				// The first data load creates and attaches the adapter; later loads only refresh
				// it.
				if (adapter == null) {
					adapter = new PullListAdapter();
					pull_list_view.getRefreshableView().setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
				
			case 1://更新进度条，随后继续执行监听设置
				// Reschedules itself every second while a player exists; once back() or
				// onBackPressed releases it and sets it to null, the loop stops.
				if (player != null) {
					
					if (player.isPlaying()) {
						total = player.getDuration();
						current = player.getCurrentPosition();
						updateProgress();
					}
					
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				
			case 2://开始监听事件
				if (player != null) {
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							handler.sendEmptyMessage(3);
						}
					});
					
					player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							handler.sendEmptyMessage(4);
						}
					});
				}
				break;
				
			case 3://播放结束
				music_play.setImageResource(R.drawable.activity_yinyue_bottom_pause);
				break;
				
			case 4://开始播放
				setContent(playPosition);
				music_play.setClickable(true);
				// The duration is only valid after preparation, so total and current are read
				// here.
				total = player.getDuration();
				current = player.getCurrentPosition();
				updateProgress();
				bottom.startAnimation(animation);
				bottom.setVisibility(View.VISIBLE);
				
				//开始播放
				if (player.isPlaying()) {
					player.pause();
					music_play.setImageResource(R.drawable.activity_yinyue_bottom_pause);
				}else {
					player.start();
					music_play.setImageResource(R.drawable.activity_yinyue_bottom_play);
				}
				
				handler.sendEmptyMessage(1);
				break;

			default:
				break;
			}
		};
	};
	
	public MediaPlayer player = new MediaPlayer();
	
	/**
	 * Read from a new, unprepared player when the activity is built; real values come in handler
	 * cases 1 and 4.
	 */
	long total = player.getDuration();
    long current = player.getCurrentPosition();
    
    public void updateProgress() {
    	// The SeekBar works in int milliseconds, so long values are cast; the max equals the track
    	// duration.
    	seekBar.setMax((int)total);
 	    seekBar.setProgress((int)current);
 	    SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
 	    music_time.setText(sdf.format(new Date(current)) + "/" + sdf.format(new Date(total)));
    }
    
    @Override
	public void back(View view) {
    	// While music plays, MainActivity is brought forward and the task is moved back, keeping
    	// this activity and its player alive; otherwise the player is released before finishing.
    	if (player.isPlaying()) {
    		Intent intent = new Intent(this,MainActivity.class);
    		startActivity(intent);
    		overridePendingTransition(R.anim.translate_out_back, R.anim.translate_in_back);
    		
    		moveTaskToBack(true);
		}else {
			player.stop();
			player.release();
			player = null;
			finish();
			overridePendingTransition(R.anim.translate_out_back, R.anim.translate_in_back);
		}
	}
    
    @Override
    public void onBackPressed() {
    	// Same split as back(): leave playback running in the background, or release the player
    	// and close.
    	if (player.isPlaying()) {
    		Intent intent = new Intent(this,MainActivity.class);
    		startActivity(intent);
    		
    		overridePendingTransition(R.anim.translate_out_back, R.anim.translate_in_back);
    		moveTaskToBack(true);
		}else {
			player.stop();
			player.release();
			player = null;
			super.onBackPressed();
			overridePendingTransition(R.anim.translate_out_back, R.anim.translate_in_back);
		}
    }
}
