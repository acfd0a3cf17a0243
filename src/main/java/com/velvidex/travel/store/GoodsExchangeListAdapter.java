/*
 * Turns a list of goods records into reusable list rows for an exchange store screen. Each row
 * shows an image loaded through one shared image fetcher, a price followed by the yuan sign, and a
 * title with every tag appended and highlighted. A null record, or one whose id is empty, is drawn
 * as a placeholder row with the store logo and no price or button. Tapping a row opens the goods
 * detail screen with the record's id. setDatas only swaps the list reference, so a refresh has to
 * be requested separately.
 */
package com.velvidex.travel.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.GoodsDetailInfo;
import com.velvidex.travel.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class GoodsExchangeListAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference; getCount and getItem read it directly.
	 */
	private ArrayList<GoodsDetailInfo> list;
	private LayoutInflater inflater = null;
	private ImageFetcher fetcher = null;
	private UserProfile loginData = null;
	private boolean isLogin = false;
	/**
	 * Shared across getView calls and overwritten on each call, like index below.
	 */
	ViewHolder holder = null;
	int[][] index;

	private static class ViewHolder {
		public Button btnExchange;
		public TextView tvGoodsTitle;
		public TextView tvGoodsPrice;
		public ImageView ivGoods;
		public LinearLayout llGoods;
	}

	public GoodsExchangeListAdapter(ArrayList<GoodsDetailInfo> list,
			Context context, boolean isLogin) {
		this.context = context;
		this.list = list;
		this.isLogin = isLogin;
		inflater = LayoutInflater.from(context);
		fetcher = CacheHelper.createImageFetcher(context, 120,
				R.drawable.load_pic_order_list);
	}

	public void setDatas(ArrayList<GoodsDetailInfo> list) {
		this.list = list;
	}


	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int item) {

		return list.get(item);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated and its holder is stored in the view tag. A recycled row reuses
		// that holder, so both branches below must reset every view, or content from an earlier
		// position stays visible.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.view_store_defaut_goods_info,
					null);
			holder.ivGoods = (ImageView) convertView.findViewById(R.id.iv_store_goods);
			holder.btnExchange = (Button) convertView.findViewById(R.id.btn_store_goods_exchange);
			holder.tvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_store_goods_price);
			holder.tvGoodsTitle = (TextView) convertView.findViewById(R.id.tv_store_goods_title);
			holder.llGoods =(LinearLayout)convertView.findViewById(R.id.ll_store_good);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GoodsDetailInfo item = list.get(position);
		
		if (item != null && !item.id.equals("")) {
			String title = item.title;
			String imgUrl = item.listImg;
			double price = item.price;
			List<String> tags = item.tags;
			// Clears the logo background a placeholder row may have left on this recycled view.
			holder.ivGoods.setBackgroundDrawable(null);
			fetcher.loadImage("http://www.goods-host.example/"+imgUrl, holder.ivGoods);
			holder.tvGoodsPrice.setText(price+"元");
			holder.tvGoodsPrice.setVisibility(View.VISIBLE);
			holder.btnExchange.setVisibility(View.VISIBLE);
			if (tags != null && tags.size() > 0) {
				// Append each tag to the title and remember where it sits so it can be highlighted
				index = new int[tags.size()][2];
				for (int i = 0; i < tags.size(); i++) {
					title = title + " " + tags.get(i);
					index[i][0] = title.length() - tags.get(i).length();
					index[i][1] = title.length();
				}
				SpannableString sp = new SpannableString(title);
				for (int i = 0; i < tags.size(); i++) {
					// Each tag span gets the title colour as background and white text, leaving
					// the base title unstyled.
					sp.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.tv_title_color)),
							index[i][0], index[i][1],
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(Color.WHITE),
							index[i][0], index[i][1],
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				holder.tvGoodsTitle.setText(sp);
				
			}else{
				holder.tvGoodsTitle.setText(title);
			}
			
		}else{
			// Placeholder row: shows the logo as background, drops any loaded image and hides the
			// price and button.
			holder.ivGoods.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_logo_store));
			holder.ivGoods.setImageDrawable(null);
			holder.btnExchange.setVisibility(View.GONE);
			holder.tvGoodsPrice.setVisibility(View.GONE);
			holder.tvGoodsTitle.setText("");
		}
		// The listener is replaced on every bind, so a recycled row opens the record it currently
		// shows. A null record does nothing, but a record with an empty id still opens the detail
		// screen.
		holder.llGoods.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View view) {
				if (item == null) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_product_route_id", item.id);
				Intent intent = new Intent(context,GoodsDetailActivity.class);
				// The "type" extra names the bundle key under which the id is stored.
				intent.putExtra("type","bundle_key_product_route_id");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

}
