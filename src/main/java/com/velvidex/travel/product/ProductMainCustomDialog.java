/*
 * Shows a dialog with a grid of city-name buttons. Tapping one stores that name in
 * BaseApplication.selectedCity and cancels the dialog. The Activity constructor keeps the names
 * and the activity, then calls show(). show() runs onCreate, which builds the grid adapter from
 * those two fields. The adapter highlights whichever button's text equals the city that was
 * selected when the dialog opened.
 */
package com.velvidex.travel.product;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;

public class ProductMainCustomDialog extends ProductRouteFeaturedCustomDialog {
	
	private GridView gvCity;
	private String[] item = null;
	/**
	 * The adapter's inflater is built from this activity; only the Activity constructor sets it.
	 */
	private Activity context = null;
	
	public ProductMainCustomDialog(Activity activity, String[] data) {
		 super(activity);
		 item = data;
		 context = activity;
		 setCanceledOnTouchOutside(true);
		 // show() must come last: it runs onCreate at once, and onCreate reads item and context,
		 // so assigning them after show() would give the adapter nulls.
		 show();
	}
	
	public ProductMainCustomDialog(Context context) {
		super(context);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_product_main_city_selected);
		gvCity = (GridView) findViewById(R.id.gv_main_dialog);
		// selectedCity is read once here, so the highlight shows the selection from when the
		// dialog opened, not later changes.
		gvCity.setAdapter(new DialogGridViewAdapter(context,item,BaseApplication.selectedCity));
	}
	
	class DialogGridViewAdapter extends BaseAdapter{
		
		
		private LayoutInflater mInflater;
		private String[] item;
		private String selecity;
		
		public DialogGridViewAdapter(Activity context,String[] data,String city) {
			 mInflater = LayoutInflater.from(context);
			 item = data;
			 selecity = city;
		}

		@Override
		public int getCount() {
			 // Both arguments are the same, so this is just item.length: one grid cell per name.
			 return Math.min(item.length, item.length);
		}

		@Override
		public Object getItem(int position) {
			 // Inside the count the modulo changes nothing; with 3 names, position 2 gives
			 // item[2].
			 return item[position % item.length];
		}

		@Override
		public long getItemId(int position) {
			 return position;
		}
       
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
	            mHolder = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.dialog_gridview_item, null);
	            mHolder.btnCity = (Button)convertView.findViewById(R.id.btn_dialog_gridview);
	            convertView.setTag(mHolder);
	        } else {
	            mHolder = (ViewHolder) convertView.getTag();
	        }
			mHolder.btnCity.setText(item[position]);
			final int pos = position;
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				     // The tapped name goes into shared static state, and cancel() then closes the
				     // dialog and fires any cancel listener, so a listener can read the new value.
				     BaseApplication.selectedCity =   item[pos];
				     cancel();
				}
			};
	       
			mHolder.btnCity.setOnClickListener(listener);
			
			// The selected flag is set in both branches because a recycled view may still carry
			// the previous row's state.
			if(item[position].equals(selecity)){
				mHolder.btnCity.setSelected(true);
			}else{
				mHolder.btnCity.setSelected(false);
			}
			convertView.setTag(mHolder);
			return convertView;
		}
 
	}
	
	class ViewHolder{
		public Button btnCity;
	}



}
