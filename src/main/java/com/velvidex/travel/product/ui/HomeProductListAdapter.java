/*
 * Feeds a home-page product list in which each row shows a product's sale price, name and first
 * detail image. Images load through an ImageFetcher sized to the screen width, with a banner
 * placeholder. Rows reuse recycled views through a ViewHolder kept as the view's tag, so child
 * lookups happen once per inflated row. The list starts empty, and setDatas swaps in a new one by
 * reference.
 */
package com.velvidex.travel.product.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.HomeProductListItem;

import java.util.ArrayList;

public class HomeProductListAdapter extends BaseAdapter {
	
	private ArrayList<HomeProductListItem> list;
	private LayoutInflater inflater = null;
	private ImageFetcher imageFetcher;

	public HomeProductListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<HomeProductListItem>();
		int pageWidth = context.getResources().getDisplayMetrics().widthPixels;
		imageFetcher = CacheHelper.createImageFetcher(context, pageWidth, R.drawable.load_pic_banner);
	}
	
	/**
	 * Keeps the caller's list object and triggers no redraw; the new items appear when the list
	 * view next asks for counts and rows, such as after notifyDataSetChanged.
	 */
	public void setDatas(ArrayList<HomeProductListItem> data){
		list = data;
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
		// Ids are plain positions, so an item's id changes when items shift.
		return position;
	}
	
	private static class ViewHolder{
		public ImageView ivProduct;
		public TextView tvSalePrice;
		public TextView tvProductInfo;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are cached in the tag; otherwise the cached holder is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_main_page_product, null);
			viewHolder.ivProduct = (ImageView) convertView.findViewById(R.id.iv_product);
			viewHolder.tvSalePrice = (TextView) convertView.findViewById(R.id.tv_sale_price);
			viewHolder.tvProductInfo = (TextView) convertView.findViewById(R.id.tv_product_info);
			convertView.setTag(viewHolder);
		}
		//重新渲染item
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//设置数据
		viewHolder.tvSalePrice.setText("" + (int)(list.get(position).salesPrice));
		viewHolder.tvProductInfo.setText(list.get(position).name);
		// Only the first detail image is shown, as a path appended to the site root; rows with
		// none show the placeholder.
		if(list.get(position).detailImgList.size() > 0){
			imageFetcher.loadImage("http://www.travel-shop.example/" + list.get(position).detailImgList.get(0), viewHolder.ivProduct);
		} else {
			imageFetcher.loadImage(null, viewHolder.ivProduct);
		}
		return convertView;
	}

	
}
