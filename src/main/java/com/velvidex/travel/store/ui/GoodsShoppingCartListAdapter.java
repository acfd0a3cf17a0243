/*
 * Shows shopping cart entries as rows with image, title, unit price, quantity and a check mark,
 * and turns row taps into cart edits. Each row's listeners change the shared ShoppingCartData list
 * in place and redraw the touched views. They then call the owning GoodsShoppingCartActivity's
 * updateUi and send the matching request: check, add, delete goods or delete entry. The list comes
 * from setDatas and must be set before the view asks for its count. getDatas hands back the same
 * list, so the activity sees every change the rows make.
 */
package com.velvidex.travel.store.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ShoppingCartData;
import com.velvidex.travel.store.GoodsShoppingCartActivity;

import java.util.ArrayList;

public class GoodsShoppingCartListAdapter extends BaseAdapter {
	
	
    /**
     * Holds one row's child views, stored in the row's tag so recycled rows skip the lookups.
     */
    public class ViewHolder {
		public ImageView ivSelect;
		public ImageView ivImg;
		public TextView tvTitle;
		public TextView tvPrice;
		public TextView tvQuantity;
        public ImageView ivPlus;
		public ImageView ivSubstract;
		public ImageButton btnDelete;
	}
	
	private LayoutInflater inflater = null;
    private ArrayList<ShoppingCartData> data = null;

	private GoodsShoppingCartActivity mContext;
	
	private ImageFetcher fetcher = null;

	public GoodsShoppingCartListAdapter(GoodsShoppingCartActivity context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		fetcher = CacheHelper.createImageFetcher(context, 100,
				R.drawable.load_pic_order_list);
	}
	
	public void setDatas(ArrayList<ShoppingCartData> data) {
		this.data = data;
	}
	
	/**
	 * Returns the list itself, so the caller sees the counts, checked flags and removals made by
	 * the row listeners.
	 */
	public ArrayList<ShoppingCartData> getDatas() {
		return data;
	}

	@Override
	public int getCount() {
		// Throws on a null list, so setDatas must be called first.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_shopping_cart, null);
			holder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.ivImg = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvQuantity = (TextView) convertView.findViewById(R.id.tv_quantity);
			holder.ivPlus = (ImageView) convertView.findViewById(R.id.iv_plus);
			holder.ivSubstract = (ImageView) convertView.findViewById(R.id.iv_substract);
			holder.btnDelete = (ImageButton) convertView.findViewById(R.id.btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		fetcher.loadImage("http://www.goods-images.example/" + data.get(position).productImg, holder.ivImg);
		holder.tvTitle.setText(data.get(position).productTitle);
		holder.tvPrice.setText("价格:" + data.get(position).singlePrice + "元");
		holder.tvQuantity.setText("" + data.get(position).count);
		// checked holds CHECKED or UNCHECKED, and only CHECKED draws the checked image.
		setImageChecked(holder.ivSelect, data.get(position).checked);
		
		// Toggles the flag both on screen and in the data, refreshes the activity, then sends only
		// this entry to requestCheckShoppingCart.
		holder.ivSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.get(position).checked == ShoppingCartData.CHECKED){
					setImageChecked((ImageView)v, ShoppingCartData.UNCHECKED);
					data.get(position).checked = ShoppingCartData.UNCHECKED;
				} else {
					setImageChecked((ImageView)v, ShoppingCartData.CHECKED);
					data.get(position).checked = ShoppingCartData.CHECKED;
				}
				mContext.updateUi();
				ArrayList<ShoppingCartData> temp = new ArrayList<ShoppingCartData>();
				temp.add(data.get(position));
				mContext.requestCheckShoppingCart(temp);
			}
			
		});
		// Final copies let the anonymous listeners below reach this row's views, since holder
		// itself is reassigned and not final.
		final TextView tvTemp = holder.tvQuantity;
		final ImageView ivTemp = holder.ivSelect;
		holder.ivPlus.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Changing the quantity also checks an unchecked entry, and the check request is
				// sent before the add request.
				data.get(position).count++;
				tvTemp.setText("" + data.get(position).count);
				if (data.get(position).checked == ShoppingCartData.UNCHECKED) {
					setImageChecked(ivTemp, 1);
					data.get(position).checked = ShoppingCartData.CHECKED;
					ArrayList<ShoppingCartData> temp = new ArrayList<ShoppingCartData>();
					temp.add(data.get(position));
					mContext.requestCheckShoppingCart(temp);
				}
				mContext.updateUi();
				mContext.requestAddShoppingCart(data.get(position));
			}

		});
		holder.ivSubstract.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The guard stops at zero: from 1 a tap goes to 0 and sends requestDeleteGoods,
				// and at 0 a tap changes nothing and sends nothing.
				if (data.get(position).count > 0) {
					data.get(position).count--;
					tvTemp.setText("" + data.get(position).count);
					if (data.get(position).checked == ShoppingCartData.UNCHECKED) {
						setImageChecked(ivTemp, 1);
						data.get(position).checked = ShoppingCartData.CHECKED;
						ArrayList<ShoppingCartData> temp = new ArrayList<ShoppingCartData>();
						temp.add(data.get(position));
						mContext.requestCheckShoppingCart(temp);
					}
					mContext.updateUi();
					mContext.requestDeleteGoods(data.get(position));
				}
			}

		});
		holder.btnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete request gets the entry before it is removed, then
				// notifyDataSetChanged rebinds the rows so later positions get fresh listeners.
				mContext.requestDeleteShoppingCart(data.get(position));
				data.remove(position);
				notifyDataSetChanged();
				mContext.updateUi();
			}
			
		});
		return convertView;
	}
	
	/**
	 * Any value other than CHECKED draws the unchecked image.
	 */
	private void setImageChecked(ImageView imageView, int isChecked) {
		if (isChecked == ShoppingCartData.CHECKED) {
			imageView.setImageResource(R.drawable.radio_btn_checked_green);
		} else {
			imageView.setImageResource(R.drawable.radio_normal);
		}
	}
}
