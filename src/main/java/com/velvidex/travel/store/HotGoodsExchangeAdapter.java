/*
 * Binds a list of GoodsDetailInfo items to rows of a hot-goods list, one inflated row per item
 * with a thumbnail, title and price. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag. The ImageFetcher made in the constructor loads each thumbnail from the item's listImg
 * appended to a fixed base URL. An item that is null or has an empty id is drawn as a blank
 * placeholder row.
 */
package com.velvidex.travel.store;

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
import com.velvidex.travel.data.GoodsDetailInfo;

import java.util.ArrayList;

public class HotGoodsExchangeAdapter extends BaseAdapter {
	
    private static class ViewHolder {
		public ImageView ivGoods;
		public TextView tvGoodsName;
		public TextView tvGoodsMoney;
	}

	private LayoutInflater inflater = null;
	private Context context;
    private ArrayList<GoodsDetailInfo> list;

	private ImageFetcher fetcher = null;

	public HotGoodsExchangeAdapter(ArrayList<GoodsDetailInfo> list, Context context) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		fetcher = CacheHelper.createImageFetcher(context, 120, R.drawable.load_pic_thumbnail);
	}
	
	/**
	 * Swaps the list reference only, so the rows change only after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setDatas(ArrayList<GoodsDetailInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Throws on a null list, so a non-null list must be set before the view asks for its
		// count.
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
			convertView = inflater.inflate(R.layout.view_store_hot_goods_info, null);
			holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_store_hot_goods);
			holder.tvGoodsName = (TextView) convertView.findViewById(R.id.tv_store_hot_goods_name);
			holder.tvGoodsMoney = (TextView) convertView.findViewById(R.id.tv_store_hot_goods_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GoodsDetailInfo item = list.get(position);
		// Every view is set in both branches because a recycled row may still show the previous
		// item's image and text.
		if (item == null || item.id.equals("")) {
			holder.ivGoods.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_logo_store));
			holder.ivGoods.setImageDrawable(null);
			holder.tvGoodsName.setText("");
			holder.tvGoodsMoney.setText("");
		} else {
			holder.ivGoods.setBackgroundDrawable(null);
			String title = item.title;
			String imgUrl = item.listImg;
			double price = item.price;
			fetcher.loadImage("http://www.goods-images.example/" + imgUrl, holder.ivGoods);
			holder.tvGoodsName.setText(title);
			// The double is concatenated as it is, so 12.5 shows as 12.5元 and 30.0 shows as 30.0元.
			holder.tvGoodsMoney.setText(price + "元");
		}
		return convertView;
	}

}
