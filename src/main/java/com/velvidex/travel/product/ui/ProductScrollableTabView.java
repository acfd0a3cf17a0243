/*
 * A horizontal tab strip with one tab per ViewPager page; the tab views come from a
 * ProductTabAdapter. Both setters call initTabs, which builds tabs only once the adapter, the
 * pager and the pager's adapter are all present. A tab click moves the pager and calls selectTab.
 * selectTab marks the tab selected, scrolls it toward the center and invalidates the view, so
 * dispatchDraw draws the indicator under it. selectTab is public, so page changes made elsewhere
 * can be shown by calling it.
 */
package com.velvidex.travel.product.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 可横向滚动的标签栏：每页一个标签（由 ProductTabAdapter 提供视图），点击标签切换 ViewPager，
 * 选中的标签置为 selected 并在下方画一条指示线。
 */
public class ProductScrollableTabView extends HorizontalScrollView {

	private LinearLayout llTabs;
	private ProductTabAdapter tabAdapter;
	private ViewPager viewPager;
	private ArrayList<View> tabs = new ArrayList<View>();
	private int selectedTab = 0;

	private Paint indicatorPaint;
	private int indicatorHeight;

	public ProductScrollableTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the tab row to the view's width when the tabs are narrower than
		// the view.
		setFillViewport(true);
		llTabs = new LinearLayout(context);
		llTabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(llTabs, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		indicatorPaint = new Paint();
		indicatorPaint.setColor(Color.rgb(255, 153, 0));
		// 3 dp converted to pixels, for example 6 px at density 2.0; the cast truncates any
		// fraction.
		indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(ProductTabAdapter adapter) {
		tabAdapter = adapter;
		initTabs();
	}

	public void setViewPage(ViewPager pager) {
		viewPager = pager;
		initTabs();
	}

	/**
	 * 标签个数取 ViewPager 的页数，两者都设置后才生成标签。
	 */
	private void initTabs() {
		// Old tabs are cleared first, so each call rebuilds the strip instead of adding to it.
		llTabs.removeAllViews();
		tabs.clear();
		if (tabAdapter == null || viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		// The tab count follows the pager's adapter and not the tab adapter, which is asked for
		// one view per pager page.
		int count = viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int index = i;
			View tab = tabAdapter.getView(i);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
					selectTab(index);
				}
			});
			llTabs.addView(tab);
			tabs.add(tab);
		}
		// The first selection matches the pager's current page.
		selectTab(viewPager.getCurrentItem());
	}

	public void selectTab(int position) {
		selectedTab = position;
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setSelected(i == position);
		}
		// An out-of-range position still clears the selected state of every tab, and no indicator
		// is drawn for it.
		if (position >= 0 && position < tabs.size()) {
			View tab = tabs.get(position);
			// 让选中的标签尽量居中显示
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (selectedTab >= 0 && selectedTab < tabs.size()) {
			View tab = tabs.get(selectedTab);
			// The indicator is drawn after the children, so it sits on top of them. It spans the
			// tab's horizontal bounds along the bottom indicatorHeight pixels.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(),
					getHeight(), indicatorPaint);
		}
	}
}
