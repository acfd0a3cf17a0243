/*
 * Shows invoice titles in list rows, reusing inflated rows through a holder kept in each row's
 * tag. Each row's delete button passes that row's item to the host receipt activity's delete
 * request, then closes and dismisses the row through the activity's lvList. setDatas swaps the
 * backing list without notifying the list view.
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
import com.velvidex.travel.data.UserInvoiceListItem;
import com.velvidex.travel.usercenter.UserListReceiptActivity;

import java.util.ArrayList;

public class UserListReceiptAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private BaseActivity activity = null;
	
	private ArrayList<UserInvoiceListItem> list;
	
	public UserListReceiptAdapter(BaseActivity activity){
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity.getApplicationContext());
		this.list = new ArrayList<UserInvoiceListItem>();
	}
	
	public void setDatas(ArrayList<UserInvoiceListItem> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserInvoiceListItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids change once rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A row is inflated only when none can be recycled; otherwise the holder saved with setTag
		// is reused, so findViewById runs once per row view.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_uc_receipt, null);
			holder.tvReceipt = (TextView)convertView.findViewById(R.id.tv_receipt);
			holder.btnDelete = (Button)convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tvReceipt.setText(list.get(position).invoiceTitle);
		
		// Set again on every bind so a recycled button deletes the item now at this position.
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The casts below depend on this check; with another host type the click is
				// ignored.
				if(activity != null && activity instanceof UserListReceiptActivity){
					((UserListReceiptActivity)activity).requestReceiptDelete(list.get(position));
					((UserListReceiptActivity)activity).lvList.closeAnimate(position);
					((UserListReceiptActivity)activity).lvList.dismiss(position);
				}
			}
		});
		return convertView;
	}

	
	private static class ViewHolder {
		public TextView tvReceipt;
		public Button btnDelete;
	}
}
