/*
 * Runs the destination search screen. It loads hot keywords into a grid, keeps a search history in
 * the shared BaseApplication.listHistoryCity, and opens DestinationDetailActivity with a city name
 * under "bundle_key_destination_search_city". The hot-keyword request is tagged with ext 0, and
 * both network callbacks switch on that tag. A sort dialog writes BaseApplication.selectedSort,
 * and the sort label is refreshed from it when that dialog is cancelled. stateHelper swaps between
 * content, loading and failure views: code 5 before a retry, 1 on success, 3 on failure.
 */
package com.velvidex.travel.product;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.destination.DestinationDetailActivity;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.net.NetworkParam;
import com.velvidex.travel.net.Request;
import com.velvidex.travel.net.ServiceMap;
import com.velvidex.travel.param.product.ProductMainSearchParam;
import com.velvidex.travel.response.ProductMainKeyWordsSearchResponse;
import com.velvidex.travel.ui.adapter.ProductMainSearchGridViewAdapter;
import com.velvidex.travel.ui.adapter.ProductMainSearchListViewAdapter;
import com.velvidex.travel.utils.BusinessStateHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductMainSearchActivity extends BaseActivity {
	
	@From(R.id.et_input_search_city)
	private EditText etInputCity;
	
	@From(R.id.btn_search_back)
	private Button btnBack;
	
	@From(R.id.tv_search_sort)
	private TextView tvSort;
	
	@From(R.id.gv_search)
	private GridView gvSearchCity;
	
	@From(R.id.lv_search)
	private ListView lvSearchCity;
	
	/**
	 * The history list's footer text; it is taken from the inflated footer rather than injected.
	 */
	private TextView tvAboutRecord;
	
	/**
	 * Grid data: a fixed heading string first, then the hot keywords appended after it.
	 */
	private List<String> listCity;
	
	private ProductMainSearchParam param;
	private ProductMainKeyWordsSearchResponse response;
	private ProductMainSearchGridViewAdapter gvAdapter;
	private ProductMainSearchListViewAdapter lvAdapter;
	private BusinessStateHelper stateHelper ;
	private ProductMainSearchSortDialog dialog = null;
	
	@From(R.id.ll_loading_container)
	private LinearLayout llLoadingContainer;
	@From(R.id.ll_container)
	private LinearLayout llContainer;
	@From(R.id.ll_network_failed)
	private LinearLayout llNetworkFailed;
	@From(value = R.id.btn_retry)
	private Button btnRetry;
	@From(R.id.tv_none)
	private TextView txtNone = null;
	@From(R.id.tv_none)
	private TextView tvNone = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.activity_product_main_search);
		stateHelper = new BusinessStateHelper(BaseApplication.getContext(),llContainer,llLoadingContainer,llNetworkFailed);
		btnRetry.setOnClickListener(this);
		initData();
		// The adapter is bound directly to the shared history list, so any change to that list
		// needs notifyDataSetChanged to show.
		lvAdapter = new ProductMainSearchListViewAdapter(this, BaseApplication.listHistoryCity);
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footerView = mInflater.inflate(R.layout.list_footer, null, false); 
		tvAboutRecord = (TextView) footerView.findViewById(R.id.tv_main_search_remove);
		// modifyStataus reads tvAboutRecord, so it must run after the footer has been inflated.
		modifyStataus();
		// The footer is added before setAdapter, an order older ListView versions require.
		lvSearchCity.addFooterView(footerView); 
		lvSearchCity.setAdapter(lvAdapter);
		lvSearchCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				 Bundle bundle = new Bundle();
				 // The clicked position is used directly as an index into the history list.
				 bundle.putString("bundle_key_destination_search_city",BaseApplication.listHistoryCity.get(position));
				 startActivity(DestinationDetailActivity.class,bundle);
			}
		});
		btnBack.setOnClickListener(this);
		tvSort.setOnClickListener(this);
		etInputCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean handled = false;
				// Fires on the keyboard's send action or on an Enter key event; event is null for
				// plain IME actions.
				if (actionId == EditorInfo.IME_ACTION_SEND ||(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER )) {
					 // Blank input does nothing. Any other name opens the detail screen; it is stored
					 // in the history once, trimmed.
					 if(!etInputCity.getText().toString().trim().equals("")){
						   if(!BaseApplication.listHistoryCity.contains(etInputCity.getText().toString().trim())){
							   BaseApplication.listHistoryCity.add(etInputCity.getText().toString().trim());
						   }
						   // Refresh the list and the footer so the new entry shows and the list
						   // is enabled again.
						   lvAdapter.notifyDataSetChanged();
						   modifyStataus();
						   Bundle bundle = new Bundle();
						   bundle.putString("bundle_key_destination_search_city",etInputCity.getText().toString().trim());
						   startActivity(DestinationDetailActivity.class,bundle);
					  }
					// The event is reported as handled even for blank input, so the keyboard
					// action goes no further.
					handled = true;
				}
				return handled;
			}
		});
		tvSort.setText(BaseApplication.selectedSort);
	}
	
	/**
	 * With no history (null or empty), the footer says so and the list is disabled; otherwise the
	 * footer offers to clear it. The click listener is set again on every call; clearing the list
	 * calls this method again, which switches the footer to the empty state.
	 */
	public void modifyStataus() {
		  if(BaseApplication.listHistoryCity == null || BaseApplication.listHistoryCity.size() == 0){
				tvAboutRecord.setText("暂无搜索记录");
				lvSearchCity.setEnabled(false);
		  }else{
			    lvSearchCity.setEnabled(true);
				tvAboutRecord.setText("清空历史记录");
				tvAboutRecord.requestFocus();
		  }
		  tvAboutRecord.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v){
					  BaseApplication.listHistoryCity.clear();
					  lvAdapter.notifyDataSetChanged();
					  modifyStataus();
				}
		  });
	}
	
	private void initData() {
		// The list is rebuilt on each call, so a retry starts again from the heading alone instead
		// of adding duplicates.
		listCity = new ArrayList<String>();
		listCity.add("热门搜索");
		//Request  
		param = new ProductMainSearchParam();
		param.count = 10;
		// Asks for up to 10 keywords; Integer 0 is the tag the callbacks check.
		Request.startRequest(param, Integer.valueOf(0), ServiceMap.PRODUCT_MAIN_KEY_WORDS_SEARCH,handler, "search/getHotKeywords.json");
	}
	
	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param != null) {
			 switch ((Integer) param.ext) {
			 case 0:
				 response = (ProductMainKeyWordsSearchResponse)param.response;
				 // Only bstatus code 1 counts as success; a missing bstatus or any other code
				 // shows the failure view.
				 if(response.bstatus!=null &&response.bstatus.code == 1){
					if(response.hotKeywords != null && response.hotKeywords.size() > 0){ 
						 llContainer.setVisibility(View.VISIBLE);
						 tvNone.setVisibility(View.GONE);
						 stateHelper.setViewShown(1);
						 // The adapter is rebuilt and set on every pass, so the grid ends up
						 // showing the heading plus all keywords.
						 for(int i = 0; i < response.hotKeywords.size(); i++){
							 listCity.add(response.hotKeywords.get(i));
							 gvAdapter = new ProductMainSearchGridViewAdapter(this, listCity);
					 	 	 gvSearchCity.setAdapter(gvAdapter);
						 }
					}else{
						 // An empty or missing keyword list hides the container and shows the none
						 // text instead.
						 llContainer.setVisibility(View.GONE);
				 	     tvNone.setVisibility(View.VISIBLE);
				 	     return;
					}
				 }else{
					 stateHelper.setViewShown(3);
					 return;
				 }
			     break;
			  default:
			     break;
		     };
		     return;
		 }
	}

	@Override
	public void onNetError(NetworkParam param, int errCode) {
		 // Only the keyword request (tag 0) gets the failure view; other tags fall back to the
		 // base handling.
		 switch ((Integer) param.ext) {
		 case 0:
		 	 stateHelper.setViewShown(3);
			 return;
		  default:
			 super.onNetError(param, errCode);
			 return;
		   }
	 }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_search_back) {
			this.finish();
		} else if (v.getId() == R.id.tv_search_sort) {
			 // The dialog shows itself in its constructor, so its window already exists and can be
			 // moved to the top-left corner at once.
			 dialog = new ProductMainSearchSortDialog(this);
			 Window dialogWindow = dialog.getWindow();
			 WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			 dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);  
			 lp.y = 66; // 新位置Y坐标  
			 lp.x = 112; // 新位置X坐标  
			 getWindowManager();  
			 dialogWindow.setAttributes(lp); 
			 // The sort dialog calls cancel() after writing selectedSort, so this listener sees
			 // the new value.
			 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				 @Override
				 public void onCancel(DialogInterface dialog) {
				 	tvSort.setText(BaseApplication.selectedSort);
				 }
			});
		} else if (v.getId() == R.id.btn_retry) {
			// Show the loading state, then repeat the keyword request from scratch.
			stateHelper.setViewShown(5);
			initData();
		}
	}

	
	
}
