package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvidex.travel.R;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;
import com.velvidex.travel.order.VisaOrderFillActivity;
import com.velvidex.travel.product.ui.AdapterFragmentViewPager;
import com.velvidex.travel.utils.DataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travel goods tabs, the visa detail, and the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class TravelGoodsTest {

	private StandInServer s;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		s = TravelUi.server();
	}

	/**
	 * The fragment's view exists only after its page has been created, so callers settle before
	 * using this. The returned ListView is the refreshable view inside the wrapper, and its row 0
	 * is the pull header.
	 */
	private ListView tabList(Activity main, int tab) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_show_detail);
		View page = ((AdapterFragmentViewPager) pager.getAdapter()).getItem(tab).getView();
		return ((PullToRefreshListView) page.findViewById(R.id.lv_route_list)).getRefreshableView();
	}

	/**
	 * Collects the type parameter of every list request and sorts it, so the check does not depend
	 * on the order the tabs loaded in; for example, three tabs plus a second visa page give [1, 1,
	 * 2, 3].
	 */
	private List<Integer> typesListed() {
		List<Integer> types = new ArrayList<Integer>();
		for (StandInServer.Call c : s.received()) if (c.path.equals("travelRelated/list.json")) types.add(c.p.getIntValue("type"));
		java.util.Collections.sort(types);
		return types;
	}

	@Test
	public void tabsListEachTypeLoadMoreAndOpenADetail() {
		// Sort 1 opens the screen on the first tab, the visa list, as the getCurrentItem check
		// confirms.
		Activity main = host.start(Ui.intent(ProductTravelRelatedMainActivity.class).putExtra("bundle_key_travel_related_sort", 1), -1);
		host.settle();
		ListView visas = tabList(main, 0);
		assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_show_detail)).getCurrentItem());
		assertEquals(1 + 10 + 1, visas.getAdapter().getCount());	// pull header, first page, "load more"
		assertEquals("日本单次旅游签证", Ui.text(Ui.row(visas, 1), R.id.tv_travel_related_name));
		// Tapping row 11, the load-more row, asks for page 2. Afterwards 13 rows mean the header
		// plus 12 items, with no load-more row left.
		host.click(Ui.row(visas, 11));
		assertEquals(1 + 12, visas.getAdapter().getCount());
		// The most recent request must be the page-2 list call.
		assertEquals(2, s.received().get(s.received().size() - 1).p.getIntValue("page"));

		// Position 12 is the twelfth item, the last one of page 2, because position 0 is the
		// header; its route id is 3012.
		visas.performItemClick(Ui.row(visas, 12), 12, 12);
		Activity detail = host.settle();
		assertEquals("3012", detail.getIntent().getStringExtra("bundle_key_product_route_id"));
		assertEquals("团队签 价格实惠", Ui.text(detail, R.id.tv_wifi_name));
		host.back();

		// The ticket tab is page 2 of the pager; its list holds the header plus three items.
		host.click(Ui.byText(main.findViewById(R.id.st_show_detail), "门票"));
		assertEquals(1 + 3, tabList(main, 2).getAdapter().getCount());
		assertEquals(java.util.Arrays.asList(1, 1, 2, 3), typesListed());	// page 1 of each tab, page 2 of visas
	}

	@Test
	public void visaDetailFillsItsTabsAndOrderOpensTheForm() {
		// Signed in with a mobile so the order button opens the form directly; compare the binding
		// test below, where the login has no mobile.
		AppHost.signIn("13800138000");
		Activity detail = host.start(Ui.intent(ProductVisaDetailActivity.class).putExtra("bundle_key_product_route_id", "3001"), -1);
		host.settle();
		assertEquals("五年内无拒签记录即可办理", Ui.text(detail, R.id.tv_wifi_name));
		assertEquals("¥ 399", Ui.text(detail, R.id.tv_wifi_price));
		assertEquals("7个工作日", Ui.text(detail, R.id.tv_visa_deposit_pay));

		View tabs = detail.findViewById(R.id.st_show_wifi_detail);
		Ui.tap(Ui.byText(tabs, "所需材料"));
		ListView materials = (ListView) detail.findViewById(R.id.lv_visa_book_need_materials);
		assertEquals(3, materials.getAdapter().getCount());
		materials.performItemClick(Ui.row(materials, 1), 1, 1);
		// settle(1), as in TravelUi.pickDate, for a screen that opens without a request; it shows
		// the text of material row 1.
		Activity shown = host.settle(1);
		assertEquals("护照原件、照片2张、退休证复印件、银行存款证明", Ui.text(shown, R.id.tv_visa_materials_detail));
		host.back();

		Ui.tap(Ui.byText(tabs, "预定须知"));
		assertTrue(Ui.text(detail, R.id.tv_visa_book_notice).startsWith("1. 出行前请确认护照有效期"));

		// The form gets the title and price carried over, shown as ￥399 with the full-width sign,
		// where the detail showed ¥ 399.
		Ui.go(host, detail.findViewById(R.id.btn_visa_order));
		VisaOrderFillActivity form = host.current(VisaOrderFillActivity.class);
		assertEquals("日本单次旅游签证", Ui.text(form, R.id.tv_visa_order_title));
		assertEquals("￥399", Ui.text(form, R.id.tv_visa_order_amount));
	}

	/** A login without a mobile binds a phone first; the binding's result opens the product's own order form. */
	@Test
	public void afterPhoneBindingVisaAndTicketOpenTheirOwnOrderForms() {
		// A stored login with user id 2 and no mobile makes the order button ask for a phone
		// binding first.
		UserProfile noMobile = new UserProfile();
		noMobile.userId = 2;
		DataUtils.getInstance().putPreferences("userLogin", com.alibaba.fastjson.JSON.toJSONString(noMobile));
		UserProfile bound = new UserProfile();
		bound.mobile = "13900139000";
		// Each case gives the detail class, the product id and the order form that must open after
		// binding; both detail screens use the btn_visa_order id for their order button.
		Object[][] cases = {{ProductVisaDetailActivity.class, "3001", VisaOrderFillActivity.class},
				{ProductTicketDetailActivity.class, "5001", ProductTravelRelatedTicketOrderActiivty.class}};
		for (Object[] c : cases) {
			Activity detail = host.start(Ui.intent((Class<?>) c[0]).putExtra("bundle_key_product_route_id", (String) c[1]), -1);
			host.settle();
			Ui.tap(detail.findViewById(R.id.btn_visa_order));
			// Robolectric records started activities instead of running them, so the binding
			// intent is read from that record and then answered with RESULT_OK and a profile
			// carrying the bound mobile under ThirdLoginFlag.
			Intent binding = shadowOf(detail).getNextStartedActivityForResult().intent;	// the binding screen answers:
			assertEquals("com.velvidex.travel.usercenter.UserBundlePhoneActivity", binding.getComponent().getClassName());
			shadowOf(detail).receiveResult(binding, Activity.RESULT_OK, new Intent().putExtra("ThirdLoginFlag", bound));
			// The next recorded start is the form opened in reaction to the binding result.
			assertEquals(((Class<?>) c[2]).getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void retryAfterANetworkFailureReloadsVisaWifiAndTicketDetail() {
		// Each case gives the detail class, the product id and the name text the detail shows once
		// it has loaded.
		Object[][] cases = {{ProductVisaDetailActivity.class, "3002", "简化材料 快速出签"}, {ProductWifiDetailActivity.class, "4001", "不限流量 5台设备同时上网"},
				{ProductTicketDetailActivity.class, "5001", "电子票 扫码入园 无需换票即可..."}};
		for (Object[] c : cases) {
			// Stopping the server before the start makes the first load fail and shows the failure
			// panel; the server is started again before retry.
			StandInServer.stop();
			Activity detail = host.start(Ui.intent((Class<?>) c[0]).putExtra("bundle_key_product_route_id", (String) c[1]), -1);
			host.settle();
			assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_network_failed).getVisibility());
			StandInServer.start();
			// host.click, so the retry request's reply is handled before the panel and the name
			// are checked.
			host.click(detail.findViewById(R.id.btn_retry));
			assertEquals(View.GONE, detail.findViewById(R.id.ll_network_failed).getVisibility());
			assertEquals(c[2], Ui.text(detail, R.id.tv_wifi_name));
		}
	}
}
