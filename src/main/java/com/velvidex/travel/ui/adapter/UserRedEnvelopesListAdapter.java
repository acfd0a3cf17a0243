/*
 * Lists red envelopes the user can share, one row per item, each with its message and a send
 * button. Tapping the button opens a share dialog anchored to the bottom of the screen. When that
 * dialog is cancelled, the code reads BaseApplication.cardType. A value of 6 calls
 * shareHongbaoWXChat on the hosting activity and 7 calls shareHongbaoWXPyq, each with the row's id
 * and message. The context passed in must therefore be a UserRedEnvelopesListActivity.
 */
package com.velvidex.travel.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.UserRedEnvelopesItem;
import com.velvidex.travel.product.ProductSharedDialog;
import com.velvidex.travel.usercenter.UserRedEnvelopesListActivity;

import java.util.ArrayList;

/**
 * ListView用于展示可以分享的红包列表
 */
public class UserRedEnvelopesListAdapter extends BaseAdapter {
	private Activity context = null;
	public ArrayList<UserRedEnvelopesItem> list = null;
	private LayoutInflater inflater = null;

	public UserRedEnvelopesListAdapter(Activity context,
			ArrayList<UserRedEnvelopesItem> hongbaoList) {
		this.context = context;
		list = hongbaoList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the list size returns null instead of throwing.
		return (position < list.size()) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// 绑定Layout里面的ListItem布局
			convertView = inflater.inflate(
					R.layout.user_red_envelopes_list_item, null);

			viewHolder.tvRedEnvelopes = (TextView) convertView
					.findViewById(R.id.tv_red_info);
			viewHolder.btnSendRedEnv = (Button) convertView
					.findViewById(R.id.btn_red_envelopes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserRedEnvelopesItem item = list.get(position);// 获得子项的对象
		viewHolder.tvRedEnvelopes.setText(item.message);
		// The listener is set again on every bind, so a recycled button always shares the item now
		// shown in that row, captured through the final local.
		viewHolder.btnSendRedEnv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ProductSharedDialog mainDialog = new ProductSharedDialog(
						UserRedEnvelopesListAdapter.this.context);
				// Places the dialog at the bottom edge, centred horizontally.
				mainDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				mainDialog.visibleView();
				mainDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						// The value is copied before the shared static is reset, so the dispatch
						// below still sees the choice.
						int cardType = BaseApplication.cardType;
						BaseApplication.cardType = 0;	// used once, so a later Cancel shares nothing
						// Any value other than 6 or 7, including the reset 0, shares nothing.
						if (cardType == 6) {
							((UserRedEnvelopesListActivity) context)
									.shareHongbaoWXChat(item.hongBaoId,
											item.message);
						} else if (cardType == 7) {
							((UserRedEnvelopesListActivity) context)
									.shareHongbaoWXPyq(item.hongBaoId,
											item.message);
						}
					}
				});

			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView tvRedEnvelopes;
		public Button btnSendRedEnv;
	}

}
