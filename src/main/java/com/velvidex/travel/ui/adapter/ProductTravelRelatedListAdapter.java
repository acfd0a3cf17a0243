/*
 * Feeds a list view with related travel products: one row per element of the list passed to
 * setDatas, showing name, subtitle, price, units sold and a remote image. Until setDatas gives it
 * a non-null list, getCount reports zero, so no row is requested. Each row's child views are
 * looked up once and kept in a ViewHolder stored as the row's tag, so recycled rows skip the
 * lookups. Images go through one ImageFetcher created with the screen width.
 */
package com.velvidex.travel.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.TravelRelatedListItemChild;

import java.util.ArrayList;

public class ProductTravelRelatedListAdapter extends BaseAdapter {
	private Activity context = null;
	public ArrayList<TravelRelatedListItemChild> list = null;
    public LayoutInflater inflater = null;
    private ImageFetcher imageFetcher;
	
	public ProductTravelRelatedListAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// The screen width in pixels is passed to the image fetcher as its size argument, with the
		// order-list placeholder drawable.
		int pageWidth = context.getResources().getDisplayMetrics().widthPixels;
		imageFetcher = CacheHelper.createImageFetcher(context, pageWidth, R.drawable.load_pic_order_list);
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null only when no list has been set; an out-of-range position with a list set is
		// not guarded.
		return (list != null) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_travel_related_wifi, null);
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_travel_related_img);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_travel_related_name);
			viewHolder.tvSubTitle = (TextView) convertView.findViewById(R.id.tv_travel_related_subtitle);
			viewHolder.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_travel_related_price);
			viewHolder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_travel_related_salenum);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Reads the list without a null check, relying on getCount having reported a non-empty
		// list for this position.
		TravelRelatedListItemChild data = list.get(position);
		viewHolder.tvName.setText(data.name);
		viewHolder.tvSubTitle.setText(data.subTitle);
		// The price and the sales count are built by string concatenation, so a sales count of 12
		// reads as the count text with 12 between its prefix and suffix.
		viewHolder.tvSalePrice.setText("¥ " + data.salesPrice);
		viewHolder.tvSaleNum.setText("已销售" + data.saleNum + "份");
		
		imageFetcher.loadImage("http://www.travel.example/" + list.get(position).img, viewHolder.ivImg);
		
		return convertView;
	}
	
	/**
	 * Only stores the reference; the attached view does not redraw until notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setDatas(ArrayList<TravelRelatedListItemChild> list) {
		this.list = list;
	}
	
	class ViewHolder {
		private ImageView ivImg;
		private TextView tvName;
		private TextView tvSubTitle;
		private TextView tvSaleNum;
		private TextView tvSalePrice;
	}
	
}
