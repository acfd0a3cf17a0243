/*
 * Shows a visa materials page from two optional intent extras. The title sets the title bar and
 * the content fills the single text view, each only when its extra is present.
 */
package com.velvidex.travel.travelrelated;

import android.os.Bundle;
import android.widget.TextView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseActivity;
import com.velvidex.travel.inject.From;

public class ProductVisaMaterialsDetailActivity extends BaseActivity {
	@From(R.id.tv_visa_materials_detail)
	private TextView tvMateriaslDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_visa_materials_detail);
		// Without this extra, setTitleBar is never called here.
		if(getIntent().hasExtra("bundle_key_visa_materials_title")){
			setTitleBar(getIntent().getStringExtra("bundle_key_visa_materials_title"),true,"",false,null,null);
		}
		if(getIntent().hasExtra("bundle_key_visa_materials_content")){
			tvMateriaslDetail.setText(getIntent().getStringExtra("bundle_key_visa_materials_content"));
		}
	}
}
