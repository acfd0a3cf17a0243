/*
 * Binds a list of user orders to list rows and draws each row one of two ways. A single-product
 * order gets an image, title, date, price and payment button. A goods order (productType 6) stacks
 * one inflated line per purchased item. setDatas swaps in the backing list, and getCount,
 * getItemViewType and getView all read that same list, so the type chosen for a position decides
 * which holder a recycled view carries. Payment buttons open OrderPayActivity with an
 * OrderFillResponse built from the order's fields, and images load through one ImageFetcher shared
 * by every row.
 */
package com.velvidex.travel.order.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.GoodsOrderListItem;
import com.velvidex.travel.data.UserOrderListItem;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.response.order.OrderFillResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	private BaseActivity activity = null;
	private ImageFetcher fetcher = null;
	/**
	 * Starts empty so getCount is 0 before any data arrives; setDatas replaces the reference with
	 * the caller's list instead of filling this one.
	 */
	private ArrayList<UserOrderListItem> orderList;

	/**
	 * Shared by all rows to turn epoch-millisecond timestamps into year-month-day text in the
	 * device's default time zone.
	 */
	private SimpleDateFormat sdf;

	public OrderListAdapter(BaseActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity.getApplicationContext());
		orderList = new ArrayList<UserOrderListItem>();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		fetcher = CacheHelper.createImageFetcher(activity, 110,
				R.drawable.load_pic_order_list);
	}

	/**
	 * Keeps the given list by reference, so later changes to it show up here; nothing here
	 * notifies observers, so the caller must call notifyDataSetChanged for the list to redraw.
	 * Passing null makes getCount return 0, so no rows are drawn.
	 */
	public void setDatas(ArrayList<UserOrderListItem> itemList) {
		this.orderList = itemList;
	}

	/**
	 * get the number of the items
	 */
	@Override
	public int getCount() {
		return orderList != null ? orderList.size() : 0;
	}

	/**
	 * goods orders (product type 6) use their own layout, all others the
	 * regular one
	 */
	@Override
	public int getItemViewType(int position) {
		// Any productType outside 1 to 6 falls through the switch and keeps type 0, so unknown
		// products get the regular layout.
		int type = 0;
		switch (orderList.get(position).productType) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
			type = 0;
			break;
		case 6:
			type = 1;
			break;
		}
		return type;
	}

	/**
	 * get the number of view types created by getView(int, View, ViewGroup)
	 */
	@Override
	public int getViewTypeCount() {
		// Must match the distinct values getItemViewType returns (0 and 1); the list hands getView
		// a recycled view only from a row of the same type, which keeps the getTag casts below
		// consistent.
		return 2;
	}

	/**
	 * get one of items
	 */
	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	/**
	 * get the id of the items
	 */
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an order's id changes if setDatas moves it to another
		// position.
		return position;
	}

	/**
	 * get the view of the adapter
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		ViewHolderGoods holderGoods = null;

		final int type = getItemViewType(position);
		// A view is inflated only when the list has none to recycle; its holder is stored as the
		// tag so later reuse skips the findViewById lookups.
		if (convertView == null) {
			if (type == 0) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.list_item_uc_order,
						null);
				holder.tvItemBrief = (TextView) convertView
						.findViewById(R.id.tv_order_info);
				holder.tvDepartureDateDetail = (TextView) convertView
						.findViewById(R.id.tv_date_detail);
				holder.tvDepartureDate = (TextView) convertView
						.findViewById(R.id.tv_show_date);
				holder.tvNoPayPrice = (TextView) convertView
						.findViewById(R.id.tv_order_nopay_price);
				holder.tvPayedPrice = (TextView) convertView
						.findViewById(R.id.tv_order_payed_price);
				holder.btnNoPayment = (Button) convertView
						.findViewById(R.id.btn_go_payment);
				holder.btnExpire = (Button) convertView
						.findViewById(R.id.btn_already_expire);
				holder.ivItemImage = (ImageView) convertView
						.findViewById(R.id.iv_order_img);
				convertView.setTag(holder);
			} else if (type == 1) {
				holderGoods = new ViewHolderGoods();
				convertView = inflater.inflate(
						R.layout.goods_order_item_container, null);
				holderGoods.llGoods = (LinearLayout) convertView
						.findViewById(R.id.ll_item_info_container);
				convertView.setTag(holderGoods);
			}
		} else {
			if (type == 0) {
				holder = (ViewHolder) convertView.getTag();
			} else if (type == 1) {
				holderGoods = (ViewHolderGoods) convertView.getTag();
				// A recycled goods row still holds the item lines of the order it showed last;
				// clearing them first keeps lines from two orders from piling up in one row.
				holderGoods.llGoods.removeAllViews();
			}
		}

		if (type == 0) {
			holder.tvItemBrief.setText(orderList.get(position).productTitle);
			fetcher.loadImage("http://www.travel.example/"
					+ orderList.get(position).orderImage, holder.ivItemImage);
			// For a secret package the date field shows a placeholder instead of a date.
			if (orderList.get(position).productType == OrderFillResponse.PRODUCT_TYPE_SECRET_PACKAGE) {
				holder.tvDepartureDateDetail.setText("待定");
			} else {
				// departureDate is read as epoch milliseconds and printed with sdf, so only year,
				// month and day appear.
				holder.tvDepartureDateDetail
						.setText(sdf.format(new Date(orderList.get(position).departureDate)));
			}

			// The amount is cast to int, which drops the fraction: 128.9 shows as 128. Both price
			// views get the same text, and payStatus below decides which one is visible.
			holder.tvPayedPrice.setText("￥" + (int) orderList.get(position).orderAmount);
			holder.tvNoPayPrice.setText("￥" + (int) orderList.get(position).orderAmount);
			// Every view is reset to a default first, because a recycled row may still show the
			// buttons or hidden dates of the order it held before; a payStatus with no branch
			// below, such as 0, keeps this default of unpaid price and dates with no buttons.
			holder.btnNoPayment.setVisibility(View.GONE);
			holder.btnExpire.setVisibility(View.GONE);
			holder.tvNoPayPrice.setVisibility(View.VISIBLE);
			holder.tvPayedPrice.setVisibility(View.GONE);
			holder.tvDepartureDateDetail.setVisibility(View.VISIBLE);
			holder.tvDepartureDate.setVisibility(View.VISIBLE);
			if (orderList.get(position).payStatus == 1) {
				// Status 1: payment button with the go-payment label and the unpaid price, date
				// views hidden.
				holder.btnNoPayment.setText(activity
						.getString(R.string.order_go_payment));

				holder.btnNoPayment.setVisibility(View.VISIBLE);
				holder.tvNoPayPrice.setVisibility(View.VISIBLE);

				holder.btnExpire.setVisibility(View.GONE);
				holder.tvPayedPrice.setVisibility(View.GONE);

				holder.tvDepartureDate.setVisibility(View.GONE);
				holder.tvDepartureDateDetail.setVisibility(View.GONE);
			} else if (orderList.get(position).payStatus == 3) {
				// Status 3: no buttons, paid price and dates shown.
				holder.btnNoPayment.setVisibility(View.GONE);
				holder.btnExpire.setVisibility(View.GONE);

				holder.tvNoPayPrice.setVisibility(View.GONE);
				holder.tvPayedPrice.setVisibility(View.VISIBLE);

				holder.tvDepartureDateDetail.setVisibility(View.VISIBLE);
				holder.tvDepartureDate.setVisibility(View.VISIBLE);
			} else if (orderList.get(position).payStatus == 2) {
				// Status 2 only relabels and shows the button; the price and date views keep the
				// defaults set above.
				holder.btnNoPayment.setText(activity
						.getString(R.string.order_deposit_paid));
				holder.btnNoPayment.setVisibility(View.VISIBLE);
			}

			// The listener is attached whatever the status, but a GONE button cannot be tapped, so
			// it only fires for statuses 1 and 2. It captures position and reads orderList at
			// click time, so it uses whatever order sits at that position then.
			holder.btnNoPayment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Copies the order's price, ids, subsidy, fanxian, product and route type and
					// balance into an OrderFillResponse, which OrderPayActivity receives under the
					// bundle key through BaseActivity's startActivity overload.
					OrderFillResponse data = new OrderFillResponse();
					data.price = orderList.get(position).orderAmount;
					data.orderNo = orderList.get(position).orderId;
					data.subsidy = orderList.get(position).subsidy;
					data.fanxian = orderList.get(position).fanxian;
					data.productType = orderList.get(position).productType;
					data.routeType = orderList.get(position).routeType;
					data.userBalance = orderList.get(position).userBalance;
					data.productId = orderList.get(position).productId;
					data.orderInfoId = orderList.get(position).orderInfoId;
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"bundle_key_order_fill_result", data);
					activity.startActivity(OrderPayActivity.class, bundle);
				}
			});
		} else {
			// Item lines are inflated fresh on each bind with no recycling inside the row; an
			// empty orderInfoList leaves the container empty, with no price or button at all.
			for (int i = 0; i < orderList.get(position).orderInfoList.size(); ++i) {
				GoodsOrderListItem item = orderList.get(position).orderInfoList
						.get(i);

				RelativeLayout layout = (RelativeLayout) inflater.inflate(
						R.layout.order_goods_list_info, null);
				ImageView iv = (ImageView) layout
						.findViewById(R.id.iv_order_img);
				TextView tvName = (TextView) layout
						.findViewById(R.id.tv_order_info);
				TextView tvNumber = (TextView) layout
						.findViewById(R.id.tv_order_quantity);

				fetcher.loadImage("http://www.travel.example/" + item.listImage, iv);
				tvName.setText(item.productTitle);
				tvNumber.setText("x" + item.number);

				// last one
				if (i == orderList.get(position).orderInfoList.size() - 1) {
					// Only the last item line carries the order total. With three items, the third
					// line alone shows it: status 1 gets the unpaid price and a payment button,
					// and every other status gets the paid price and payDate.
					if (orderList.get(position).payStatus == 1) {
						TextView tvNoPayPrice = (TextView) layout
								.findViewById(R.id.tv_order_nopay_price);
						Button btnNoPay = (Button) layout
								.findViewById(R.id.btn_go_payment);

						tvNoPayPrice.setText("￥ "
								+ (int) orderList.get(position).orderAmount);

						// Builds the same OrderFillResponse as the single-product button, so the
						// pay screen gets identical fields from both layouts.
						btnNoPay.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								OrderFillResponse data = new OrderFillResponse();
								data.price = orderList.get(position).orderAmount;
								data.orderNo = orderList.get(position).orderId;
								data.subsidy = orderList.get(position).subsidy;
								data.fanxian = orderList.get(position).fanxian;
								data.productType = orderList.get(position).productType;
								data.routeType = orderList.get(position).routeType;
								data.userBalance = orderList.get(position).userBalance;
								data.productId = orderList.get(position).productId;
								data.orderInfoId = orderList.get(position).orderInfoId;
								Bundle bundle = new Bundle();
								bundle.putSerializable(
										"bundle_key_order_fill_result",
										data);
								activity.startActivity(OrderPayActivity.class,
										bundle);
							}
						});

						tvNoPayPrice.setVisibility(View.VISIBLE);
						btnNoPay.setVisibility(View.VISIBLE);
					} else {
						TextView tvPayedPrice = (TextView) layout
								.findViewById(R.id.tv_order_payed_price);
						TextView tvPurchaseDate = (TextView) layout
								.findViewById(R.id.tv_purchase_date);
						TextView tvPurchaseDateDetail = (TextView) layout
								.findViewById(R.id.tv_purchase_date_detail);

						tvPayedPrice.setText("￥ "
								+ (int) orderList.get(position).orderAmount);
						// payDate is formatted the same way as departureDate, as epoch
						// milliseconds through sdf.
						tvPurchaseDateDetail.setText(sdf
								.format(new Date(orderList.get(position).payDate)));

						tvPayedPrice.setVisibility(View.VISIBLE);
						tvPurchaseDateDetail.setVisibility(View.VISIBLE);
						tvPurchaseDate.setVisibility(View.VISIBLE);

					}
				}

				// Lines are appended in orderInfoList order.
				holderGoods.llGoods.addView(layout);
			}

		}

		return convertView;
	}

	/**
	 * Caches the regular row's views, looked up once when the row is inflated.
	 */
	private static class ViewHolder {
		public Button btnExpire;
		public Button btnNoPayment;
		public ImageView ivItemImage;

		public TextView tvDepartureDate;
		public TextView tvDepartureDateDetail;

		public TextView tvItemBrief;
		public TextView tvNoPayPrice;
		public TextView tvPayedPrice;
	}

	/**
	 * The goods row keeps only its container; its item lines are rebuilt on every bind.
	 */
	private static class ViewHolderGoods {
		public LinearLayout llGoods;
	}

}
