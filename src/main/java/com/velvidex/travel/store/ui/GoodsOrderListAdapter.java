/*
 * Shows a user's goods orders as list rows with title, intro, image, whole-number price and
 * payment buttons, and opens the payment screen from a row. The owning BaseActivity supplies the
 * button strings and starts OrderPayActivity. setDatas replaces the order list that getView reads
 * by position. On every bind the row's pay button gets a new listener, which copies that order's
 * amounts and ids into an OrderFillResponse and passes it in a Bundle.
 */
package com.velvidex.travel.store.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.UserOrderListItem;
import com.velvidex.travel.order.OrderPayActivity;
import com.velvidex.travel.response.order.OrderFillResponse;

import java.util.ArrayList;

/** 商品订单列表的Adapter */
public class GoodsOrderListAdapter extends BaseAdapter{
	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip the findViewById calls.
	 */
	private static class ViewHolder {
		/** 标题 */
		public TextView tvItemTitle;
		/** 简要说明 */
		public TextView tvItemBrief;
		/** 游玩日期 */
		public TextView tvDepartureDate;
		/** 价格 */
		public TextView tvPrice;
		/** 待支付请点击支付定金 */
		public Button btnNoPayment;
		/** 已支付 */
		public Button btnOrderPaid;
		/** 列表项的图片 */
		public ImageView ivItemImage;
	}

	/** 渲染布局 */
	private LayoutInflater inflater = null;
	/** 视图显示 */
	private BaseActivity activity = null;
	/** 订单集合 */
	private ArrayList<UserOrderListItem> orderList = null;
	

	/** 图片显示控制类 */
	private ImageFetcher fetcher = null;

	public GoodsOrderListAdapter(BaseActivity activity) {
		super();
		this.activity = activity;
		// Inflates with the application context, while the activity itself is kept for strings and
		// for starting activities.
		inflater = LayoutInflater.from(activity.getApplicationContext());
		// Starts empty, so getCount reports 0 before any data arrives.
		orderList = new ArrayList<UserOrderListItem>();
		fetcher = CacheHelper.createImageFetcher(activity, 110,
				R.drawable.load_pic_order_list);
	}

	public void setDatas(ArrayList<UserOrderListItem> orderList) {
		// Only the reference changes, and a null list makes getCount return 0. Rows redraw after
		// notifyDataSetChanged.
		this.orderList = orderList ;
	}
	  @Override
	  public int getCount() {
	    return (orderList != null) ? orderList.size() : 0;
	  }

	  @Override
	  public Object getItem(int position) {
	    return orderList.get(position);
	  }

	  @Override
	  public long getItemId(int position) {
	    return position;
	  }

	/** 展示列表 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_uc_goods_order, null);
			holder.tvItemTitle = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.tvItemBrief = (TextView) convertView.findViewById(R.id.tv_order_info);
			holder.tvDepartureDate = (TextView) convertView.findViewById(R.id.tv_date_detail);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
			holder.btnNoPayment = (Button) convertView.findViewById(R.id.btn_go_payment);
			holder.btnOrderPaid = (Button) convertView.findViewById(R.id.btn_already_payment);
			holder.ivItemImage = (ImageView) convertView.findViewById(R.id.iv_order_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvItemTitle.setText(orderList.get(position).productTitle);
		holder.tvItemBrief.setText(orderList.get(position).productIntro);
		/** 设置列表项的图片 */
		fetcher.loadImage("http://www.goods-images.example/" + orderList.get(position).orderImage, holder.ivItemImage);
		// The cast drops the fraction rather than rounding it, so 199.9 shows as ￥199.
		holder.tvPrice.setText("￥" + (int) orderList.get(position).orderAmount);
		// Status 1 shows the pay button with the go-payment text, and 2 shows the same button with
		// the deposit-paid text. Status 3 shows only the paid button. Any other value hides
		// both buttons.
		if (orderList.get(position).payStatus == 1) {
			holder.btnNoPayment.setText(activity.getString(R.string.order_go_payment));
			holder.btnNoPayment.setVisibility(View.VISIBLE);
			holder.btnOrderPaid.setVisibility(View.GONE);
		} else if (orderList.get(position).payStatus == 3) {
			holder.btnNoPayment.setVisibility(View.GONE);
			holder.btnOrderPaid.setVisibility(View.VISIBLE);
		} else if (orderList.get(position).payStatus == 2) {
			holder.btnNoPayment.setText(activity.getString(R.string.order_deposit_paid));
			holder.btnNoPayment.setVisibility(View.VISIBLE);
			holder.btnOrderPaid.setVisibility(View.GONE);
		} else {
			// Hiding both buttons here clears whatever a recycled row showed for its previous
			// order.
			holder.btnNoPayment.setVisibility(View.GONE);
			holder.btnOrderPaid.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind so that it reads the order at this row's current
		// position, even while the button is hidden.
		holder.btnNoPayment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 填充数据
				OrderFillResponse payData = new OrderFillResponse();
				// Copies the payment fields from the clicked order, reading them from orderList at
				// click time.
				payData.price = orderList.get(position).orderAmount;
				payData.orderNo = orderList.get(position).orderId;
				payData.subsidy = orderList.get(position).subsidy;
				payData.fanxian = orderList.get(position).fanxian;
				payData.productType = orderList.get(position).productType;
				payData.routeType = orderList.get(position).routeType;
				payData.userBalance = orderList.get(position).userBalance;
				payData.productId = orderList.get(position).productId;
				payData.orderInfoId = orderList.get(position).orderInfoId;
				// 初始化Bundle
				Bundle bundle = new Bundle();
				bundle.putSerializable("bundle_key_order_fill_result", payData);
				// BaseActivity's startActivity(Class, Bundle) opens OrderPayActivity with the
				// order stored under the bundle_key_order_fill_result key.
				activity.startActivity(OrderPayActivity.class, bundle);
			}
		});
		return convertView;
	}
		
}
