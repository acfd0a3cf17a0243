package com.velvidex.travel.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.velvidex.travel.R;
import com.velvidex.travel.destination.DestinationDetailActivity;

import java.util.List;

/**
 * The search screen's grid: cell 0 is the heading ("热门搜索"), the other cells are hot
 * keywords. A tap on a keyword opens the destination search for it, as a history entry does.
 */
public class ProductMainSearchGridViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<String> list;

	public ProductMainSearchGridViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_gridview_item, parent, false);
		}
		Button btnKeyword = (Button) convertView.findViewById(R.id.btn_dialog_gridview);
		final String keyword = list.get(position);
		btnKeyword.setText(keyword);
		if (position == 0) {
			// The heading is not a keyword.
			btnKeyword.setEnabled(false);
			btnKeyword.setOnClickListener(null);
		} else {
			btnKeyword.setEnabled(true);
			btnKeyword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DestinationDetailActivity.class);
					intent.putExtra("bundle_key_destination_search_city", keyword);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
}
