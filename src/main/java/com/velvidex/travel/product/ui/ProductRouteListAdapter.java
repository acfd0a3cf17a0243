/*
 * Binds route rows and runs a live countdown for routes that have an end time. Remaining time is
 * derived from the server time given to setDatas, minus the time elapsed since then on
 * SystemClock.elapsedRealtime. Each row keeps its running RouteCountDown in its view tag. A rebind
 * cancels the old timer, and the shared attach listener stops it while the row is off screen and
 * rebuilds it from its stored end time on return.
 */
package com.velvidex.travel.product.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.ProductRouteListItem;
import com.velvidex.travel.ui.ImageViewWithMultiView;

import java.util.ArrayList;

/**
 * 线路列表：每行是一张 ImageViewWithMultiView，显示线路图片、名称、副标题、价格、红包，
 * 有截止时间（routeEndtime）的线路显示倒计时。
 */
public class ProductRouteListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ProductRouteListItem> list;
	private ImageFetcher imageFetcher;
	/** 服务器当前时间（毫秒），与 routeEndtime 相减得剩余时间 */
	private long currentTime = 0;
	/** setDatas 时的开机时长，用于扣除之后已经过去的时间 */
	private long dataTime = 0;
	/** 行离开窗口时停掉倒计时，重新进入窗口时按剩余时间继续 */
	private static final View.OnAttachStateChangeListener TIMER_ATTACH = new View.OnAttachStateChangeListener() {
		@Override
		public void onViewAttachedToWindow(View v) {
			Object tag = v.getTag();
			if (tag instanceof RouteCountDown) {
				RouteCountDown old = (RouteCountDown) tag;
				old.cancel();
				// Example: endTime 100000 and elapsedRealtime 94500 give left 5500, so a new 5.5 s
				// timer starts, and the time spent detached is counted.
				long left = old.endTime - SystemClock.elapsedRealtime();
				if (left > 0) {
					RouteCountDown timer = new RouteCountDown(left, old.textView);
					v.setTag(timer);
					timer.start();
				} else {
					// An expired timer is not restarted. onFinish is called directly to show the
					// expired text, and the cancelled timer stays in the tag.
					old.onFinish();
				}
			}
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			Object tag = v.getTag();
			if (tag instanceof RouteCountDown) {
				((RouteCountDown) tag).cancel();
			}
		}
	};

	public ProductRouteListAdapter(Context context) {
		this.context = context;
		list = new ArrayList<ProductRouteListItem>();
		int pageWidth = context.getResources().getDisplayMetrics().widthPixels;
		imageFetcher = CacheHelper.createImageFetcher(context, pageWidth, R.drawable.load_pic_route);
	}

	/**
	 * 设置列表数据及服务器当前时间（不刷新界面，调用方再 notifyDataSetChanged）
	 */
	public void setDatas(ArrayList<ProductRouteListItem> datas, long current) {
		list = datas;
		currentTime = current;
		dataTime = SystemClock.elapsedRealtime();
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageViewWithMultiView row;
		// Only rows of this type are reused, and the listener is added only when a row is created,
		// so a recycled row never gets a second copy.
		if (convertView instanceof ImageViewWithMultiView) {
			row = (ImageViewWithMultiView) convertView;
		} else {
			row = new ImageViewWithMultiView(context);
			row.addOnAttachStateChangeListener(TIMER_ATTACH);
		}
		ProductRouteListItem item = list.get(position);

		// The image URL is the fixed host with routeImg appended as it is.
		imageFetcher.loadImage("http://www.travel.example/" + item.routeImg, row.mMainImage);
		row.mRouteName.setText(item.routeName);
		row.mSubName.setText(item.subTitle);
		// The cast drops the fraction: 1299.9 is shown as "￥1299起".
		row.mRoutePrice.setText("￥" + (int) item.routeSalePrice + "起");

		// 红包
		if (item.redEnvelopes > 0) {
			row.mRedWorthContainer.setVisibility(View.VISIBLE);
			row.mRedWorth.setText("红包" + (int) item.redEnvelopes + "元");
		} else {
			row.mRedWorthContainer.setVisibility(View.GONE);
		}

		// 倒计时：复用的行先停掉原来的计时
		CountDownTimer timer = (CountDownTimer) row.getTag();
		// The tag is null or a RouteCountDown, since only this adapter and TIMER_ATTACH set it.
		if (timer != null) {
			timer.cancel();
			row.setTag(null);
		}
		if (item.routeEndtime > 0) {
			row.mCountDownContainer.setVisibility(View.VISIBLE);
			// Example: routeEndtime 1,000,000, currentTime 900,000 and 10,000 ms elapsed since
			// setDatas give left 90,000 ms, shown as "0天00:01:30".
			long left = item.routeEndtime - currentTime - (SystemClock.elapsedRealtime() - dataTime);
			// Integer division rounds toward zero: -500 ms becomes 0 and shows "0天00:00:00", while
			// -1500 ms becomes -1 and shows "已过期".
			row.mCountDown.setText(getInterval(left / 1000));
			// No timer starts when no time is left, so the tag stays null.
			if (left > 0) {
				timer = new RouteCountDown(left, row.mCountDown);
				row.setTag(timer);
				timer.start();
			}
		} else {
			row.mCountDownContainer.setVisibility(View.GONE);
		}
		return row;
	}

	/**
	 * 秒数转为“1天01:01:01”，负数为“已过期”
	 */
	private static String getInterval(long time) {
		if (time < 0) {
			return "已过期";
		}
		// Example: 90061 s is 1 day with 3661 s left over, which is 1 h, 1 min and 1 s, giving
		// "1天01:01:01".
		long day = time / (24 * 60 * 60);
		long hour = (time % (24 * 60 * 60)) / (60 * 60);
		long minute = (time % (60 * 60)) / 60;
		long second = time % 60;
		return day + "天" + twoDigits(hour) + ":" + twoDigits(minute) + ":" + twoDigits(second);
	}

	private static String twoDigits(long data) {
		// Values below 10 get a leading zero, so 5 becomes "05"; larger values are left as they
		// are.
		return data < 10 ? "0" + data : "" + data;
	}

	private static class RouteCountDown extends CountDownTimer {

		private TextView textView;
		private final long endTime;

		public RouteCountDown(long millisInFuture, TextView textView) {
			// The countdown ticks once every 1000 ms.
			super(millisInFuture, 1000);
			this.textView = textView;
			// The absolute end time on the elapsedRealtime clock lets TIMER_ATTACH work out what
			// is left after a detach.
			this.endTime = SystemClock.elapsedRealtime() + millisInFuture;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			textView.setText(getInterval(millisUntilFinished / 1000));
		}

		@Override
		public void onFinish() {
			textView.setText("已过期");
		}
	}
}
