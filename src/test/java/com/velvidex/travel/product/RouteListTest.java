package com.velvidex.travel.product;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvidex.travel.R;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Route lists: paging, pull to refresh, the 特色精选 filter and its price/days mapping. */
@RunWith(RobolectricTestRunner.class)
public class RouteListTest {

	private StandInServer s;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		s = ProductUi.server();
	}

	private Activity open(int type) {
		Activity a = host.start(Ui.intent(ProductRouteListActivity.class).putExtra("bundle_key_product_route_type", type), -1);
		host.settle();
		return a;
	}

	private static ListView list(Activity a) {
		// The PullToRefreshListView wraps a ListView, and rows and counts are read from that inner
		// view.
		return ((PullToRefreshListView) a.findViewById(R.id.lv_route_list)).getRefreshableView();
	}

	/** Opens the filter from the title bar's 筛选, makes the choices (tab, then row) and presses 完成. */
	private void filter(Activity a, String... tabAndRow) {
		ViewGroup right = (ViewGroup) a.findViewById(R.id.ll_right);
		// The filter button is found by its text in the title bar's right area.
		Ui.tap(Ui.byText(right, "筛选"));
		for (String t : tabAndRow) Ui.choose(t);
		Ui.choose("完成");
		host.settle();
	}

	@Test
	public void allRoutesPageByTenLoadMoreAndPullToRefresh() {
		Activity a = open(0);
		ListView lv = list(a);
		assertNotNull(Ui.byText(a, "全部线路"));
		assertEquals(1 + 10 + 1, lv.getAdapter().getCount());	// pull header, page 1 of 20, "load more"
		assertEquals("三亚亚龙湾5日自由行", Ui.text(Ui.row(lv, 1), R.id.tv_route_name));

		// Clicking the load-more row at position 11 requests page 2, after which all 20 routes are
		// listed below the header.
		host.click(Ui.row(lv, 11));
		assertEquals(2, Ui.sent(s, "route/list.json").getIntValue("page"));
		assertEquals(1 + 20, lv.getAdapter().getCount());	// all shown: no "load more"
		assertEquals("哈尔滨冰雪4日游", Ui.text(Ui.row(lv, 20), R.id.tv_route_name));

		// A refresh requests page 1 again, and the list goes back to the first ten routes.
		pull(a);
		assertEquals(1, Ui.sent(s, "route/list.json").getIntValue("page"));
		assertEquals(1 + 10 + 1, lv.getAdapter().getCount());

		// Position 2 holds the second route, 1002 of type 2, and the detail intent receives both
		// values.
		ProductUi.clickRow(lv, 2);
		Activity detail = host.settle();
		assertEquals("1002", detail.getIntent().getStringExtra("bundle_key_product_route_id"));
		assertEquals(2, detail.getIntent().getIntExtra("bundle_key_product_route_type", 0));
	}

	private void pull(Activity a) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.lv_route_list);
		((ProductRouteListActivity) a).refreshListenerLst.onRefresh(ptr);
		host.settle();
	}

	@Test
	public void filterSendsThePriceAndDaysRangesAndListsWhatMatches() {
		Activity a = open(1);
		assertEquals(1 + 10 + 1, list(a).getAdapter().getCount());	// 11 精选 routes
		// Each choice pairs a tab with a row: 10000-20000 under 价格区间 and 7-15天 under 行程天数 become
		// the start and stop numbers sent.
		filter(a, "价格区间", "10000-20000", "行程天数", "7-15天");
		JSONObject p = Ui.sent(s, "route/list.json");
		assertEquals(10000, p.getIntValue("priceStart"));
		assertEquals(20000, p.getIntValue("priceStop"));
		assertEquals(7, p.getIntValue("daysStart"));
		assertEquals(15, p.getIntValue("daysStop"));
		// A type 1 list sends category 跟团游 along with type 1.
		assertEquals("跟团游", p.getString("category"));
		assertEquals(1, p.getIntValue("type"));
		ListView lv = list(a);
		assertEquals(1 + 2, lv.getAdapter().getCount());
		assertEquals("巴黎瑞士意大利12日游", Ui.text(Ui.row(lv, 1), R.id.tv_route_name));
		assertEquals("澳大利亚10日游", Ui.text(Ui.row(lv, 2), R.id.tv_route_name));

		pull(a);	// the filter stays on a refresh
		assertEquals(20000, Ui.sent(s, "route/list.json").getIntValue("priceStop"));
		assertEquals(1 + 2, lv.getAdapter().getCount());
	}

	@Test
	public void unlimitedRowsAreSentAsZeroToMinusOne() {
		Activity a = open(1);
		// 不限 is sent as 0 to -1, 是 under 含往返机票 as flightInclude 1, and 自助游 as the category.
		filter(a, "价格区间", "不限", "行程天数", "0-7天", "出游方式", "自助游", "含往返机票", "是");
		JSONObject p = Ui.sent(s, "route/list.json");
		assertEquals(0, p.getIntValue("priceStart"));
		assertEquals(-1, p.getIntValue("priceStop"));
		assertEquals(0, p.getIntValue("daysStart"));
		assertEquals(7, p.getIntValue("daysStop"));
		assertEquals(1, p.getIntValue("flightInclude"));
		assertEquals("自助游", p.getString("category"));
		ListView lv = list(a);
		assertEquals(1 + 2, lv.getAdapter().getCount());
		assertEquals("新加坡4日自由行", Ui.text(Ui.row(lv, 1), R.id.tv_route_name));
		assertEquals("马尔代夫7日度假", Ui.text(Ui.row(lv, 2), R.id.tv_route_name));

		// 重置 brings back 不限 for price and days and no flight condition
		filter(a, "重置");
		// A filter with only 重置 sends -1 for both stops and flightInclude 0.
		p = Ui.sent(s, "route/list.json");
		assertEquals(-1, p.getIntValue("priceStop"));
		assertEquals(-1, p.getIntValue("daysStop"));
		assertEquals(0, p.getIntValue("flightInclude"));
		// After the reset, ll_container is visible.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_container).getVisibility());
	}
}
