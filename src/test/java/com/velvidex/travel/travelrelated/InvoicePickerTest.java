package com.velvidex.travel.travelrelated;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.UserInvoiceListItem;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;
import com.velvidex.travel.usercenter.UserEditReceiptActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The invoice picker, opened by the visa and ticket order forms. */
@RunWith(RobolectricTestRunner.class)
public class InvoicePickerTest {

	/**
	 * Replaced in each setUp, so invoices seeded by one test never reach another.
	 */
	private StandInServer s;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		s = TravelUi.server();
		// Id 71 is added before id 72; the tests rely on the list showing them in that order, 71
		// as row 0 and 72 as row 1.
		s.state.list(1, "invoices").add(JSON.parseObject("{\"id\":71,\"userId\":1,\"invoiceTitle\":\"维德旅行科技有限公司\"}"));
		s.state.list(1, "invoices").add(JSON.parseObject("{\"id\":72,\"userId\":1,\"invoiceTitle\":\"个人\"}"));
	}

	/**
	 * Starts the picker for user "1" with an empty current-invoice extra, then settles so the list
	 * reply has arrived before the caller reads rows.
	 */
	private Activity open() {
		Activity a = host.start(Ui.intent(ProductTravelRelatedCommonUserInVoiceActivity.class)
				.putExtra("bundle_key_common_user_invoice", "").putExtra("bundle_key_user_id", "1"), -1);
		host.settle();
		return a;
	}

	private static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.lv_common_passenger);
	}

	@Test
	public void listsInvoicesAndReturnsThePickedOne() {
		Activity picker = open();
		// The list request carries the user id that the bundle_key_user_id extra gave.
		assertEquals(1, Ui.sent(s, "usercomm/invoice/list.json").getIntValue("userId"));
		assertEquals("常用发票", Ui.text(picker, R.id.tv_middle_title));
		// Opening the add-invoice editor and coming back must trigger a second listing; the row
		// count below is checked only after this round trip.
		host.click(picker.findViewById(R.id.view_add_info));
		host.current(UserEditReceiptActivity.class);
		host.back();
		host.settle();	// back on the picker, which lists again
		assertEquals(2, list(picker).getAdapter().getCount());
		// Row 1 is the second seeded invoice, id 72.
		assertEquals("个人", Ui.text(Ui.row(list(picker), 1), R.id.tv_common_passenger_name));
		Ui.tap(Ui.row(list(picker), 1).findViewById(R.id.cb_common_passenger_selected));
		Ui.go(host, picker.findViewById(R.id.tv_right_titles));
		assertTrue(picker.isFinishing());
		// Only the ticked row is kept: one entry, holding id 72's title as its invoice.
		assertEquals(1, BaseApplication.invoiceInfo.size());
		assertEquals("个人", BaseApplication.invoiceInfo.get(0).getInvoice());
	}

	/** The picker lists twice on opening; the ticks must still match the rows, so a kept pick comes back alone. */
	@Test
	public void reopeningShowsTheKeptPickAndReturnsItAlone() {
		// Only the id is set on the kept pick; the picker has to match it against the listed rows,
		// so row 0 (id 71) comes up ticked.
		UserInvoiceListItem kept = new UserInvoiceListItem();
		kept.id = 71;
		BaseApplication.invoiceInfo = new ArrayList<UserInvoiceListItem>(java.util.Arrays.asList(kept));
		Activity picker = open();
		assertTrue(((CheckBox) Ui.row(list(picker), 0).findViewById(R.id.cb_common_passenger_selected)).isChecked());
		Ui.go(host, picker.findViewById(R.id.tv_right_titles));
		// One entry, not two, although the picker lists twice on opening; its title comes from the
		// listed row, not from this bare object.
		assertEquals(1, BaseApplication.invoiceInfo.size());
		assertEquals("维德旅行科技有限公司", BaseApplication.invoiceInfo.get(0).getInvoice());
	}
}
