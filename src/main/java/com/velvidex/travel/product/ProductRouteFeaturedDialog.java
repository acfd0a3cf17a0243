/*
 * Shows a filter dialog for route products with a price range slider, a trip-length slider, and
 * two pairs of toggle buttons for whether outbound transport is included and for the tour
 * category. Every user change is written into the ProductRouteFeaturedData object handed to
 * setData. The complete button copies that object into a new ProductRouteListParam on
 * BaseApplication.param and closes the dialog. The constructor shows the dialog, so the views
 * exist by the time setData runs initData. The listeners, reset and complete all write to data, so
 * setData must come before any interaction.
 */
package com.velvidex.travel.product;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.param.product.ProductRouteListParam;
import com.velvidex.travel.product.ui.CustomSlideViewStyle;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ProductRouteFeaturedDialog extends ProductRouteFeaturedCustomDialog implements android.view.View.OnClickListener {

	@From(R.id.btn_is_contain)
	private Button btnIsContain;
	@From(R.id.btn_not_contain)
	private Button btnNotContain;
	@From(R.id.btn_follow)
	private Button btnFollow;
	@From(R.id.btn_byself)
	private Button btnByself;
	private Button btnReset;
	private Button btnComplete;
	private CustomSlideViewStyle csvsPice;
	private CustomSlideViewStyle csvsDays;

	private ProductRouteFeaturedData data = null;

	int priceStart;
	int priceStop;
	int daysStart;
	int daysStop;
	int pCategory;

	/**
	 * Calling show() here makes the dialog run onCreate, and so initView, the first time. That is
	 * what lets a caller use setData right after construction without the slider fields being
	 * null.
	 */
	public ProductRouteFeaturedDialog(Context context) {
		super(context, R.style.TANCStyle);
		show();
	}

	/**
	 * These are the slider labels, used as index tables. "不限 " means no limit and is stored as -1.
	 * Its trailing space is part of the value that the equality checks compare against.
	 */
	String[] money = { "0", "¥10000", "¥20000", "¥50000", "不限 " };
	String[] day = { "0", "7", "15", "不限 " };
	// 是否包含 0 未选中 1 包含 2 不包含
	int flightInclude = 0;
	// 标志
	int flightFlag = 0;
	/**
	 * Each flag is 1 while its button is selected. A second press on the same button clears the
	 * selection, and selecting one button of a pair zeroes its partner's flag.
	 */
	int flightNotFlag = 0;
	int followFlag = 0;
	int byselfFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Reset calls this again, which inflates a fresh layout and rebinds every button and slider.
	 */
	private void initView() {

		setContentView(R.layout.dialog_annual_selected);
		btnIsContain = (Button) findViewById(R.id.btn_is_contain);
		btnNotContain = (Button) findViewById(R.id.btn_not_contain);
		btnFollow = (Button) findViewById(R.id.btn_follow);
		btnByself = (Button) findViewById(R.id.btn_byself);
		btnReset = (Button) findViewById(R.id.btn_reset);
		btnComplete = (Button) findViewById(R.id.btn_screening);

		btnIsContain.setOnClickListener(this);
		btnNotContain.setOnClickListener(this);
		btnFollow.setOnClickListener(this);
		btnByself.setOnClickListener(this);
		btnReset.setOnClickListener(this);
		btnComplete.setOnClickListener(this);

		csvsPice = (CustomSlideViewStyle) findViewById(R.id.csvs_price);
		csvsDays = (CustomSlideViewStyle) findViewById(R.id.csvs_days);

	}

	/**
	 * Stores the target object and then resets the sliders and buttons. Every later listener
	 * writes into this object.
	 */
	public void setData(ProductRouteFeaturedData data) {
		this.data = data;
		initData();
	}

	@SuppressLint("NewApi")
	private void initData() {
		// These defaults are read back by reset. A pCategory of 3 means no category, and 0 and 2
		// are the two tour types.
		this.priceStart = 0;
		this.priceStop = -10;
		this.daysStart = 0;
		this.daysStop = -1;
		this.flightInclude = 0;
		this.pCategory = 3;

		// 找到开始和结束数值的下标值
		csvsPice.setMoney(money);
		// The price defaults never match a label. "¥0" differs from "0", and "¥-10" matches
		// nothing, so each pass takes the else branch. The high thumb ends on index 4, the
		// no-limit label, and the low thumb is left where it was.
		for (int i = 0; i < money.length; i++) {
			if (("¥" + priceStart).equals(money[i])) {
				csvsPice.setProgressLowInt(i);
			} else if (("¥" + priceStop).equals(money[i])) {
				csvsPice.setProgressHighInt(i);
			} else {
				csvsPice.setProgressHighInt(money.length - 1);
			}
		}
		csvsPice.setOnSeekBarChangeListener(new CustomSlideViewStyle.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(CustomSlideViewStyle seekBar,
					double progressLow, double progressHigh, int mprogressLow,
					int mprogressHigh, double max, double min) {
					// 进度值从 1 开始，换算成数组下标
					int x = (int) progressLow - 1;
					if (x > day.length) {
						x--;
					}
					// The leading ¥ is cut off before parsing, so only the digits are read.
					if (x != money.length) {
						if (money[x].equals("0")) {
							data.priceStart = 0;
						} else if (money[x].startsWith("¥")) {
							data.priceStart = Integer.parseInt(money[x]
									.substring(1));
						} else if (money[x].endsWith("不限 ")) {
							data.priceStart = -1;
						}
					}

					// This mirrors the low thumb. A progressHigh of 5 gives index 4, "不限 ", so
					// priceStop becomes -1.
					int y = (int) progressHigh - 1;
					if (y > day.length) {
						y--;
					}
					if (y != money.length) {
						if (money[y].equals("0")) {
							data.priceStop = 0;
						} else if (money[y].startsWith("¥")) {
							data.priceStop = Integer.parseInt(money[y]
									.substring(1));
						} else if (money[y].endsWith("不限 ")) {
							data.priceStop = -1;
						}
					}
				}
		});

			csvsDays.setMoney(day);
			// The loop below overrides these starting positions. "0" matches index 0, so the low
			// thumb goes to 0. The text "-1" matches no label, so the high thumb ends on index 3.
			csvsDays.setProgressLowInt(1);
			csvsDays.setProgressHighInt(2);
		for (int i = 0; i < day.length; i++) {
			if (("" + daysStart).equals(day[i])) {
				csvsDays.setProgressLowInt(i);
			} else if (("" + daysStop).equals(day[i])) {
				csvsDays.setProgressHighInt(i);
			} else {
				csvsDays.setProgressHighInt(day.length - 1);
			}
		}

		csvsDays.setOnSeekBarChangeListener(new CustomSlideViewStyle.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(CustomSlideViewStyle seekBar,
					double progressLow, double progressHigh, int mprogressLow,
					int mprogressHigh, double max, double min) {
					// The low index drops by one only when it passes the last slot. The high index
					// is clamped to the last slot instead. For example, progressHigh 5 gives y 4,
					// which is clamped to 3, the no-limit label, so daysStop becomes -1. A
					// progressHigh of 3 gives "15".
					int x = (int) progressLow - 1;
					int y = (int) progressHigh - 1;
					if (x > day.length - 1) {
						x--;
					}
					if (y > day.length - 1) {
						y = day.length - 1;
					}
					if (day[x].equals("0")) {
						data.daysStart = 0;
						;
					} else if (day[x].equals("不限 ")) {
						data.daysStart = -1;
					} else {
						data.daysStart = Integer.parseInt(day[x]);
					}

					if (day[y].equals("0")) {
						data.daysStop = 0;
						;
					} else if (day[y].equals("不限 ")) {
						data.daysStop = -1;
					} else {
						data.daysStop = Integer.parseInt(day[y]);
					}
			}
		});

		/**
		 * 是否包含去程交通
		 */
			if (flightInclude == 1) {
				btnIsContain.setBackground(getContext().getResources()
						.getDrawable(R.drawable.image_et_bg_select));
				btnNotContain.setBackground(getContext().getResources()
						.getDrawable(R.drawable.image_et_bg_unselect));
			} else if (flightInclude == 2) {
				btnNotContain.setBackground(getContext().getResources()
						.getDrawable(R.drawable.image_et_bg_select));
				btnIsContain.setBackground(getContext().getResources()
						.getDrawable(R.drawable.image_et_bg_unselect));
			} else {
				btnNotContain.setBackground(getContext().getResources()
						.getDrawable(R.drawable.image_et_bg_unselect));
				btnIsContain.setBackground(getContext().getResources()
						.getDrawable(R.drawable.image_et_bg_unselect));
			}

			// 跟团游自助游
			if (pCategory == 0) {
				btnFollow.setBackground(getContext().getResources().getDrawable(
						R.drawable.image_et_bg_select));
				btnByself.setBackground(getContext().getResources().getDrawable(
						R.drawable.image_et_bg_unselect));
			} else if (pCategory == 2) {
				btnFollow.setBackground(getContext().getResources().getDrawable(
						R.drawable.image_et_bg_unselect));
				btnByself.setBackground(getContext().getResources().getDrawable(
						R.drawable.image_et_bg_select));
			} else {
				btnFollow.setBackground(getContext().getResources().getDrawable(
						R.drawable.image_et_bg_unselect));
				btnByself.setBackground(getContext().getResources().getDrawable(
						R.drawable.image_et_bg_unselect));
			}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_is_contain:
				// A first press selects "included", shown as 1 in data, and deselects "not
				// included". A second press clears the choice back to 0.
				if (flightFlag == 0) {
					btnIsContain.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_select));
					btnNotContain.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					data.flightInclude = 1;
					flightFlag = 1;
					flightNotFlag = 0;
				} else if (flightFlag == 1) {
					btnIsContain.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					btnNotContain.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					data.flightInclude = 0;
					flightFlag = 0;
				}
			break;
		case R.id.btn_not_contain:
				// This works the same way as the included button, but it records 2 for "not
				// included".
				if (flightNotFlag == 0) {
					btnIsContain.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					btnNotContain.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_select));
					data.flightInclude = 2;
					flightNotFlag = 1;
					flightFlag = 0;
				} else if (flightNotFlag == 1) {
					btnIsContain.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					btnNotContain.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					data.flightInclude = 0;
					flightNotFlag = 0;
				}
			break;
		case R.id.btn_follow:
				// The category code is 0 for this button, 2 for the other button, and 3 when
				// neither is selected.
				if (followFlag == 0) {
					btnFollow.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_select));
					btnByself.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					data.pCategory = 0;
					followFlag = 1;
					byselfFlag = 0;
				} else if (followFlag == 1) {
					btnFollow.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					btnByself.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					data.pCategory = 3;
					followFlag = 0;
				}
			break;
		case R.id.btn_byself:
			 if (byselfFlag == 0) {
					btnFollow.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					btnByself.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_select));
					data.pCategory = 2;
					byselfFlag = 1;
					followFlag = 0;
				} else if (byselfFlag== 1) {
					btnFollow.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					btnByself.setBackground(getContext().getResources()
							.getDrawable(R.drawable.image_et_bg_unselect));
					data.pCategory = 3;
					byselfFlag = 0;
				}
			break;
		case R.id.btn_reset:
			// This rebuilds the views and restores the slider defaults, then copies those defaults
			// into data. priceStop is written as -1, the price listener's no-limit code, instead
			// of the field value, so it matches the high thumb resting on "不限 ". All four toggle
			// flags are cleared so the next press selects again.
			initView();
			initData();
			data.priceStart = priceStart;
			data.priceStop = -1;
			data.daysStart = daysStart;
			data.daysStop = daysStop;
			data.flightInclude = flightInclude;
			data.pCategory = pCategory;
			flightFlag = 0;
			flightNotFlag = 0;
			followFlag = 0;
			byselfFlag = 0;
			break;
		case R.id.btn_screening:
			// A new parameter object replaces any earlier one. Its category is set only for the
			// codes 0, 2 and 3, so any other value leaves the constructor's default in place.
			BaseApplication.param = new ProductRouteListParam();
			BaseApplication.param.priceStart = data.priceStart;
			BaseApplication.param.priceStop = data.priceStop;
			BaseApplication.param.daysStart = data.daysStart;
			BaseApplication.param.daysStop = data.daysStop;
			BaseApplication.param.flightInclude = data.flightInclude;
			if (data.pCategory == 3) {
				BaseApplication.param.category = "无";
			} else if (data.pCategory == 0) {
				BaseApplication.param.category = "跟团游";
			} else if (data.pCategory == 2) {
				BaseApplication.param.category = "自助游";
			}
			// This closes the dialog once the filter has been handed to BaseApplication.param.
			cancel();
			break;
		}
	}

}
