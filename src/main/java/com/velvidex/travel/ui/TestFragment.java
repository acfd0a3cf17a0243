/*
 * One page of the banner pager. It shows a banner image loaded from a fixed base address plus
 * bannerImg, and opens bannerUrl through openWebView when the page is tapped. The banner is handed
 * in through newInstance. onSaveInstanceState saves its two strings, and onCreate puts them back
 * into the default empty item when the system recreates the fragment. onCreate builds an image
 * fetcher sized to the screen width, with the city placeholder, for onCreateView to use.
 */
package com.velvidex.travel.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseFragment;
import com.velvidex.travel.cache.CacheHelper;
import com.velvidex.travel.cache.ImageFetcher;
import com.velvidex.travel.data.HomeBannerListItem;

public final class TestFragment extends BaseFragment{
	private static final String KEY_CONTENT = "TestFragment:Content";
	private static final String KEY_IMG = "TestFragment:Img";
	private HomeBannerListItem bean = new HomeBannerListItem();
	private ImageFetcher imageFetcher;

	/**
	 * The bean is set only here. A fragment recreated by the system gets the empty
	 * HomeBannerListItem from the field initializer, filled again in onCreate from its saved state.
	 */
	public static TestFragment newInstance(HomeBannerListItem bean) {
        TestFragment fragment = new TestFragment();
        fragment.bean = bean;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when both fields are empty, so a banner passed through newInstance is
        // never overwritten by saved state.
        if (savedInstanceState != null && TextUtils.isEmpty(bean.bannerUrl) && TextUtils.isEmpty(bean.bannerImg)) {
            bean.bannerUrl = savedInstanceState.getString(KEY_CONTENT);
            bean.bannerImg = savedInstanceState.getString(KEY_IMG);
        }


        // The screen width in pixels is passed to the fetcher along with the placeholder drawable.
        int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		imageFetcher = CacheHelper.createImageFetcher(getActivity(), width,R.drawable.load_pic_city);
    }

    @SuppressLint("NewApi") @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  	
    	ImageView iv = new ImageView(getActivity());
        // The placeholder is set as the background first, so something shows while loadImage runs.
        iv.setBackground(getResources().getDrawable(R.drawable.load_pic_city));
        iv.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The request address is the fixed base joined with bannerImg, so a null or empty name
        // still yields a request.
        imageFetcher.loadImage("http://www.banner-host.example/"+bean.bannerImg,iv);
      
        
        LinearLayout ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(lp);
        ll.setGravity(Gravity.CENTER);
        ll.addView(iv);
        // The click is attached to the wrapper layout, which fills the page, not to the image.
        ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				openWebView(bean.bannerUrl);
			}
		});
        
        return ll;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate when the fragment is recreated.
        outState.putString(KEY_CONTENT, bean.bannerUrl);
        outState.putString(KEY_IMG, bean.bannerImg);
    }
}
