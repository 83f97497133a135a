/*
 * Composes a reusable title bar from an inflated layout holding a left image area, a title, a
 * right image area and a right text area. XML attributes in the "app" styleable can set the title
 * and right texts, their colors and pixel sizes, the left and right images and the background when
 * declared in a layout, and the public setters change the same parts at runtime. Click listeners
 * attach to the surrounding layouts rather than to the images, and background color calls go to
 * the inner root view.
 */
package com.easemob.luckymoneyui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.luckymoneyui.R;

public class LMTitleBar extends RelativeLayout {
    /**
     * View references are filled once in initView and are null before it runs; being protected,
     * subclasses and this package can reach them directly.
     */
    protected ImageView leftImage;
    protected RelativeLayout leftLayout;
    protected RelativeLayout rightLayout;
    protected RelativeLayout rightTextLayout;
    protected ImageView rightImage;
    protected TextView rightText;
    protected RelativeLayout root;
    protected TextView titleText;

    public LMTitleBar(Context context) {
        super(context);
        // With no AttributeSet the layout's own defaults stay untouched.
        initView(context, null);
    }

    public LMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LMTitleBar(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is ignored; this delegates to the two-argument constructor, which inflates and
        // reads attrs.
        this(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views as children, which is why
        // findViewById below finds them on this view.
        LayoutInflater.from(context).inflate(R.layout.lm_widget_title_bar, this);
        this.leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        this.leftImage = (ImageView) findViewById(R.id.left_image);
        this.rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        this.rightTextLayout = (RelativeLayout) findViewById(R.id.right_text_layout);
        this.rightImage = (ImageView) findViewById(R.id.right_image);
        this.rightText = (TextView) findViewById(R.id.right_text);
        this.titleText = (TextView) findViewById(R.id.title);
        this.root = (RelativeLayout) findViewById(R.id.root);
        // Attributes are applied only after every view reference is set, since initAttributes
        // writes into them.
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.app);
            // Only the attributes given in XML are applied, so the layout's own texts and colors
            // stay; sizes are pixels from getDimension.
            if (array.hasValue(R.styleable.app_mytitle)) {
                this.titleText.setText(array.getString(R.styleable.app_mytitle));
            }
            if (array.hasValue(R.styleable.app_titleTextColor)) {
                // The -1 default is never used because hasValue was checked first.
                this.titleText.setTextColor(array.getColor(R.styleable.app_titleTextColor, -1));
            }
            if (array.hasValue(R.styleable.app_titleTextSize)) {
                this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.app_titleTextSize, 0));
            }
            if (array.hasValue(R.styleable.app_rightText)) {
                this.rightText.setText(array.getString(R.styleable.app_rightText));
            }
            if (array.hasValue(R.styleable.app_rightTextColor)) {
                this.rightText.setTextColor(array.getColor(R.styleable.app_rightTextColor, -1));
            }
            if (array.hasValue(R.styleable.app_rightTextSize)) {
                this.rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, array.getDimension(R.styleable.app_rightTextSize, 0));
            }
            // getDrawable returns null when the attribute is absent, so an unset image keeps the
            // layout's own drawable.
            Drawable leftDraw = array.getDrawable(R.styleable.app_leftImage);
            if (leftDraw != null) {
                this.leftImage.setImageDrawable(leftDraw);
            }
            Drawable rightDraw = array.getDrawable(R.styleable.app_rightImage);
            if (rightDraw != null) {
                this.rightImage.setImageDrawable(rightDraw);
            }
            Drawable bgDrawable = array.getDrawable(R.styleable.app_titleBackground);
            if (bgDrawable != null) {
                this.root.setBackgroundDrawable(bgDrawable);
            }
            // The TypedArray must be recycled after use so it can be reused; no reads may follow
            // this call.
            array.recycle();
        }
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        // The listener goes on the layout, not the image, so a tap anywhere in that area counts.
        this.leftLayout.setOnClickListener(listener);
    }

    public void setTitle(String title) {
        this.titleText.setText(title);
    }

    public void setRightClickListener(View.OnClickListener listener) {
        this.rightLayout.setOnClickListener(listener);
    }

    public void setRightTextClickListener(View.OnClickListener listener) {
        this.rightTextLayout.setOnClickListener(listener);
    }

    @Override // android.view.View
    public void setBackgroundColor(int color) {
        // Overridden to color the inner root view instead of this outer layout, the same view the
        // titleBackground attribute sets.
        this.root.setBackgroundColor(color);
    }

    public void setLeftImageResource(int resId) {
        this.leftImage.setImageResource(resId);
    }

    public void setLeftLayoutVisibility(int visibility) {
        // visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
        this.leftLayout.setVisibility(visibility);
    }

    public void setRightImageLayoutVisibility(int visibility) {
        this.rightLayout.setVisibility(visibility);
    }

    public void setRightImageResource(int resId) {
        this.rightImage.setImageResource(resId);
    }

    public void setRightTextLayoutVisibility(int visibility) {
        this.rightTextLayout.setVisibility(visibility);
    }
}
