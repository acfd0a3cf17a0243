/*
 * Binds passenger items to list rows, reusing row views through a holder stored in each row's tag,
 * so the name-and-mobile text and the card text are looked up only once per row view. The delete
 * button in each row hands its item to the host activity's delete request. It then asks that
 * activity's lvList to close and dismiss the row, in that order. The item list is shared by
 * reference with whoever passes it to setDatas.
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
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.usercenter.UserListPassengerActivity;

import java.util.ArrayList;

public class UserListPassengerAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private BaseActivity activity = null;
	
	private ArrayList<UserPassengerListItem> list;
	
	public UserListPassengerAdapter(BaseActivity activity){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		this.list = new ArrayList<UserPassengerListItem>();
	}
	
	/**
	 * The list is kept by reference and nothing here calls notifyDataSetChanged, so the caller
	 * must do that after swapping the data or editing the same list.
	 */
	public void setDatas(ArrayList<UserPassengerListItem> list){
		this.list = list;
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
		// Ids equal positions, so after a delete every later row's id shifts down by one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_uc_passenger, null);
			holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.tvCardInfo = (TextView)convertView.findViewById(R.id.tv_card_info);
			holder.btnDelete = (Button)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tvName.setText(list.get(position).name + "  " + list.get(position).mobile);
		holder.tvCardInfo.setText(list.get(position).cardTypeName + ":" + list.get(position).cardNo);
		
		// The listener is replaced on every bind, so a recycled row's button targets the position
		// it shows now, not the one it was first built for.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With any other host type the button does nothing.
				if(activity != null && activity instanceof UserListPassengerActivity){
					((UserListPassengerActivity)activity).requestPassengerDelete(list.get(position));
					((UserListPassengerActivity)activity).lvList.closeAnimate(position);
					((UserListPassengerActivity)activity).lvList.dismiss(position);
				}
			}
		});
		return convertView;
	}

	
	private static class ViewHolder {
		public TextView tvName;
		public TextView tvCardInfo;
		public Button btnDelete;
	}
}
