/*
 * A titled section whose body holds remotely loaded images followed by text rows. In collapsible
 * mode, clicking the header toggles the body and a retract link, and the parent ScrollView's
 * offset recorded at opening is restored when the retract link closes the body. In the other mode
 * the body is always shown, with no indicator or retract link.
 */
package com.velvidex.travel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.inject.Injector;
import com.velvidex.travel.utils.MyConvert;

import java.util.ArrayList;

public class ViewOpenRetract extends LinearLayout implements View.OnClickListener{
	
	@From(R.id.view_title_container)
	private RelativeLayout mContainer;
	@From(R.id.view_title_img)
	private ImageView mTitleImg;
	@From(R.id.view_title)
	private TextView mTitle;
	@From(R.id.view_indicator)
	private ImageView mIndicator;
	@From(R.id.view_content)
	private LinearLayout mContent;
	@From(R.id.view_retract)
	private TextView mRetract;
	
	@From(R.id.view_dot_line_false)
	private View dotLineFalse;
	@From(R.id.view_dot_line_true)
	private View dotLineTrue;
	
	private LayoutInflater mInflater;
	private Context context;
	
	private boolean isOpen = false;
	private ScrollView mParentScrollView = null;
	private int clickY = 0;
	/**
	 * Static, so every instance shares one fetcher, and each new instance replaces it with a fresh
	 * one.
	 */
	private static ImageFetcher fetcher ;
	
	public ViewOpenRetract(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewOpenRetract(Context context, ScrollView scrollView, String title, int titleImg,
			ArrayList<String> imageUrl, ArrayList<String> content, boolean isDot) {
		super(context);
		this.context = context;
		setParentScrollView(scrollView);
		mInflater = LayoutInflater.from(context);
		// Inflation must precede Injector.inject so the @From fields find their views.
		mInflater.inflate(R.layout.view_open_retract, this, true);
		Injector.inject(this);
		mTitle.setText(title);
		mTitleImg.setImageResource(titleImg);
		
		// Created before addContent, which loads images through it.
		fetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.load_pic_order_list);

		// A failure while adding content is printed and construction goes on with whatever rows
		// were already added.
		try {
			addContent(imageUrl,content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Collapsible mode: only the header and retract link get click handling, and the body
		// keeps its layout visibility until the first click.
		if (isDot) {
			mContainer.setOnClickListener(this);
			mRetract.setOnClickListener(this);
			dotLineFalse.setVisibility(View.GONE);
			dotLineTrue.setVisibility(View.VISIBLE);
		} else {
			mContent.setVisibility(View.VISIBLE);
			mIndicator.setVisibility(View.GONE);
			mRetract.setVisibility(View.GONE);
			dotLineFalse.setVisibility(View.VISIBLE);
			dotLineTrue.setVisibility(View.GONE);
		}
	}
	
	public ViewOpenRetract(Context context, ScrollView scrollView, String title, int titleImg, 
			ArrayList<String> imageUrl, ArrayList<String> content) {
		this(context, scrollView, title, titleImg, imageUrl, content, true);
	}
	
	public void setParentScrollView(ScrollView scroll) {
		mParentScrollView = scroll;
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(mContainer)) {
			if (isOpen) {
				isOpen = false;
				mContent.setVisibility(View.GONE);
				mRetract.setVisibility(View.GONE);
				mIndicator.setImageResource(R.drawable.image_hotel_unselect);
			} else {
				isOpen = true;
				mContent.setVisibility(View.VISIBLE);
				mRetract.setVisibility(View.VISIBLE);
				mIndicator.setImageResource(R.drawable.image_hotel_select);
				if (mParentScrollView != null) {
					// Remembers the scroll offset at opening so retracting can return the page
					// there.
					clickY = mParentScrollView.getScrollY();
				}
			}
		} else if (v.equals(mRetract)) {
			isOpen = false;
			mContent.setVisibility(View.GONE);
			mRetract.setVisibility(View.GONE);
			mIndicator.setImageResource(R.drawable.image_hotel_unselect);
			if (mParentScrollView != null) {
				// Scrolls the parent back to the offset saved on opening; if the section was never
				// opened this way, clickY is still 0 and the page goes to the top.
				mParentScrollView.scrollTo(0, clickY);
			}
		}
	}
	
	private void addContent(ArrayList<String> imageUrl, ArrayList<String> content) {
		if (imageUrl != null) {
			for (int i = 0; i < imageUrl.size(); i++) {
				ImageView imageView = new ImageView(context);
				// Each image row matches the parent's width and has a fixed height of 210
				// converted by MyConvert.getPixel.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, MyConvert.getPixel(210));
				// Each entry is appended to a fixed base URL, so entries are expected to be paths
				// relative to it.
				fetcher.loadImage("http://www.travel.example/" + imageUrl.get(i), imageView);
				mContent.addView(imageView,layoutParams);
			}
		}

		if (content != null) {
			for (int j = 0; j < content.size(); j++) {
				// Inflated with no parent, so the row gets default layout params when added.
				View view = mInflater.inflate(R.layout.item_dot_content, null);
				TextView tvContent = (TextView) view.findViewById(R.id.tv_str_content);
				tvContent.setText(content.get(j));
				mContent.addView(view);
			}
		}
	}

}
