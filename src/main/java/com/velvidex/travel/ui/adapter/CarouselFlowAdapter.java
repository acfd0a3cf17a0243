/*
 * Feeds carousel items to an adapter-backed view, one full-width image per position. The
 * constructor sizes an ImageFetcher to the screen width, setImageUrls swaps in the item list, and
 * getView reuses or inflates a row and hands the item's pictureUrl to the fetcher to fill the
 * row's ImageView.
 */
package com.velvidex.travel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.CarouselFlowItem;

import java.util.ArrayList;

public class CarouselFlowAdapter extends BaseAdapter {
	private ArrayList<CarouselFlowItem> datas;
	private LayoutInflater mInflater;
	private ImageFetcher imageFetcher;
	
	public CarouselFlowAdapter(Context context){
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		datas = new ArrayList<CarouselFlowItem>();
		// Screen width in pixels, so fetched images are scaled for a full-width page.
		int pageWidth = context.getResources().getDisplayMetrics().widthPixels;
		imageFetcher = CacheHelper.createImageFetcher(context, pageWidth,
				R.drawable.load_pic_thumbnail);
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CarouselFlowItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Keeps the caller's list itself, so later edits to that list change what the adapter reports.
	 */
	public void setImageUrls(ArrayList<CarouselFlowItem> list) {
		this.datas = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// use LayoutInflater to inflate a single View
			convertView = mInflater.inflate(R.layout.carousel_flow_image_item_view, null);
		}

		ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_carousel_flow_item);
		if (position >= 0) {
			imageFetcher.loadImage(datas.get(position).pictureUrl, imageView);			
		}

		return convertView;
	}
}
