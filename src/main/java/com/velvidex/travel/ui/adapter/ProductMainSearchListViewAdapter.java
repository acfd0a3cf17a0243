/*
 * Shows a list of strings, one per row, in the TextView of list_item_main_search, reusing recycled
 * rows through a view holder kept in each row's tag.
 */
package com.velvidex.travel.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvidex.travel.R;

import java.util.List;

public class ProductMainSearchListViewAdapter extends BaseAdapter {
	private Context context = null;
	private List<String> listHistoryCity = null;
	private LayoutInflater inflater = null;

	public ProductMainSearchListViewAdapter(Context context,
			List<String> listHistoryCity) {
		this.context = context;
		this.listHistoryCity = listHistoryCity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an error here.
		return this.listHistoryCity != null ? this.listHistoryCity.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a position past the end, but getView itself reads the list directly.
		return position < this.listHistoryCity.size() ? this.listHistoryCity.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_main_search, null);
			viewHolder.tvHistoryCity = (TextView) convertView
					.findViewById(R.id.tv_main_search_city);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every bind, because a recycled row still shows its previous string.
		viewHolder.tvHistoryCity.setText(listHistoryCity.get(position));

		return convertView;
	}

	class ViewHolder {
		public TextView tvHistoryCity;
	}

}
