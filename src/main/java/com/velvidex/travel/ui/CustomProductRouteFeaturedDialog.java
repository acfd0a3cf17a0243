/*
 * Shows a filter dialog with four title tabs (price, trip days, flight included, category) that
 * share one row of up to four option views. Clicking a title highlights it, stores the active tab
 * in flag, and relabels, shows or hides the options for that tab. Clicking an option writes its
 * value into the shared static BaseApplication.param and moves the check drawable onto it. setData
 * seeds that param from the given data and opens on the price tab. Reset goes through the same
 * path with default values.
 */
package com.velvidex.travel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.param.product.ProductRouteListParam;
import com.velvidex.travel.product.ProductRouteFeaturedCustomDialog;
import com.velvidex.travel.product.ProductRouteFeaturedData;

import java.util.ArrayList;
import java.util.List;

public class CustomProductRouteFeaturedDialog extends ProductRouteFeaturedCustomDialog
		implements View.OnClickListener {

	private TextView tvPrice;
	private TextView tvTrip;
	private TextView tvIsContain;
	private TextView tvStyle;
	private TextView tvReset;
	private TextView tvFinish;
	private TextView tvFirst;
	private TextView tvSecond;
	private TextView tvThird;
	private TextView tvFour;
	private TextView lineSecond;
	private TextView lineThird;

	/**
	 * resetData rewrites this object and initData reads it, so setData must receive a non-null
	 * object before either can run.
	 */
	private ProductRouteFeaturedData data = null;

	/**
	 * These are the four option views in display order, and setIsShownRightImg walks this list so
	 * that exactly one of them carries the check drawable.
	 */
	private List<TextView> listTv = new ArrayList<TextView>();
	private List<TextView> listTitlleTv = new ArrayList<TextView>();

	/**
	 * This is the tab that owns the option row: 1 price, 2 trip days, 3 flight, 4 category. It
	 * stays 0 until setCurrentSelectedTitle runs, and while it is 0 an option click does nothing.
	 */
	private int flag = 0;

	public CustomProductRouteFeaturedDialog(Context context) {
		super(context, R.style.TANCStyle);
		// Dialog.show runs onCreate on first display, so the views already exist when the
		// constructor returns and setData can be called right after it.
		this.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		this.setContentView(R.layout.dialog_product_routed_featured_select);
		tvPrice = (TextView) this.findViewById(R.id.tv_dialog_price);
		tvTrip = (TextView) this.findViewById(R.id.tv_dialog_trip);
		tvIsContain = (TextView) this.findViewById(R.id.tv_dialog_is_contain);
		tvStyle = (TextView) this.findViewById(R.id.tv_dialog_travel_style);
		tvReset = (TextView) this.findViewById(R.id.tv_dialog_reset);
		tvFinish = (TextView) this.findViewById(R.id.tv_dialog_finish);
		tvFirst = (TextView) this.findViewById(R.id.tv_dialog_first);
		tvSecond = (TextView) this.findViewById(R.id.tv_dialog_second);
		tvThird = (TextView) this.findViewById(R.id.tv_dialog_third);
		tvFour = (TextView) this.findViewById(R.id.tv_dialog_four);
		lineSecond = (TextView) this.findViewById(R.id.view_line_second);
		lineThird = (TextView) this.findViewById(R.id.view_line_third);

		tvPrice.setOnClickListener(this);
		tvTrip.setOnClickListener(this);
		tvIsContain.setOnClickListener(this);
		tvStyle.setOnClickListener(this);
		tvReset.setOnClickListener(this);
		tvFinish.setOnClickListener(this);
		tvFirst.setOnClickListener(this);
		tvSecond.setOnClickListener(this);
		tvThird.setOnClickListener(this);
		tvFour.setOnClickListener(this);

		listTitlleTv.add(tvPrice);
		listTitlleTv.add(tvTrip);
		listTitlleTv.add(tvIsContain);
		listTitlleTv.add(tvStyle);
		listTv.add(tvFirst);
		listTv.add(tvSecond);
		listTv.add(tvThird);
		listTv.add(tvFour);

		// The shared filter object is created on first use so the setters can write into it
		// without checking for null.
		if (BaseApplication.param == null) {
			BaseApplication.param = new ProductRouteListParam();
		}
	}

	/**
	 * 传入数据
	 * 
	 * @param data
	 *            :数据
	 */
	public void setData(ProductRouteFeaturedData data) {
		this.data = data;
		initData();
	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void initData() {
		// The title is selected first so that flag is 1 for later option clicks. initRequestData
		// fills every field before setPriceRange redraws the price options.
		setCurrentSelectedTitle(tvPrice);
		initRequestData(data);
		setPriceRange(data.priceStart, data.priceStop);

	}

	/**
	 * 初始化请求数据
	 * 
	 * @param datas
	 */
	private void initRequestData(ProductRouteFeaturedData datas) {
		BaseApplication.param.priceStart = datas.priceStart;
		BaseApplication.param.priceStop = datas.priceStop;
		BaseApplication.param.daysStart = datas.daysStart;
		BaseApplication.param.daysStop = datas.daysStop;
		BaseApplication.param.flightInclude = datas.flightInclude;
		BaseApplication.param.category = getInitCategory(datas.pCategory);
	}

	/**
	 * 获取传入旅游类型
	 * 
	 * @param category
	 * @return
	 */
	private String getInitCategory(int category) {
		// The values 0, 1 and 2 map to the three category strings in the same order as the options
		// in initStyleSelect. Any other value gives an empty string, which matches no option in
		// setCategory.
		String result = "";
		if (category == 0) {
			result = "跟团游";
		} else if (category == 1) {
			result = "半自助游";
		} else if (category == 2) {
			result = "自助游";
		}
		return result;
	}

	/**
	 * 设置价格范围总数
	 * 
	 * @param priceStart
	 *            ：当前价格区间
	 * @param priceStop
	 */
	private void setPriceRange(int priceStart, int priceStop) {
		BaseApplication.param.priceStart = priceStart;
		BaseApplication.param.priceStop = priceStop;
		initPriceRangeSelet();
		// Only the three exact preset pairs match. Any other pair, such as the reset value (0, -1)
		// or (5000, 8000), falls to the last branch and marks the fourth option, which is labelled
		// unlimited.
		if (priceStart == 0 && priceStop == 10000) {
			setIsShownRightImg(tvFirst);
		} else if (priceStart == 10000 && priceStop == 20000) {
			setIsShownRightImg(tvSecond);
		} else if (priceStart == 20000 && priceStop == 50000) {
			setIsShownRightImg(tvThird);
		} else {
			setIsShownRightImg(tvFour);
		}
	}

	/**
	 * 设置行程天数范围
	 * 
	 * @param daysStart
	 *            ：开始天数
	 * @param daysStop
	 *            ：结束天数
	 */
	private void setTripRange(int daysStart, int daysStop) {
		BaseApplication.param.daysStart = daysStart;
		BaseApplication.param.daysStop = daysStop;
		initTripRangeSelect();
		// As with price, only (0, 7) and (7, 15) match. Any other pair, including the (0, -1) sent
		// by the third option, marks the third view.
		if (daysStart == 0 && daysStop == 7) {
			setIsShownRightImg(tvFirst);
		} else if (daysStart == 7 && daysStop == 15) {
			setIsShownRightImg(tvSecond);
		} else {
			setIsShownRightImg(tvThird);
		}
	}

	/**
	 * 设置是否包含往返机票
	 * 
	 * @param isContain
	 */
	private void setFlightInclude(int isContain) {
		BaseApplication.param.flightInclude = isContain;
		initFlightIncludeSelect();
		if (isContain == 1) {
			setIsShownRightImg(tvFirst);
		} else {
			setIsShownRightImg(tvSecond);
		}
	}

	/**
	 * 设置旅游类型
	 * 
	 * @param style
	 */
	private void setCategory(String style) {
		BaseApplication.param.category = style;
		initStyleSelect();
		// A string that matches none of the three leaves every check drawable as it was, because
		// no branch calls setIsShownRightImg.
		if (style.equals("跟团游")) {
			setIsShownRightImg(tvFirst);
		} else if (style.equals("半自助游")) {
			setIsShownRightImg(tvSecond);
		} else if (style.equals("自助游")) {
			setIsShownRightImg(tvThird);
		}
	}

	/**
	 * 初始化价格区间选项
	 */
	private void initPriceRangeSelet() {
		tvFirst.setText("0-10000");
		tvSecond.setText("10000-20000");
		tvThird.setText("20000-50000");
		tvFour.setText("不限");
		// Price is the only tab that uses all four options, so this shows again the views and
		// divider lines that the other tabs may have hidden.
		tvThird.setVisibility(View.VISIBLE);
		tvFour.setVisibility(View.VISIBLE);
		lineSecond.setVisibility(View.VISIBLE);
		lineThird.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化行程天数
	 */
	private void initTripRangeSelect() {
		tvFirst.setText("0-7天");
		tvSecond.setText("7-15天");
		tvThird.setVisibility(View.VISIBLE);
		tvThird.setText("不限");
		// Trip days uses three options, and the fourth view is set to GONE so it takes up no
		// space.
		tvFour.setVisibility(View.GONE);
		lineSecond.setVisibility(View.VISIBLE);
		lineThird.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化是否包含往返机票
	 */
	private void initFlightIncludeSelect() {
		tvFirst.setText("是");
		tvSecond.setText("否");
		// Flight inclusion has only two options, so the third and fourth views and the last
		// divider are removed.
		tvThird.setVisibility(View.GONE);
		tvFour.setVisibility(View.GONE);
		lineSecond.setVisibility(View.VISIBLE);
		lineThird.setVisibility(View.GONE);
	}

	/**
	 * 初始化旅游类型
	 */
	private void initStyleSelect() {
		tvFirst.setText("跟团游");
		tvSecond.setText("半自助游");
		tvThird.setVisibility(View.VISIBLE);
		tvThird.setText("自助游");
		tvFour.setVisibility(View.GONE);
		lineSecond.setVisibility(View.VISIBLE);
		lineThird.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi")
	private void setCurrentSelectedTitle(TextView tv) {
		for (int i = 0; i < listTitlleTv.size(); i++) {
			TextView nowTv = listTitlleTv.get(i);
			// The chosen tab gets the drawable background and every other tab gets the flat color,
			// so exactly one tab looks different.
			if (tv.equals(nowTv)) {
				nowTv.setBackground(BaseApplication
						.getContext()
						.getResources()
						.getDrawable(
								R.drawable.detail_tab_color_normal));
			} else {
				nowTv.setBackgroundColor(BaseApplication.getContext()
						.getResources()
						.getColor(R.color.list_item_pressed_bg));
			}
		}
		if (tv.equals(tvPrice)) {
			flag = 1;
		} else if (tv.equals(tvTrip)) {
			flag = 2;
		} else if (tv.equals(tvIsContain)) {
			flag = 3;
		} else if (tv.equals(tvStyle)) {
			flag = 4;
		}
	}

	private void setIsShownRightImg(TextView tv) {
		for (int i = 0; i < listTv.size(); i++) {
			TextView nowTv = listTv.get(i);
			if (tv.equals(nowTv)) {
				setTextViewRightImg(nowTv, true);
			} else {
				setTextViewRightImg(nowTv, false);
			}
		}
	}

	/**
	 * setCompoundDrawables draws using the drawable's current bounds, so the bounds are set to its
	 * minimum size first; without them the icon would not show. A new drawable is loaded on every
	 * call, even when clearing.
	 */
	private void setTextViewRightImg(TextView tv, boolean isSet) {
		Drawable drawable = BaseApplication.getContext().getResources()
				.getDrawable(R.drawable.btn_dialog_select);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (isSet) {
			tv.setCompoundDrawables(null, null, drawable, null);
		} else {
			tv.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tvPrice)) {
			setCurrentSelectedTitle(tvPrice);
			setPriceRange((int) BaseApplication.param.priceStart,
					(int) BaseApplication.param.priceStop);
		} else if (v.equals(tvTrip)) {
			setCurrentSelectedTitle(tvTrip);
			setTripRange(BaseApplication.param.daysStart,
					BaseApplication.param.daysStop);
		} else if (v.equals(tvIsContain)) {
			setCurrentSelectedTitle(tvIsContain);
			setFlightInclude(BaseApplication.param.flightInclude);

		} else if (v.equals(tvStyle)) {
			setCurrentSelectedTitle(tvStyle);
			setCategory(BaseApplication.param.category);

		} else if (v.equals(tvReset)) {
			resetData();
		} else if (v.equals(tvFinish)) {
			// Finish only closes the dialog, because each option click has already written its
			// value into BaseApplication.param.
			cancel();
		} else if (v.equals(tvFirst)) {
			// The meaning of an option click depends on flag, so the same view stands for a
			// different value on each tab.
			if (flag == 1) {
				setPriceRange(0, 10000);
			} else if (flag == 2) {
				setTripRange(0, 7);
			} else if (flag == 3) {
				setFlightInclude(1);
			} else if (flag == 4) {
				setCategory("跟团游");
			}
		} else if (v.equals(tvSecond)) {
			if (flag == 1) {
				setPriceRange(10000, 20000);
			} else if (flag == 2) {
				setTripRange(7, 15);
			} else if (flag == 3) {
				setFlightInclude(0);
			} else if (flag == 4) {
				setCategory("半自助游");
			}
		} else if (v.equals(tvThird)) {
			if (flag == 1) {
				setPriceRange(20000, 50000);
			} else if (flag == 2) {
				setTripRange(0, -1);
			} else if (flag == 4) {
				setCategory("自助游");
			}
		} else if (v.equals(tvFour)) {
			if (flag == 1) {
				setPriceRange(0, -1);
			}
		}
	}

	/**
	 * 重置
	 */
	private void resetData() {
		// Sets the data fields to their defaults, replaces the shared param with a fresh object,
		// copies the defaults into it and runs setData again. In that run, getInitCategory(0)
		// gives the first category string and setPriceRange(0, -1) marks the fourth option.
		data.priceStart = 0;
		data.priceStop = -1;
		data.daysStart = 0;
		data.daysStop = -1;
		data.flightInclude = 0;
		data.pCategory = 0;
		BaseApplication.param = new ProductRouteListParam();
		BaseApplication.param.priceStart = data.priceStart;
		BaseApplication.param.priceStop = data.priceStop;
		BaseApplication.param.daysStart = data.daysStart;
		BaseApplication.param.daysStop = data.daysStop;
		BaseApplication.param.flightInclude = data.flightInclude;
		BaseApplication.param.category = "跟团游";
		setData(data);
	}
}
