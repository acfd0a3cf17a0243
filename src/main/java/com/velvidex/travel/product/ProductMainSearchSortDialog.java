/*
 * Shows a four-option sort dialog. Tapping one of the four text views stores that option's trimmed
 * text in BaseApplication.selectedSort, highlights its row and cancels the dialog, so a cancel
 * listener can read the choice. The constructor shows the dialog itself, so its views exist as
 * soon as it returns.
 */
package com.velvidex.travel.product;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;

/*
 * 排序Dialog
 */
public class ProductMainSearchSortDialog extends ProductRouteFeaturedCustomDialog implements View.OnClickListener {

	private TextView tvFirstSort;
	private TextView tvSecondSort;
	private TextView tvThirdSort;
	private TextView tvFourthSort;
	private RelativeLayout rlFirst,rlSecond,rlThird,rlFourth;
	private Context mContext = null;
	
	public ProductMainSearchSortDialog(Context context) {
		// The dialog is built with the TANCStyle theme.
		super (context,R.style.TANCStyle);
	    mContext = context;
	    setCanceledOnTouchOutside(true);
		// show() runs onCreate right away, so the caller can adjust the window straight after
		// construction.
		show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_main_search);
		tvFirstSort = (TextView) findViewById(R.id.tv_dialog_main_search_first);
		tvSecondSort = (TextView) findViewById(R.id.tv_dialog_main_search_second);
		tvThirdSort = (TextView) findViewById(R.id.tv_dialog_main_search_third);
		tvFourthSort = (TextView) findViewById(R.id.tv_dialog_main_search_four);
		
		rlFirst = (RelativeLayout)findViewById(R.id.rl_main_search_first);
		rlSecond = (RelativeLayout)findViewById(R.id.rl_main_search_second);
		rlThird = (RelativeLayout)findViewById(R.id.rl_main_search_third);
		rlFourth = (RelativeLayout)findViewById(R.id.rl_main_search_fourth);
		
		 tvFirstSort.setOnClickListener(this);
		 tvSecondSort.setOnClickListener(this);
		 tvThirdSort.setOnClickListener(this);
		 tvFourthSort.setOnClickListener(this);
		 
		 // The rows get the same listener, but onClick only matches the text view ids, so a tap on
		 // a row outside its text changes nothing.
		 rlFirst.setOnClickListener(this);
		 rlSecond.setOnClickListener(this);
		 rlThird.setOnClickListener(this);
		 rlFourth.setOnClickListener(this);
	}
	
    @SuppressLint("NewApi")
	@Override
	 public void onClick(View v) {
    	// Each branch highlights only its own row. A new dialog is made on each open, so an
    	// earlier choice is not highlighted again.
    	if(v.getId() == R.id.tv_dialog_main_search_first){
    		BaseApplication.selectedSort = tvFirstSort.getText().toString().trim();
    		rlFirst.setBackground(BaseApplication.getContext().getResources().getDrawable(R.drawable.rl_bg_search_color_select));
    		// cancel() is used rather than dismiss() so the caller's cancel listener runs and can
    		// read selectedSort.
    		this.cancel();
    	}else if(v.getId() == R.id.tv_dialog_main_search_second){
    		BaseApplication.selectedSort = tvSecondSort.getText().toString().trim();
    		rlSecond.setBackground(BaseApplication.getContext().getResources().getDrawable(R.drawable.rl_bg_search_color_select));
    		this.cancel();
    	}else if(v.getId() == R.id.tv_dialog_main_search_third){
    		BaseApplication.selectedSort = tvThirdSort.getText().toString().trim();
    		rlThird.setBackground(BaseApplication.getContext().getResources().getDrawable(R.drawable.rl_bg_search_color_select));
    		  this.cancel();
    	}else if(v.getId() == R.id.tv_dialog_main_search_four){
    		BaseApplication.selectedSort = tvFourthSort.getText().toString().trim();
    		rlFourth.setBackground(BaseApplication.getContext().getResources().getDrawable(R.drawable.rl_bg_search_color_select));
    		this.cancel();
    	}
	   }
}
