/*
 * Switches a screen between loading, content, network-failure, filter-failure, loading-over-list
 * and login-error states by setting the visibility of the container views it was built with. Every
 * constructor leads into the seven-argument one. That constructor replaces each missing container
 * with one shared placeholder View made from the context, so setViewShown can call setVisibility
 * on all six without null checks. Each case sets all six containers, so the result depends only on
 * the requested state, not on what was shown before.
 */
package com.velvidex.travel.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velvidex.travel.R;

public class BusinessStateHelper {

	/** 显示主体内容 */
	public final static int STATE_SUCCESS = 0x01;
	/** 显示筛选失败页面 */
	public final static int STATE_FILTER_FAIL = 0x02;
	/** 显示网络故障页面 */
	public final static int STATE_NET_FAIL = 0x03;
	/** 网络故障（带列表数据，以Toast形式提示） */
	public final static int STATE_NET_FAIL_HAS_LIST = 0x04;
	/** 正在加载状态 */
	public final static int STATE_LOADING = 0x05;
	/** 正在加载状态（带列表数据） */
	public final static int STATE_LOADING_HAS_LIST = 0x06;
	/** 登录失败 */
	public final static int STATE_LOGIN_ERROR = 0x07;

	/**
	 * Public so callers can reach the container views directly after construction.
	 */
	public final Context context;
	public final View contentContainer;
	public final View filterFailedContainer;
	public final View networkFailedContainer;
	public final View loadingContainer;
	public final View loadingHasListContainer;
	public final View loginErrorContainer;

	/**
	 * Set before the switch, so an unknown state value is still recorded even though no view
	 * changes.
	 */
	public int currentState = STATE_SUCCESS;

	/**
	 * The filter-failure, loading-over-list and login-error slots fall back to the placeholder, so
	 * selecting those states hides the real containers without showing anything in their place.
	 */
	public BusinessStateHelper(Context context, View contentContainer,
			View loadingContainer, View networkFailedContainer) {
		this(context, contentContainer, loadingContainer,
				networkFailedContainer, null, null);
	}

	public BusinessStateHelper(Context context, View contentContainer,
			View loadingContainer, View networkFailedContainer,
			View filterFailedContainer, View loadingHasListContainer) {
		this(context, contentContainer, loadingContainer,
				networkFailedContainer, filterFailedContainer,
				loadingHasListContainer, null);
	}
	
	/**
	 * Adds only the login-error container; filter-failure and loading-over-list still use the
	 * placeholder.
	 */
	public BusinessStateHelper(Context context, View contentContainer,
			View loadingContainer, View networkFailedContainer,View loginErrorContainer) {
		this(context, contentContainer, loadingContainer,
				networkFailedContainer, null, null, loginErrorContainer);
	}

	public BusinessStateHelper(Context context, View contentContainer,
			View loadingContainer, View networkFailedContainer,
			View filterFailedContainer, View loadingHasListContainer,View loginErrorContainer) {
		this.context = context;
		// One placeholder serves every absent slot and is never added to a layout, so changing its
		// visibility has no visible effect.
		View view = new View(context);
		this.contentContainer = contentContainer == null ? view
				: contentContainer;
		this.loadingContainer = loadingContainer == null ? view
				: loadingContainer;
		this.networkFailedContainer = networkFailedContainer == null ? view
				: networkFailedContainer;
		this.filterFailedContainer = filterFailedContainer == null ? view
				: filterFailedContainer;
		this.loadingHasListContainer = loadingHasListContainer == null ? view
				: loadingHasListContainer;
        this.loginErrorContainer = loginErrorContainer == null ? view : loginErrorContainer;
	}

	/**
	 * Example: STATE_LOADING_HAS_LIST keeps the content visible and also shows the
	 * loading-over-list container, while STATE_LOADING hides the content and shows only the full
	 * loading view.
	 */
	public void setViewShown(int state) {
		currentState = state;
		switch (state) {
		case STATE_SUCCESS:
			contentContainer.setVisibility(View.VISIBLE);
			loadingContainer.setVisibility(View.GONE);
			filterFailedContainer.setVisibility(View.GONE);
			networkFailedContainer.setVisibility(View.GONE);
			loadingHasListContainer.setVisibility(View.GONE);
			loginErrorContainer.setVisibility(View.GONE);
			break;

		case STATE_FILTER_FAIL:
			contentContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			filterFailedContainer.setVisibility(View.VISIBLE);
			networkFailedContainer.setVisibility(View.GONE);
			loadingHasListContainer.setVisibility(View.GONE);
			loginErrorContainer.setVisibility(View.GONE);
			break;

		case STATE_NET_FAIL:
			loadingHasListContainer.setVisibility(View.GONE);
			filterFailedContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			networkFailedContainer.setVisibility(View.VISIBLE);
			contentContainer.setVisibility(View.GONE);
			loginErrorContainer.setVisibility(View.GONE);
			break;

		case STATE_NET_FAIL_HAS_LIST:
			loadingHasListContainer.setVisibility(View.GONE);
			filterFailedContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			networkFailedContainer.setVisibility(View.GONE);
			// The toast appears on every call with this state, so repeated failures give repeated
			// toasts while the existing content stays on screen.
			Toast.makeText(context, context.getString(R.string.net_network_failed), Toast.LENGTH_SHORT).show();
			contentContainer.setVisibility(View.VISIBLE);
			loginErrorContainer.setVisibility(View.GONE);
			break;

		case STATE_LOADING:
			filterFailedContainer.setVisibility(View.GONE);
			networkFailedContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.VISIBLE);
			loadingHasListContainer.setVisibility(View.GONE);
			contentContainer.setVisibility(View.GONE);
			loginErrorContainer.setVisibility(View.GONE);
			break;

		case STATE_LOADING_HAS_LIST:
			filterFailedContainer.setVisibility(View.GONE);
			networkFailedContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			loadingHasListContainer.setVisibility(View.VISIBLE);
			contentContainer.setVisibility(View.VISIBLE);
			loginErrorContainer.setVisibility(View.GONE);
			break;

		case STATE_LOGIN_ERROR:
			filterFailedContainer.setVisibility(View.GONE);
			networkFailedContainer.setVisibility(View.GONE);
			loadingContainer.setVisibility(View.GONE);
			loadingHasListContainer.setVisibility(View.GONE);
			contentContainer.setVisibility(View.GONE);
			loginErrorContainer.setVisibility(View.VISIBLE);
			break;

		}
	}

}
