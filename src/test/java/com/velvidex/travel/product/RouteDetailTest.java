package com.velvidex.travel.product;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.velvidex.travel.R;
import com.velvidex.travel.business.BaseApplication;
import com.velvidex.travel.data.ProductSecretPackageOrderInfo;
import com.velvidex.travel.data.UserProfile;
import com.velvidex.travel.host.AppHost;
import com.velvidex.travel.host.Ui;
import com.velvidex.travel.order.OrderFillRouteActivity;
import com.velvidex.travel.usercenter.UserBundlePhoneActivity;
import com.velvidex.travel.usercenter.UserLoginActivity;
import com.velvidex.travel.utils.DataUtils;
import com.velvidex.travel.video.PlayVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;

import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route detail with its order entry, video, share and the process page. */
@RunWith(RobolectricTestRunner.class)
public class RouteDetailTest {

	private StandInServer s;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		s = ProductUi.server();
		// These static fields hold the last share request. Nulling them lets a test tell a new
		// share from one left over by another test.
		WXAPIFactory.lastReq = null;
		Tencent.lastShareParams = null;
		WeiboShareSDK.lastRequest = null;
		// Removing both video preferences makes each test start with no stored video settings, so
		// the first play on mobile data asks.
		DataUtils.getInstance().removePreferences("firstPlayVideo");
		DataUtils.getInstance().removePreferences("SetOnlinePlay");
	}

	private Activity open(String id, int type) {
		Activity a = host.start(Ui.intent(ProductSecretPackageOrderActivity.class)
				.putExtra("bundle_key_product_route_id", id).putExtra("bundle_key_product_route_type", type), -1);
		host.settle();
		return a;
	}

	private static ViewGroup tab(Activity a) {
		// Returns the first child of the detail container, which holds the content of the selected
		// tab.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.ll_scret_package_show_detail)).getChildAt(0);
	}

	@Test
	public void detailShowsTheRouteAndItsTabs() {
		Activity a = open("1002", 2);
		// The detail asks route.json for the id taken from the intent.
		assertEquals("1002", Ui.sent(s, "route.json").getString("id"));
		assertEquals("丽江大理双飞6日游", Ui.text(a, R.id.tv_secret_package_route_name));
		assertEquals("￥3899起", Ui.text(a, R.id.tv_secret_package_order_price));
		assertEquals("上海", Ui.text(a, R.id.tv_secret_package_address));
		assertEquals("丽江", Ui.text(a, R.id.tv_secret_package_destination));
		// Route 1002 opened with type 2 hides the process section.
		assertEquals(View.GONE, a.findViewById(R.id.rl_secret_process).getVisibility());	// scene 2
		assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_secret_package_img)).getAdapter().getCount());
		assertTrue(Ui.byText(tab(a), "旅游天数:6") != null);

		Ui.tap(a.findViewById(R.id.btn_trip));
		assertTrue(a.findViewById(R.id.btn_trip).isSelected());
		// For this 6-day route, 1 + 6 = 7 children are expected.
		assertEquals(1 + 6, tab(a).getChildCount());	// title + one part a day
		Ui.tap(a.findViewById(R.id.btn_traffic));
		assertEquals("MU5104", Ui.text(tab(a), R.id.tv_flight_number));
		Ui.tap(a.findViewById(R.id.btn_advisory));
		assertEquals("400-800-1234", Ui.text(tab(a), R.id.tv_phone_number));
	}

	@Test
	public void orderButtonLeadsToLoginBindingOrOrderFill() {
		Activity a = open("1001", 1);
		Ui.tap(a.findViewById(R.id.btn_secret_package_order));
		// With nobody logged in, the order button goes to the login screen.
		assertEquals(UserLoginActivity.class.getName(), ProductUi.started(a).getComponent().getClassName());

		// After signing in, the detail is reopened so that it reads the new login.
		AppHost.signIn("13800138000");
		a = open("1001", 1);
		a.findViewById(R.id.btn_secret_package_order).performClick();
		Intent fill = ProductUi.started(a);
		assertEquals(OrderFillRouteActivity.class.getName(), fill.getComponent().getClassName());
		// The order info travels as a Serializable extra. It carries the route id, the logged-in
		// user id, the sale price, all 6 daily prices and the first pager image.
		ProductSecretPackageOrderInfo info = (ProductSecretPackageOrderInfo) fill.getSerializableExtra("bundle_key_order_route_id");
		assertEquals("1001", info.id);
		assertEquals(1, info.userId);
		assertEquals(3299, (int) info.salePrice);
		assertEquals(6, info.dailyPrice.size());
		assertEquals("images/video_1001.png", info.img);	// the first pager picture, the video cover
	}

	@Test
	public void aUserWithoutMobileBindsThePhoneThenGoesToOrderFill() {
		// User 2 has an empty mobile and source 3, so the order button goes to phone binding with
		// those values as extras.
		DataUtils.getInstance().putPreferences("userLogin", "{\"userId\":2,\"mobile\":\"\",\"source\":3}");
		Activity a = open("1001", 1);
		a.findViewById(R.id.btn_secret_package_order).performClick();
		Intent bind = ProductUi.started(a);
		assertEquals(UserBundlePhoneActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals(2, bind.getIntExtra("bundle_key_uc_third_login", 0));
		assertEquals("3", bind.getStringExtra("bundle_key_uc_third_login_flag"));

		UserProfile bound = new UserProfile();
		bound.userId = 2;
		bound.mobile = "13900139000";
		// Returning RESULT_OK with a UserProfile that now has a mobile makes the detail continue
		// to order fill as user 2.
		shadowOf(a).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra("ThirdLoginFlag", bound));
		Intent fill = ProductUi.started(a);
		assertEquals(OrderFillRouteActivity.class.getName(), fill.getComponent().getClassName());
		ProductSecretPackageOrderInfo info = (ProductSecretPackageOrderInfo) fill.getSerializableExtra("bundle_key_order_route_id");
		assertEquals("1001", info.id);
		assertEquals(2, info.userId);
	}

	private View playButton(Activity a) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_secret_package_img);
		// Returns the first pager page whose play button is visible, and fails when no page shows
		// one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View play = pager.getChildAt(i).findViewById(R.id.btn_banner_video_play);
			if (play.getVisibility() == View.VISIBLE) return play;
		}
		throw new AssertionError("no video cover on the pager");
	}

	/** A VideoView as on a device: its duration is -1 until the player knows it (Robolectric's says 0). */
	@Implements(VideoView.class)
	public static class UnpreparedVideoView extends ShadowVideoView {
		@Implementation
		@Override
		protected int getDuration() {
			// Maps Robolectric's 0 to -1 and passes any set duration through; after
			// setDuration(200000) it returns 200000.
			return super.getDuration() == 0 ? -1 : super.getDuration();
		}
	}

	@Test
	@Config(shadows = UnpreparedVideoView.class)
	public void videoLinkWithNoFileNameKeepsTheGivenTitle() {
		// A URL ending in a slash has no file name, so the title shown is the one given in the
		// extra.
		Activity play = host.start(Ui.intent(PlayVideoActivity.class).putExtra("bundle_key_video_url", "http://www.travel.example/video/")
				.putExtra("bundle_key_video_title", "三亚"), -1);
		assertEquals("三亚", Ui.text(play, R.id.tv_video_title));
	}

	@Test
	@Config(shadows = UnpreparedVideoView.class)
	public void videoOnMobileDataAsksFirstThenPlaysWithPauseAndSeek() {
		Activity a = open("1001", 1);
		// Route 1001 has three pager pages, one of which is the video cover.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_secret_package_img)).getAdapter().getCount());
		Ui.tap(playButton(a));	// Robolectric's network is mobile data
		// On mobile data the first play shows a confirmation dialog with the not-on-WiFi text.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_notuse_wifi_notification),
				Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
		Ui.choose("是");
		// Choosing 是 starts PlayVideoActivity with the standard-definition file, and settle(300)
		// lets it start playing.
		PlayVideoActivity play = (PlayVideoActivity) host.settle(300);
		assertEquals("http://www.travel.example/video/sanya_sd.mp4", play.getIntent().getStringExtra("bundle_key_video_url"));
		VideoView video = (VideoView) play.findViewById(R.id.vv_play);
		assertEquals("http://www.travel.example/video/sanya_sd.mp4", shadowOf(video).getVideoURIString());
		// The title falls back to the file name without its extension: sanya_sd.mp4 gives
		// sanya_sd.
		assertEquals("sanya_sd", Ui.text(play, R.id.tv_video_title));
		assertTrue(video.isPlaying());
		// The pause button toggles: the first press pauses and the second resumes.
		Ui.tap(play.findViewById(R.id.btn_video_pause));
		assertFalse(video.isPlaying());
		Ui.tap(play.findViewById(R.id.btn_video_pause));
		assertTrue(video.isPlaying());
		((ShadowVideoView) Shadow.extract(video)).setDuration(200000);
		SeekBar bar = (SeekBar) play.findViewById(R.id.sb_progress);
		// With a duration of 200000, a progress of 25 seeks to 50000, which fits a bar running
		// from 0 to 100: 200000 × 25 / 100 = 50000.
		bar.setProgress(25);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals(50000, video.getCurrentPosition());
		// Back closes the player, so the detail is current again for the next taps.
		Ui.tap(play.findViewById(R.id.btn_video_back));
		host.settle(300);

		// later plays on mobile data follow the online-play setting: "false" asks each time
		DataUtils.getInstance().putPreferences("SetOnlinePlay", "false");
		Ui.tap(playButton(a));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_not_connect_wifi_notification),
				Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
		// Choosing 否 starts nothing.
		Ui.choose("否");
		assertNull(ProductUi.started(a));
		// With SetOnlinePlay set to true, the video plays on mobile data without asking, and it is
		// still the sd file.
		DataUtils.getInstance().putPreferences("SetOnlinePlay", "true");
		Ui.tap(playButton(a));
		assertEquals("http://www.travel.example/video/sanya_sd.mp4", ProductUi.started(a).getStringExtra("bundle_key_video_url"));

		// on WiFi it plays the better file without asking
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// The active network is replaced with a connected TYPE_WIFI network through the
		// ConnectivityManager shadow.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Ui.tap(playButton(a));
		assertEquals("http://www.travel.example/video/sanya_hd.mp4", ProductUi.started(a).getStringExtra("bundle_key_video_url"));
	}

	private void share(Activity a, String target) {
		ViewGroup right = (ViewGroup) a.findViewById(R.id.ll_right);
		// The share entry is the last child of the title bar's right area; the target is then
		// picked by its text.
		Ui.tap(right.getChildAt(right.getChildCount() - 1));
		Ui.choose(target);
	}

	@Test
	public void shareHandsTheRouteToTheChosenAppAndCancelSharesNothing() {
		Activity a = open("1001", 1);
		share(a, "微信好友");
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals("三亚亚龙湾5日自由行", wx.message.title);
		assertEquals("入住海景酒店，畅游亚龙湾", wx.message.description);
		assertTrue(((WXWebpageObject) wx.message.mediaObject).webpageUrl.endsWith("/details/1001.html?routeType=1"));
		// 微信好友 sends scene 0 with the route's title, its description and a link to its details
		// page that includes the routeType.
		assertEquals(0, wx.scene);

		WXAPIFactory.lastReq = null;
		// Choosing 取消 leaves lastReq null, so nothing was sent to WeChat.
		share(a, "取消");
		assertNull(WXAPIFactory.lastReq);

		share(a, "QQ");
		assertEquals("三亚亚龙湾5日自由行", Tencent.lastShareParams.getString("title"));
		assertTrue(Tencent.lastShareParams.getString("targetUrl").endsWith("/details/1001.html?routeType=1"));
		share(a, "微博");
		assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.startsWith("三亚亚龙湾5日自由行\n入住海景酒店"));
		// cardType stays 0 after sharing.
		assertEquals(0, BaseApplication.cardType);
	}

	@Test
	public void secretPackageShowsPricesAndItsProcessPage() {
		Activity a = open("3001", 3);
		// Route 3001 opened with type 3 shows the average price, the hotel price and the prepay
		// per person.
		assertEquals("¥ 4999", Ui.text(a, R.id.tv_secret_package_average));
		assertEquals("¥ 4200", Ui.text(a, R.id.tv_secret_package_hotel_price));
		assertEquals("每人预付￥500", Ui.text(a, R.id.tv_prepay));
		// The see link opens ProductViewProcessActivity, and its WebView must have loaded the
		// process page.
		host.click(a.findViewById(R.id.tv_secret_package_see));
		Activity web = host.current(ProductViewProcessActivity.class);
		assertEquals("http://www.travel-site.example/promotion/doc/shenmituan.html",
				shadowOf((WebView) web.findViewById(R.id.wv_show_process)).getLastLoadedUrl());
	}
}
