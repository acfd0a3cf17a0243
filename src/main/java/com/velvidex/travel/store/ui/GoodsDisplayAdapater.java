/*
 * Shows one image per row, loading each entry as a path under a fixed host through an ImageFetcher
 * sized to the screen width, with a placeholder image. setDatas swaps the list reference, and the
 * caller triggers the refresh.
 */
package com.velvidex.travel.store.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情图列表，每行一张图。
 */
public class GoodsDisplayAdapater extends BaseAdapter {

	private static class ViewHolder {
		public ImageView ivImg;
	}

	private LayoutInflater inflater = null;
	/**
	 * The list starts empty, so before setDatas the adapter reports zero rows.
	 */
	private List<String> list = new ArrayList<String>();

	private ImageFetcher fetcher = null;

	public GoodsDisplayAdapater(Activity activity) {
		inflater = LayoutInflater.from(activity);
		// 图片占满屏宽
		int pageWidth = activity.getResources().getDisplayMetrics().widthPixels;
		// The fetcher gets the full screen width in pixels and the thumbnail placeholder.
		fetcher = CacheHelper.createImageFetcher(activity, pageWidth, R.drawable.load_pic_thumbnail);
	}

	/**
	 * 只换引用，调用方需要时再 notifyDataSetChanged。
	 */
	public void setDatas(List<String> list) {
		// Passing null makes the next getCount throw, because it calls size on the list.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_goods_display, null);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The URL is the fixed host with the entry appended as given, so "a/1.jpg" loads from the
		// host followed by "a/1.jpg".
		fetcher.loadImage("http://www.goods-shop.example/" + list.get(position), holder.ivImg);
		return convertView;
	}

}
