/*
 * Scrolls short text entries across the view, bullet-comment style. init copies the entries and
 * starts a Handler loop. Once a second, the loop calls generateItem, which takes the next entry in
 * round-robin order, builds a bold TextView and places it on a random row. The row count is the
 * measured height divided by the text height of the first entry. showBarrageItem animates each
 * view from the right edge to past the left edge, then removes it. addItem inserts after the
 * current index so a new entry is shown next, and the loop runs until removeHandler clears its
 * messages.
 */
package com.calbenor.ui;

import a.com.zzp.entity.DanMuEntity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribera.hanliao.R;

import java.util.ArrayList;
import java.util.Random;

public class MarqueeView extends RelativeLayout {
    //滚动的内容
    private ArrayList<DanMuEntity> contents=new ArrayList<DanMuEntity>();

    /**
     * Drives the one-second generate-and-reschedule loop; init posts its first message.
     */
    private BarrageHandler mHandler = new BarrageHandler();
    /**
     * Seeded from the clock and used only to pick a row for each item.
     */
    private Random random = new Random(System.currentTimeMillis());
    private Context mContext;
    private int maxSpeed = 10000;
    /**
     * Duration in milliseconds that every item takes to cross the view.
     */
    private int minSpeed = 7000;
    private int totalHeight = 0;
    private int lineHeight = 0;
    private int totalLine = 0;
    /**
     * Position of the entry shown last; -1 means nothing has been shown yet.
     */
    private int index=-1;
    /**
     * Text size in pixels; it stays 0 until init converts 10dp.
     */
    private int textSize;
    private static final String TAG = "MarqueeView";
    /**
     * 初始化
     *
     * @param content
     */
    public  void init(ArrayList<DanMuEntity> content){
        contents.clear();
        contents.addAll(content);
        // At density 2.0, this gives 10 * 2 + 0.5 = 20.5, truncated to 20 px; getLineHeight
        // measures with it, so it must be set before the first tick.
        textSize=dip2px(getContext(),10);
        mHandler.sendEmptyMessageDelayed(0, 1000);
    }
    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * 设置滚动内容
     * @param item
     */
    public void addItem(DanMuEntity item)
    {
        // With nothing shown yet, the front is read first, because generateItem moves index from
        // -1 to 0.
        if(index==-1)
        {
            contents.add(0,item);
        }else
            if((index+1)<contents.size())
                contents.add(index+1, item);
            else
                contents.add(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        totalHeight = getMeasuredHeight();

        lineHeight = getLineHeight();
        // Text with zero-height bounds, such as before textSize is set, would otherwise divide by
        // zero.
        if (lineHeight == 0)lineHeight = 1;

        // For example, 300 px of height with 20 px lines gives 15 rows.
        totalLine = totalHeight / lineHeight;
    }
    /**
     * 主要的代码框架，首先确定有多少行，通过父布局的高度/textView的高度确定。
     */
    private void generateItem(){
        // Rows are recomputed on every tick, so size changes take effect without a focus change.
        totalHeight = getMeasuredHeight();
        lineHeight = getLineHeight();
        if (lineHeight == 0)lineHeight = 1;
        totalLine = totalHeight / lineHeight;
        // This tick is skipped, but the handler still reschedules, so items start once entries
        // exist and the view is at least one line tall.
        if (contents.isEmpty() || totalLine == 0) return;

        TextViewItem item = new TextViewItem();
        //获取文本内容
        if((index+1)<contents.size())index++;
        else index=0;
        String text = contents.get(index).getContent();
        item.textView = new TextView(mContext);
        //动态给TextView设置参数
        item.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//字体样式，粗体
        item.textView.setText(text);

            // Entries whose group id equals "4" are drawn 3 px larger and in red.
            if(contents.get(index).getGroupid().equals("4"))
            {
                item.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize+3);
                item.textView.setTextColor(getResources().getColor(R.color.common_red));
            }else {
                item.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                item.textView.setTextColor(getResources().getColor(R.color.common_black));
            }

          // Glyph-bound width, used as the end offset so the text fully leaves the left edge.
          item.width = (int) getTextWidth(item,text);
        item.moveSpeed = minSpeed;
        // With 15 rows, a draw of 4 places the top margin at 4 * 20 = 80 px.
        item.verticalPos = random.nextInt(totalLine) * lineHeight;
        //添加TextView到容器并启动动画
        showBarrageItem(item);

    }


    private void showBarrageItem(TextViewItem item){
        // The start offset is the view width minus left padding, so the text begins just past the
        // right side.
        int containerWidth = getRight() - getLeft() - getPaddingLeft();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.topMargin = item.verticalPos;
        addView(item.textView, lp);
        //启动动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(item.textView, "translationX", containerWidth, 0 - item.width);
        animator.setDuration(item.moveSpeed);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the view on both end and cancel keeps finished items from piling up in
                // the layout.
                item.textView.clearAnimation();
                removeView(item.textView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                item.textView.clearAnimation();
                removeView(item.textView);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

    }

    /**
     * 获取textView的宽度
     * @param item
     * @param text
     * @return
     */
    public float getTextWidth(TextViewItem item,String text) {
        Rect bounds = new Rect();
        item.textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
    /**
     * Measures the first entry, or "1" when there are none, at textSize, and returns its
     * glyph-bound height as one row.
     */
    private int getLineHeight() {
        TextViewItem item = new TextViewItem();
        String text = "1";
        if(contents.size()>0)
            text=contents.get(0).getContent();
        item.textView = new TextView(mContext);
        item.textView.setText(text);
        item.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        Rect bounds = new Rect();
        item.textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();

    }

    class BarrageHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message adds one item and then posts the next, so one item appears per second.
            generateItem();
            sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 内部类
     */
    class TextViewItem{
        public String content;
        public TextView textView;
        public int width;
        public int textColor;
        public int textSize;
        public int moveSpeed;
        public int verticalPos;
    }
    /**
     * 去除handler
     */
    public void removeHandler(){
        // A null token drops every pending message, which stops the loop until init posts again.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 30 * 1.5 + 0.5 = 45.5
        // gives 45.
        return (int) (dpValue * scale + 0.5f);
    }
}
