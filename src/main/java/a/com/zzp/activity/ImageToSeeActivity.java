/*
 * Shows a full-screen pager of images whose URIs are held in the shared Constant.imageToSeeList,
 * opening at Constant.selectIndex. onCreate reads the Constant flags to decide how the delete and
 * save controls appear, clears the image loader caches and builds the options. initLoop then
 * inflates one page per URI, starts loading each with a progress-bar listener, and installs the
 * adapter and the page listener. selectIndex follows the visible page and drives clickSave and
 * clickDelete, and page changes also write it back to Constant.selectIndex. Leaving through
 * clickLeft returns result code 100 with a "click" extra, and onDestroy resets both flags, so each
 * caller must set them again before opening.
 */
package a.com.zzp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chatuidemo.Constant;
import com.github.anzewei.parallaxbacklayout.ParallaxActivityBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pribera.hanliao.R;
import com.calbenor.util.ImageTool;
import com.calbenor.util.MyToast;
import com.calbenor.widget.photoview.EasePhotoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageToSeeActivity extends ParallaxActivityBase {

	/**
	 * Holds one prebuilt page view per URI. The index of each view matches
	 * Constant.imageToSeeList, which is why clickDelete removes the same index from both.
	 */
	private List<View> mImageListViews = new ArrayList<View>();
	private TextView imagetosee_tv_page;
	private TextView imagetosee_tv_save;
	private TextView imagetosee_tv_comm;
	private TextView imagetosee_tv_delete;
	private TextView imagetosee_tv_face;
	/**
	 * Index of the visible page, used by save, delete and the "n/total" label.
	 */
	int selectIndex = 0;
	private ViewPager mViewPager;
	private MyImagePageAdapter imagePageAdapter;
	private GestureDetector mGesture;
	/**
	 * Sent back to the caller as the "click" extra of the result.
	 */
	boolean onclick = false;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	 DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_to_see);

		imagetosee_tv_page = (TextView) findViewById(R.id.imagetosee_tv_page);
		imagetosee_tv_save = (TextView) findViewById(R.id.imagetosee_tv_save);
		imagetosee_tv_delete = (TextView) findViewById(R.id.imagetosee_tv_delete);
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);

		if (Constant.imageToSeeIshowDetele) {
			imagetosee_tv_delete.setVisibility(View.VISIBLE);
		} else {
			imagetosee_tv_delete.setVisibility(View.GONE);
		}
		if (Constant.imageToSeeIshowSave) {
			imagetosee_tv_save.setVisibility(View.VISIBLE);
			imagetosee_tv_save.setClickable(true);
		} else {
			// Without the save flag, the save control stays visible but reads "返回" and is made
			// unclickable.
			imagetosee_tv_save.setText("返回");
			imagetosee_tv_save.setClickable(false);
		}
		
		// Both caches are cleared on every open, so each image is fetched again. The options below
		// also keep bitmaps out of the memory cache and store them only on disk.
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_image).cacheInMemory(false)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();

		initLoop();
		// A single tap, detected by MyGestureListener, closes the viewer through clickLeft.
		// MyTouchListener feeds this detector.
		mGesture = new GestureDetector(this, new MyGestureListener());
	}
	
    
	/**
	 * The button is disabled until a loading callback fires, so repeated taps cannot start
	 * overlapping saves. The current URI is loaded into a throwaway ImageView only to obtain the
	 * bitmap.
	 */
	public void clickSave(View view) {
		imagetosee_tv_save.setClickable(false);
		imageLoader.displayImage(Constant.imageToSeeList.get(selectIndex), new ImageView(this), new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				imagetosee_tv_save.setClickable(true);
				MyToast.show(ImageToSeeActivity.this, "保存失败",
						Toast.LENGTH_SHORT);
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// Every callback except the start re-enables the button. A toast reports whether
				// the gallery save returned true.
				if(ImageTool.saveImageToGallery(ImageToSeeActivity.this, arg2)){
					MyToast.show(ImageToSeeActivity.this, "保存成功",
							Toast.LENGTH_SHORT);
				}else{
					MyToast.show(ImageToSeeActivity.this, "保存失败",
							Toast.LENGTH_SHORT);
				}
				imagetosee_tv_save.setClickable(true);
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				imagetosee_tv_save.setClickable(true);
				MyToast.show(ImageToSeeActivity.this, "保存失败",
						Toast.LENGTH_SHORT);
			}
		});

	}

	/**
	 * The result is set before finish, with result code 100.
	 */
	public void clickLeft() {
		Intent intent = new Intent();
		intent.putExtra("click", onclick);
		setResult(100, intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// clickLeft sets the result before it finishes the activity, so the caller receives it;
		// super.onBackPressed then finds the activity already finishing.
		clickLeft();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flags are shared statics. Resetting them here means the next opener gets neither
		// delete nor save unless it sets them again.
		Constant.imageToSeeIshowDetele = false;
		Constant.imageToSeeIshowSave = false;
	}
	
	

	public void clickDelete(View view) {

		// The URI and its page are removed at the same index to keep the two lists aligned. The
		// viewer then jumps to the first page; for example, deleting the second of three images
		// leaves the label "1/2". When nothing remains, the viewer closes.
		Constant.imageToSeeList.remove(selectIndex);
		mImageListViews.remove(selectIndex);
		selectIndex = 0;
		if (Constant.imageToSeeList.size() <= 0) {
			clickLeft();
		} else {
			// Because getItemPosition returns POSITION_NONE, this notify makes the pager drop and
			// rebuild every page from the shortened list.
			imagePageAdapter.notifyDataSetChanged();
			mViewPager.setCurrentItem(0);
			imagetosee_tv_page.setText((selectIndex + 1) + "/"
					+ Constant.imageToSeeList.size());
		}

	}

	

	/**
	 * Every image starts loading at once, one page per URI, rather than when it is scrolled into
	 * view.
	 */
	public void initLoop() {
		mImageListViews.clear();
		selectIndex = 0;
		for (int i = 0; i < Constant.imageToSeeList.size(); i++) {
			View view = View.inflate(this, R.layout.image_to_see_item, null);
			EasePhotoView loop_item_iv = (EasePhotoView) view
					.findViewById(R.id.loop_item_iv);
			 ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			
			imageLoader.displayImage(Constant.imageToSeeList.get(i), loop_item_iv, options,  new ImageLoadListener(progressBar));
			mImageListViews.add(view);
			
		}

		imagePageAdapter = new MyImagePageAdapter();
		mViewPager.setAdapter(imagePageAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		// The pager opens at Constant.selectIndex, and the label and delete follow that page.
		mViewPager.setCurrentItem(Constant.selectIndex);
		// ViewPager limits the requested item to the valid page range. Reading it back keeps
		// selectIndex equal to the page actually shown.
		selectIndex = mViewPager.getCurrentItem();
		imagetosee_tv_page.setText((selectIndex + 1) + "/"
				+ Constant.imageToSeeList.size());
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI is displayed in this process.
	 * Shown URIs are tracked in a static synchronized list.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Shows the page's progress bar when loading starts and hides it on completion. Failure and
	 * cancel leave the bar as it is.
	 */
	private class ImageLoadListener implements ImageLoadingListener{
		private ProgressBar progressBar;
		
		
		
		public ImageLoadListener(ProgressBar progressBar) {
			super();
			this.progressBar = progressBar;
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			
			progressBar.setVisibility(View.GONE);
		}
		

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
			
		}
		
	}

	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			clickLeft();
			return super.onSingleTapUp(e);
		}
	}

	/**
	 * Serves the prebuilt views from mImageListViews. instantiateItem adds the view for a position
	 * to the pager, destroyItem removes it, and each view is matched to its page by identity.
	 */
	private class MyImagePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImageListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mImageListViews.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every page as changed, so a data change rebuilds all pages
			// instead of keeping stale ones.
			return POSITION_NONE;
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// The label and the shared Constant.selectIndex are updated only when the page really
			// changes.
			if (selectIndex != position) {
				selectIndex = position;
				Constant.selectIndex = selectIndex;
				imagetosee_tv_page.setText((selectIndex + 1) + "/"
						+ Constant.imageToSeeList.size());
			}

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Drags or pinch-zooms an image by rewriting its image matrix. Each gesture works from a copy
	 * of the matrix taken when it starts, and every event is also passed to mGesture so taps still
	 * close the viewer.
	 */
	private final class MyTouchListener implements View.OnTouchListener {
		/** 记录是拖拉照片模式还是放大缩小照片模式 */
		private int mode = 0;// 初始状态
		/** 拖拉照片模式 */
		private static final int MODE_DRAG = 1;
		/** 放大缩小照片模式 */
		private static final int MODE_ZOOM = 2;

		/** 用于记录开始时候的坐标位置 */
		private PointF startPoint = new PointF();
		/** 用于记录拖拉图片移动的坐标位置 */
		private Matrix matrix = new Matrix();
		/** 用于记录图片要进行拖拉时候的坐标位置 */
		private Matrix currentMatrix = new Matrix();
		private ImageView imageView;

		public MyTouchListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The mask strips the pointer index bits, so the second finger's down and up events
			// match the POINTER cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:// 手指压下屏幕
				mode = MODE_DRAG;
				// 记录ImageView当前的移动位置
				currentMatrix.set(imageView.getImageMatrix());
				startPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_POINTER_DOWN:// 当触点不是第一个，触屏动作事件
				mode = MODE_ZOOM;
				// The midpoint and base matrix are taken only when the fingers are more than 10 px
				// apart, which keeps a tiny starting distance out of the scale ratio.
				startDis = distance(event);
				if (startDis > 10f) {
					midPoint = mid(event);
					currentMatrix.set(imageView.getImageMatrix());
				}
				break;
			case MotionEvent.ACTION_MOVE:// 手指在屏幕移动，该动作会被多次触发
				if (mode == MODE_DRAG) {
					float dX = event.getX() - startPoint.x; // 得到x轴的移动距离
					float dY = event.getY() - startPoint.y; // 得到y轴的移动距离

					// 在没有移动之前的位置上进行移动
					matrix.set(currentMatrix);
					matrix.postTranslate(dX, dY);
				} else if (mode == MODE_ZOOM) {
					float endDistance = distance(event);// 结束距离
					if (endDistance > 10f) {
						// For example, a start distance of 100 and a current distance of 150 give
						// a scale of 1.5 about the midpoint. It is applied to the matrix from the
						// gesture's start, so it does not compound across move events.
						float scale = endDistance / startDis;// 得到缩放倍数
						matrix.set(currentMatrix);
						matrix.postScale(scale, scale, midPoint.x, midPoint.y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:// 手指离开屏幕
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger ends the mode, so further moves change nothing until a new
				// down.
				mode = 0;
				break;
			}
			// The matrix is applied on every event, including down and up, so the image keeps the
			// last computed transform.
			imageView.setImageMatrix(matrix);
			return mGesture.onTouchEvent(event);
		}

		/** 两点的距离 */
		private float startDis;
		/** 两点的中点 */
		private PointF midPoint;

		/**
		 * 计算两点之间的距离
		 */
		private float distance(MotionEvent event) {
			// Reads pointers 0 and 1, so it is only valid while two fingers are down, as in the
			// POINTER_DOWN and zoom cases.
			float x = event.getX(1) - event.getX(0);
			float y = event.getY(1) - event.getY(0);
			return (float) Math.sqrt(x * x + y * y);
		}

		/**
		 * 计算两个点的中点
		 */
		private PointF mid(MotionEvent event) {
			float midX = (event.getX(1) + event.getX(0)) / 2;
			float midY = (event.getY(1) + event.getY(0)) / 2;
			return new PointF(midX, midY);
		}

	}
}
