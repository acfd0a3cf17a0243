/*
 * A title bar that inflates its own layout, binds its child views through the injector and then is
 * set up by one of the setTitleBar overloads. The seven-argument overload first applies a per-type
 * setup (back text, left or right popup section, whether the left part shows) and then calls the
 * five-argument overload. That overload stores the listeners and title, adds any right-hand views
 * and calls reLayout, which shows the parts and writes the title. The hasLeftPart field carries
 * state between calls, and the arrow-animation and background helpers can be called at any time
 * afterwards.
 */
package com.velvidex.travel.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.compat.BitmapHelper;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.inject.Injector;

/**
 * 
 * @Description: 通用标题栏
 */
public class TitleBar extends RelativeLayout {

	/**
	 * Layout types accepted by the seven-argument setTitleBar; any other value skips the per-type
	 * setup and leaves hasLeftPart as it was.
	 */
	public static final int TITLE_BAR_TYPE_BACK_CART_NOTIFY = 101;
	public static final int TITLE_BAR_TYPE_BACK_RIGHT_POPUP = 102;
	public static final int TITLE_BAR_TYPE_NOTHING = 103;
	public static final int TITLE_BAR_TYPE_BACK = 104;
	public static final int TITLE_BAR_TYPE_BACK_LEFT_POPUP = 105;

	@From(R.id.rl_base)
	private RelativeLayout rlBase;

	@From(R.id.ll_titlebar_normal)
	private LinearLayout llTitleBarNormal;

	@From(R.id.ll_center)
	private LinearLayout llCenter;

	// 返回文字
	@From(R.id.tv_back_text)
	public TextView tvBackText;

	@From(R.id.tv_title)
	private CustomMarqueeTextView tvTitle;

	@From(R.id.ll_left)
	private LinearLayout llLeft;

	@From(R.id.ll_left_show_popup)
	public LinearLayout llLeftShowPopup;

	@From(R.id.ll_right)
	private LinearLayout llRight;

	@From(R.id.tv_left_title)
	private TextView tvLeftTitle;

	/***************** 以下控件为弹出可变长title****************/
	@From(R.id.ll_right_show_popup)
	private LinearLayout llRightShowPopup;

	@From(R.id.tv_right_title)
	private TextView tvRightTitle;

	@From(R.id.iv_title_right)
	private ImageView ivTitleRight;

	@From(R.id.iv_right_title_right)
	private ImageView ivRightTitleRight;

	private Context context;

	private OnClickListener titleLeftlistener;
	private OnClickListener titleCenterlistener;

	/**
	 * 标题
	 */
	private String title;
	/**
	 * 是否有左边图标
	 */
	private boolean hasLeftPart;

	public TitleBar(Context context) {
		super(context);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
		Injector.inject(this);

		setBackgroundColor(Color.BLACK);
	}

	/**
	 * 
	 * @Description:标题栏帮助类设置
	 */
	public void setTitleBar(OnClickListener leftPartListener, OnClickListener centerPartListener, String title,
			View[] rightPartItem) {
		// Passes null left words, so hasLeftPart keeps whatever value it already had (false on a
		// fresh bar).
		setTitleBar(leftPartListener, null, centerPartListener, title, rightPartItem);
	}

	public void setTitleBar(OnClickListener leftPartListener, String leftPartWords, OnClickListener centerPartListener, String title, int titleType,
			String rightPartWords, View[] rightPartItem) {

		switch (titleType) {
		case TITLE_BAR_TYPE_BACK_RIGHT_POPUP:
			// Non-empty left words clear the back text rather than setting it.
			if (!TextUtils.isEmpty(leftPartWords)) {
				tvBackText.setText("");
			}

			this.hasLeftPart = true;
			// Shows the right popup section with the given words and routes its clicks to the
			// center listener, which also makes the later visibility check count a right part.
			addShowPopupRightLayout(rightPartWords);
			llRightShowPopup.setOnClickListener(centerPartListener);
			break;
		case TITLE_BAR_TYPE_BACK:
			if (!TextUtils.isEmpty(leftPartWords)) {
				tvBackText.setText("");
			}

			this.hasLeftPart = true;
			break;
		case TITLE_BAR_TYPE_BACK_CART_NOTIFY:
			if (!TextUtils.isEmpty(leftPartWords)) {
				tvBackText.setText("");
			}

			this.hasLeftPart = true;
			break;
		case TITLE_BAR_TYPE_NOTHING:
			this.hasLeftPart = false;
			break;
		case TITLE_BAR_TYPE_BACK_LEFT_POPUP:
			this.hasLeftPart = true;
			// Only this type wires the left listener to the left popup section; the other types
			// attach it later to the back text in reLayout.
			llLeftShowPopup.setOnClickListener(leftPartListener);
			addShowPopupLeftLayout(leftPartWords);
			break;
		}

		// Always finishes through the five-argument overload, which stores the listeners and title
		// and calls reLayout.
		setTitleBar(leftPartListener, leftPartWords, centerPartListener, title, rightPartItem);
	}

	/**
	 * 
	 * @Description:标题栏帮助类设置
	 */
	public void setTitleBar(OnClickListener leftPartListener, String leftPartWords, OnClickListener centerPartListener, String title,
			View[] rightPartItem) {
		this.titleLeftlistener = leftPartListener;
		this.titleCenterlistener = centerPartListener;

		// Non-null words force the left part on, but null words never turn it off, so an earlier
		// true survives.
		if (leftPartWords != null)
			hasLeftPart = true;

		boolean hasRightPart = false;
		// Views are appended to llRight without clearing it, so calling this again adds the new
		// items after those already there.
		if (rightPartItem != null && rightPartItem.length > 0) {
			hasRightPart = true;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, 16);
			// Each right item gets a 10-unit right margin converted by BitmapHelper.px, which the
			// layout-param weight of 16 sits alongside.
			param.setMargins(0, 0, BitmapHelper.px(10), 0);
			for (int i = 0; i < rightPartItem.length; i++) {
				llRight.addView(rightPartItem[i], param);
			}
			llRight.setVisibility(View.VISIBLE);
		}

		// A right popup section made visible by an earlier call also counts as a right part, even
		// when no right views are passed.
		if (llRightShowPopup.getVisibility() == View.VISIBLE) {
			hasRightPart = true;
		}

		this.title = title;
		llCenter.setOnClickListener(titleCenterlistener);

		llTitleBarNormal.setVisibility(View.VISIBLE);

		reLayout(hasRightPart);
	}

	/**
	 * Applies the stored hasLeftPart, listener and title; the right part is only ever made visible
	 * here, never hidden.
	 */
	private void reLayout(boolean hasRightPart) {
		requestLayout();
		if (hasLeftPart) {
			llLeft.setVisibility(View.VISIBLE);

			// A null left listener leaves any listener already on the back text in place.
			if (titleLeftlistener != null) {
				tvBackText.setOnClickListener(titleLeftlistener);
			}

		} else {
			llLeft.setVisibility(View.GONE);
		}

		if (hasRightPart) {
			llRight.setVisibility(View.VISIBLE);
		}

		// The title stored by setTitleBar is shown only here, so setTitle is the way to change it
		// afterwards.
		tvTitle.setText(title);
	}

	/**
	 * 修改文本标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	/**
	 * 清空返回按钮的文字
	 * 
	 * @param title
	 */
	public void setBackText(String title) {
		// The argument is not used; the back text is always set to an empty string.
		tvBackText.setText("");
	}

	/***************** 以下为弹出层多个可选动态长section****************/
	public void addShowPopupRightLayout(String strRight) {
		llRightShowPopup.setVisibility(View.VISIBLE);
		tvRightTitle.setText(strRight);
	}

	public void addShowPopupLeftLayout(String strLeft) {
		llLeftShowPopup.setVisibility(View.VISIBLE);
		tvLeftTitle.setText(strLeft);
	}

	// 开始中置小箭头动画
	public void startCenterClockwiseAnimation() {
		startClockwiseAnimation(ivTitleRight);
	}

	public void startCenterAntiClockwiseAnimation() {
		startAntiClockwiseAnimation(ivTitleRight);
	}

	// 开始右置小箭头动画
	public void startRightClockwiseAnimation() {
		startClockwiseAnimation(ivRightTitleRight);
	}

	public void startRightrAntiClockwiseAnimation() {
		startAntiClockwiseAnimation(ivRightTitleRight);
	}

	/**
	 * Swaps the arrow image to the unfold drawable and rotates it; fill-after keeps the view at
	 * the animation's end state instead of snapping back.
	 */
	public void startClockwiseAnimation(ImageView view) {
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.my_rotate_action);
		operatingAnim.setFillAfter(true);
		view.setImageResource(R.drawable.dk_ic_unfold_pressed);
		view.startAnimation(operatingAnim);
	}

	public void startAntiClockwiseAnimation(ImageView view) {
		// Counterpart of the clockwise animation, using the fold drawable and the second rotate
		// animation.
		Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.my_roate_action2);
		operatingAnim.setFillAfter(true);
		view.setImageResource(R.drawable.dk_ic_fold_pressed);
		view.startAnimation(operatingAnim);
	}

	/**
	 * 
	 * @Description:获取中间布局
	 */
	public View getCenterLayout() {
		return llCenter;
	}

	/**
	 * 
	 * @Description:添加一个右边栏目
	 */
	public void addRightPart(View v) {
		// Unlike setTitleBar's items, these get no margin and fill the parent's height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT, 16);
		llRight.addView(v, params);
	}

	public void setRightPartPopupStr(String str) {
		tvRightTitle.setText(str);
	}

	public void setLeftPartPopupStr(String str) {
		tvLeftTitle.setText(str);
	}

	/**
	 * 左边任何地方绑定
	 * 
	 * @param listener
	 */
	public void setLeftOnClickListener(OnClickListener listener) {
		// Binds both the back text and the left popup section, so either one triggers the same
		// listener.
		tvBackText.setOnClickListener(listener);
		llLeftShowPopup.setOnClickListener(listener);
	}

	/**
	 * 设置titlebar背景色(若已设置背景图片,请在setBackgroundResource(0)后,再设置背景色)
	 * 
	 * @param backgroundID
	 */
	public void setTitleBarBackgroundColor(int backgroundID) {
		// The argument is a color resource id, resolved through the context's resources before
		// being applied to the inner base layout.
		rlBase.setBackgroundColor(context.getResources().getColor(backgroundID));
	}

	/**
	 * 设置titlebar背景图片(若已设置背景色,请在setBackgroundColor(getResources().getColor(Color.TRANSPARENT))后,再设置背景图片)
	 * 
	 * @param backgroundID
	 */
	public void setTitleBarBackgroundRes(int backgroundID) {
		rlBase.setBackgroundResource(backgroundID);
	}

}
