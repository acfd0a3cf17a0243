/*
 * Shows one row per passenger with a name and a checkbox, and allows several boxes to be checked
 * up to maxCount. The constructor builds a per-instance listChecked parallel to passengers,
 * pre-checks passengers whose id appears in BaseApplication.passengersInfo, and sets currentCount
 * to the number pre-checked. Box taps keep listChecked and currentCount in step and refuse a new
 * tick once the cap is reached. Tapping a name opens UserEditPassengerActivity with that
 * passenger.
 */
package com.velvidex.travel.ui.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.LvRow;
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.usercenter.UserEditPassengerActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductCommonPassengerAdapter extends BaseAdapter {
	public ArrayList<UserPassengerListItem> passengers;
	private Activity context = null;
	private LayoutInflater inflater = null;
	/**
	 * Per-instance, unlike the address adapter's static list; getListChecked hands out this same
	 * list, so index i describes passengers.get(i).
	 */
	public List<LvRow> listChecked = new ArrayList<LvRow>();
	public int userId = 0;
	private int maxCount = 0;
	/**
	 * Number of true entries in listChecked; addData, clearChecked and the box listener each keep
	 * it in step.
	 */
	private int currentCount = 0;
	ViewHolder viewHolder = null;

	public ProductCommonPassengerAdapter(Activity context, ArrayList<UserPassengerListItem> tickets,
			int userId, int maxCount) {
		this.context = context;
		this.passengers = tickets;
		this.userId = userId;
		this.maxCount = maxCount;
		inflater = LayoutInflater.from(context);
		addData();
	}

	/**
	 * 添加复选框
	 */
	private void addData() {
		listChecked.clear();
		for (int i = 0; i < passengers.size(); i++) {
			UserPassengerListItem item = passengers.get(i);
			int id = item.id;

			LvRow lv = new LvRow();
			// 初始时，checkbox不选中
			lv.selected = false;
			if (null != BaseApplication.passengersInfo) {
				for (UserPassengerListItem select : BaseApplication.passengersInfo) {
					// Matches by id only, so a passengersInfo entry counts for any row with the
					// same id.
					if (select.id == item.id) {
						lv.selected = true;
					}
				}
			}

			listChecked.add(lv);
		}

		// Counts the pre-checked rows; for example, five passengers with two found in
		// passengersInfo give currentCount 2, so with maxCount 3 only one more tick is accepted.
		for (int i = 0; i < listChecked.size(); i++) {
			if (listChecked.get(i).selected) {
				currentCount++;
			}
		}
	}

	// 注意：使用此adapter，在重新进入界面前，手动置空listChecked集合
	public void clearChecked() {
		// Does not call notifyDataSetChanged, so the visible boxes show the cleared state only
		// after they are rebound.
		for (int i = 0; i < listChecked.size(); i++) {
			listChecked.get(i).selected = false;
		}
		currentCount = 0;
	}

	public List<LvRow> getListChecked() {
		return listChecked;
	}

	@Override
	public int getCount() {
		return this.passengers != null ? this.passengers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < this.passengers.size() ? this.passengers
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Integer p = position;
		if (convertView == null) {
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

		UserPassengerListItem item = this.passengers.get(position);
		String name = item.name;
		int id = item.id;
		viewHolder.tvName.setText(name);

		final int positions = position;
		// name点击跳转
		viewHolder.tvName.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, UserEditPassengerActivity.class);
				intent.putExtra(
						"bundle_key_uc_passenger_info",
						passengers.get(positions));
				context.startActivity(intent);
			}
		});

		viewHolder.cbSelect.setChecked(listChecked.get(position).selected);
		// 为复选框添加事件监听
		viewHolder.cbSelect.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public void onClick(View arg0) {
				// CheckBox flips its own state before this listener runs, so each branch sets the
				// box explicitly to match listChecked. For example, with maxCount 2 and
				// currentCount 2, tapping a third row shows the toast, sets the box back to
				// unchecked, and currentCount stays 2.
				if (listChecked.get(p).selected) {
					listChecked.get(p).selected = false;
					currentCount--;
					((CheckBox) arg0).setChecked(false);
				} else {
					if (currentCount >= maxCount) {
						// 超出限制，提示用户
						Toast.makeText(context, "最多只能选择" + maxCount + "名乘客",
								Toast.LENGTH_SHORT).show();
						((CheckBox) arg0).setChecked(false);
					} else {
						listChecked.get(p).selected = true;
						currentCount++;
						((CheckBox) arg0).setChecked(true);
					}
				}

			}
		});

		return convertView;
	}

	class ViewHolder {
		public TextView tvName;
		public CheckBox cbSelect;

		public ViewHolder() {
			this.tvName = null;
			this.cbSelect = null;
		}
	}

}
