package com.velvidex.travel.business;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.velvidex.travel.data.SpecialFestivalsItem;
import com.velvidex.travel.data.UserAddressListItem;
import com.velvidex.travel.data.UserInvoiceListItem;
import com.velvidex.travel.data.UserPassengerListItem;
import com.velvidex.travel.param.product.ProductRouteListParam;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 应用的 Application: 提供全局 Context, 记录当前活动的界面, 并保存各界面之间共用的数据.
 */
public class BaseApplication extends Application {

	private static BaseApplication instance;

	/** 线路筛选条件, 筛选对话框第一次使用时创建 */
	public static ProductRouteListParam param;
	/** 选中的常用地址 */
	public static ArrayList<UserAddressListItem> addressInfo;
	/** 选中的常用旅客 */
	public static ArrayList<UserPassengerListItem> passengersInfo;
	/** 选中的发票 */
	public static ArrayList<UserInvoiceListItem> invoiceInfo;
	/** 1-5 证件类型, 6-9 分享目标 */
	public static int cardType;
	public static int isSelectedTicket;
	/** 首页选中的出发城市 */
	public static String selectedCity = "全国";
	/** 出发城市列表, 由首页生成 */
	public static String[] itemCity = null;
	/** 目的地搜索选中的分类 */
	public static String selectedSort = "全部分类";
	/** 搜索过的城市 */
	public static ArrayList<String> listHistoryCity = new ArrayList<String>();
	/** 1: 等待微信授权返回 */
	public static int fromWhere;
	/** 微信返回的结果(WXEntryActivity 设置) */
	public static BaseResp resp;
	/** 特殊节日 */
	public static ArrayList<SpecialFestivalsItem> specialFestivals;
	/** 推送通知的编号 */
	public static int pushId;

	/** 每个界面类当前的实例 */
	private final HashMap<Class<?>, Activity> activeContexts = new HashMap<Class<?>, Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance;
	}

	public void setActiveContext(Class<?> cls, Activity activity) {
		activeContexts.put(cls, activity);
	}

	public void resetActiveContext(Class<?> cls) {
		activeContexts.remove(cls);
	}
}
