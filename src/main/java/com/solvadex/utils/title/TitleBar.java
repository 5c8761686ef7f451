/*
 * Provides a title bar view that inflates a fixed title layout into itself and keeps references to
 * its center title, left text, left icon, right icon, divider view and left container. XML
 * attributes are applied once, during construction, by the same setters that callers can use later
 * at runtime. Each of the three constructors ends in the three-argument one, which inflates first
 * and then reads attributes, because attribute handling writes into the child views found during
 * inflation. The left text and the icons are set to visible whenever a setter gives them content,
 * and nothing in this class hides them again.
 */
package com.solvadex.utils.title;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvadex.R;

public class TitleBar extends FrameLayout {
    private TextView center_Text;
    private ImageView left_Image;
    private ImageView right_Image;
    private View vFakeHover;
    private Context mContext;

    private TextView tvTitleLeft;
    private LinearLayout llTitleLeft;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors delegate here, so inflation and attribute parsing run once for
     * each instance.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // mContext must be assigned before init(), because inflation and attribute lookup both go
        // through it.
        this.mContext = context;
        init();
        initialAttrs(attrs);
    }

    private void init() {
        // With attachToRoot set to true, the layout becomes children of this view and the returned
        // view is this view, so the lookups below search those new children.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.title_simple_layout, this, true);
        center_Text = (TextView) contentView.findViewById(R.id.tvTitleCenter);
        left_Image = (ImageView) contentView.findViewById(R.id.ivTitleLeft);
        right_Image = (ImageView) contentView.findViewById(R.id.ivTitleRight);
        vFakeHover = contentView.findViewById(R.id.vFakeHover);
        tvTitleLeft = (TextView) contentView.findViewById(R.id.tvTitleLeft);
        llTitleLeft = (LinearLayout) contentView.findViewById(R.id.llTitleLeft);
    }

    /**
     * 初始化各种属性
     */
    private void initialAttrs(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        int count = typedArray.getIndexCount();
        // Only attributes that have a value are visited, so any view whose attribute is absent
        // keeps its look from the inflated layout.
        for (int i = 0; i < count; i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.TitleBar_divideVisibility) {
                boolean visible = typedArray.getBoolean(index, true);
                setDividerVisibility(visible);
            } else if (index == R.styleable.TitleBar_tvTitle) {
                String title = typedArray.getString(index);
                // A missing or empty string is skipped, so the layout's existing text is kept.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            } else if (index == R.styleable.TitleBar_tvTitleColor) {
                int color = typedArray.getColor(index, 0x1f243d);
                center_Text.setTextColor(color);
            } else if (index == R.styleable.TitleBar_tvLeft) {
                String left = typedArray.getString(index);
                if (!TextUtils.isEmpty(left)) {
                    setLeftText(left);
                }
            } else if (index == R.styleable.TitleBar_ivLeftIcon) {
                int leftId = typedArray.getResourceId(index, R.drawable.gs_icon_default_back);
                // A zero resource id means there is no drawable, so the left icon is left as laid
                // out.
                if (leftId != 0) {
                    setLeftIcon(leftId);
                }
            } else if (index == R.styleable.TitleBar_ivRightIcon) {
                int rightId = typedArray.getResourceId(index, 0);
                if (rightId != 0) {
                    setRightIcon(rightId);
                }
            } else if (index == R.styleable.TitleBar_titleStyle) {
                // The stored int is compared with NORMAL (0) and BOLD (1), and any other value
                // leaves the center typeface unchanged.
                int style = typedArray.getInt(index, Typeface.NORMAL);
				if (style == NORMAL) {
					center_Text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				} else if (style == BOLD) {
					center_Text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				}
            }
        }
        // recycle hands the typed array back to the framework, so it must not be read after this
        // point.
        typedArray.recycle();
    }

    public static final int NORMAL = 0;
    public static final int BOLD = 1;

    /**
     * 设置中间标题
     */
    public void setTitle(String title) {
        center_Text.setText(title);
    }

    /**
     * 设置左侧文字
     */
    public void setLeftText(String left) {
        tvTitleLeft.setVisibility(VISIBLE);
        tvTitleLeft.setText(left);
    }

    /**
     * 设置左侧图片
     */
    public void setLeftIcon(int leftId) {
        left_Image.setVisibility(VISIBLE);
        left_Image.setImageResource(leftId);
    }

    /**
     * 设置右侧图片
     */
    public void setRightIcon(int rightId) {
        right_Image.setVisibility(VISIBLE);
        right_Image.setImageResource(rightId);
    }

    /**
     * 设置分割线是否显示
     */
    public void setDividerVisibility(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden divider takes up no space in the layout.
        vFakeHover.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 设置左侧文字/图片监听
     */
    public void setLeftListener(OnClickListener listener) {
        // The listener is attached to the left container, not to the left text or the left icon on
        // its own.
        llTitleLeft.setOnClickListener(listener);
    }

    /**
     * 设置右侧图片监听
     */
    public void setRightIconListener(OnClickListener listener) {
        right_Image.setOnClickListener(listener);
    }

}
