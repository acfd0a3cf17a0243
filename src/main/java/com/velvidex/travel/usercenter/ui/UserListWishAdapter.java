/*
 * Backs a ListView of travel wishes, each row showing a wish name and a delete button. Row views
 * are reused through a ViewHolder stored in the view tag, and the list given to setDatas is read
 * directly for the count, items and text. A delete tap does something only inside a
 * UserListWishActivity: it requests deletion of that wish, closes the row's swipe animation and
 * then dismisses the row from lvList.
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
import com.velvidex.travel.data.UserWishListItem;
import com.velvidex.travel.usercenter.UserListWishActivity;

import java.util.ArrayList;

/**
 * 旅游意向列表的适配器，删除按钮只在 UserListWishActivity 中起作用。
 */
public class UserListWishAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Used only by the delete button, which checks its concrete type.
	 */
	private BaseActivity activity = null;
	
	private ArrayList<UserWishListItem> list;
	
	public UserListWishAdapter(BaseActivity activity){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		// Starts empty so the list shows no rows before data arrives.
		this.list = new ArrayList<UserWishListItem>();
	}
	
	public void setDatas(ArrayList<UserWishListItem> list){
		// The reference is stored as is and is not copied.
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserWishListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_uc_wish, null);
			holder.tvWish = (TextView)convertView.findViewById(R.id.tv_wish);
			holder.btnDelete = (Button)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Set on each bind because a recycled row keeps the old name.
		holder.tvWish.setText(list.get(position).name);
		
		// A new listener on every bind ties the button to the current position; an old one would
		// act on the row's earlier item.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any other activity type makes the button do nothing.
				if(activity != null && activity instanceof UserListWishActivity){
					((UserListWishActivity)activity).requestWishDelete(list.get(position));
					((UserListWishActivity)activity).lvList.closeAnimate(position);
					((UserListWishActivity)activity).lvList.dismiss(position);
				}
			}
		});
		return convertView;
	}

	
	private static class ViewHolder {
		public TextView tvWish;
		public Button btnDelete;
	}
}
