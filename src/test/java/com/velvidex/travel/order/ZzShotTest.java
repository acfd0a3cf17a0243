package com.velvidex.travel.order;

import android.content.Intent;
import android.widget.EditText;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.response.order.OrderFillResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotTest extends OrderTestBase {
	@Test
	public void shots() throws Exception {
		passenger("李娜", "110101199001011234");
		passenger("王芳", "110101199202022345");
		OrderFillRouteActivity fill = host.start(intent(OrderFillRouteActivity.class).putExtra("bundle_key_order_route_id", routeInfo(ROUTE)), -1);
		host.click(fill.findViewById(R.id.ll_add_passenger));
		host.settle();
		host.screenshot("o6-passengers");
		host.click(host.current().findViewById(R.id.tv_right_titles));
		((EditText) fill.findViewById(R.id.et_name)).setText("张伟");
		host.screenshot("o6-fill");
		JSONObject order = routeOrder(ROUTE);
		routeOrder("1003");
		host.start(intent(OrderPayActivity.class).putExtra("bundle_key_order_fill_result", JSON.toJavaObject(order, OrderFillResponse.class)), -1);
		host.settle();
		host.screenshot("o6-pay");
		host.start(intent(OrderListActivity.class), -1);
		host.settle();
		host.screenshot("o6-list");
		host.start(intent(OrderDetailRouteActivity.class).putExtra("bundle_key_order_info_id", order.getIntValue("orderInfoId")).putExtra("bundle_key_order_product_type", 1), -1);
		host.settle();
		host.screenshot("o6-detail");
		post("order.json", "{\"userId\":1,\"productId\":\"3001\",\"productType\":2,\"price\":1}");
		host.start(intent(SecretPackageOrderListActivity.class), -1);
		host.settle();
		host.screenshot("o6-secret");
	}
}
