/*
 * Shows a two-pane destination browser: a left list of areas and a right pull-to-refresh list of
 * the selected area's sub-places. Loading starts in onActivityCreated and runs again on a
 * pull-down or a retry tap. The reply comes back through onMsgSearchComplete or onNetError, which
 * end the refresh animation and switch the state view. A good reply replaces allDatas and rebuilds
 * both adapters. Tapping an area swaps the right list, and tapping a sub-place opens
 * DestinationDetailActivity with its name.
 */
package com.velvidex.travel.business;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvidex.travel.R;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.AreaListItem;
import com.velvidex.travel.data.AreaSubListItem;
import com.velvidex.travel.destination.DestinationDetailActivity;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.EmptyParam;
import com.velvidex.travel.response.DestinationResponse;
import com.velvidex.travel.utils.BusinessStateHelper;

import java.util.ArrayList;

public class DestinationFragment extends BaseFragment {
	@From(R.id.lv_city_list)
	private PullToRefreshListView lvCityList;
	@From(R.id.lv_area_list)
	private ListView lvAreaList;
	@From(R.id.tv_none)
	private TextView tvNone = null;         //列表为空
	@From(R.id.rl_container)
	private RelativeLayout rlContainer;
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	@From(R.id.btn_retry)
	private Button btnRetry;
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;

	/**
	 * Null until the first successful reply; responseMainDestination builds a new one on every
	 * successful reply.
	 */
	private AreaListAdapter areaListAdapter;
	private AreaSubListAdapter areaSubListAdapter;
	/**
	 * Replaced wholesale by the reply's area list; the area click listener indexes into it, so it
	 * must stay in the same order as the left list.
	 */
	private ArrayList<AreaListItem> allDatas;
	/**
	 * Built in onActivityCreated before the first requestDestination call, which needs it to be
	 * non-null.
	 */
	private BusinessStateHelper stateHelper;

	/**
	 * A pull-down reloads the whole area list, not just the visible sub-list.
	 */
	PullToRefreshBase.OnRefreshListener<ListView> refreshListenerLst = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			requestDestination();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateViewWithTitleBar(inflater, container,
				R.layout.fragment_main_destination);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleBar(getString(R.string.main_tab_destination), false);
		setTitleBarVisibility(false);
		btnRetry.setOnClickListener(this);
		// Must come before requestDestination below, because that method calls setViewShown on
		// this helper.
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(), rlContainer, llLoadingContainer, llNetworkFailed);
		allDatas = new ArrayList<>();
		//手动添加下拉刷新观察者
		lvCityList.setOnRefreshListener(refreshListenerLst);

		//设置下拉刷新文本
		ILoadingLayout loadingLayout = lvCityList.getLoadingLayoutProxy(true, false);
		// The proxy was requested for the header only (true, false), so these labels apply to
		// pulling down from the top.
		loadingLayout.setPullLabel("下拉刷新...");
		loadingLayout.setReleaseLabel("放开刷新...");

		requestDestination();
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btnRetry)){
            requestDestination();
        }
	}


	/**
	 * Starts the request with an ext of Integer 0, which onNetError matches to route failures
	 * here. The state view switches right after the request is started.
	 */
	private void requestDestination() {
		EmptyParam param = new EmptyParam();
		Request.startRequest(param, Integer.valueOf(0), ServiceMap.MAIN_DESTINATION, handler, "destination.json");
        stateHelper.setViewShown(5);
	}

	@Override
	public void onMsgSearchComplete(final NetworkParam param) {
		switch (param.key) {
		case MAIN_DESTINATION:
			// Runs on every reply, success or failure, so the pull-to-refresh header never stays
			// spinning.
			lvCityList.onRefreshComplete();
			DestinationResponse response = (DestinationResponse) param.response;
			// Only code 1 fills the lists. Any other code shows its desc, and any other code or a
			// null response shows the retry view.
			if(response != null && response.bstatus.code == 1) {
				responseMainDestination(response);
			} else {
				if (response != null) {
	                showToast(response.bstatus.desc);
				}
				stateHelper.setViewShown(3);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onNetError(NetworkParam param, int errCode) {
		// An ext of 0 marks this fragment's destination request. Any other ext goes to the base
		// class's handling.
		switch ((Integer)param.ext) {
		case 0:
			lvCityList.onRefreshComplete();
			stateHelper.setViewShown(3);
			break;
		default:
			super.onNetError(param, errCode);
			break;
		}
	}
	
	private void responseMainDestination(DestinationResponse response){
		// Set before the emptiness check, so an empty area list still shows the content container,
		// with tvNone visible inside it.
		stateHelper.setViewShown(1);
		if(response.areaList!=null && response.areaList.size()>0){
			tvNone.setVisibility(View.GONE);
			allDatas  = response.areaList;
			areaListAdapter = new AreaListAdapter(getActivity());
			areaSubListAdapter = new AreaSubListAdapter(getActivity());
			lvAreaList.setAdapter(areaListAdapter);
			lvCityList.setAdapter(areaSubListAdapter);
			areaListAdapter.setDatas(allDatas);
			// The first area starts selected. For areas [A, B], the left list highlights A and the
			// right list shows A's sub-places.
			areaListAdapter.setIndex(0);
			areaSubListAdapter.setDatas(allDatas.get(0).subAreaList);
			areaSubListAdapter.notifyDataSetChanged();
			lvAreaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// For example, tapping position 2 highlights the third area and loads that
					// area's sub-places into the right list.
					areaListAdapter.setIndex(position);
					areaListAdapter.notifyDataSetChanged();
					areaSubListAdapter.setDatas(allDatas.get(position).subAreaList);
					areaSubListAdapter.notifyDataSetChanged();
				}
			});
			lvCityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					Bundle bundle = new Bundle();
					// position includes the pull-to-refresh header row
					bundle.putString("bundle_key_destination_search_city", areaSubListAdapter.getDatas().get(position-1).placeName);
					startActivity(DestinationDetailActivity.class, bundle);
				}
			});
		}else{
			tvNone.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Keeps the caller's list by reference. setDatas does not refresh the view, so callers follow
	 * it with notifyDataSetChanged.
	 */
	private class AreaSubListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private ArrayList<AreaSubListItem> datas;
		private Context context;
		private ImageFetcher imageFetcher;
		public AreaSubListAdapter(Context context){
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			datas = new ArrayList<AreaSubListItem>();
			imageFetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.load_pic_city);
			this.context = context;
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

		public void setDatas(ArrayList<AreaSubListItem> list){
			this.datas = list;
		}
		
		public ArrayList<AreaSubListItem> getDatas(){
			return this.datas;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches child views only for a new row. Recycled rows reuse the
			// ViewHolder stored in the tag.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_sub_area, null);
				holder.image = (ImageView)convertView.findViewById(R.id.iv_sub_area);
				holder.view = (TextView) convertView.findViewById(R.id.tv_place_name);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The item's img path is appended to a fixed base URL.
			imageFetcher.loadImage("http://www.travel.example/"+datas.get(position).img, holder.image);
			// Lays a black overlay with alpha 15 out of 255 over the image, darkening it slightly.
			holder.image.setColorFilter(Color.argb(15, 0, 0, 0));
			holder.view.setText(datas.get(position).placeName);
			return convertView;
		}
	}

	/**
	 * Renders the area column. The index field marks the highlighted row, and the fragment changes
	 * it through setIndex before notifyDataSetChanged.
	 */
	public class AreaListAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private ArrayList<AreaListItem> datas;
		/**
		 * Not checked against the list size; getView only compares it with each position.
		 */
		private int index = 0;
		private ImageFetcher imageFetcher;

		public AreaListAdapter(Context context){
			this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			datas = new ArrayList<AreaListItem>();
			imageFetcher = CacheHelper.createImageFetcher(context, 110, R.drawable.load_pic_area, true);
			// The explicit reset repeats the field initializer.
			index = 0;  //默认选择第一个item
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public AreaListItem getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setIndex(int positon){
			this.index = positon;
		}

		public void setDatas(ArrayList<AreaListItem> list){
			this.datas = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_item_area, null);
				holder.image = (ImageView)convertView.findViewById(R.id.iv_image);
				holder.view = (TextView) convertView.findViewById(R.id.tv_tag);
				holder.item = (RelativeLayout)convertView.findViewById(R.id.rl_item_area);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.view.setText(datas.get(position).name);
			// Both branches set the image, background and text colour, so a recycled row never
			// keeps another row's highlight. The selected row shows selectedImg, a teal background
			// and white text; the other rows show img, a white background and gray text.
			if(position == index){
				imageFetcher.loadImage("http://www.travel.example/"+datas.get(position).selectedImg, holder.image);
				holder.item.setBackgroundColor(Color.parseColor("#00B8A7"));
				holder.view.setTextColor(Color.WHITE);
			}else {
				imageFetcher.loadImage("http://www.travel.example/"+datas.get(position).img, holder.image);
				holder.item.setBackgroundColor(Color.WHITE);
				holder.view.setTextColor(Color.GRAY);
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters. Only AreaListAdapter fills item; the sub-area rows leave it null.
	 */
	private class ViewHolder{
		ImageView image;
		TextView view;
		RelativeLayout item;
	}

}
