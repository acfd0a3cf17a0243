/*
 * Backs an expandable list whose children carry check boxes, with group headers built in code and
 * child rows inflated from a layout. Check state lives in isSelected, one map per group from child
 * index to checked flag, parallel to the child string lists. Callers set the groups, supply the
 * isSelected maps, then set the children, which resets every flag to false; getSelectedTitle turns
 * the checked flags into one comma-joined string per group.
 */
package com.velvidex.travel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.utils.MyConvert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExpandedListMultiChoiceAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater = null;
	// 数据源
	private ArrayList<ArrayList<String>> list;
	private ArrayList<String> title;
	
	// 存放CheckBox选中状态的Map集合
	private ArrayList<HashMap<Integer, Boolean>> isSelected;
	
	private Context context;
	
	public ExpandedListMultiChoiceAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		isSelected = new ArrayList<HashMap<Integer, Boolean>>();
	}
	
	public void setGroupDatas(ArrayList<String> datas) {
		title = datas;
	}
	
	/**
	 * Needs isSelected to already hold a map for every group, since initData only fills existing
	 * maps and never adds one; each child's flag is reset to false.
	 */
	public void setChildDatas(ArrayList<ArrayList<String>> datas) {
		list = datas;
		for (int i = 0; i < datas.size(); i++) {
			initData(i);
		}
	}
	
	// 初始化isSelected的数据
	private void initData(int index) {
		for (int i = 0; i < list.get(index).size(); i++) {
			getIsSelected().get(index).put(i, false);
		}
	}
	
	public void setIsSelected(ArrayList<HashMap<Integer, Boolean>> is) {
		isSelected = is;
	}
	
	public ArrayList<HashMap<Integer, Boolean>> getIsSelected() {
		return isSelected;
	}
	
	
	public static class ViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
	
	@Override
	public String getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Packs both positions into one id, e.g. group 2, child 3 gives 23; ids stay distinct only
		// while every group has fewer than ten children.
		return groupPosition * 10 + childPosition;
	}

	/**
	 * Rebinds a recycled row through its ViewHolder; the check box reads the group's stored flag,
	 * which must already exist for that child index or unboxing it fails.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView,
			ViewGroup parent) {
		// 获取list_item布局文件的视图
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.multi_choice_list_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cbBtn);
			// 为view设置标签  
			convertView.setTag(holder);
		} else {
			// 取出holder 
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 设置list_item的TextView的显示
		holder.tv.setText(list.get(groupPosition).get(childPosition));
		// 设置CheckBox选中状况
		holder.cb.setChecked(isSelected.get(groupPosition).get(childPosition));
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).size();
	}

	@Override
	public String getGroup(int groupPosition) {
		return title.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return title.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Headers are plain TextViews made in code; a recycled header only gets its text replaced
		// and keeps the size, colour, padding and grey background set when it was made.
		if (null == convertView) {
			TextView txtTitle = new TextView(context);
			txtTitle.setText(title.get(groupPosition));
			txtTitle.setTextSize(16);
			txtTitle.setTextColor(Color.BLACK);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams
					(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			txtTitle.setLayoutParams(param);
			txtTitle.setPadding(MyConvert.getPixel(50), MyConvert.getPixel(5), 0, MyConvert.getPixel(5));
			txtTitle.setBackgroundColor(Color.GRAY);
			
			convertView = txtTitle;
		}
		else
			((TextView)convertView).setText(title.get(groupPosition));
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	// 获取选中的Item的选中内容
	public ArrayList<String> getSelectedTitle() {
		ArrayList<String> datas = new ArrayList<String>();
		
		// Builds one string per map in isSelected from the checked children's texts joined by
		// commas, in the map's iteration order; e.g. children A, B, C with A and C checked give
		// "A,C", and a group with nothing checked gives an empty string.
		for (int i = 0; i < isSelected.size(); i++) {
			String ret = new String();
			Iterator<Map.Entry<Integer, Boolean>> iter = isSelected.get(i).entrySet().iterator();
	
			while (iter.hasNext()) {
				Map.Entry<Integer, Boolean> entry = iter.next();
				Integer key = entry.getKey();
				Boolean val = entry.getValue();
				if (val) {
					ret += list.get(i).get(key);
					ret += ",";
				}
			}
	
			// Drops the trailing comma left by the loop; the contains check keeps an empty result
			// from being cut.
			if (isSelected.get(i).keySet().size() > 0 && ret.contains(","))
				ret = ret.substring(0, ret.length() - 1);
			
			datas.add(ret);
		}
		
		return datas;
	}

}
