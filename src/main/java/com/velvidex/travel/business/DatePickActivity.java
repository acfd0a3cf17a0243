/*
 * Presents a scrollable month-by-month calendar and returns the dates the user picks to the
 * calling screen as one semicolon-separated yyyy-MM-dd string. onCreate reads the intent extras:
 * the pick mode, an optional per-day price list, a month count and the reference "now" time. One
 * of two genData builders then flattens the months into a list of title rows and seven-cell week
 * rows, which SortLvAdapter holds. The adapter draws each cell from its DayData flag; on a tap it
 * changes flags and the shared dateSelected list according to the pick mode. backToPreActivity
 * sorts that list, sets the result and finishes; the exclusive mode calls it on the first valid
 * tap, the other modes through the title bar confirm view.
 */
package com.velvidex.travel.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.data.ProductDailyPriceData;
import com.velvidex.travel.data.SpecialFestivalsItem;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.ui.CalendarItemDay;
import com.velvidex.travel.utils.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * description :日期选择界面
 */
public class DatePickActivity extends BaseActivity {

	/** 返回选中日期的键 **/
	public static final String SELECTEDDATE = "pickedDate";

	/** 排他性 **/
	public static final int EXCLUSIVE_CHOICE = 0;
	/** 不连续、可多选 **/
	public static final int MULTIPLE_SEPARATE_CHOICE = 1;
	/** 连续、可多选 **/
	public static final int MULTIPLE_CONTINUOUS_CHOICE = 2;

	/** 已经选择的日期 **/
	private ArrayList<Calendar> dateSelected = new ArrayList<Calendar>();

	/** 日历列表 **/
	private ListView lvCalendar;

	/** 日历列表适配器 **/
	private SortLvAdapter adapter;

	/**
	 * Extra title bar views. Stays null in exclusive mode, where no confirm view is built, and
	 * holds the single confirm TextView otherwise.
	 */
	private View[] view = null;
	
	/** 格式化日期 **/
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	/** 当前日期 **/
	private long currentNetCalendar = 0;
	
	private UserProfile loginData = null;

	/**
	 * Per-day price records from the intent extra. When present and non-empty they decide which
	 * days can be picked; otherwise every day from the reference day on is pickable.
	 */
	private ArrayList<ProductDailyPriceData> data = null;
	
	/** 特殊节日Map  key格式：yyyy-MM-dd  value:SpecialFestivalsItem **/
	private HashMap<String, SpecialFestivalsItem> festivalMap = new HashMap<String, SpecialFestivalsItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		// A missing extra means EXCLUSIVE_CHOICE. Only the multi-select modes need a confirm
		// button, since an exclusive pick returns on the first tap.
		int mode = getIntent().getIntExtra("bundle_key_datepicker_mode", EXCLUSIVE_CHOICE);
		if (mode != EXCLUSIVE_CHOICE) {

			TextView rightTv = new TextView(this);
			rightTv.setText(getString(R.string.common_sure));
			rightTv.setTextAppearance(this, R.style.myStyle_LightGreenBigText);
			rightTv.setTextColor(getResources().getColor(
					R.color.common_color_white));
			rightTv.setClickable(true);
			rightTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirm view returns whatever dateSelected holds at that moment, which
					// may be empty.
					backToPreActivity();

				}
			});
			view = new View[] { rightTv };
		}
		setTitleBar(getString(R.string.common_calendar), true, "", false, null,
				view);
		// The left title button only closes the screen and never sets a result.
		titleBar.setLeftOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePickActivity.this.finish();
			}
		});
		// Special festival names are keyed by the same yyyy-MM-dd format used for cell lookups, so
		// a later entry for the same day replaces an earlier one. This map must be filled before
		// genData runs, because both builders read it.
		if(BaseApplication.specialFestivals != null){
			for (int i = 0; i < BaseApplication.specialFestivals.size(); i++) {
				festivalMap.put(sdf.format(BaseApplication.specialFestivals.get(i).date),BaseApplication.specialFestivals.get(i));
			}
		}
		// The adapter is created before its rows exist. setData must run before the list view
		// receives the adapter, since getCount reads the row list directly.
		adapter = new SortLvAdapter(this, mode);
		
		if (getIntent().hasExtra("bundle_key_datepicker_data")) {
			data = (ArrayList<ProductDailyPriceData>) getIntent().getSerializableExtra("bundle_key_datepicker_data");
		}
		// Every past, today and future decision in genData compares against this value, including
		// its time of day. It falls back to the device clock when the extra is absent.
		currentNetCalendar = getIntent().getLongExtra("bundle_key_current_time", Calendar.getInstance().getTimeInMillis());
		// An empty price list falls through to the month-count path, so the price-driven genData,
		// which reads element 0, only ever sees a non-empty list.
		if (data != null && data.size() > 0) {
			adapter.setData(genData(data));
			
		} else {
			// Twelve months are shown when no month count is passed.
			if (getIntent().hasExtra("bundle_key_datepicker_month_count")) {
				adapter.setData(genData(getIntent().getIntExtra("bundle_key_datepicker_month_count", 12)));
			} else {
				adapter.setData(genData(12));
			}
		}

		lvCalendar = (ListView) findViewById(R.id.lv_calendar);
		lvCalendar.setAdapter(adapter);
	}

	/**
	 * 返回至上一界面
	 */
	private void backToPreActivity() {
		// The result joins the picked days with semicolons in ascending order; for example, two
		// picks become "yyyy-MM-dd;yyyy-MM-dd".
		StringBuilder str = new StringBuilder("");
		// 将选取的日期进行升序排序
		Collections.sort(dateSelected, new Comparator<Calendar>() {

			@Override
			public int compare(Calendar arg0, Calendar arg1) {
				// Calendar.compareTo orders by instant. Every picked Calendar is built at local
				// midnight with clear() and set(), so this is a plain day order.
				return arg0.compareTo(arg1);
			}
		});
		for (Calendar date : dateSelected) {
			str.append(sdf.format(date.getTime()));
			str.append(";");
		}

		// 传递参数到上一界面
		if (str.length() > 0) {
			// Drops the trailing separator. When nothing was picked, setResult is never called and
			// the caller gets no SELECTEDDATE extra, yet the screen still closes.
			str.deleteCharAt(str.length() - 1);
			// The result reuses this activity's launch intent, so launch extras such as the mode
			// and the price list travel back alongside SELECTEDDATE.
			setResult(
					Activity.RESULT_OK,
					getIntent().putExtra(DatePickActivity.SELECTEDDATE,
							str.toString()));
		}

		finish();
	}

	/**
	 * 根据每日价格数据初始化日历数据内容
	 */
	private ArrayList<SortLvItemBase> genData(ArrayList<ProductDailyPriceData> data) {
		/** 农历、节假日计算工具类 **/
		CalendarUtil calendarUtil = new CalendarUtil();
		
		// Reads element 0 first, so the list must be non-empty; onCreate only calls this overload
		// in that case.
		long maxDate = data.get(0).departDate;
		long minDate = data.get(0).departDate;
		HashMap<String, ProductDailyPriceData> map = new HashMap<String, ProductDailyPriceData>();
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).departDate > maxDate) {
				maxDate = data.get(i).departDate;
			}
			if (data.get(i).departDate < minDate) {
				minDate = data.get(i).departDate;
			}
			// Days are matched by their formatted day string, so the time part of departDate is
			// ignored, and two records on the same day keep only the last.
			map.put(sdf.format(data.get(i).departDate), data.get(i));
		}

		ArrayList<SortLvItemBase> data2 = new ArrayList<SortLvItemBase>();

		// Two copies of the reference time: currentCalendar stays fixed for comparisons while
		// calendar walks forward one day per dated cell.
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTimeInMillis(currentNetCalendar);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentNetCalendar);
		Calendar calendar1 = Calendar.getInstance();
		calendar1.setTimeInMillis(maxDate);
		// Month span from the reference month to the month of the latest departure, plus two. For
		// reference month index 2 and latest index 4 in the same year, 4 - 2 + 2 = 4 months are
		// built, starting with the reference month. Each year boundary adds 12: index 10 to index
		// 1 of the next year gives 1 - 10 + 2 + 12 = 5.
		int count = calendar1.get(Calendar.MONTH)-currentCalendar.get(Calendar.MONTH)+2+(calendar1.get(Calendar.YEAR)-currentCalendar.get(Calendar.YEAR))*12;

		// Only the day moves to the 1st; the time of day from the reference time is kept. That is
		// why the cell for the reference day later compares exactly equal to currentCalendar.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Each pass emits one title row and then the week rows of one month. The cell loops
		// advance calendar past the month's last day, so the next pass already starts on the
		// following month's 1st.
		for (int i = 0; i < count; i++) {

			// 日历元素的标题
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			SortLvItemBase item = new SortLvItemBase();
			item.setType(SortLvItemBase.TITLE);
			item.setYear(calendar.get(Calendar.YEAR));
			item.setMonth(calendar.get(Calendar.MONTH) + 1);
			data2.add(item);

			// 计算当月一日是周几
			int voidSpaceFront = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			// 计算当月最后一天是周几
			int voidSpaceBack = 7 - (calendar.getActualMaximum(Calendar.DATE) + voidSpaceFront) % 7;

			// 计算日历内容的行数
			int weekNumber = (calendar.getActualMaximum(Calendar.DATE) + voidSpaceFront) / 7;

			// 第一行的日历元素
			SortLvItemContent item2daysContent = new SortLvItemContent();
			// The grid starts on Sunday: DAY_OF_WEEK is 1 for Sunday, so voidSpaceFront counts the
			// blank cells before the 1st. Example: a 31-day month starting on a Wednesday gives
			// front 3 and 31 + 3 = 34, so weekNumber is 4 and voidSpaceBack is 7 - 34 % 7 = 1.
			// That yields a first row of 4 days, 3 middle rows of 21 days, and a last row of 6
			// days plus 1 blank.
			item2daysContent.setYear(calendar.get(Calendar.YEAR));
			item2daysContent.setMonth(calendar.get(Calendar.MONTH) + 1);
			for (int j = 0; j < 7; j++) {
				// In this price-driven mode cells start unclickable and OUTOFDAY. Only a day with
				// remaining stock and a date after the reference time is opened up below.
				DayData item2days = new DayData(false);
				item2days.setFlag(DateFlags.OUTOFDAY);
				if (j < voidSpaceFront) {
					// A date of 0 marks a blank cell; the adapter draws it empty and onClick
					// ignores it.
					item2days.setDate(0);
				} else {
					item2days.setDate(calendar.get(Calendar.DAY_OF_MONTH));
					// 计算节日
					// 优先 公历节日>农历节日
					String festival = "";
					String solarFestival = calendarUtil.getSolarHoliday(
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					String lunaFestival = calendarUtil.getLunarHoliday(
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));

					// A non-empty solar name wins over the lunar one, and a matching special
					// festival from festivalMap then overrides both.
					festival = solarFestival.equals("") ? lunaFestival
							: solarFestival;
					
					if(festivalMap.containsKey(sdf.format(calendar.getTimeInMillis()))){
						festival = festivalMap.get(sdf.format(calendar.getTimeInMillis())).name;
					}
					if (!"".equals(festival)) {
						item2days.setHasFestival(true);
						item2days.setFestival(festival);
					}
					if (map.containsKey(sdf.format(calendar.getTimeInMillis()))) {
						// A zero remaining count puts the sold-out text in the price slot and
						// leaves the day unpickable.
						if (map.get(sdf.format(calendar.getTimeInMillis())).remainderCount == 0) {
							item2days.setPrice(getString(R.string.common_sold_out));
							item2days.setFlag(DateFlags.OUTOFDAY);
						} else {
							item2days.setPrice("￥"+map.get(sdf.format(calendar.getTimeInMillis())).salesPrice);
								// Because calendar keeps the reference time of day, a strictly
								// later instant means a later day. Only those days become REGULAR,
								// clickable and marked as priced.
								if (calendar.compareTo(currentCalendar) > 0) {
									item2days.setClicked(true);
									item2days.setFlag(DateFlags.REGULAR);
									item2days.setHasPrice(true);
								}
								// The reference day itself shows its price but stays OUTOFDAY, so
								// it cannot be picked in this mode.
								if (calendar.compareTo(currentCalendar) == 0) {
									item2days.setFlag(DateFlags.OUTOFDAY);
								}
						}
					}

					// 根据日历里的日期与CurrentCalendar,设置状态
					// 今天之前，不能被点击
					if (calendar.compareTo(currentCalendar) < 0) {
						// This step runs for every dated cell, whether or not it has a price
						// record. It greys past days and attaches the today label to the reference
						// day.
						item2days.setFlag(DateFlags.OUTOFDAY);
					} else if (calendar.compareTo(currentCalendar) == 0) {
						item2days.setExtras("今天");
					}

					// Advances only for dated cells, so leading blank cells don't consume days.
					calendar.add(Calendar.DATE, 1);
				}
				item2daysContent.getWeek().add(item2days);
			}
			item2daysContent.setType(SortLvItemBase.CONTENT);
			data2.add(item2daysContent);

			// 中间各行的日历元素
			for (int k = 0; k < weekNumber - 1; k++) {
				// Middle rows never contain blanks; the weekNumber - 1 of them cover the full
				// weeks after the first row.
				SortLvItemContent weekContent = new SortLvItemContent();
				weekContent.setYear(calendar.get(Calendar.YEAR));
				weekContent.setMonth(calendar.get(Calendar.MONTH) + 1);
				for (int s = 0; s < 7; s++) {
					DayData day = new DayData(false);
					day.setFlag(DateFlags.OUTOFDAY);
					day.setDate(calendar.get(Calendar.DAY_OF_MONTH));
					// 计算节日
					// 优先 公历节日>农历节日
					String festival = "";
					String solarFestival = calendarUtil.getSolarHoliday(
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					String lunaFestival = calendarUtil.getLunarHoliday(
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));

					festival = solarFestival.equals("") ? lunaFestival
							: solarFestival;

					if(festivalMap.containsKey(sdf.format(calendar.getTimeInMillis()))){
						festival = festivalMap.get(sdf.format(calendar.getTimeInMillis())).name;
					}
					if (!"".equals(festival)) {
						day.setHasFestival(true);
						day.setFestival(festival);
					}

					if (map.containsKey(sdf.format(calendar.getTimeInMillis()))) {
						if (map.get(sdf.format(calendar.getTimeInMillis())).remainderCount == 0) {
							day.setPrice(getString(R.string.common_sold_out));
							day.setFlag(DateFlags.OUTOFDAY);
						} else {
							day.setPrice("￥"
									+ map.get(
											sdf.format(calendar
													.getTimeInMillis())).salesPrice);
							
							if (calendar.compareTo(currentCalendar) > 0) {
								day.setClicked(true);
								day.setFlag(DateFlags.REGULAR);
								day.setHasPrice(true);
							}
							if (calendar.compareTo(currentCalendar) == 0) {
								day.setFlag(DateFlags.OUTOFDAY);
							}
							
						}

					}
					// 根据日历里的日期与CurrentCalendar,设置状态
					if (calendar.compareTo(currentCalendar) < 0) {
						day.setFlag(DateFlags.OUTOFDAY);
					} else if (calendar.compareTo(currentCalendar) == 0) {
						day.setExtras("今天");
					}

					calendar.add(Calendar.DATE, 1);
					weekContent.getWeek().add(day);
				}
				weekContent.setType(SortLvItemBase.CONTENT);
				data2.add(weekContent);
			}

			// 最后一行 部分日历元素
			if (voidSpaceBack != 7) {
				// Built only when the month doesn't end on a Saturday: 7 - voidSpaceBack dated
				// cells followed by voidSpaceBack blanks, matching the example above.
				SortLvItemContent lastWeekContent = new SortLvItemContent();
				lastWeekContent.setYear(calendar.get(Calendar.YEAR));
				// Each row records the year and month it belongs to. onClick rebuilds a Calendar
				// from these and the cell's day number, so a row never mixes two months.
				lastWeekContent.setMonth(calendar.get(Calendar.MONTH) + 1);
				for (int j = 0; j < 7; j++) {
					DayData day = new DayData(false);
					day.setFlag(DateFlags.OUTOFDAY);
					if (j < 7 - voidSpaceBack) {
						day.setDate(calendar.get(Calendar.DAY_OF_MONTH));
						// 计算节日
						// 优先 公历节日>农历节日
						String festival = "";
						String solarFestival = calendarUtil.getSolarHoliday(
								calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DAY_OF_MONTH));
						String lunaFestival = calendarUtil.getLunarHoliday(
								calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DAY_OF_MONTH));

						festival = solarFestival.equals("") ? lunaFestival
								: solarFestival;

						if(festivalMap.containsKey(sdf.format(calendar.getTimeInMillis()))){
							festival = festivalMap.get(sdf.format(calendar.getTimeInMillis())).name;
						}
						if (!"".equals(festival)) {
							day.setHasFestival(true);
							day.setFestival(festival);
						}

						if (map.containsKey(sdf.format(calendar.getTimeInMillis()))) {
							if (map.get(sdf.format(calendar.getTimeInMillis())).remainderCount == 0) {
								day.setPrice(getString(R.string.common_sold_out));
								day.setFlag(DateFlags.OUTOFDAY);
							} else {
								day.setPrice("￥"
										+ map.get(
												sdf.format(calendar
														.getTimeInMillis())).salesPrice);
								
									if (calendar.compareTo(currentCalendar) > 0) {
										day.setClicked(true);
										day.setFlag(DateFlags.REGULAR);
										day.setHasPrice(true);
									}
									if (calendar.compareTo(currentCalendar) == 0) {
										day.setFlag(DateFlags.OUTOFDAY);
									}
								
							}

						}
						// 根据日历里的日期与CurrentCalendar,设置状态
						if (calendar.compareTo(currentCalendar) < 0) {
							day.setFlag(DateFlags.OUTOFDAY);
						} else if (calendar.compareTo(currentCalendar) == 0) {

							day.setExtras("今天");
						}
						calendar.add(Calendar.DATE, 1);
					} else {
						day.setDate(0);
					}

					lastWeekContent.getWeek().add(day);
				}
				lastWeekContent.setType(SortLvItemBase.CONTENT);
				data2.add(lastWeekContent);
			}

		}

		return data2;
	}

	/**
	 * 按月数初始化日历数据内容
	 */
	private ArrayList<SortLvItemBase> genData(int months) {

		/** 农历、节假日计算工具类 **/
		CalendarUtil calendarUtil = new CalendarUtil();

		// Same grid as the price-driven builder, but without price data. Every cell starts REGULAR
		// and clickable through the no-argument DayData constructor, and only the date comparison
		// greys out past days.
		ArrayList<SortLvItemBase> data = new ArrayList<SortLvItemBase>();

		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTimeInMillis(currentNetCalendar);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentNetCalendar);

		// Starts at the reference month, so 12 shows that month and the following eleven. A value
		// of 0 or less yields an empty list and an empty calendar.
		for (int i = 0; i < months; i++) {

			// 日历元素的标题
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			SortLvItemBase item = new SortLvItemBase();
			item.setType(SortLvItemBase.TITLE);
			item.setYear(calendar.get(Calendar.YEAR));
			item.setMonth(calendar.get(Calendar.MONTH) + 1);
			data.add(item);

			// 计算当月一日是周几
			int voidSpaceFront = calendar.get(Calendar.DAY_OF_WEEK) - 1;

			// 计算当月最后一天是周几
			int voidSpaceBack = 7 - (calendar.getActualMaximum(Calendar.DATE) + voidSpaceFront) % 7;

			// 计算日历内容的行数
			int weekNumber = (calendar.getActualMaximum(Calendar.DATE) + voidSpaceFront) / 7;

			// 第一行的日历元素
			SortLvItemContent item2daysContent = new SortLvItemContent();
			item2daysContent.setYear(calendar.get(Calendar.YEAR));
			item2daysContent.setMonth(calendar.get(Calendar.MONTH) + 1);
			for (int j = 0; j < 7; j++) {
				// Blank cells here stay REGULAR and clickable, but their date of 0 makes the
				// adapter and onClick treat them as empty.
				DayData item2days = new DayData();
				if (j < voidSpaceFront) {
					item2days.setDate(0);
				} else {
					item2days.setDate(calendar.get(Calendar.DAY_OF_MONTH));
					// 计算节日
					// 优先 公历节日>农历节日
					String festival = "";
					String solarFestival = calendarUtil.getSolarHoliday(
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					String lunaFestival = calendarUtil.getLunarHoliday(
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));

					festival = solarFestival.equals("") ? lunaFestival
							: solarFestival;

					if(festivalMap.containsKey(sdf.format(calendar.getTimeInMillis()))){
						festival = festivalMap.get(sdf.format(calendar.getTimeInMillis())).name;
					}
					if (!"".equals(festival)) {
						item2days.setHasFestival(true);
						item2days.setFestival(festival);
					}

					// 根据日历里的日期与CurrentCalendar,设置状态
					// 今天之前，不能被点击
					if (calendar.compareTo(currentCalendar) < 0) {
						// Only earlier days are blocked. The reference day stays REGULAR and
						// pickable here, unlike in the price-driven builder.
						item2days.setFlag(DateFlags.OUTOFDAY);
					} else if (calendar.compareTo(currentCalendar) == 0) {

						item2days.setExtras("今天");
					}

					calendar.add(Calendar.DATE, 1);
				}
				item2daysContent.getWeek().add(item2days);
			}
			item2daysContent.setType(SortLvItemBase.CONTENT);
			data.add(item2daysContent);

			// 中间各行的日历元素
			for (int k = 0; k < weekNumber - 1; k++) {
				SortLvItemContent weekContent = new SortLvItemContent();
				weekContent.setYear(calendar.get(Calendar.YEAR));
				weekContent.setMonth(calendar.get(Calendar.MONTH) + 1);
				for (int s = 0; s < 7; s++) {
					DayData day = new DayData();
					day.setDate(calendar.get(Calendar.DAY_OF_MONTH));
					// 计算节日
					// 优先 公历节日>农历节日
					String festival = "";
					String solarFestival = calendarUtil.getSolarHoliday(
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					String lunaFestival = calendarUtil.getLunarHoliday(
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));

					festival = solarFestival.equals("") ? lunaFestival
							: solarFestival;

					if(festivalMap.containsKey(sdf.format(calendar.getTimeInMillis()))){
						festival = festivalMap.get(sdf.format(calendar.getTimeInMillis())).name;
					}
					if (!"".equals(festival)) {
						day.setHasFestival(true);
						day.setFestival(festival);
					}

					// 根据日历里的日期与CurrentCalendar,设置状态
					if (calendar.compareTo(currentCalendar) < 0) {
						day.setFlag(DateFlags.OUTOFDAY);
					} else if (calendar.compareTo(currentCalendar) == 0) {
						day.setExtras("今天");
					}

					calendar.add(Calendar.DATE, 1);
					weekContent.getWeek().add(day);
				}
				weekContent.setType(SortLvItemBase.CONTENT);
				data.add(weekContent);
			}

			// 最后一行 部分日历元素
			if (voidSpaceBack != 7) {
				SortLvItemContent lastWeekContent = new SortLvItemContent();
				lastWeekContent.setYear(calendar.get(Calendar.YEAR));
				lastWeekContent.setMonth(calendar.get(Calendar.MONTH) + 1);
				for (int j = 0; j < 7; j++) {
					DayData day = new DayData();
					if (j < 7 - voidSpaceBack) {
						day.setDate(calendar.get(Calendar.DAY_OF_MONTH));
						// 计算节日
						// 优先 公历节日>农历节日
						String festival = "";
						String solarFestival = calendarUtil.getSolarHoliday(
								calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DAY_OF_MONTH));
						String lunaFestival = calendarUtil.getLunarHoliday(
								calendar.get(Calendar.YEAR),
								calendar.get(Calendar.MONTH) + 1,
								calendar.get(Calendar.DAY_OF_MONTH));

						festival = solarFestival.equals("") ? lunaFestival
								: solarFestival;

						if(festivalMap.containsKey(sdf.format(calendar.getTimeInMillis()))){
							festival = festivalMap.get(sdf.format(calendar.getTimeInMillis())).name;
						}
						if (!"".equals(festival)) {
							day.setHasFestival(true);
							day.setFestival(festival);
						}

						// 根据日历里的日期与CurrentCalendar,设置状态
						if (calendar.compareTo(currentCalendar) < 0) {
							day.setFlag(DateFlags.OUTOFDAY);
						} else if (calendar.compareTo(currentCalendar) == 0) {

							day.setExtras("今天");
						}
						calendar.add(Calendar.DATE, 1);
					} else {
						day.setDate(0);
					}

					lastWeekContent.getWeek().add(day);
				}
				lastWeekContent.setType(SortLvItemBase.CONTENT);
				data.add(lastWeekContent);
			}

		}

		return data;
	}

	/**
	 * 标识每一天的状态
	 */
	enum DateFlags {
		REGULAR, // 常规的
		/**
		 * Covers past days, and in price mode also sold-out days, unpriced days and the reference
		 * day. onClick refuses every tap on it.
		 */
		OUTOFDAY, // 不存在的,已过去
		DOTSELECTED, // 已选择的，点状的
		/**
		 * Set only by the first tap of a range, then replaced by SEGMENTSELECTEDSTART once a
		 * second tap lands after it.
		 */
		SEGMENTSELECTEDFIRSTCLICK, // 已选择，片段的第一次点击
		SEGMENTSELECTEDSTART, // 已选择，片段的开始日
		SEGMENTSELECTEDEND, // 已选择，片段的结束日
		SEGMENTSELECTED // 已选择，片段的中途
	}

	/**
	 * 每一个日期对应的详细内容
	 *
	 */
	private class DayData {
		// 节日
		private String festival = "";
		// 公历日期
		private int day;
		// 特殊备注,如：今天
		private String extras = "";
		
		/**
		 * Text shown in the bottom slot: a currency-prefixed price, the sold-out string, or empty.
		 */
		private String price = "";

		private DateFlags flag = DateFlags.REGULAR;
		
		/**
		 * Kept apart from flag. In price mode unpriced days are not clickable, and range selection
		 * skips such cells when filling a span.
		 */
		private boolean isClicked = true;
		
		/**
		 * Switches the adapter to the priced colour scheme and suppresses the weekend colours for
		 * that cell.
		 */
		private boolean hasPrice = false;
		
		private boolean hasFestival = false;
		
		public boolean isHasFestival() {
			return hasFestival;
		}

		public void setHasFestival(boolean hasFestival) {
			this.hasFestival = hasFestival;
		}

		public boolean isHasPrice() {
			return hasPrice;
		}

		public void setHasPrice(boolean hasPrice) {
			this.hasPrice = hasPrice;
		}

		/**
		 * Defaults suit the month-count mode: REGULAR and clickable, with no festival, price or
		 * label, and date 0, which means blank.
		 */
		public DayData() {
			this.setFestival("");
			this.setDate(0);
			this.setPrice("");
			this.setExtras("");
			this.setFlag(DateFlags.REGULAR);
			this.setClicked(true);
			this.setHasPrice(false);
			this.setHasFestival(false);
		}
		
		/**
		 * The price-driven builder passes false, so cells stay closed until a stock check opens
		 * them.
		 */
		public DayData(boolean isClicked) {
			this();
			this.setClicked(isClicked);
		}
		
		public boolean isClicked() {
			return isClicked;
		}

		public void setClicked(boolean isClicked) {
			this.isClicked = isClicked;
		}

		public DateFlags getFlag() {
			return flag;
		}

		public void setFlag(DateFlags flag) {
			this.flag = flag;
		}

		public String getFestival() {
			return festival;
		}

		public void setFestival(String festival) {
			this.festival = festival;
		}

		public int getDate() {
			return day;
		}

		public void setDate(int day) {
			this.day = day;
		}

		public String getExtras() {
			return extras;
		}

		public void setExtras(String extras) {
			this.extras = extras;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}

	/**
	 * One list row. A TITLE row carries only year and month, while a CONTENT row is a
	 * SortLvItemContent with seven cells. The month is 1-based; callers subtract 1 before building
	 * a Calendar.
	 */
	private class SortLvItemBase {
		/**
		 * These values are returned directly as view types, so they must stay 0 and 1 to fit
		 * within getViewTypeCount of 2.
		 */
		public static final int TITLE = 0, CONTENT = 1;
		protected int year;
		protected int month;
		protected int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}
	}

	/**
	 * A week row. The builders always add exactly seven cells, which getView and onClick index
	 * from 0 to 6 without bounds checks.
	 */
	private class SortLvItemContent extends SortLvItemBase {
		private ArrayList<DayData> week = new ArrayList<DayData>();

		public ArrayList<DayData> getWeek() {
			return week;
		}

		public void setWeek(ArrayList<DayData> week) {
			this.week = week;
		}
	}

	/**
	 * 日历列表适配器
	 *
	 */
	private class SortLvAdapter extends BaseAdapter implements View.OnClickListener {
		
		/**
		 * Range-selection phase: false while waiting for the first tap of a range, true after it
		 * until the second tap.
		 */
		private boolean isValid = false;
		
		/**
		 * Row and column of the range's first tap in [0] and of its second tap in [1]. The row is
		 * the adapter position; the column is 0 to 6.
		 */
		private int[][] twoPosition = new int[2][2];

		private ArrayList<SortLvItemBase> data;

		private Context context;

		/**
		 * One of the three mode constants. With any other value, taps on valid days do nothing.
		 */
		private int choiceType;

		public SortLvAdapter(Context context, int choiceType) {
			this.context = context;
			this.choiceType = choiceType;
			isValid = false;
			for (int i = 0; i < twoPosition.length; i++) {
				for (int j = 0; j < twoPosition[i].length; j++) {
					twoPosition[i][j] = 0;
				}
			}
		}

		public void setData(ArrayList<SortLvItemBase> data) {
			this.data = data;
		}

		/**
		 * Title rows are disabled as list items. Taps on days are handled by the per-cell
		 * listeners set in getView, not by the list.
		 */
		@Override
		public boolean isEnabled(int position) {
			return (getItemViewType(position) != SortLvItemBase.TITLE); // 标题项禁用

		}
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return data.get(position).getType();// 返回布局类型
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Uses the holder pattern. A recycled convertView always matches the row's view type, so
		 * its tag can be cast to the matching holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderTitle holderTitle = null;
			ViewHolderContent holderContent = null;
			int type = getItemViewType(position);

			if (convertView == null) {
				switch (type) {
				case SortLvItemBase.TITLE:
					holderTitle = new ViewHolderTitle();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.calendar_item_title, null);
					holderTitle.monthTitle = (TextView) convertView
							.findViewById(R.id.tv_month_title);
					convertView.setTag(holderTitle);
					break;
				case SortLvItemBase.CONTENT:
					holderContent = new ViewHolderContent();
					convertView = LayoutInflater.from(context).inflate(
							R.layout.calendar_item_week, null);
					holderContent.llContent = (LinearLayout) convertView
							.findViewById(R.id.ll_content);
					convertView.setTag(holderContent);
					break;
				}
			} else {
				switch (type) {
				case SortLvItemBase.TITLE:
					holderTitle = (ViewHolderTitle) convertView.getTag();
					break;
				case SortLvItemBase.CONTENT:
					holderContent = (ViewHolderContent) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case SortLvItemBase.TITLE:
				holderTitle.monthTitle.setText(new StringBuilder().append(
						data.get(position).getYear()).append("年")
						.append(data.get(position).getMonth()).append("月")
						.toString());
				break;
			case SortLvItemBase.CONTENT:
				// The week layout must provide seven CalendarItemDay children at indexes 0 to 6.
				// Each child is tagged with {position, column} so the shared onClick can find its
				// DayData.
				for (int i = 0; i < 7; i++) {
					holderContent.llContent.getChildAt(i).setTag(
							new int[] { position, i });
					// Blank cells clear all three texts, since a recycled view may still show
					// another day's content.
					if (((SortLvItemContent) data.get(position)).getWeek().get(i)
							.getDate() == 0) {
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setCenterText("");
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setTopText("");
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setBottomText("");
					} else {
						// A festival name replaces the day number in the centre slot.
						if(((SortLvItemContent) data.get(position)).getWeek().get(i).isHasFestival()){
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setCenterText(((SortLvItemContent) data.get(position)).getWeek().get(i).getFestival());
						} else {
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
							.setCenterText(((SortLvItemContent) data.get(position)).getWeek().get(i).getDate() + "");
						}
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setTopText(((SortLvItemContent) data.get(position))
										.getWeek().get(i).getExtras());
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setBottomText(((SortLvItemContent) data.get(position))
										.getWeek().get(i).getPrice());
					}

					// Styling depends only on the flag. REGULAR and OUTOFDAY reset the background
					// and hide the image, while the three segment states only swap in and show an
					// image.
					switch (((SortLvItemContent) data.get(position)).getWeek()
							.get(i).getFlag()) {
					case REGULAR: // 常规的
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageViewVisible(View.GONE);
						((CalendarItemDay) holderContent.llContent.getChildAt(i))
								.setBackgroundColor(Color.rgb(255, 255, 255));
						// A priced REGULAR day leaves the switch through this break, so the
						// weekend colours below never apply to it.
						if (((SortLvItemContent) data.get(position)).getWeek()
								.get(i).isHasPrice()) {
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
									.setTopColor(Color.rgb(0, 184, 167));
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
									.setCenterColor(Color.rgb(0, 184, 167));
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
									.setBottomColor(Color.rgb(0, 184, 167));
							// 有价格的日期不使用周末配色
							break;
						} else if(((SortLvItemContent) data.get(position)).getWeek().get(i).isHasFestival()){
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
							.setCenterColor(Color.rgb(255, 153, 0));
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
									.setTopColor(Color.parseColor("#333333"));
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
										.setBottomColor(Color.parseColor("#053482"));
						} 
						else {
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
							.setCenterColor(Color.BLACK);
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
									.setTopColor(Color.parseColor("#333333"));
								((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
										.setBottomColor(Color.parseColor("#053482"));
						
						}
						// Columns 0 and 6 are Sunday and Saturday in this grid. For unpriced days,
						// their colours override the festival or plain colours set just above.
						if(i == 0 || i == 6){
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
							.setCenterColor(Color.parseColor("#ff9900"));
							((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
									.setTopColor(Color.parseColor("#ff7800"));
								((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
										.setBottomColor(Color.parseColor("#ff7800"));
						}
						break;
					case OUTOFDAY: // 不存在的,已过去
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageViewVisible(View.GONE);
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setBackgroundColor(Color.rgb(255, 255, 255));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setTopColor(Color.parseColor("#999999"));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setCenterColor(Color.parseColor("#999999"));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setBottomColor(Color.parseColor("#999999"));
						break;
					case DOTSELECTED: // 已选择的，点状的
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setBackgroundColor(Color.rgb(0, 184, 167));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setTopColor(Color.rgb(255, 255, 255));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setCenterColor(Color.rgb(255, 255, 255));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setBottomColor(Color.rgb(255, 255, 255));
						break;
					case SEGMENTSELECTEDFIRSTCLICK: // 已选择，片段的第一次点击
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageViewVisible(View.GONE);
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setBackgroundColor(Color.rgb(0, 184, 167));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setTopColor(Color.rgb(255, 255, 255));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setCenterColor(Color.rgb(255, 255, 255));
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setBottomColor(Color.rgb(255, 255, 255));
						break;
					case SEGMENTSELECTEDSTART: // 已选择，片段的开始日
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageResource(R.drawable.segmentstart);
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageViewVisible(View.VISIBLE);
						break;
					case SEGMENTSELECTEDEND: // 已选择，片段的结束日
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageResource(R.drawable.segmentend);
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageViewVisible(View.VISIBLE);
						break;
					case SEGMENTSELECTED: // 已选择，片段的中途
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageResource(R.drawable.segment);
						((CalendarItemDay) (holderContent.llContent.getChildAt(i)))
								.setImageViewVisible(View.VISIBLE);
						break;
					}

					// The adapter itself is the listener for every cell.
					holderContent.llContent.getChildAt(i).setOnClickListener(
							this);
				}
				break;
			}

			return convertView;
		}

		/**
		 * 日历标题的布局类
		 */
		private class ViewHolderTitle {
			public TextView monthTitle;
		}

		/**
		 * 日历内容的布局类
		 */
		private class ViewHolderContent {
			public LinearLayout llContent;
		}

		@Override
		public void onClick(View v) {
			// Only cell views carry a tag. The int[] holds the adapter position and the column.
			if (null != v.getTag()) {

				int position = ((int[]) v.getTag())[0];
				int colum = ((int[]) v.getTag())[1];
				if (((SortLvItemContent) data.get(position)).getWeek()
						.get(colum).getDate() == 0) // 点击无内容的源
				{
					return;
				} else { // 点击了有内容的日历元素

					DateFlags flag = ((SortLvItemContent) data.get(position))
							.getWeek().get(colum).getFlag();

					// Past, sold-out or otherwise closed days and non-clickable days are refused
					// with the same toast.
					if (flag.equals(DateFlags.OUTOFDAY)) {
						showToast(R.string.order_select_correct_date);
						return;
					} else if(!((SortLvItemContent) data.get(position)).getWeek()
							.get(colum).isClicked()) {
						showToast(R.string.order_select_correct_date);
						return;
					}
						switch (choiceType) {
						// Toggles the cell, adds the day, then closes the screen right after, so
						// this mode needs no confirm view.
						case DatePickActivity.EXCLUSIVE_CHOICE:
							((SortLvItemContent) data.get(position)).getWeek()
									.get(colum)
									.setFlag(
											flag.equals(DateFlags.REGULAR) ? DateFlags.DOTSELECTED
													: DateFlags.REGULAR);
							// clear() zeroes every field, so the picked Calendar is local midnight
							// of the tapped day. The same construction is used wherever a date is
							// added.
							Calendar calendar2 = Calendar.getInstance();
							calendar2.clear();
							calendar2.set(data.get(position).getYear(), data
									.get(position).getMonth() - 1,
									((SortLvItemContent) data.get(position))
											.getWeek().get(colum).getDate());
							dateSelected.add(calendar2);
							notifyDataSetChanged();
							
								backToPreActivity();
							break;
						/** 不连续、可多选 **/
						case DatePickActivity.MULTIPLE_SEPARATE_CHOICE:
							Calendar calendar = Calendar.getInstance();
							calendar.clear();
							calendar.set(data.get(position).getYear(), data
									.get(position).getMonth() - 1,
									((SortLvItemContent) data.get(position))
											.getWeek().get(colum).getDate());
							// A REGULAR day is added. Any other state that reaches here,
							// DOTSELECTED in this mode, is turned back to REGULAR and removed.
							if (flag.equals(DateFlags.REGULAR)) {
								((SortLvItemContent) data.get(position))
										.getWeek().get(colum)
										.setFlag(DateFlags.DOTSELECTED);

								dateSelected.add(calendar);
							} else {
								((SortLvItemContent) data.get(position))
										.getWeek().get(colum)
										.setFlag(DateFlags.REGULAR);

								// Removal relies on Calendar.equals, which matches because both
								// objects were built the same way with clear() and set().
								if (dateSelected.contains(calendar)) {
									dateSelected.remove(calendar);
								}
							}
							notifyDataSetChanged();
							break;
						case DatePickActivity.MULTIPLE_CONTINUOUS_CHOICE:
							multipleContinuousChoice(position, colum);
							break;
							
						default:
							break;
						}
				}
			}

		}
		
		/**
		 * Two-tap state machine driven by isValid. The first tap clears the previous range from
		 * both the cells and dateSelected. A second tap later in the list marks and records each
		 * clickable day from the first tap to the second, in order; any other second tap restarts
		 * as a new first tap.
		 */
		private void multipleContinuousChoice(int position, int colum) {
			if (!isValid) {
				isValid = true;
				/** 设置缓存坐标为第一次点击坐标 **/
				this.twoPosition[0][0] = position;
				this.twoPosition[0][1] = colum;
				
				// After this clearing, confirming after only one tap returns no dates, because
				// backToPreActivity sets no result for an empty list.
				dateSelected.clear();

				/** 进入方法后需首先将数据进行清理 以防重复添加 **/
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getType() == SortLvItemBase.CONTENT) {
						for (int j = 0; j < 7; j++) {
							// OUTOFDAY cells keep their state. Every other cell, including the
							// previous range's marks, goes back to REGULAR.
							if (!DateFlags.OUTOFDAY
									.equals(((SortLvItemContent) data.get(i))
											.getWeek().get(j).getFlag())) {
								((SortLvItemContent) data.get(i)).getWeek()
										.get(j).setFlag(DateFlags.REGULAR);
							}
						}
					}
				}
				
				/** 设置当前点击的日期背景及文字颜色**/
				((SortLvItemContent) data.get(position)).getWeek().get(colum)
						.setFlag(DateFlags.SEGMENTSELECTEDFIRSTCLICK);
				
				/** 刷新UI **/
				notifyDataSetChanged();
				
			} else {
				// Reset before the comparison. When the second tap is not after the first (an
				// earlier row, an earlier column or the same cell), the recursive call below takes
				// the first-tap branch and starts a new range at this cell.
				isValid = false;

				/** 二次点击后 **/
				this.twoPosition[1][0] = position;
				this.twoPosition[1][1] = colum;

				/** 将两次点点击的日期进行标记并区间全选 **/
				/** 如果第二次点击的日期所在行在第一次点击的日期所在行之后，即 row2>row1 **/
				if (this.twoPosition[1][0] > this.twoPosition[0][0]) // 第一次点击的日期所在行小于第二次
				{
					((SortLvItemContent) data.get(twoPosition[0][0])).getWeek()
							.get(twoPosition[0][1])
							.setFlag(DateFlags.SEGMENTSELECTEDSTART);
					((SortLvItemContent) data.get(twoPosition[1][0])).getWeek()
							.get(twoPosition[1][1])
							.setFlag(DateFlags.SEGMENTSELECTEDEND);

					/** 将第一个点击日期标记为SEGMENTSELECTEDSTART**/
					Calendar calendar = Calendar.getInstance();
					calendar.clear();
					calendar.set(data.get(twoPosition[0][0]).getYear(), data
							.get(twoPosition[0][0]).getMonth() - 1,
							((SortLvItemContent) data.get(twoPosition[0][0]))
									.getWeek().get(twoPosition[0][1]).getDate());
					dateSelected.add(calendar);

					/** 将第一行未点击的日期标记为SEGMENTSELECTED **/
					for (int i = twoPosition[0][1] + 1; i < 7; i++) {
						// Covers the rest of the first row after the start cell. Blank cells and
						// non-clickable days are skipped, so sold-out or unpriced days inside the
						// range are neither marked nor returned.
						if (((SortLvItemContent) data.get(twoPosition[0][0]))
								.getWeek().get(i).getDate() != 0
								&& ((SortLvItemContent) data.get(twoPosition[0][0]))
								.getWeek().get(i).isClicked()) {
							((SortLvItemContent) data.get(twoPosition[0][0]))
									.getWeek().get(i)
									.setFlag(DateFlags.SEGMENTSELECTED);
							Calendar calendar2 = Calendar.getInstance();
							calendar2.clear();
							calendar2
									.set(data.get(twoPosition[0][0]).getYear(),
											data.get(twoPosition[0][0])
													.getMonth() - 1,
											((SortLvItemContent) data
													.get(twoPosition[0][0]))
													.getWeek().get(i).getDate());
							dateSelected.add(calendar2);
						}
					}

					/** 将两次点击日期中间的行标记为SEGMENTSELECTED **/
					for (int k = twoPosition[0][0] + 1; k < twoPosition[1][0]; k++) {
						// The rows between the two taps include month title rows, which are
						// skipped before the cast to SortLvItemContent.
						if (data.get(k).getType() != SortLvItemBase.TITLE) {
							for (int t = 0; t < 7; t++) {
								if (((SortLvItemContent) data.get(k)).getWeek()
										.get(t).getDate() != 0
										&& ((SortLvItemContent) data.get(k)).getWeek()
										.get(t).isClicked()) {
									((SortLvItemContent) data.get(k)).getWeek()
											.get(t)
											.setFlag(DateFlags.SEGMENTSELECTED);
									Calendar calendarElse = Calendar
											.getInstance();
									calendarElse.clear();
									calendarElse.set(data.get(k).getYear(),
											data.get(k).getMonth() - 1,
											((SortLvItemContent) data.get(k))
													.getWeek().get(t).getDate());
									dateSelected.add(calendarElse);
								}
							}
						}
					}

					/** 将第二次点击的所在行未点击部分标记为SEGMENTSELECTED **/
					for (int j = 0; j < twoPosition[1][1]; j++) {
						// Covers the start of the second tap's row, up to but not including the
						// end cell.
						if (((SortLvItemContent) data.get(twoPosition[1][0]))
								.getWeek().get(j).getDate() != 0
								&& ((SortLvItemContent) data.get(twoPosition[1][0]))
								.getWeek().get(j).isClicked()) {
							((SortLvItemContent) data.get(twoPosition[1][0]))
									.getWeek().get(j)
									.setFlag(DateFlags.SEGMENTSELECTED);
							Calendar calendar3 = Calendar.getInstance();
							calendar3.clear();
							calendar3
									.set(data.get(twoPosition[1][0]).getYear(),
											data.get(twoPosition[1][0])
													.getMonth() - 1,
											((SortLvItemContent) data
													.get(twoPosition[1][0]))
													.getWeek().get(j).getDate());
							dateSelected.add(calendar3);
						}
					}

					/** 将第二个点击日期标记为SEGMENTSELECTEDEND **/
					Calendar calendar4 = Calendar.getInstance();
					calendar4.clear();
					calendar4.set(data.get(twoPosition[1][0]).getYear(), data
							.get(twoPosition[1][0]).getMonth() - 1,
							((SortLvItemContent) data.get(twoPosition[1][0]))
									.getWeek().get(twoPosition[1][1]).getDate());
					// Dates are added from start to end, so dateSelected is already in order
					// before backToPreActivity sorts it.
					dateSelected.add(calendar4);
					
					/** 刷新UI **/
					notifyDataSetChanged();
					
				} else if (this.twoPosition[1][0] == this.twoPosition[0][0]
						&& this.twoPosition[1][1] > this.twoPosition[0][1]) {// 两次点击在同一行，且第二次点击的日期（周）在第一次点击的日期之后

						((SortLvItemContent) data.get(twoPosition[0][0]))
								.getWeek().get(twoPosition[0][1])
								.setFlag(DateFlags.SEGMENTSELECTEDSTART);
						((SortLvItemContent) data.get(twoPosition[1][0]))
								.getWeek().get(twoPosition[1][1])
								.setFlag(DateFlags.SEGMENTSELECTEDEND);

						/** 将第一个点击日期标记为SEGMENTSELECTEDSTART**/
						Calendar calendar = Calendar.getInstance();
						calendar.clear();
						calendar.set(data.get(twoPosition[0][0]).getYear(),
								data.get(twoPosition[0][0]).getMonth() - 1,
								((SortLvItemContent) data.get(twoPosition[0][0]))
										.getWeek().get(twoPosition[0][1])
										.getDate());
						dateSelected.add(calendar);

						/** 将第一点击与第二次点击中间的日期标记为SEGMENTSELECTED **/
						for (int i = twoPosition[0][1] + 1; i < twoPosition[1][1]; i++) {
							// Within one row, every cell between two dated cells is dated, so only
							// the clickable check is needed here.
							if (!((SortLvItemContent) data.get(twoPosition[1][0]))
									.getWeek().get(i).isClicked()) {
								continue;
							}
							((SortLvItemContent) data.get(twoPosition[1][0]))
									.getWeek().get(i)
									.setFlag(DateFlags.SEGMENTSELECTED);
							Calendar calendar3 = Calendar.getInstance();
							calendar3.clear();
							calendar3
									.set(data.get(twoPosition[0][0]).getYear(),
											data.get(twoPosition[0][0])
													.getMonth() - 1,
											((SortLvItemContent) data
													.get(twoPosition[0][0]))
													.getWeek().get(i).getDate());
							dateSelected.add(calendar3);
						}
						
						/** 将第二个点击日期标记为SEGMENTSELECTEDEND **/
						Calendar calendar4 = Calendar.getInstance();
						calendar4.clear();
						calendar4.set(data.get(twoPosition[1][0]).getYear(),
								data.get(twoPosition[1][0]).getMonth() - 1,
								((SortLvItemContent) data.get(twoPosition[1][0]))
										.getWeek().get(twoPosition[1][1])
										.getDate());
						dateSelected.add(calendar4);
						
						/** 刷新UI **/
						notifyDataSetChanged();
						
				} else {
					// 第二次点击在第一次之前，作为新的第一次点击处理
					multipleContinuousChoice(position, colum);
				}
			}
		}
	}

}
