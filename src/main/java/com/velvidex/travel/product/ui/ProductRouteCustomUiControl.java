/*
 * Builds the views of a route product's detail page on demand: title and text rows, daily
 * itinerary cards, a dial-on-tap advice block, flight legs and collapsible hotel cards. The
 * builders inflate layouts from the inflater given to the constructor, fill them from a data
 * object and return them for the caller to place in its own container. Hotel cards switch between
 * expanded and collapsed through showStatus. That state comes from the isClick field, which every
 * hotel card of one instance shares. The card builders that load a picture replace the
 * imageFetcher field with a newly created fetcher each time.
 */
package com.velvidex.travel.product.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductRouteDailyTripData;
import com.velvidex.travel.data.ProductRouteHotelDetailData;
import com.velvidex.travel.data.ProductRouteVehicleDetailData;
import com.velvidex.travel.product.ProductSecretPackageOrderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Description: customize UI template
 */
public class ProductRouteCustomUiControl {
	private LayoutInflater mInflater = null;
	private BaseActivity mActivity;
	private ImageFetcher imageFetcher;
	/**
	 * These hold the city label and detail block of the latest getTripHotel call. Each call
	 * overwrites them, which is why click handlers use final copies instead.
	 */
	TextView tvHotelCity;
	LinearLayout llDetailAll;
	/**
	 * Expanded state shared by all hotel cards from this instance. A click flips it, and a card
	 * built afterwards starts from its current value.
	 */
	boolean isClick = false;
	public ProductRouteCustomUiControl(BaseActivity activity,
			LayoutInflater inflater) {
		mActivity = activity;
		mInflater = inflater;
	}

	/**
	 * Stacks one dotted text row per string in a vertical layout, keeping list order. A null list
	 * returns null, and an empty list returns an empty layout.
	 */
	private View getStringView(ArrayList<String> data) {
		LinearLayout layout = null;
		if (data == null) {
		} else {
			layout = new LinearLayout(mActivity);
			layout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < data.size(); i++) {
				View view = mInflater.inflate(R.layout.item_dot_content, null);
				TextView tvContent = (TextView) view
						.findViewById(R.id.tv_str_content);
				tvContent.setText(data.get(i));
				layout.addView(view);
			}
		}
		return layout;
	}

	public View getTitle(int resId, String title) {

		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.item_imag_title, null);
		TextView mTitle = (TextView) view.findViewById(R.id.tv_title_str);
		mTitle.setText(title);
		ImageView mImage = (ImageView) view.findViewById(R.id.iv_title_image);
		mImage.setImageResource(resId);

		return view;
	}

	/**
	 * The given views are appended below the title in list order; with a null or empty list the
	 * title alone is returned.
	 */
	public View getDetailTitle(String title, ArrayList<View> views) {

		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.view_product_secret_package_detail_title, null);
		TextView mTitle = (TextView) view
				.findViewById(R.id.tv_product_secret_package_detial_title);
		mTitle.setText(title);

		if (views != null && views.size() > 0) {
			for (int i = 0; i < views.size(); i++) {
				view.addView(views.get(i));
			}
			return view;
		}
		return view;
	}

	public View getDetailContent(String content) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.view_product_secret_package_detail_content, null);
		TextView mContent = (TextView) view
				.findViewById(R.id.tv_product_secret_package_detial_content);
		mContent.setText(content);
		return view;
	}

	/**
	 * Same as getDetailContent, but uses the alternate "next" layout and its text id.
	 */
	public View getDetailContentNext(String content) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.view_product_secret_package_detail_content_next, null);
		TextView mContent = (TextView) view
				.findViewById(R.id.tv_product_secret_package_detial_content_next);
		mContent.setText(content);
		return view;
	}

	public View getDetailDividingLine() {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.view_product_secret_package_detail_line, null);
		return view;
	}

	/**
	 * Fills one itinerary card with the day number after "DAY", an image, and the city, hotel,
	 * meal and step text, each after a fixed label; for example, day 3 shows "DAY3". The optional
	 * line view is appended last, as a divider below this card.
	 */
	public View getDailyTrip(Context context,
			ProductRouteDailyTripData tripData, View line) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.view_product_secret_package_daily_trip, null);
		TextView tvDays = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_day);
		ImageView ivImg = (ImageView) view
				.findViewById(R.id.tv_secret_pacakge_trip_img);
		TextView tvAddress = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_address);
		TextView tvHotel = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_hotelName);
		TextView tvMeal = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_meal);
		TextView tvDetail = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_detail);
		tvDays.setText("DAY" + tripData.day);
		// An empty img hides the picture. Otherwise a new fetcher loads it from the fixed image
		// host, with img appended as the path.
		if (tripData.img.equals("")) {
			ivImg.setVisibility(View.GONE);
		} else{
			imageFetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.load_pic_estore);

			imageFetcher.loadImage("http://www.travel-images.example/"
					+ tripData.img, ivImg);
		}
		tvAddress.setText("地点：  " + tripData.city);
		tvHotel.setText("住宿：  " + tripData.hotelName);
		tvMeal.setText("餐饮：  " + tripData.meal);
		tvDetail.setText("步骤介绍：  " + tripData.detail);
		if (line != null) {
			view.addView(line);
		}
		return view;
	}

	/**
	 * Builds the same card as getDailyTrip, but with the alternate layout, no trailing line, and a
	 * fetcher built with the extra true argument.
	 */
	public View getDailyTripNext(Context context,
			ProductRouteDailyTripData tripData) {
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.view_product_secret_package_daily_trip_next, null);
		TextView tvDays = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_day);
		ImageView ivImg = (ImageView) view
				.findViewById(R.id.tv_secret_pacakge_trip_img);
		TextView tvAddress = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_address);
		TextView tvHotel = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_hotelName);
		TextView tvMeal = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_meal);
		TextView tvDetail = (TextView) view
				.findViewById(R.id.tv_secret_pacakge_trip_detail);
		tvDays.setText("DAY" + tripData.day);
		if (tripData.img.equals("")) {
			ivImg.setVisibility(View.GONE);
		} else{
			imageFetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.load_pic_estore, true);
			
			imageFetcher.loadImage("http://www.travel-images.example/"
					+ tripData.img, ivImg);
		}
		tvAddress.setText("地点：  " + tripData.city);
		tvHotel.setText("住宿：  " + tripData.hotelName);
		tvMeal.setText("餐饮：  " + tripData.meal);
		tvDetail.setText("步骤介绍：  " + tripData.detail);
		return view;
	}

	public View getAdviceCall(String phoneNumber, String relatedService) {

		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.view_product_secret_package_advice_part, null);
		TextView phoneView = (TextView) view.findViewById(R.id.tv_phone_number);
		// An empty number leaves the layout's own text in place, so the phone read back below then
		// comes from that text.
		if (!phoneNumber.equals("")) {
			phoneView.setText(phoneNumber);
		}
		LinearLayout layout = (LinearLayout) view
				.findViewById(R.id.ll_advice_phone);
		// The number is read and trimmed once, when the view is built, so later changes to the
		// label do not reach the listener.
		final String phone = phoneView.getText().toString().trim();
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				mActivity.startActivity(intent);
			}
		});

		return view;
	}
	public View getVehicleView(Context context,ProductRouteVehicleDetailData data){
		LinearLayout view = null;
		// A status of 0, 1 or 2 selects the go, switch or return layout. The lookups below rely on
		// each of these layouts using the same view ids.
		switch(data.status){
		case 0:
			view = (LinearLayout) mInflater.inflate(
					R.layout.view_product_vehicle_go, null);
			
		break;
		case 1:
			view = (LinearLayout) mInflater.inflate(
					R.layout.view_product_vehicle_switch, null);
			
		break;
		case 2:
			view = (LinearLayout) mInflater.inflate(
					R.layout.view_product_vehicle_return, null);
		break;
		default:
		break;
		}
		TextView tvDepartTime = (TextView) view.findViewById(R.id.tv_depart_time);
		TextView tvArriveTime = (TextView) view.findViewById(R.id.tv_arrive_time);
		TextView tvFlightNumber = (TextView) view.findViewById(R.id.tv_flight_number);
		TextView tvDepartCity = (TextView) view.findViewById(R.id.tv_depart_city);
		TextView tvArriveCity = (TextView) view.findViewById(R.id.tv_arrive_city);
		TextView tvFlightCompanyOne = (TextView) view.findViewById(R.id.tv_flight_company_one);
		TextView tvFlightCompanySecond = (TextView) view.findViewById(R.id.tv_flight_company_second);
		tvDepartCity.setText(data.departCity);
		tvArriveCity.setText(data.arriveCity);
		tvFlightCompanyOne.setText(data.flightCompany);
		// The same company text fills both company labels.
		tvFlightCompanySecond.setText(data.flightCompany);
		tvFlightNumber.setText(data.vehicleNo);
		// departTime and arriveTime are epoch milliseconds shown as hour and minute in the default
		// time zone, with the date dropped; for example, 3600000 shows "01:00" when that zone is
		// UTC.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		tvDepartTime.setText(format.format(new Date(data.departTime)));
		tvArriveTime.setText(format.format(new Date(data.arriveTime)));
		return view;
	}
	/**
	 * Builds a collapsible hotel card. Tapping the city label flips the shared expanded state and
	 * restyles this card, and flag is passed on to showStatus to choose how a collapsed detail
	 * block hides.
	 */
	public View getTripHotel(final Context context,ProductRouteHotelDetailData data,final int flag) {
		final int myFlag = flag;
		LinearLayout view = (LinearLayout) mInflater.inflate(
				R.layout.view_product_secret_package_trip_hotel, null);
		tvHotelCity = (TextView) view.findViewById(R.id.tv_hotel_city);
		llDetailAll = (LinearLayout) view
				.findViewById(R.id.ll_all_detial);
		ImageView ivImg = (ImageView) view
				.findViewById(R.id.iv_hotel_img);
		TextView tvHotelName = (TextView) view
				.findViewById(R.id.tv_hotel_name);
		TextView tvHotelAddress = (TextView) view
				.findViewById(R.id.tv_hotel_address);
		LinearLayout llDetail = (LinearLayout) view
				.findViewById(R.id.ll_hotel_detail);
		
		// The current shared state is applied before the listener exists, so a new card matches
		// the last toggle.
		showStatus(context, isClick, tvHotelCity, llDetailAll,myFlag);
		// Final copies capture this card's own views, since the fields are overwritten by the next
		// getTripHotel call.
		final TextView hotelCityView = tvHotelCity;
		final LinearLayout detailAllView = llDetailAll;

		tvHotelCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				isClick = !isClick;
				showStatus(context, isClick, hotelCityView, detailAllView,myFlag);
			}
		});
		tvHotelCity.setText(data.city);
		if (data.img.equals("")) {
			ivImg.setVisibility(View.GONE);
		} else{
			imageFetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.load_pic_estore);
			imageFetcher.loadImage("http://www.travel-images.example/"
					+ data.img, ivImg);
		}
		tvHotelName.setText(data.name);
		tvHotelAddress.setText(data.address);
		// spiltString splits the detail text on newline characters, and each piece becomes its own
		// content row, in order.
		ArrayList<String> listContent = ProductSecretPackageOrderActivity
				.spiltString(data.detail, "\n");
		
		for (int j = 0; j < listContent.size(); j++) {
			llDetail.addView(getDetailContent(listContent
					.get(j)));
		}
		return view;
	}
	/**
	 * Restyles a hotel city label for the given state and shows or hides the detail block.
	 * setBackground needs API 16, which the annotations acknowledge.
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	private void showStatus(Context context,boolean isExpanded, TextView tvHotelCity, LinearLayout ll,
			int flag) {
		if(isExpanded){
			tvHotelCity.setBackground(context.getResources().getDrawable(R.drawable.image_et_bg_select));
			tvHotelCity.setTextColor(context.getResources().getColor(R.color.et_hotel_color_select));
			Drawable nav_up=context.getResources().getDrawable(R.drawable.image_hotel_select);  
			// The bounds must be set here because setCompoundDrawables does not size the drawable
			// itself.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
			tvHotelCity.setCompoundDrawables(null, null, nav_up, null);
			// Padding is reapplied after setBackground, which can replace it with the background
			// drawable's padding.
			tvHotelCity.setPadding(30, 0, 30, 0);
			
			ll.setVisibility(View.VISIBLE); // 表示显示
		}else{
			tvHotelCity.setBackground(context.getResources().getDrawable(R.drawable.image_et_bg_unselect));
			tvHotelCity.setTextColor(context.getResources().getColor(R.color.et_hotel_color));
			Drawable nav_up=context.getResources().getDrawable(R.drawable.image_hotel_unselect);  
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
			tvHotelCity.setCompoundDrawables(null, null, nav_up, null);
			tvHotelCity.setPadding(30, 0, 30, 0);
			
			// A flag of 1 hides the detail block with INVISIBLE, which keeps its space in the
			// layout; any other flag uses GONE, which removes the space.
			if (flag == 1) {
				ll.setVisibility(View.INVISIBLE); // 占位置
			} else {
				ll.setVisibility(View.GONE); // 不占位置
			}
		}
	}

}
