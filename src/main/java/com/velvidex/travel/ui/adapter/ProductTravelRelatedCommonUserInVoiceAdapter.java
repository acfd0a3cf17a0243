/*
 * Shows one row per invoice with its text and a checkbox, and allows at most one box to be
 * checked. The constructor rebuilds the static listChecked and pre-checks only the row equal to
 * the first entry of BaseApplication.invoiceInfo. Tapping a row's text stores that invoice in
 * ProductTravelRelatedCommonUserInVoiceActivity.strReturn, sets it as the host activity's result
 * and finishes the activity. Tapping a box updates listChecked and rebinds the rows.
 */
package com.velvidex.travel.ui.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.LvRow;
import com.velvidex.travel.data.UserInvoiceListItem;
import com.velvidex.travel.travelrelated.ProductTravelRelatedCommonUserInVoiceActivity;

import java.util.ArrayList;
import java.util.List;

public class ProductTravelRelatedCommonUserInVoiceAdapter extends BaseAdapter{
	private ArrayList<UserInvoiceListItem> invoices;
	/**
	 * Static and shared by all instances; each construction clears and refills it to match that
	 * adapter's invoice list.
	 */
	public static List<LvRow> listChecked = new ArrayList<LvRow>();
	private Activity context = null;
	private LayoutInflater inflater = null;
	public String userId = "";
	ViewHolder viewHolder = null;

	public ProductTravelRelatedCommonUserInVoiceAdapter(Activity context, ArrayList<UserInvoiceListItem> datas,
			 String userId) {
		this.invoices = datas;
		this.context = context;
		this.userId = userId;
		inflater = LayoutInflater.from(context);
		addData();
	}

	/**
	 * 添加复选框
	 */
	private void addData() {
		listChecked.clear();
		for (int i = 0; i < invoices.size(); i++) {
			UserInvoiceListItem item = invoices.get(i);
			int id = item.id;

			LvRow lv = new LvRow();
			// 初始时，checkbox不选中
			lv.selected = false;
			if (null != BaseApplication.invoiceInfo ) {
				if (BaseApplication.invoiceInfo.size() > 0) {
					// Only index 0 is compared, so with several entries in invoiceInfo, just the
					// rows equal to the first one start checked.
					UserInvoiceListItem itemChild = BaseApplication.invoiceInfo
							.get(0);
					if (itemChild.equals(item)) {
						lv.selected = true;
					}
				}
			}
			listChecked.add(lv);
		}
	}

	@Override
	public int getCount() {
		return this.invoices != null ? this.invoices.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position < this.invoices.size() ? this.invoices
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Integer p = position;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_common_passengers,
					null);
			viewHolder.tvInfo = (TextView) convertView
					.findViewById(R.id.tv_common_passenger_name);
			viewHolder.cbInvoice = (CheckBox) convertView
					.findViewById(R.id.cb_common_passenger_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final  UserInvoiceListItem item = this.invoices.get(position);
		viewHolder.tvInfo.setText(this.invoices.get(position).getInvoice());

		// 点击返回所选发票
		viewHolder.tvInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Result code 0 is the value of Activity.RESULT_CANCELED; the invoice string is
				// added to this activity's own launch intent, which is returned as the result
				// data.
				ProductTravelRelatedCommonUserInVoiceActivity.strReturn = item.getInvoice();
				context.setResult(0,
						context.getIntent().putExtra("productTravelRelatedInvoice",
								ProductTravelRelatedCommonUserInVoiceActivity.strReturn.toString()));
				context.finish();
			}
		});

		viewHolder.cbInvoice.setChecked(listChecked.get(position).selected);
		// 为复选框添加事件监听
		viewHolder.cbInvoice.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@TargetApi(16)
			@Override
			public void onClick(View arg0) {
					// Same single-selection rule as the address list: checking a row clears every
					// other row, then notifyDataSetChanged rebinds them; unchecking changes only
					// the tapped row.
					if (listChecked.get(p).selected) {
						listChecked.get(p).selected = false;
						((CheckBox) arg0).setChecked(false);
					} else {
						for (int i=0;i< listChecked.size();i++)
							if(i == p){
								listChecked.get(i).selected = true;
							}else{
								listChecked.get(i).selected = false;
							}

						/* 通知adapter数据改变 以便于更新listview */
						notifyDataSetChanged();
					}
			}
		});

		return convertView;
	}

	/**
	 * listChecked stays as built for the constructor's list, and notifyDataSetChanged is not
	 * called, so getView's listChecked.get(position) needs the new list to have no more rows than
	 * the first one.
	 */
	public void setDatas(ArrayList<UserInvoiceListItem> datas) {
		this.invoices=datas;
	}

	/**
	 * Caches the row's text and checkbox so binding skips the lookups.
	 */
	class ViewHolder {
		 private TextView tvInfo;
		  private    CheckBox cbInvoice;
	}

}
