/*
 * Backs an expandable list where each group offers single-choice radio buttons, with headers built
 * in code and child rows inflated from a layout. Per group it keeps parallel lists: the child
 * texts, the radio buttons seen in bound rows, the chosen child index and the chosen child text. A
 * child row is checked when its text equals its group's chosen text, which getChildView also
 * writes back as the chosen index; setSelected updates the choice and drops that group's recorded
 * buttons.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.utils.MyConvert;

import java.util.ArrayList;

public class ExpandedListSingleChoiceAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater = null;
	
	private ArrayList<ArrayList<String>> mTitles = null;
	private ArrayList<ArrayList<RadioButton>> mRadioBtns = null;
	private ArrayList<String> mTitle = null;
	private ArrayList<String> mSelectedTitle = null;
	private ArrayList<Integer> selected = null;
	private Context context;
	
	public ExpandedListSingleChoiceAdapter(Context context) {
		this.context = context;
		
		mInflater = LayoutInflater.from(context);
		mRadioBtns = new ArrayList<ArrayList<RadioButton>>();
		mTitles = new ArrayList<ArrayList<String>>();
		mSelectedTitle = new ArrayList<String>();
		selected = new ArrayList<Integer>();
		mTitle = new ArrayList<String>();
	}
	
	/**
	 * Appends one empty button list, a 0 index and an empty chosen text per group, so these lists
	 * line up with the groups only if they start empty.
	 */
	public void setGroupDatas(ArrayList<String> datas) {
		mTitle = datas;
		for (int i = 0; i < datas.size(); i++) {
			mRadioBtns.add(new ArrayList<RadioButton>());
			selected.add(0);
			mSelectedTitle.add("");
		}
	}
	
	public void setChildDatas(ArrayList<ArrayList<String>> datas) {
		mTitles = datas;
	}
	
	public ArrayList<String> getGroupData() {
		return mTitle;
	}
	
	/**
	 * Replaces the whole chosen-text list with the caller's, which must hold an entry for every
	 * group that gets bound, and forgets the group's recorded buttons so rebinding records them
	 * afresh.
	 */
	public void setSelected(int groupPos, int childPos, ArrayList<String> selectedTitle) {
		selected.set(groupPos, childPos);
		mSelectedTitle = selectedTitle;
		mRadioBtns.get(groupPos).clear();
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mTitles.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return groupPosition * 10 + childPosition;
	}
	
	private static class ViewHolder {
		RadioButton radioBtn;
		TextView txtTitle;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.single_choice_item, parent, false);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.radioBtn = (RadioButton) convertView.findViewById(R.id.radioBtn);
			holder.radioBtn.setChecked(false);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txtTitle.setText(mTitles.get(groupPosition).get(childPosition));
		// Gives each button an id from its positions, e.g. group 1, child 4 gives 14, the same
		// value getChildId returns.
		holder.radioBtn.setId(groupPosition * 10 + childPosition);
		
		// Matching is by text, so if two children of a group share the chosen text both show as
		// checked and the index ends on whichever was bound last.
		if (mSelectedTitle.get(groupPosition).equals(mTitles.get(groupPosition).get(childPosition))) {
			
			selected.set(groupPosition, childPosition);	
			holder.radioBtn.setChecked(true);
		} else {
			holder.radioBtn.setChecked(false);
		}
		
		// A button is recorded once per group; a recycled button already recorded is not added
		// again until setSelected clears the group.
		if (!mRadioBtns.get(groupPosition).contains(holder.radioBtn)) {
			mRadioBtns.get(groupPosition).add(holder.radioBtn);
		}
				
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mTitles.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mTitle.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mTitle.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Recycled headers keep the styling set at creation and only take the new group's text.
		if (null == convertView) {
			TextView txtTitle = new TextView(context);
			txtTitle.setText(mTitle.get(groupPosition));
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
			((TextView)convertView).setText(mTitle.get(groupPosition));
		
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
}
