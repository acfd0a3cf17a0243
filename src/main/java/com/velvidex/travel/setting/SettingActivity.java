/*
 * Screen with three on/off settings: online play, online download and push permission. Each is
 * stored as a "true" or "false" string in preferences through DataUtils. On create it writes
 * "true" for any unset key, reloads the three values, and draws a selected or normal right-hand
 * icon on each TextView. A tap reloads the preferences, flips the tapped setting, redraws its icon
 * and saves the new value.
 */
package com.velvidex.travel.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;
import com.velvidex.travel.utils.DataUtils;

/**
 *  设置  
 *   网络连接设置
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
		
		/**
		 * Each of these three views shows and toggles one preference key.
		 */
		@From(R.id.tv_set_online_play)
		private TextView tvOnline;
		
		@From(R.id.tv_set_online_download)
		private TextView tvDownload;
		
		@From(R.id.tv_set_permit_push_info)
		private TextView tvIsPush;
		
		/**
		 * Cached copies of the three preference strings, refreshed by getCurrentInfo; null or
		 * empty means the key was never saved.
		 */
		private	String isOnlinePlay = "";
		private	String isOnlineDownload = "";
		private	String isPermitPush = "";
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initView();
		}

		/**
		 * Order matters: defaults are written before getCurrentInfo reloads, so on a first run the
		 * icons see "true" rather than null.
		 */
		private void initView() {
	        
			setContentView(R.layout.activity_setting);
			setTitleBar(getString(R.string.setting_info), true, null, false, null, null);
			
			tvOnline.setOnClickListener(this);
			tvDownload.setOnClickListener(this);
			tvIsPush.setOnClickListener(this);
			
			getPreferencesInfo();
			
			getCurrentInfo();
			
			setImageState( isOnlinePlay,isOnlineDownload,isPermitPush);
		}
	   
		// Stores "true" as the default for any setting that has not been saved yet
		private void getPreferencesInfo() {
			// Reads first so the checks below know which keys are missing; the fields are not
			// refreshed after the writes made here.
			getCurrentInfo();
	    	if(isOnlinePlay == null || isOnlinePlay.equals("")) {
	    		DataUtils.getInstance().putPreferences("SetOnlinePlay", "true");
	    	}
	    	
	    	if(isOnlineDownload == null || isOnlineDownload.equals("")){
	    		DataUtils.getInstance().putPreferences("SetOnlineDownload", "true");
	    	}
	    	
	    	if(isPermitPush == null || isPermitPush.equals("")) {
	    		DataUtils.getInstance().putPreferences("setPermitPush", "true");
	    	}
		}
		
		/**
		 * A key that was never saved comes back as the null default passed here.
		 */
		private void getCurrentInfo() {
			isOnlinePlay = DataUtils.getInstance().getPreferences("SetOnlinePlay", null);
			isOnlineDownload = DataUtils.getInstance().getPreferences("SetOnlineDownload", null);
			isPermitPush = DataUtils.getInstance().getPreferences("setPermitPush", null);
		}

		private void setImageState(String preOnlinePlay, String preOnlineDownload,String prePermitPush) {
			setTvRightImage(tvOnline,preOnlinePlay);
			setTvRightImage(tvDownload,preOnlineDownload);
			setTvRightImage(tvIsPush,prePermitPush);
		}
		
		/**
		 * Any value other than exactly "true", including null, shows the normal icon.
		 */
		private void setTvRightImage(TextView tvSet,String isTrue) {
			if("true".equals(isTrue)) {
	    		Drawable navSelect = getResources().getDrawable(R.drawable.tv_setting_network_type_select);
		        // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
		        // drawable's minimum size first.
		        navSelect.setBounds(0, 0, navSelect.getMinimumWidth(),navSelect.getMinimumHeight());
		        tvSet.setCompoundDrawables(null, null, navSelect, null);
	    	} else {
	    	   Drawable navUnSelect = getResources().getDrawable(R.drawable.tv_setting_network_type_noraml);
		        navUnSelect.setBounds(0, 0, navUnSelect.getMinimumWidth(),navUnSelect.getMinimumHeight());
		        tvSet.setCompoundDrawables(null, null, navUnSelect, null);
	    	}
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// Reloads the stored values before toggling, so the flip starts from what is saved
			// rather than a stale field.
			getPreferencesInfo();
			
			if (v.equals(tvOnline)) {
				setClickState(tvOnline,isOnlinePlay);
			} else if(v.equals(tvDownload)) {
				setClickState(tvDownload,isOnlineDownload);
			} else if(v.equals(tvIsPush)) {
				setClickState(tvIsPush,isPermitPush);
			}
			
		}
		
		// Toggles the setting and updates its indicator
		private void setClickState(TextView tv, String isTrueOrNot) {
			String s;
			// Example: a stored "true" becomes "false", while "false" or any other text becomes
			// "true".
			if (isTrueOrNot.equals("true")) {
				s = "false";
			} else {
				s = "true";
			}

			// The icon and the saved preference both use the new value s, keeping the screen and
			// the storage in step.
			setTvRightImage(tv, s);
			setPreferencesInfo(tv, s);
		}
		
		/**
		 * Maps the view back to its preference key; a view that is none of the three is ignored.
		 */
		private void setPreferencesInfo(TextView v, String isTrueOrNot) {
			
			if (v.equals(tvOnline)) {
				DataUtils.getInstance().putPreferences("SetOnlinePlay", isTrueOrNot);
			} else if(v.equals(tvDownload)) {
				DataUtils.getInstance().putPreferences("SetOnlineDownload", isTrueOrNot);
			} else if(v.equals(tvIsPush)) {
				DataUtils.getInstance().putPreferences("setPermitPush", isTrueOrNot);
			}
		}
	}
