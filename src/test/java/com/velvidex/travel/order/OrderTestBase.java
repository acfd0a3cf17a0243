package com.velvidex.travel.order;

import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvidex.travel.R;
import com.velvidex.travel.data.ProductDailyPriceData;
import com.velvidex.travel.data.ProductSecretPackageOrderInfo;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import server.StandInServer;

/** What the order tests share: a clean server, the seeded user 1 logged in, and a few ways to arrange and read. */
public abstract class OrderTestBase {

	protected static final String ROUTE = "1001";	// 三亚亚龙湾5日自由行, routeType 1
	protected StandInServer s;
	protected AppHost host = new AppHost();

	@Before
	public void setUpServer() {
		s = Ui.server();
		AppHost.signIn("13800138000");
	}

	/** Posts bparam to the stand-in server as the app does and returns the reply. */
	protected static JSONObject post(String path, String bparam) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.travel.example/annualleave/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = c.getOutputStream();
		os.write(("bparam=" + URLEncoder.encode(bparam, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		os.close();
		InputStream in = c.getInputStream();
		JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		return reply;
	}

	/** The route as the route detail shows it, as it hands it to the order screen. */
	protected static ProductSecretPackageOrderInfo routeInfo(String id) throws Exception {
		JSONObject d = post("route.json", "{\"id\":\"" + id + "\"}").getJSONObject("routeDisplay");
		ProductSecretPackageOrderInfo info = new ProductSecretPackageOrderInfo();
		info.current = System.currentTimeMillis();
		info.id = d.getString("id");
		info.userId = 1;
		info.name = d.getString("name");
		info.img = d.getJSONArray("detailImgList").getString(0);
		info.dailyPrice = new ArrayList<ProductDailyPriceData>(d.getJSONArray("dailyPrice").toJavaList(ProductDailyPriceData.class));
		return info;
	}

	/** A passenger in user 1's list, as the passenger editor would have saved it. */
	protected JSONObject passenger(String name, String cardNo) throws Exception {
		return post("usercomm/passenger/add.json", "{\"userId\":1,\"name\":\"" + name + "\",\"cardType\":1,\"cardNo\":\"" + cardNo
				+ "\",\"mobile\":\"13700137000\"}").getJSONObject("passenger");
	}

	/** A route order of user 1 on the route's first departure (1 adult, 1 room), made as the order screen makes it. */
	protected JSONObject routeOrder(String id) throws Exception {
		ProductDailyPriceData d = routeInfo(id).dailyPrice.get(0);
		return post("order.json", "{\"userId\":1,\"productId\":\"" + id + "\",\"productType\":1,\"dailyPriceId\":" + d.id
				+ ",\"adultNum\":1,\"childNum\":0,\"roomNum\":1,\"contactName\":\"张伟\",\"contactPhone\":\"13800138000\",\"price\":"
				+ (d.salesPrice + d.singlePrice) + ",\"passengerList\":[{\"name\":\"李娜\",\"idType\":\"1\",\"idNo\":\"110101199001011234\","
				+ "\"contactNo\":\"13700137000\"}]}");
	}

	/** The text of the app's own dialog (CustomDialog) shown last. */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.tv_content)).getText().toString();
	}
}
