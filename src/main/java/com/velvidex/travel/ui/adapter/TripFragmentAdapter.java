/*
 * Lists a route's itinerary, one row per day in the list given to the constructor. Each row gets a
 * day label, an optional image, city, hotel, meals and step text. A connector line is shown under
 * every row but the last. Child views are cached in a ViewHolder kept as the row tag. A single
 * ImageFetcher, made once in the constructor, loads each day's image.
 */
package com.velvidex.travel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductRouteDailyTripData;

import java.util.ArrayList;

public class TripFragmentAdapter extends BaseAdapter {

	private Context context = null;
	ArrayList<ProductRouteDailyTripData> list;
	private LayoutInflater inflater = null;
	private ImageFetcher imageFetcher;

	public TripFragmentAdapter(Context context,
			ArrayList<ProductRouteDailyTripData> routeDailyTripList) {
		this.context = context;
		list = routeDailyTripList;
		inflater = LayoutInflater.from(context);
		// Passes -1 as the size argument, unlike the other adapters, which pass a pixel width.
		imageFetcher = CacheHelper.createImageFetcher(context, -1, R.drawable.load_pic_thumbnail);
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the list size returns null instead of throwing.
		return (position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_product_detail_trip_list_item, null);
			holder.tvDays = (TextView) convertView
					.findViewById(R.id.tv_trip_day);
			holder.ivFirst = (ImageView) convertView
					.findViewById(R.id.iv_trip_first);
			holder.ivSecond = (ImageView) convertView
					.findViewById(R.id.iv_trip_second);
			holder.tvAddress = (TextView) convertView
					.findViewById(R.id.tv_trip_address);
			holder.tvStay = (TextView) convertView
					.findViewById(R.id.tv_trip_stay);
			holder.tvCatering = (TextView) convertView
					.findViewById(R.id.tv_trip_catering);
			holder.tvStep = (TextView) convertView
					.findViewById(R.id.tv_trip_step);
			holder.viewLine = convertView.findViewById(R.id.view_line);
			holder.llIvs = (LinearLayout) convertView.findViewById(R.id.ll_ivs);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The last row hides its connector line: with 3 days, positions 0 and 1 show it and
		// position 2 does not. The else branch is needed because a recycled row may still have the
		// line set to GONE from an earlier bind as the last row.
		if (position == (list.size() - 1)) {
			holder.viewLine.setVisibility(View.GONE);
		} else {
			holder.viewLine.setVisibility(View.VISIBLE);
		}

		ProductRouteDailyTripData prdt = list.get(position);
		int days = prdt.day;
		String imgUrl = prdt.img;
		String address = prdt.city;
		String stay = prdt.hotelName;
		String cartering = prdt.meal;
		String step = prdt.detail;

		// The label is "DAY" followed by the day number, so day 2 shows "DAY2"; a day of 0 skips
		// setting it.
		if (days != 0) {
			holder.tvDays.setText("DAY" + days);
		}

		// A null or empty image URL hides the whole image container. Any other value shows both
		// the container and the first image view, then starts the load into that first view.
		if (imgUrl != null && !"".equals(imgUrl)) {
			holder.llIvs.setVisibility(View.VISIBLE);
			holder.ivFirst.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(imgUrl, holder.ivFirst);
		} else {
			holder.llIvs.setVisibility(View.GONE);
		}

		holder.tvAddress.setText(address);
		holder.tvStay.setText(stay);
		holder.tvCatering.setText(cartering);
		// The step text is prefixed with a fixed label and three tab characters before the detail.
		holder.tvStep.setText("步骤介绍：\t\t\t" + step);
		
		return convertView;
	}

	public static class ViewHolder {
		public TextView tvDays;
		public ImageView ivFirst;
		public ImageView ivSecond;
		public TextView tvAddress;
		public TextView tvStay;
		public TextView tvCatering;
		public TextView tvStep;
		public View viewLine;
		public LinearLayout llIvs;
	}

}
