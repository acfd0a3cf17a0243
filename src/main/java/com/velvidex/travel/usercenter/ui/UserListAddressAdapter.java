/*
 * Feeds a ListView of saved addresses, one row per item showing its address text and a delete
 * button. Rows are inflated once and then reused through a ViewHolder kept in the row's tag. The
 * list set by setDatas is read on every getCount and getView call, so it is the only data source.
 * Delete works only when the hosting activity is a UserListAddressActivity: it asks that activity
 * to delete the item, then closes the row's swipe state and dismisses the row from the activity's
 * lvList.
 */
package com.velvidex.travel.usercenter.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.data.UserAddressListItem;
import com.velvidex.travel.usercenter.UserListAddressActivity;

import java.util.ArrayList;

/**
 * 常用地址列表的适配器，删除按钮只在 UserListAddressActivity 中起作用。
 */
public class UserListAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Kept for the delete callback; the inflater uses the application context instead.
	 */
	private BaseActivity activity = null;
	
	private ArrayList<UserAddressListItem> list;
	
	public UserListAddressAdapter(BaseActivity activity){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		// An empty list makes getCount return 0 until setDatas is called.
		this.list = new ArrayList<UserAddressListItem>();
	}
	
	public void setDatas(ArrayList<UserAddressListItem> list){
		// Keeps the caller's list itself, so later changes to it show up on the next redraw.
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserAddressListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_uc_address, null);
			holder.tvAddress = (TextView)convertView.findViewById(R.id.tv_address);
			holder.btnDelete = (Button)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Reused rows still hold the previous item's text, so the text is set on every bind.
		holder.tvAddress.setText(list.get(position).address);
		
		// The listener is replaced on every bind so that the captured position always matches the
		// item the row shows now.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The delete request reads the item at this position first, before the row is
				// closed and dismissed.
				if(activity != null && activity instanceof UserListAddressActivity){
					((UserListAddressActivity)activity).requestAddressDelete(list.get(position));
					((UserListAddressActivity)activity).lvList.closeAnimate(position);
					((UserListAddressActivity)activity).lvList.dismiss(position);
				}
			}
		});
		return convertView;
	}

	
	private static class ViewHolder {
		public TextView tvAddress;
		public Button btnDelete;
	}
}
