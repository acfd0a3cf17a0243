/*
 * Shows a list of hotels as an expandable list: each group row shows a hotel's city, and its
 * single child row shows that same hotel's picture, name, address and details. Both row kinds read
 * the backing list by group position. Each row kind inflates its layout once and keeps its
 * looked-up views in a holder stored as the view's tag, so recycled rows skip the lookups. One
 * image fetcher, built in the constructor, loads the picture for every child row.
 */
package com.velvidex.travel.product.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductRouteHotelDetailData;

import java.util.ArrayList;

public class HotelsExpandableListAdapter extends BaseExpandableListAdapter{
	/**
	 * Read on every call and indexed directly by group position, so a change to it shows only
	 * after notifyDataSetChanged.
	 */
	public ArrayList<ProductRouteHotelDetailData> list;
	private Context context = null;
	private LayoutInflater inflater = null;
	private ImageFetcher imageFetcher;

	public HotelsExpandableListAdapter(Context context,
			ArrayList<ProductRouteHotelDetailData> tripHotelist) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = tripHotelist;
		// Created once per adapter, so all child rows share this fetcher; the size and placeholder
		// drawable are passed to CacheHelper as given.
		imageFetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.load_pic_order_list);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each group has exactly one child, so the child is the group's own hotel record and
		// childPosition is not consulted.
		return list.get(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// This is always 0, since getChildrenCount gives each group a single child.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// four views are cached in a new holder; otherwise the holder saved in the tag is reused.
		if(null==convertView){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_product_detail_hotels_child, null);
			
			holder.ivHotelImg = (ImageView) convertView.findViewById(R.id.iv_hotel_img);
			holder.tvHotelName = (TextView) convertView.findViewById(R.id.tv_hotel_name);
			holder.tvHotelAddress = (TextView) convertView.findViewById(R.id.tv_hotel_address);
			holder.tvHotelInfo = (TextView) convertView.findViewById(R.id.tv_hotel_intfo);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		//set view content;
		ProductRouteHotelDetailData data = list.get(groupPosition);
		String imgUrl = data.img;
		String hotelName = data.name;
		String hotelAddress = data.address;
		String hotelInfo = data.detail;
		// Visibility is set in both branches so a recycled row that hid its image shows it again,
		// and the reverse; a null or empty URL hides the image.
		if(imgUrl!=null&&!"".equals(imgUrl)){
			holder.ivHotelImg.setVisibility(View.VISIBLE);
			imageFetcher.loadImage(imgUrl, holder.ivHotelImg);
		}else{
			holder.ivHotelImg.setVisibility(View.GONE);
		}
		
		// The address follows a fixed label and two tabs; a null address is concatenated as the
		// text "null".
		holder.tvHotelAddress.setText("地址：\t\t"+hotelAddress);
		holder.tvHotelName.setText(hotelName);
		holder.tvHotelInfo.setText(hotelInfo);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every hotel expands to exactly one detail row.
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
		// The group position serves as the id, and hasStableIds below returns true for these ids.
		return groupPosition;
	}

	@SuppressLint("NewApi")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolderGroup holderGroup=null;
		
		if(null==convertView){
			holderGroup = new ViewHolderGroup();
			convertView = inflater.inflate(R.layout.fragment_product_detail_hotels_group, null);
			holderGroup.tvHotelCity = (TextView) convertView.findViewById(R.id.tv_hotel_city);
			
			convertView.setTag(holderGroup);
		}else{
			holderGroup = (ViewHolderGroup)convertView.getTag();
		}
		//set view content;
		holderGroup.tvHotelCity.setText(list.get(groupPosition).city);
		// Expanded and collapsed groups differ in background, text color and the right-hand arrow
		// drawable. Both branches set all three, because the row may be recycled from the other
		// state.
		if(isExpanded){
			holderGroup.tvHotelCity.setBackground(context.getResources().getDrawable(R.drawable.image_et_bg_select));
			holderGroup.tvHotelCity.setTextColor(context.getResources().getColor(R.color.et_hotel_color_select));
			Drawable nav_up=context.getResources().getDrawable(R.drawable.image_hotel_select);  
			// setCompoundDrawables draws nothing without bounds, so the bounds are set to the
			// drawable's minimum size first.
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
			holderGroup.tvHotelCity.setCompoundDrawables(null, null, nav_up, null);
			// Padding is set again after setBackground, because a new background can replace the
			// view's padding with the drawable's own.
			holderGroup.tvHotelCity.setPadding(30, 0, 30, 0);
		}else{
			holderGroup.tvHotelCity.setBackground(context.getResources().getDrawable(R.drawable.image_et_bg_unselect));
			holderGroup.tvHotelCity.setTextColor(context.getResources().getColor(R.color.et_hotel_color));
			Drawable nav_up=context.getResources().getDrawable(R.drawable.image_hotel_unselect);  
			nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());  
			holderGroup.tvHotelCity.setCompoundDrawables(null, null, nav_up, null);
			holderGroup.tvHotelCity.setPadding(30, 0, 30, 0);
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	/**
	 * Holder for the group row's single city label, kept as the row's tag.
	 */
	public static class ViewHolderGroup{
		public TextView tvHotelCity;
	}
	public static class ViewHolder{
		public ImageView ivHotelImg;
		public TextView tvHotelName;
		public TextView tvHotelAddress;
		public TextView tvHotelInfo;
	}

}
