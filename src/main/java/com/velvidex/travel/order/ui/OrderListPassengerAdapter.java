/*
 * Lists passengers, each row with a checkbox and a delete button. The checked state lives in a set
 * of passenger ids, not in the row views, so recycled rows and a list swapped in by setDatas keep
 * the checks of passengers still present. getSelectDatas walks the current list and keeps the
 * items whose id is in that set. A delete click removes the id from the set and passes the item to
 * the activity's requestPassengerDelete; any refresh after that is up to the caller.
 */
package com.velvidex.travel.order.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.order.OrderFillListPassengerActivity;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 填写订单时选择常用乘客的适配器：勾选乘客，删除按钮交给 OrderFillListPassengerActivity 请求删除。
 */
public class OrderListPassengerAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private OrderFillListPassengerActivity activity = null;

	private ArrayList<UserPassengerListItem> list;

	// 已勾选乘客的ID，列表刷新（如删除后）时保留仍存在的勾选
	private HashSet<Integer> selectedIds = new HashSet<Integer>();

	public OrderListPassengerAdapter(ArrayList<UserPassengerListItem> list,
			OrderFillListPassengerActivity activity) {
		this.activity = activity;
		// The inflater comes from the activity's application context, not from the activity
		// itself.
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		this.list = list;
	}

	/**
	 * Only the reference changes. Ids of passengers no longer in the list stay in selectedIds, but
	 * getSelectDatas ignores them because it only returns items found in the new list.
	 */
	public void setDatas(ArrayList<UserPassengerListItem> list) {
		this.list = list;
	}

	/**
	 * 返回勾选的乘客，按列表顺序。
	 */
	public ArrayList<UserPassengerListItem> getSelectDatas() {
		ArrayList<UserPassengerListItem> selected = new ArrayList<UserPassengerListItem>();
		for (UserPassengerListItem item : list) {
			// Example: selectedIds {3, 7} and list ids [7, 5, 3] give [7, 3], in list order and
			// not in check order.
			if (selectedIds.contains(item.id)) {
				selected.add(item);
			}
		}
		return selected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserPassengerListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it does not follow a passenger when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_order_passenger, null);
			holder.cbSelect = (CheckBox) convertView.findViewById(R.id.cb_select);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvCardInfo = (TextView) convertView.findViewById(R.id.tv_card_info);
			holder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is captured as final, so both listeners below act on the passenger of this bind
		// and not on a later occupant of the recycled row.
		final UserPassengerListItem item = list.get(position);
		holder.tvName.setText(item.name + "  " + item.mobile);
		holder.tvCardInfo.setText(item.cardTypeName + ":" + item.cardNo);

		// 先去掉旧监听再设勾选状态，避免复用的行改到别的乘客
		holder.cbSelect.setOnCheckedChangeListener(null);
		// The checkbox reflects the set and is set here with no listener attached, so this call
		// changes no selection.
		holder.cbSelect.setChecked(selectedIds.contains(item.id));
		holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The set ignores duplicates, so checking the same passenger twice still
					// records one id.
					selectedIds.add(item.id);
				} else {
					selectedIds.remove(item.id);
				}
			}
		});

		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is removed before the activity is asked to delete, so the passenger stops
				// counting as selected whatever the activity does next.
				selectedIds.remove(item.id);
				activity.requestPassengerDelete(item);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		public CheckBox cbSelect;
		public TextView tvName;
		public TextView tvCardInfo;
		public Button btnDelete;
	}
}
