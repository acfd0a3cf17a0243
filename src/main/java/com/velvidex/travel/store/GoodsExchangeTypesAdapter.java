/*
 * Shows each goods category's type text on a button and marks the button at the stored index as
 * selected. setIndex stores the position without redrawing.
 */
package com.velvidex.travel.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.velvidex.travel.R;
import com.velvidex.travel.data.GoodsTypes;

import java.util.ArrayList;

/**
 * 积分商城的商品分类条，选中的分类（setIndex）显示为选中状态。
 */
public class GoodsExchangeTypesAdapter extends BaseAdapter {

	private static class ViewHolder {
		public Button btnGoodsTypes;
	}

	private LayoutInflater inflater = null;
	private ArrayList<GoodsTypes> list;

	// 当前选中的分类，默认第一个（全部）
	private int index = 0;

	public GoodsExchangeTypesAdapter(ArrayList<GoodsTypes> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 只记下位置，调用方随后 notifyDataSetChanged 重绘。
	 */
	public void setIndex(int index) {
		this.index = index;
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
			convertView = inflater.inflate(R.layout.view_store_goods_type_info, null);
			holder.btnGoodsTypes = (Button) convertView.findViewById(R.id.btn_goods_types);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.btnGoodsTypes.setText(list.get(position).type);
		// Selection is set to true or false on every bind, so a recycled button never keeps a
		// previous selection. An index outside the list leaves every button unselected.
		holder.btnGoodsTypes.setSelected(position == index);
		return convertView;
	}

}
