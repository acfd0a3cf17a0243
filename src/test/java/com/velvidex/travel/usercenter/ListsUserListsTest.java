/*
 * Exercises the signed-in user's passenger, address, invoice and wish lists, each of which adds a
 * row through its edit screen, edits it by tapping the row, and deletes it by swiping the row left
 * and tapping delete. setUp signs in 13800138000, so the server keys every list to userId 1.
 * open() starts a list and settles it so its load request finishes. fillPassenger and pickDates
 * drive the passenger form and the date picker. textList runs the same add, edit and delete
 * sequence for the two single-text lists.
 */
package com.velvidex.travel.usercenter;

import static com.velvidex.travel.host.Ui.byText;
import static com.velvidex.travel.host.Ui.calls;
import static com.velvidex.travel.host.Ui.choose;
import static com.velvidex.travel.host.Ui.go;
import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.server;
import static com.velvidex.travel.host.Ui.tap;
import static com.velvidex.travel.host.Ui.text;
import static com.velvidex.travel.host.Ui.type;
import static com.velvidex.travel.usercenter.ListsUi.rows;
import static com.velvidex.travel.usercenter.ListsUi.swipeLeft;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.business.DatePickActivity;
import com.velvidex.travel.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StandInServer;

/** The user's passengers, addresses, invoices and wishes, from 信息管理 and the 意向 row. */
@RunWith(RobolectricTestRunner.class)
public class ListsUserListsTest {

	private StandInServer s;
	private AppHost host;

	@Before
	public void setUp() {
		s = server();
		AppHost.signIn("13800138000");
		host = new AppHost();
	}

	/**
	 * Settling after the start lets the list load from the server before the test reads its rows.
	 */
	private <T extends Activity> T open(Class<T> cls) {
		T a = host.start(intent(cls), -1);
		host.settle();
		return a;
	}

	/**
	 * Fills the passenger form on the current screen; a null type leaves the card-type selector as
	 * it is.
	 */
	private UserEditPassengerActivity fillPassenger(String name, String type, String cardNo, String mobile) {
		UserEditPassengerActivity edit = host.current(UserEditPassengerActivity.class);
		type(edit, R.id.view_name, name);
		type(edit, R.id.view_certificate_no, cardNo);
		type(edit, R.id.view_phone, mobile);
		if (type != null) {
			tap(edit.findViewById(R.id.tv_certificate_type));
			choose(type);
		}
		return edit;
	}

	@Test
	public void passengersAreAddedListedEditedAndSwipedAway() {
		UserListPassengerActivity list = open(UserListPassengerActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// The list starts with no passengers.
		assertEquals(0, lv.getChildCount());

		go(host, list.findViewById(R.id.view_add_info));
		UserEditPassengerActivity edit = fillPassenger("李明", "身份证", "11010519491231002X", "13700137000");
		host.click(edit.findViewById(R.id.btn_ok));
		assertEquals(list.getString(R.string.common_add_success), ShadowToast.getTextOfLatestToast());
		assertEquals(list, host.current());
		assertEquals(Arrays.asList("李明  13700137000|身份证:11010519491231002X"), rows(lv));
		// Choosing 身份证 sends cardType "1" in the add request.
		assertEquals("1", calls(s, "usercomm/passenger/add.json").get(0).p.getString("cardType"));

		// a row tap opens it for editing, the form shows the passenger
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// The row tap starts the edit screen, and settle(0) runs the pending main-looper work so
		// the new screen becomes current.
		host.settle(0);
		edit = host.current(UserEditPassengerActivity.class);
		assertEquals("身份证", text(edit, R.id.tv_certificate_type));
		fillPassenger("李明", "护照", "E12345678", "13700137000");
		host.click(edit.findViewById(R.id.btn_ok));
		assertEquals(list.getString(R.string.common_modify_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("李明  13700137000|护照:E12345678"), rows(lv));

		swipeLeft(lv, 0);
		// A negative translation on the front view shows that the swipe revealed the delete button
		// underneath.
		assertTrue(lv.getChildAt(0).findViewById(R.id.front).getTranslationX() < 0);
		host.click(lv.getChildAt(0).findViewById(R.id.btn_delete));
		assertEquals(0, lv.getChildCount());
		// Deleting removes the passenger from the server as well as from the list.
		assertEquals(0, s.state.list(1, "passengers").size());
	}

	@Test
	public void passengerFormChecksRunInOrder() {
		open(UserListPassengerActivity.class);
		go(host, host.current().findViewById(R.id.view_add_info));
		// name, card type, card number, mobile -> the one message shown
		Object[][] steps = {
				{"", null, "", "", R.string.uc_please_input_name},
				{"李明", null, "", "", R.string.uc_please_input_id_card_num},
				{"李明", null, "E1234567", "", R.string.uc_please_input_phone_num},
				{"李明2", null, "E1234567", "1370013", R.string.uc_person_name_include_illegal_character},
				{"李", null, "E1234567", "1370013", R.string.uc_person_name_too_short},
				{"李明李明李明李明李明李明李明李明李明李明李", null, "E1234567", "1370013", R.string.uc_person_name_too_long},
				{"李明", null, "E1234567", "1370013", R.string.uc_please_input_correct_phone_num},
				{"李明", null, "E1234567", "13700137000", R.string.uc_please_select_correct_card_type},
				{"李明", "身份证", "E1234567", "13700137000", R.string.uc_please_input_correct_card_num},
				{"李明", "护照", "E1", "13700137000", R.string.uc_please_input_correct_card_num},
		};
		// Every step refills the same form, so the toast each step expects is the first check that
		// fails; the order of the rows follows the order of the checks.
		for (Object[] step : steps) {
			UserEditPassengerActivity edit = fillPassenger((String) step[0], (String) step[1], (String) step[2], (String) step[3]);
			tap(edit.findViewById(R.id.btn_ok));
			// Arrays.toString(step) names the row whose message differed.
			assertEquals(Arrays.toString(step), edit.getString((Integer) step[4]), ShadowToast.getTextOfLatestToast());
		}
		// Every step failed a check, so no add request was sent.
		assertEquals(0, calls(s, "usercomm/passenger/add.json").size());
	}

	/** Addresses and invoices: one text per row, the title bar's 确定 saves. */
	private void textList(Class<? extends Activity> listCls, int editId, String path, int emptyMsg, String first, String second) {
		Activity list = open(listCls);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		go(host, list.findViewById(R.id.view_add_info));
		Activity edit = host.current();
		// Saving with the field empty shows emptyMsg and sends nothing.
		tap(byText(edit, "确定"));
		assertEquals(edit.getString(emptyMsg), ShadowToast.getTextOfLatestToast());
		type(edit, editId, first);
		host.click(byText(edit, "确定"));
		assertEquals(Arrays.asList(first), rows(lv));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		host.settle(0);
		edit = host.current();
		assertEquals(first, text(edit, editId));
		type(edit, editId, second);
		host.click(byText(edit, "确定"));
		assertEquals(list.getString(R.string.common_modify_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(second), rows(lv));

		swipeLeft(lv, 0);
		host.click(lv.getChildAt(0).findViewById(R.id.btn_delete));
		assertEquals(0, lv.getChildCount());
		// Exactly one add call, since the empty attempt was rejected before any request.
		assertEquals(1, calls(s, path + "add.json").size());
	}

	@Test
	public void addressesAreAddedEditedAndDeletedButNotEmpty() {
		textList(UserListAddressActivity.class, R.id.et_address, "usercomm/address/", R.string.uc_please_input_connect_address,
				"上海市浦东新区世纪大道100号", "北京市朝阳区建国路88号");
	}

	@Test
	public void invoicesSendInvoiceAndShowTheTitle() {
		textList(UserListReceiptActivity.class, R.id.et_invoice, "usercomm/invoice/", R.string.uc_please_input_invoice_title,
				"维德旅行科技有限公司", "个人");
		assertEquals("维德旅行科技有限公司", calls(s, "usercomm/invoice/add.json").get(0).p.getString("invoice"));
		assertEquals("个人", calls(s, "usercomm/invoice/update.json").get(0).p.getString("invoice"));
	}

	@Test
	public void aDeleteThatMeetsNoServerGetsTheCommonRetryAlert() {
		// The address is seeded straight into the server's list for user 1, so the screen shows it
		// on load.
		JSONObject a = new JSONObject();
		a.put("id", 7);
		a.put("userId", 1);
		a.put("address", "杭州市西湖区文三路1号");
		s.state.list(1, "addresses").add(a);
		UserListAddressActivity list = open(UserListAddressActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// The server is stopped just for the delete, and the finally block restarts it and rebinds
		// s even if the swipe or click throws.
		StandInServer.stop();
		try {
			swipeLeft(lv, 0);
			host.click(lv.getChildAt(0).findViewById(R.id.btn_delete));
		} finally {
			s = StandInServer.start();
		}
		// A failed delete keeps the list screen open and shows the alert with net_network_failed
		// as its message.
		assertEquals(list, host.current());
		assertEquals(list.getString(R.string.net_network_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** In the date picker: every day of the last two weeks it lists, then 确定. */
	private void pickDates() {
		Activity picker = host.current(DatePickActivity.class);
		ListView cal = (ListView) picker.findViewById(R.id.lv_calendar);
		// Scrolling to the last item and settling lays out the final rows before day views are
		// collected.
		cal.setSelection(cal.getAdapter().getCount() - 1);
		host.settle(0);
		List<View> days = new ArrayList<View>();
		int last = -1;
		// Children are walked from the bottom up, so the taps start from the lowest row.
		for (int i = cal.getChildCount() - 1; i >= 0; i--) collectDays(cal.getChildAt(i), days);
		// The largest first tag value among the collected days is kept; the days within one of it
		// are tapped.
		for (View d : days) last = Math.max(last, ((int[]) d.getTag())[0]);
		for (View d : days) if (((int[]) d.getTag())[0] >= last - 1) tap(d);
		go(host, byText(picker, "确定"));
	}

	/**
	 * Day views are those tagged with an int[]; any other view group is searched through its
	 * children.
	 */
	private static void collectDays(View v, List<View> days) {
		if (v.getTag() instanceof int[]) days.add(v);
		else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectDays(((ViewGroup) v).getChildAt(i), days);
		}
	}

	@Test
	public void wishesAreAddedWithPickedDatesEditedAndDeleted() {
		UserListWishActivity list = open(UserListWishActivity.class);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		go(host, list.findViewById(R.id.view_add_info));
		UserEditWishActivity edit = host.current(UserEditWishActivity.class);
		// With the name empty, saving stops at the name check.
		tap(edit.findViewById(R.id.btn_ok));
		assertEquals(edit.getString(R.string.uc_please_input_wish_name), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.et_wish_name, "带父母去海边");
		type(edit, R.id.et_min_budget, "3000");
		type(edit, R.id.et_max_budget, "8000");
		type(edit, R.id.et_wish_departure_city, "上海");
		type(edit, R.id.et_wish_destination, "三亚");
		tap(edit.findViewById(R.id.btn_ok));
		// With the fields filled but no dates picked, saving stops at the depart-date check.
		assertEquals(edit.getString(R.string.uc_wish_please_select_depart_date), ShadowToast.getTextOfLatestToast());
		// Three taps up and one down give the trip length of 2 that is later checked in days and
		// tv_trip_days.
		for (int i = 0; i < 3; i++) tap(edit.findViewById(R.id.btn_plus));
		tap(edit.findViewById(R.id.btn_subtract));

		go(host, edit.findViewById(R.id.rl_depart_date));
		pickDates();
		assertEquals(edit, host.current());
		String min = text(edit, R.id.tv_depart_min_date);
		String max = text(edit, R.id.tv_depart_date);
		// The yyyy-MM-dd format is fixed-width, so comparing the strings orders the dates, and min
		// must come before max.
		assertTrue(min + " .. " + max, min.matches("\\d{4}-\\d{2}-\\d{2}") && min.compareTo(max) < 0);
		host.click(edit.findViewById(R.id.btn_ok));
		assertEquals(edit.getString(R.string.uc_add_wish_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("带父母去海边"), rows(lv));
		JSONObject added = calls(s, "wishList/add.json").get(0).p;
		assertEquals(2, added.getIntValue("days"));
		assertEquals(3000, added.getIntValue("minPrice"));
		// departDate joins the picked dates with ";", starting at the first shown date and ending
		// at the last.
		assertTrue(added.getString("departDate").startsWith(min + ";") && added.getString("departDate").endsWith(";" + max));

		lv.performItemClick(lv.getChildAt(0), 0, 0);
		host.settle(0);
		edit = host.current(UserEditWishActivity.class);
		// Reopening the wish shows its saved first date and trip length.
		assertEquals(min, text(edit, R.id.tv_depart_min_date));
		assertEquals("2", text(edit, R.id.tv_trip_days));
		type(edit, R.id.et_wish_name, "带父母去海南");
		host.click(edit.findViewById(R.id.btn_ok));
		assertEquals(edit.getString(R.string.uc_modify_wish_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("带父母去海南"), rows(lv));

		swipeLeft(lv, 0);
		host.click(lv.getChildAt(0).findViewById(R.id.btn_delete));
		assertEquals(0, lv.getChildCount());
		// The delete also removes the wish from the server's list for user 1.
		assertEquals(0, s.state.list(1, "wishes").size());
	}
}
