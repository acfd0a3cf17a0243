/*
 * Shows the user's goods-exchange orders as an expandable list in which every order is one group
 * with exactly one child. The group row shows the product image, name, creation date, amount and
 * an expand button. The button's background depends on whether the group is open. The child row
 * shows quantity, delivery mode, contact details, address and one generated text view per exchange
 * code. It then picks the physical or non-physical section from isReal. Both rows read the same
 * order at the group position, and both cache their child views in holder objects kept as view
 * tags.
 */
package com.velvidex.travel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.GoodsOrderListDetailInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class UserGoodsExchangeAdapter extends BaseExpandableListAdapter {

	private Context context = null;
	public ArrayList<GoodsOrderListDetailInfo> list;
	private LayoutInflater inflater = null;
	private SimpleDateFormat sdf;
    private ImageFetcher imageFetcher;
    /**
     * Replaced with the current order's code list on every child bind, so it only ever holds the
     * codes of the most recently bound child.
     */
    List<String> exchangeCode = new ArrayList<String>();
	
	public UserGoodsExchangeAdapter(Context context, ArrayList<GoodsOrderListDetailInfo> exchangeGoodsList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		list = exchangeGoodsList;
		// Dates are shown as year-month-day, for example 2-digit month and day separated by
		// hyphens.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The fetcher is created with 110 as its size argument and the app logo as its
		// placeholder.
		imageFetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.icon_logo);

	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The order itself is the only child, so the child position is ignored.
		return list.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			//绑定Layout里面的ListItem布局
			convertView = inflater.inflate(R.layout.list_item_uc_goods_exchange_child, null);
			
			viewHolder.tvNumber = (TextView) convertView.findViewById(R.id.tv_uc_goods_number);
			viewHolder.tvContact = (TextView) convertView.findViewById(R.id.tv_uc_goods_contact);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_uc_goods_phone);
			viewHolder.tvCodeTitle = (TextView) convertView.findViewById(R.id.ll_uc_goods_code_title);
			viewHolder.llNotReal = (LinearLayout) convertView.findViewById(R.id.ll_uc_goods_not_real);
			viewHolder.llExchangeCode = (LinearLayout) convertView.findViewById(R.id.ll_uc_goods_code);
			viewHolder.llReal = (LinearLayout) convertView.findViewById(R.id.ll_uc_goods_real);
			viewHolder.tvDeliveryStyle = (TextView) convertView.findViewById(R.id.tv_uc_goods_delivery);
			viewHolder.tvDeliveryAddress = (TextView) convertView.findViewById(R.id.tv_uc_goods_delivery_address);
			viewHolder.btnClose = (Button) convertView.findViewById(R.id.bt_uc_goods_exchange_close);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		GoodsOrderListDetailInfo item = list.get(groupPosition);
		
		// Shows the ordered quantity followed by a unit suffix, for example 3 becomes "3份".
		viewHolder.tvNumber.setText(item.number + "份");
		
		// Mode 1 shows express delivery and mode 2 self-pickup; any other mode leaves the text
		// from a previous bind.
		if (item.mode == 1) {
			viewHolder.tvDeliveryStyle.setText("快递");
		}
		else if(item.mode == 2){
			viewHolder.tvDeliveryStyle.setText("自取");
		}
		
		viewHolder.tvContact.setText(item.contactName);
		viewHolder.tvPhone.setText(item.contactPhone);
		viewHolder.tvDeliveryAddress.setText(item.address);
		
		// Drop code views left over from a previous bind of this recycled view
		viewHolder.llExchangeCode.removeAllViews();
		
		exchangeCode = item.exchangeCode;
		if (exchangeCode != null && exchangeCode.size() > 0) {
			viewHolder.tvCodeTitle.setVisibility(View.VISIBLE);
			viewHolder.llNotReal.setVisibility(View.VISIBLE);
			// Each code gets its own text view. Every code after the first also gets a top margin,
			// so three codes give one unspaced line followed by two spaced ones.
			for (int m = 0; m < exchangeCode.size(); m++) {
				String code = exchangeCode.get(m);
				TextView tv = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if (m > 0) {
					lp.setMargins(0, (int) context.getResources().getDimension(R.dimen.tv_detail_taffic_height1), 0, 0);
				}
				tv.setLayoutParams(lp);
				tv.setText(code);
				// getDimension returns pixels, so the text size is set in pixel units to avoid
				// being scaled a second time.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.top_bottom_margins));
				tv.setTextColor(context.getResources().getColor(R.color.et_hotel_color));
				viewHolder.llExchangeCode.addView(tv);
				
			}
		}
		else{
			// INVISIBLE rather than GONE keeps the title's space in the layout when an order has
			// no codes.
			viewHolder.tvCodeTitle.setVisibility(View.INVISIBLE);
			viewHolder.llNotReal.setVisibility(View.INVISIBLE);
		}
		
		// Runs after the code block, so it overrides the llNotReal visibility set there. For
		// example, isReal 1 with codes present still ends with llNotReal GONE and llReal shown.
		if (item.isReal == 0) {
			viewHolder.llNotReal.setVisibility(View.VISIBLE);
			viewHolder.llReal.setVisibility(View.GONE);
		}
		else if(item.isReal == 1){
			viewHolder.llNotReal.setVisibility(View.GONE);
			viewHolder.llReal.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child per group, which holds the order's detail view.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * setBackground needs API level 16; the annotation only silences the lint check for it.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup viewHolder;
		
		if (convertView == null) {
			viewHolder = new ViewHolderGroup();
			//绑定Layout里面的ListItem布局
			convertView = inflater.inflate(R.layout.list_item_uc_goods_exchange_group, null);
			
			viewHolder.ivImg = (ImageView) convertView.findViewById(R.id.iv_uc_goods_exchange);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_uc_goods_title);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.bt_uc_goods_exchange_date);
			viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_uc_goods_price);
			viewHolder.btnOpen = (Button) convertView.findViewById(R.id.bt_uc_goods_exchange_open);
			convertView.setTag(viewHolder);
			
		}
		else
		{
			viewHolder = (ViewHolderGroup) convertView.getTag();
		}
		
		GoodsOrderListDetailInfo item = list.get(groupPosition);
		imageFetcher.loadImage("http://www.travel.example/" + item.listImg, viewHolder.ivImg);
		
		viewHolder.tvTitle.setText(item.productName);
		// The created date becomes a Long, which SimpleDateFormat formats as milliseconds since
		// the epoch.
		viewHolder.tvDate.setText(sdf.format(Long.valueOf(item.createdDate)));
		// The cast drops the fraction, so an amount of 99.9 shows as 99.
		viewHolder.tvPrice.setText("￥" + (int)item.orderAmount);
		
		// When expanded, the button is sized 30 by 17 pixels and given the selected image; when
		// collapsed, only the background is swapped.
		if (isExpanded) {
			viewHolder.btnOpen.setWidth(30);
			viewHolder.btnOpen.setHeight(17);
			viewHolder.btnOpen.setBackground(context.getResources().getDrawable(R.drawable.image_hotel_select));
		}
		else{
			viewHolder.btnOpen.setBackground(context.getResources().getDrawable(R.drawable.image_exchange_unselect));
		}
		
		return convertView;

	}

	@Override
	public boolean hasStableIds() {
		// Ids are the group and child positions, reported as stable.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	public static class ViewHolder {
		public Button btnClose;
		public LinearLayout llExchangeCode;
		public LinearLayout llNotReal;
		public LinearLayout llReal;
		public TextView tvCodeTitle;
		public TextView tvContact;
		public TextView tvDeliveryAddress;
		public TextView tvDeliveryStyle;
		public TextView tvNumber;
		public TextView tvPhone;
	}
	
	private static class ViewHolderGroup {
		public Button btnOpen;
		public ImageView ivImg;
		public TextView tvDate;
		public TextView tvPrice;
		public TextView tvTitle;
	}

}
