/*
 * Backs a list of time-limited routes in which each row shows a route image and a live countdown
 * to that route's end time. The caller passes the items together with a reference current time to
 * setDatas, which also records the device's elapsed realtime. getView subtracts both from the
 * item's end time, so the countdown stays correct however late a row is bound. Each row's
 * CountDownTimer lives in its ViewHolder and is replaced whenever the row view is reused.
 * MyCountDown renders the remaining seconds as days plus HH:MM:SS.
 */
package com.velvidex.travel.product.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductRouteListItem;

import java.util.ArrayList;

public class ProductTimeLimitedListAdapter extends BaseAdapter {

	private ArrayList<ProductRouteListItem> list;
	private ImageFetcher imageFetcher;
	private LayoutInflater inflater = null;
	/**
	 * Reference time supplied by the caller, in the same units as routeEndtime; it stays 0 until
	 * setDatas is first called.
	 */
	private long currentTime = 0;
	/** Elapsed realtime at which setDatas was last called, in milliseconds. */
	private long setDatasElapsed = SystemClock.elapsedRealtime();

	/**
	 * 构造初始化数据
	 * 
	 * @param context
	 */
	public ProductTimeLimitedListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		list = new ArrayList<ProductRouteListItem>();
		// The fetcher is built with the screen width in pixels and the load_pic_route_list
		// drawable.
		int pageWidth = context.getResources().getDisplayMetrics().widthPixels;
		imageFetcher = CacheHelper.createImageFetcher(context, pageWidth,
				R.drawable.load_pic_route_list);
	}

	/**
	 * 设置列表数据及当前时间
	 * 
	 * @param datas
	 */
	public void setDatas(ArrayList<ProductRouteListItem> datas, long current) {
		// The list is kept as the same reference the caller passed in, and nothing here notifies
		// the list view of the change.
		list = datas;
		currentTime = current;
		setDatasElapsed = SystemClock.elapsedRealtime();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, not anything taken from the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A null convertView means a new row: inflate it and cache its child views in a holder
		// stored as the tag; recycled rows read the holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_product_time_limited, null);
			holder.ivRoute = (ImageView) convertView.findViewById(R.id.iv_limited_route);
			holder.countDown = (TextView) convertView.findViewById(R.id.tv_limited_countdown);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 开始进行数据绑定
		imageFetcher.loadImage("http://www.travel.example/"+list.get(position).routeImg,
				holder.ivRoute);
		//启动一个倒计时
		if(holder.timer != null){
			// A reused row still has the previous item's timer running; cancelling it stops that
			// timer from writing an old countdown into this row's TextView.
			holder.timer.cancel();
		}
		// The time left is routeEndtime - currentTime less the time elapsed since setDatas, so
		// rebinding a row continues its countdown from where it really is.
		holder.timer = new MyCountDown(list.get(position).routeEndtime-currentTime
				-(SystemClock.elapsedRealtime()-setDatasElapsed), 1000, holder.countDown);
		// Example: endtime 100000, currentTime 40000 and 5000 ms since setDatas give 55000 ms,
		// ticking every 1000 ms; an end time already past leads CountDownTimer straight to
		// onFinish.
		holder.timer.start();
		
		return convertView;
	}

	/**
	 * Per-row cache of the image view, the countdown text and the timer currently driving that
	 * text.
	 */
	private static class ViewHolder {
		public ImageView ivRoute;
		public TextView countDown;
		
		public CountDownTimer timer;

	}
	  
	/** 
	 * 
	 * 自定义继承至CountDownTimer类，并实现里面的相应接口 
	 *  
	 */  
	private class MyCountDown extends CountDownTimer {  
	  
	    private TextView textView;  
	  
	    /**  
	     * 
	     * @param millisInFuture 
	     *            The number of millis in the future from the call to start() 
	     *            until the countdown is done and the onFinish() 
	     *            method is called.(总的倒计时时间)  
	     * @param countDownInterval 
	     *            The interval along the way to receive 
	     *            onTick(long) callbacks.(接受返回数据的时间间隔)  
	     *  
	     *  
	     */  
	    public MyCountDown(long millisInFuture, long countDownInterval,  
	            TextView textView) {  
	        super(millisInFuture, countDownInterval);  
	        this.textView = textView;  
	    }  
	  
	    @Override  
	    public void onTick(long millisUntilFinished) {  
	        // Integer division drops the sub-second part, so 59999 ms remaining shows as 59
	        // seconds.
	        textView.setText(this.getInterval(millisUntilFinished / 1000)
	        		);
	    }  
	  
	    @Override  
	    public void onFinish() {  
	        textView.setText("已过期");  
	    }  
	  
	    /** 
	     * long型数字转化为00格式 
	     */  
	    public String longToString(long data) {  
	        String number;  
	        // Pads single digits to two characters: 7 becomes "07", while 12 stays "12".
	        if (data < 10) {  
	            number = "0" + data;  
	        } else {  
	            number = data + "";  
	        }  
	        return number;  
	    } 
	    
	    public String getInterval(long time) {
			String txt = "";
			if (time >= 0) {
				// Splits a count of seconds into days, hours, minutes and seconds; 90061 gives 1
				// day, 3661 s left, so 1 hour, 1 minute and 1 second, shown as 1天01:01:01 with the
				// day count unpadded.
				long day = time / (24 * 60 * 60);
				long hour = (time % (24 * 60 * 60)) / (60 * 60);
				long minute = (time % (60 * 60)) / 60;
				long second = (time % 60);
				txt = day + "天" + longToString(hour) + ":" + longToString(minute) + ":" + longToString(second);
			} else {
				// Negative input shows the same expiry text that onFinish uses.
				txt = "已过期";
			}
			return txt;
		}  
	} 

}
