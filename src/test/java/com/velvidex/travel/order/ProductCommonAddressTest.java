/*
 * Adds two addresses for user 1, opens the address chooser, ticks both rows and confirms. It then
 * checks that only the second address ends up in BaseApplication.addressInfo, and that opening the
 * chooser again and confirming keeps that same single address.
 */
package com.velvidex.travel.order;

import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.row;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choose an address: one row is returned, and a later visit returns the same one. */
@RunWith(RobolectricTestRunner.class)
public class ProductCommonAddressTest extends OrderTestBase {

	private ProductCommonAddressActivity open() {
		ProductCommonAddressActivity a = host.start(intent(ProductCommonAddressActivity.class).putExtra("bundle_key_user_id", 1), -1);
		host.settle();
		return a;
	}

	@Test
	public void choosesOneAddressAndKeepsItOnTheNextVisit() throws Exception {
		post("usercomm/address/add.json", "{\"userId\":1,\"address\":\"北京市朝阳区建国路1号\"}");
		post("usercomm/address/add.json", "{\"userId\":1,\"address\":\"上海市浦东新区世纪大道2号\"}");
		// addressInfo is static and outlives a test, so it is cleared to start without an earlier
		// choice.
		BaseApplication.addressInfo = null;
		ProductCommonAddressActivity a = open();
		ListView lv = (ListView) a.findViewById(R.id.lv_common_passenger);
		// Ticking row 1 after row 0 must leave a single choice, the later row.
		row(lv, 0).findViewById(R.id.cb_common_passenger_selected).performClick();
		row(lv, 1).findViewById(R.id.cb_common_passenger_selected).performClick();
		host.click(a.findViewById(R.id.tv_right_titles));
		assertEquals(1, BaseApplication.addressInfo.size());
		assertEquals("上海市浦东新区世纪大道2号", BaseApplication.addressInfo.get(0).getAddress());

		host.click(open().findViewById(R.id.tv_right_titles));
		assertEquals(1, BaseApplication.addressInfo.size());
		assertEquals("上海市浦东新区世纪大道2号", BaseApplication.addressInfo.get(0).getAddress());
	}
}
