/*
 * Shows one list row per visa applicant and opens ProductVisaMaterialsDetailActivity with that
 * applicant's name and materials text when a row is tapped. initView fills two parallel lists from
 * visaDetail. onSaveInstanceState stores both lists, and onActivityCreated reads them back when
 * the fragment is recreated through the no-argument constructor, where visaDetail stays null.
 */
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

	/**
	 * Only the one-argument constructor sets this. A fragment recreated by the framework uses the
	 * no-argument constructor, so this stays null and the lists must come from saved state.
	 */
	ProductVisaDetailData visaDetail = null;

	private static final String STATE_KEY_PEOPLE = "state_key_visa_materials_people";
	private static final String STATE_KEY_CONTENTS = "state_key_visa_materials_contents";

	/**
	 * people and contents are parallel: index i of each comes from the same materials item, and
	 * the click handler relies on that.
	 */
	private ArrayList<String> people = null;
	private ArrayList<String> contents = null;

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
		// Saved lists are used only when visaDetail is absent. When visaDetail is set, initView
		// rebuilds the lists from it.
		if (savedInstanceState != null && visaDetail == null) {
			people = savedInstanceState.getStringArrayList(STATE_KEY_PEOPLE);
			contents = savedInstanceState.getStringArrayList(STATE_KEY_CONTENTS);
		}
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both lists are saved together or not at all, which matches the both-or-none check in
		// initView.
		if (people != null && contents != null) {
			outState.putStringArrayList(STATE_KEY_PEOPLE, people);
			outState.putStringArrayList(STATE_KEY_CONTENTS, contents);
		}
	}

	private void initView() {
		if (visaDetail != null) {
			people = new ArrayList<String>();
			contents = new ArrayList<String>();
			for (VisaMaterialseListItem item : visaDetail.visaMaterials) {
				people.add(item.people);
				contents.add(item.materials);
			}
		}
		// With no visaDetail and no saved lists, the ListView is left without an adapter.
		if (people == null || contents == null) {
			return;
		}
		// These final copies let the anonymous listener reach the lists. One position indexes
		// both, so tapping row 1 sends people.get(1) and contents.get(1).
		final ArrayList<String> titles = people;
		final ArrayList<String> texts = contents;
		lvMaterials.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, people));
		lvMaterials.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("bundle_key_visa_materials_title", titles.get(position));
				bundle.putString("bundle_key_visa_materials_content", texts.get(position));
				startActivity(ProductVisaMaterialsDetailActivity.class, bundle);
			}
		});
	}
}
