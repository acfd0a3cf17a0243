package com.velvidex.travel.travelrelated;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.data.ProductVisaDetailData;
import com.velvidex.travel.data.VisaMaterialseListItem;
import com.velvidex.travel.inject.From;

import java.util.ArrayList;

/**
 * 签证“所需材料”页：按申请人列出材料，点击一行打开该申请人的材料详情。
 */
public class ProductVisaMaterialsNeededFragment extends BaseFragment {

	@From(R.id.lv_visa_book_need_materials)
	private ListView lvMaterials;

	ProductVisaDetailData visaDetail = null;

	public ProductVisaMaterialsNeededFragment() {

	}

	public ProductVisaMaterialsNeededFragment(ProductVisaDetailData visaDetail) {
		this.visaDetail = visaDetail;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_product_visa_need, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		if (visaDetail == null) {
			return;
		}
		final ArrayList<VisaMaterialseListItem> materials = visaDetail.visaMaterials;
		ArrayList<String> people = new ArrayList<String>();
		for (VisaMaterialseListItem item : materials) {
			people.add(item.people);
		}
		lvMaterials.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, people));
		lvMaterials.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VisaMaterialseListItem item = materials.get(position);
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_visa_materials_title", item.people);
				bundle.putString("bundle_key_visa_materials_content", item.materials);
				startActivity(ProductVisaMaterialsDetailActivity.class, bundle);
			}
		});
	}
}
