/*
 * Shows one row per address with its text and a checkbox, and allows at most one box to be checked
 * at a time. The constructor builds the shared listChecked flags in address order, pre-checking
 * addresses found in BaseApplication.addressInfo. getView binds each row from those flags. Tapping
 * a box updates listChecked and rebinds the rows, and tapping the text opens
 * UserEditAddressActivity for that address.
 */
package com.velvidex.travel.ui.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.LvRow;
import com.velvidex.travel.data.UserAddressListItem;
import com.velvidex.travel.usercenter.UserEditAddressActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductCommonAddressAdapter extends BaseAdapter {
	public ArrayList<UserAddressListItem> address;
	/**
	 * Static, so every instance and any outside reader share one list; each construction clears
	 * and refills it, so its indices follow the latest adapter's address list.
	 */
	public static List<LvRow> listChecked = new ArrayList<LvRow>();
	private Activity context = null;
	private LayoutInflater inflater = null;
	public int userId = 0;
	ViewHolder viewHolder = null;

	public ProductCommonAddressAdapter(Activity context, ArrayList<UserAddressListItem> datas,
			int userId) {
		this.context = context;
		this.address = datas;
		this.userId = userId;
		inflater = LayoutInflater.from(context);
		// Must run before any getView call, because getView reads listChecked by position; datas
		// must be non-null because addData reads its size.
		addData();
	}

	/**
	 * 添加复选框
	 */
	private void addData() {
		// One LvRow per address in list order, so listChecked.get(position) matches the row shown.
		// Preselection uses contains, which relies on UserAddressListItem.equals.
		listChecked.clear();
		for (int i = 0; i < address.size(); i++) {
			UserAddressListItem item = address.get(i);
			int id = item.id;

			LvRow lv = new LvRow();
			// 初始时，checkbox不选中
			lv.selected = false;
			if (null != BaseApplication.addressInfo) {
				if (BaseApplication.addressInfo.size() > 0) {
					if (BaseApplication.addressInfo.contains(item)) {
						lv.selected = true;
					}
				}
			}
			listChecked.add(lv);
		}
	}

	@Override
	public int getCount() {
		return this.address != null ? this.address.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < this.address.size() ? this.address.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Integer p = position;
		if (convertView == null) {
			// The holder is kept in the view's tag, so a recycled convertView brings back its own
			// lookups and findViewById runs only once per inflated row.
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_common_passengers,
					null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_common_passenger_name);
			viewHolder.cbSelect = (CheckBox) convertView
					.findViewById(R.id.cb_common_passenger_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserAddressListItem item = this.address.get(position);
		String name = item.address;
		int id = item.id;
		viewHolder.tvName.setText(name);

		final int positions = position;
		// name点击跳转
		viewHolder.tvName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, UserEditAddressActivity.class);
				Bundle bundle = new Bundle();

				bundle.putSerializable("bundle_key_uc_address_info",
						address.get(positions));

				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// The check state comes from listChecked, not from the recycled view, so a reused row
		// never keeps a neighbour's tick.
		viewHolder.cbSelect.setChecked(listChecked.get(position).selected);
		// 为复选框添加事件监听
		viewHolder.cbSelect.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public void onClick(View arg0) {
				// Single selection, for example with three rows: tapping unchecked row 2 sets row
				// 2 true and rows 0 and 1 false, then notifyDataSetChanged rebinds the visible
				// boxes. Unchecking touches only the tapped row, so no rebind is needed.
				if (listChecked.get(p).selected) {
					listChecked.get(p).selected = false;
					((CheckBox) arg0).setChecked(false);
				} else {
					for (int i=0;i< listChecked.size();i++)
					if(i == p){
						listChecked.get(i).selected = true;
					}else{
						listChecked.get(i).selected = false;
					}

					/* 通知adapter数据改变 以便于更新listview */
					notifyDataSetChanged();
				}

			}
		});

		return convertView;
	}

	/**
	 * Holds the row's two subviews so binding skips repeated lookups.
	 */
	class ViewHolder {
		public TextView tvName;
		public CheckBox cbSelect;

		public ViewHolder() {
			this.tvName = null;
			this.cbSelect = null;
		}
	}

}
