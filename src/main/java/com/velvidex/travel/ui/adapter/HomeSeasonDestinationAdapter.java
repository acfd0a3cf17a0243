/*
 * Fills a grid of square destination tiles, each showing a tinted image and the place name. The
 * constructor works out the tile side from the screen width and makes an image fetcher with a city
 * placeholder; getView inflates or reuses a tile through a ViewHolder, loads the item's homepage
 * image and sets its name.
 */
package com.velvidex.travel.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.AreaSubListItem;
import com.velvidex.travel.utils.MyConvert;
import com.velvidex.travel.utils.Tools;

import java.util.ArrayList;

public class HomeSeasonDestinationAdapter extends BaseAdapter {

	private ArrayList<AreaSubListItem> datas;
	private int mWidthHeight;
	private LayoutInflater mInflater;
	private ImageFetcher imageFetcher;
	private class ViewHolder {
		ImageView image;
		TextView view;
	}
	public HomeSeasonDestinationAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		datas = new ArrayList<AreaSubListItem>();
		imageFetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.load_pic_city);
		// Two tiles per row after subtracting a 30-unit margin converted by getPixel; e.g. if that
		// is 90 pixels on a 1080-pixel screen, each side is (1080 - 90) / 2 = 495.
		mWidthHeight = (Tools.getScreenWidth() - MyConvert.getPixel(30)) / 2;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AreaSubListItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	public void setDatas(ArrayList<AreaSubListItem> list) {
		this.datas = list;
	}
	
	public ArrayList<AreaSubListItem> getDatas(){
		return datas;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();			
			// use LayoutInflater to inflate a single View
			convertView = mInflater.inflate(R.layout.item_season_destination, null);
			// Set only when the tile is inflated, since a recycled tile keeps its square size.
			convertView.setLayoutParams(new AbsListView.LayoutParams(mWidthHeight, mWidthHeight));
			holder.image = (ImageView) convertView.findViewById(R.id.iv_season_destination);
			holder.view = (TextView) convertView.findViewById(R.id.tv_season_city);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// homepageImg is a path joined onto a fixed base address.
		imageFetcher.loadImage("http://www.travel-site.example/"+ datas.get(position).homepageImg, holder.image);
		// Black at alpha 15 of 255, a light darkening of the image.
		holder.image.setColorFilter(Color.argb(15, 0, 0, 0));
		holder.view.setText(datas.get(position).placeName);

		return convertView;
	}

}
