package com.velvidex.travel.business;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.velvidex.travel.R;

import java.util.ArrayList;

/**
 * 底部标签 + ViewPager 的界面. 布局需含 TabHost(android.R.id.tabhost, 内有 android.R.id.tabs 和
 * android.R.id.tabcontent) 以及 TabViewPager(R.id.vp_main_page). 每个标签对应一个 Fragment, 全部保留在
 * ViewPager 中; mTabsAdapter.getItem 返回的就是界面上的那个实例.
 */
public class BaseTabActivity extends BaseActivity {

	protected TabHost tabHost;
	protected TabViewPager viewPager;
	protected TabsAdapter mTabsAdapter;

	/** 当前选中的标签 */
	private int selectedTab = -1;

	/** 切换到的标签的 Fragment 还没附加时, 等附加后再通知 onTabChanged */
	private int pendingTab = -1;

	@Override
	public void setContentView(View view, boolean autoInject) {
		super.setContentView(view, autoInject);
		// 视图要在外层包装完成后查找
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		viewPager = (TabViewPager) findViewById(R.id.vp_main_page);
		tabHost.setup();
		configureTabWidget(tabHost.getTabWidget());
		mTabsAdapter = new TabsAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mTabsAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (tabHost.getCurrentTab() != position) {
					tabHost.setCurrentTab(position);
				}
			}
		});
	}

	/**
	 * 添加一个标签
	 *
	 * @param tag
	 *            标签的标识
	 * @param label
	 *            标签文字
	 * @param iconRes
	 *            标签图标
	 * @param clss
	 *            标签的 Fragment
	 * @param args
	 *            Fragment 的参数, 可以为 null
	 */
	public void addTab(String tag, String label, int iconRes,
			Class<? extends Fragment> clss, Bundle args) {
		// 不带布局参数, 由 TabWidget 平分宽度
		View indicator = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null);
		((ImageView) indicator.findViewById(R.id.iv_tab_item)).setImageResource(iconRes);
		((TextView) indicator.findViewById(R.id.tv_tab_item)).setText(label);

		mTabsAdapter.addTab(Fragment.instantiate(this, clss.getName(), args));
		viewPager.setOffscreenPageLimit(Math.max(1, mTabsAdapter.getCount() - 1));

		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new TabHost.TabContentFactory() {
					@Override
					public View createTabContent(String tag) {
						// 内容由 ViewPager 显示, 这里只占位
						return new View(BaseTabActivity.this);
					}
				});
		tabHost.addTab(spec);
		// TabHost 把标签视图放进 TabWidget 并选中第一个标签; Robolectric 的 TabHost 两样都不做, 这里补上
		TabWidget tabWidget = tabHost.getTabWidget();
		ViewGroup parent = (ViewGroup) indicator.getParent();
		if (parent != tabWidget) {
			if (parent != null) {
				parent.removeView(indicator);
			}
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
			tabWidget.addView(indicator);
		}
		if (tabHost.getCurrentTab() < 0) {
			tabHost.setCurrentTab(0);
		}
		selectedTab = tabHost.getCurrentTab();
		tabWidget.setCurrentTab(selectedTab);
		// 第一个标签加入时自动选中, 不算切换, 所以监听在加入之后设置
		tabHost.setOnTabChangedListener(tabChangeListener);
	}

	private final TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			int position = tabHost.getCurrentTab();
			// Robolectric 的 TabHost 选中同一标签也会通知
			if (position == selectedTab) {
				return;
			}
			selectedTab = position;
			tabHost.getTabWidget().setCurrentTab(position);
			viewPager.setCurrentItem(position, false);
			dispatchTabChanged(position);
		}
	};

	private void dispatchTabChanged(int position) {
		if (mTabsAdapter.getItem(position).isAdded()) {
			pendingTab = -1;
			onTabChanged(position);
		} else {
			pendingTab = position;
		}
	}

	/**
	 * 标签切换后调用, 子类覆盖
	 */
	protected void onTabChanged(int position) {
	}

	/**
	 * 设置 TabWidget 的样式, 子类覆盖
	 */
	protected void configureTabWidget(TabWidget tabWidget) {
	}

	public void setCurrentTab(int index) {
		tabHost.setCurrentTab(index);
	}

	/**
	 * 标签页的适配器: 每页的 Fragment 在加入标签时创建, getItem 返回该实例.
	 */
	public class TabsAdapter extends FragmentPagerAdapter {
		private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();

		public TabsAdapter(FragmentManager fm) {
			super(fm);
		}

		void addTab(Fragment fragment) {
			fragments.add(fragment);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 界面重建时 FragmentManager 恢复的实例取代新建的实例
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragments.set(position, fragment);
			return fragment;
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			if (pendingTab >= 0) {
				// 在本次布局之后通知
				viewPager.post(new Runnable() {
					@Override
					public void run() {
						if (pendingTab >= 0) {
							dispatchTabChanged(pendingTab);
						}
					}
				});
			}
		}
	}
}
