package com.velvidex.travel.product;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velvidex.travel.R;
import com.velvidex.travel.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShotsTest {
	@Test
	public void shots() throws Exception {
		Ui.server();
		AppHost host = AppHost.launch();
		Activity main = host.settle(3000);
		System.out.println("main " + main);
		host.click(main.findViewById(R.id.view_search));
		System.out.println("search " + host.current() + " " + host.screenshot("p4-search"));
		android.widget.EditText et = (android.widget.EditText) host.current().findViewById(R.id.et_input_search_city);
		et.setText("三亚");
		et.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		host.settle();
		System.out.println("dest " + host.current() + " " + host.screenshot("p4-dest"));
		host.back(); host.back();
		host.click(main.findViewById(R.id.view_selected));
		System.out.println("list " + host.current() + " " + host.screenshot("p4-list"));
		Activity list = host.current();
		Ui.tap(Ui.byText(list.findViewById(R.id.ll_right), "筛选"));
		System.out.println("filter " + host.screenshot("p4-filter"));
		Ui.tap(Ui.inDialog("完成"));
		host.settle();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_route_list)).getRefreshableView();
		Ui.clickRow(lv, 1);
		host.settle(3000);
		System.out.println("detail " + host.current() + " " + host.screenshot("p4-detail"));
		Ui.tap(host.current().findViewById(R.id.btn_trip));
		host.settle(500);
		System.out.println("trip " + host.screenshot("p4-trip"));
		android.view.ViewGroup right = (android.view.ViewGroup) host.current().findViewById(R.id.ll_right);
		Ui.tap(right.getChildAt(right.getChildCount() - 1));
		System.out.println("share " + host.screenshot("p4-share"));
	}
}
