/*
 * Robolectric tests drive the keyword search screen and the destination results screen through
 * AppHost, which starts activities, clicks views and settles pending work before each assertion.
 * Ui.sent reads the parameters that the StandInServer s last received for a path, so every request
 * check follows the action that caused it. setUp reassigns s before each test. The search tests
 * also read BaseApplication.listHistoryCity directly, a static list that the screens share, to
 * check which keywords were kept.
 */
package com.velvidex.travel.product;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.destination.DestinationDetailActivity;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** Keyword search and the destination results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	/**
	 * Server handle; the assertions read the requests it received, and the network calls of the
	 * screens go to it.
	 */
	private StandInServer s;
	/**
	 * JUnit builds a new test instance for each test method, so each test has its own host and
	 * back stack.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		s = ProductUi.server();
	}

	/**
	 * The text is set before the editor action fires, so the action sees the keyword; the action
	 * constant decides which IME button is simulated (SEND on the search screen, SEARCH on the
	 * results screen).
	 */
	private static void enter(Activity a, String text, int action) {
		EditText et = (EditText) a.findViewById(R.id.et_input_search_city);
		et.setText(text);
		et.onEditorAction(action);
	}

	/**
	 * Each result section is its own included layout with a list of the same id lv_content, so the
	 * lookup first narrows to the section by id; searching the activity for lv_content alone would
	 * reach only the first match.
	 */
	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id).findViewById(R.id.lv_content);
	}

	@Test
	public void hotKeywordsAndASearchThatIsKeptInHistory() {
		Activity search = host.start(Ui.intent(ProductMainSearchActivity.class), -1);
		host.settle();
		GridView grid = (GridView) search.findViewById(R.id.gv_search);
		// Position 0 is the heading cell and positions 1 to 10 are the ten hot keywords, as the
		// checks on cells 0 and 1 below show.
		assertEquals(1 + 10, grid.getAdapter().getCount());
		assertEquals("热门搜索", Ui.text(grid.getAdapter().getView(0, null, grid), R.id.btn_dialog_gridview));
		View hot = grid.getAdapter().getView(1, null, grid).findViewById(R.id.btn_dialog_gridview);
		assertEquals("三亚", ((android.widget.TextView) hot).getText().toString());
		// A hot keyword opens the destination screen with that keyword already in its search
		// field; back returns to the same search activity still held in search.
		host.click(hot);
		assertEquals("三亚", Ui.text(host.current(DestinationDetailActivity.class), R.id.et_input_search_city));
		host.back();

		// The keyword is padded with spaces; both the destination field and the search.json
		// keyword hold it trimmed.
		enter(search, " 丽江 ", EditorInfo.IME_ACTION_SEND);
		host.settle();
		assertEquals("丽江", Ui.text(host.current(DestinationDetailActivity.class), R.id.et_input_search_city));
		assertEquals("丽江", Ui.sent(s, "search.json").getString("keyword"));
		host.back();

		ListView history = (ListView) search.findViewById(R.id.lv_search);
		// The search just made is now row 0 of the history list, and the clear label replaces the
		// empty-history text that emptyKeywordDoesNothing checks.
		assertEquals("丽江", Ui.text(Ui.row(history, 0), R.id.tv_main_search_city));
		assertEquals("清空历史记录", Ui.text(search, R.id.tv_main_search_remove));
		// Tapping a history row searches that keyword again.
		ProductUi.clickRow(history, 0);
		host.settle();
		assertEquals("丽江", Ui.text(host.current(DestinationDetailActivity.class), R.id.et_input_search_city));
		host.back();

		// a keyword already in the history searches again and is kept once
		enter(search, "丽江", EditorInfo.IME_ACTION_SEND);
		host.settle();
		assertEquals("丽江", Ui.text(host.current(DestinationDetailActivity.class), R.id.et_input_search_city));
		assertEquals(Arrays.asList("丽江"), BaseApplication.listHistoryCity);
	}

	@Test
	public void emptyKeywordDoesNothing() {
		Activity search = host.start(Ui.intent(ProductMainSearchActivity.class), -1);
		host.settle();
		enter(search, "  ", EditorInfo.IME_ACTION_SEND);
		// settle returns the activity in front; the same search activity means a blank keyword
		// opened nothing.
		assertSame(search, host.settle());
		assertEquals("暂无搜索记录", Ui.text(search, R.id.tv_main_search_remove));
	}

	@Test
	public void sectionsMoreOfTheTappedSectionAndLoadMore() {
		Activity a = host.start(Ui.intent(DestinationDetailActivity.class), -1);
		host.settle();
		// Opened without a keyword, the screen's first request asks for the sectioned view
		// (isTypeSearch 1), and each of the two sections shows five routes.
		assertEquals(1, Ui.sent(s, "search.json").getIntValue("isTypeSearch"));
		assertEquals(5, list(a, R.id.view_selected_list).getAdapter().getCount());
		assertEquals(5, list(a, R.id.view_timelimit_list).getAdapter().getCount());
		assertEquals("三亚亚龙湾5日自由行", Ui.text(Ui.row(list(a, R.id.view_selected_list), 0), R.id.tv_route_name));
		assertEquals("￥3899起", Ui.text(Ui.row(list(a, R.id.view_timelimit_list), 0), R.id.tv_route_price));

		// 特色精选 has 11 routes, 限时 7: its "more" pages through 11, with "load more" after the first 10
		host.click(a.findViewById(R.id.view_selected_list).findViewById(R.id.tv_listview_more));
		ListView more = list(a, R.id.view_more_detail);
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_more_detail).getVisibility());
		// Ten routes of the first page plus the load-more row at position 10.
		assertEquals(10 + 1, more.getAdapter().getCount());
		// The "more" request switches isTypeSearch to 0 and names the section by type 1.
		assertEquals(0, Ui.sent(s, "search.json").getIntValue("isTypeSearch"));
		assertEquals(1, Ui.sent(s, "search.json").getIntValue("type"));
		// Row 10 is the load-more row; tapping it asks for page 2, which brings the eleventh
		// route, and with all 11 shown the load-more row is gone, so the count stays 11.
		host.click(Ui.row(more, 10));
		assertEquals(2, Ui.sent(s, "search.json").getIntValue("page"));
		assertEquals(11, more.getAdapter().getCount());

		// Row 10 now holds the eleventh route; its click opens the route detail with route id 1016
		// and the section's type 1.
		ProductUi.clickRow(more, 10);
		Activity detail = host.settle();
		assertEquals("1016", detail.getIntent().getStringExtra("bundle_key_product_route_id"));
		assertEquals(1, detail.getIntent().getIntExtra("bundle_key_product_route_type", 0));
	}

	@Test
	public void searchBoxSortAndNoResults() {
		// A city passed by extra makes the screen search that keyword; it finds one selected route
		// and no time-limited ones, so that section is hidden.
		Activity a = host.start(Ui.intent(DestinationDetailActivity.class).putExtra("bundle_key_destination_search_city", "三亚"), -1);
		host.settle();
		assertEquals(1, list(a, R.id.view_selected_list).getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.view_timelimit_list).getVisibility());

		// Ui.tap opens the sort popup and Ui.choose picks an entry by its text; the choice is sent
		// as category and shown on the sort label.
		Ui.tap(a.findViewById(R.id.tv_search_sort));
		Ui.choose("跟团游");
		host.settle();
		assertEquals("跟团游", Ui.sent(s, "search.json").getString("category"));
		assertEquals("跟团游", Ui.text(a, R.id.tv_search_sort));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_search_no_data).getVisibility());	// 三亚's route is 自助游

		Ui.tap(a.findViewById(R.id.tv_search_sort));
		Ui.choose("全部分类");
		host.settle();
		// Choosing 全部分类 sends an empty category.
		assertEquals("", Ui.sent(s, "search.json").getString("category"));
		// A keyword typed on the results screen searches again in place and replaces the no-data
		// view with results.
		enter(a, "西安", EditorInfo.IME_ACTION_SEARCH);
		host.settle();
		assertEquals("西安", Ui.sent(s, "search.json").getString("keyword"));
		assertEquals(View.GONE, a.findViewById(R.id.rl_search_no_data).getVisibility());
		assertEquals("西安古都5日游", Ui.text(Ui.row(list(a, R.id.view_selected_list), 0), R.id.tv_route_name));
		// Only the typed keyword is in the history; the one that came in by extra was not added.
		assertEquals(Arrays.asList("西安"), BaseApplication.listHistoryCity);
		// The earlier result rows are no longer on screen.
		assertNull(Ui.byText(a, "三亚亚龙湾5日自由行"));
	}
}
