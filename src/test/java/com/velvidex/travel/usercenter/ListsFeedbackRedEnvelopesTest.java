/*
 * Runs the feedback screen without a login, and the red-envelope list with a login, against the
 * server from Ui.server(). Sharing is checked through WXAPIFactory.lastReq, the last request
 * handed to the WeChat API. share() taps a row's button, then one target in the latest dialog, and
 * returns that request. Because of this, the test clears lastReq before a cancel, so that a null
 * result can only come from the cancel.
 */
package com.velvidex.travel.usercenter;

import static com.velvidex.travel.host.Ui.calls;
import static com.velvidex.travel.host.Ui.intent;
import static com.velvidex.travel.host.Ui.server;
import static com.velvidex.travel.host.Ui.tap;
import static com.velvidex.travel.host.Ui.type;
import static com.velvidex.travel.usercenter.ListsUi.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velvidex.travel.R;
import com.velvidex.travel.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.StandInServer;

/** Feedback (no login needed) and sharing a red envelope to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ListsFeedbackRedEnvelopesTest {

	private StandInServer s;
	private AppHost host;

	@Before
	public void setUp() {
		s = server();
		host = new AppHost();
	}

	@Test
	public void feedbackIsSentWithoutLoginAndThanked() {
		UserFeedbackActivity a = host.start(intent(UserFeedbackActivity.class), -1);
		TextView back = (TextView) a.findViewById(R.id.tv_back_text);	// its text is cleared: the arrow shows
		assertTrue(back.isShown() && back.getText().length() == 0 && back.getCompoundDrawables()[0] != null);
		type(a, R.id.et_feedback_content, "希望增加更多海岛线路");
		type(a, R.id.et_feedback_phone, "13700137000");
		type(a, R.id.et_feedback_email, "user@travel.example");
		host.click(a.findViewById(R.id.btn_submit));
		assertEquals("感谢您的反馈，我们会尽快处理。", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
		// No user is signed in, so the feedback request carries userId 0 together with the three
		// typed fields.
		JSONObject p = calls(s, "userFeedBack.json").get(0).p;
		assertEquals("希望增加更多海岛线路|13700137000|user@travel.example|0",
				p.getString("message") + "|" + p.getString("mobile") + "|" + p.getString("email") + "|" + p.getIntValue("userId"));
	}

	/** Taps the row's button and, in the share sheet, the given target. */
	private SendMessageToWX.Req share(ListView lv, int row, int target) {
		// The row button opens the share sheet, which is then taken as the latest dialog.
		tap(lv.getChildAt(row).findViewById(R.id.btn_red_envelopes));
		Dialog sheet = ShadowDialog.getLatestDialog();
		tap(sheet.findViewById(target));
		// This is null if no request was sent since lastReq was last cleared.
		return (SendMessageToWX.Req) WXAPIFactory.lastReq;
	}

	@Test
	public void redEnvelopesAreListedAndSharedToWeChatChatOrMomentsAndCancelSendsNothing() {
		AppHost.signIn("13800138000");
		UserRedEnvelopesListActivity a = host.start(intent(UserRedEnvelopesListActivity.class), -1);
		host.settle();
		ListView lv = (ListView) a.findViewById(R.id.lv_user_red_envelopes);
		// rows() joins each row's TextView texts with "|", giving the envelope title and then the
		// button text.
		assertEquals(Arrays.asList("送你一个30元旅游红包，下单立减|发红包", "送你一个20元旅游红包，周末出游可用|发红包"), rows(lv));
		assertEquals(1, calls(s, "hongbao/list.json").get(0).p.getIntValue("userId"));

		SendMessageToWX.Req chat = share(lv, 0, R.id.btn_wechat);
		// The chat button sends to a WeChat session and the moments button sends to the timeline,
		// each with a link to that row's envelope page.
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals("送你一个30元旅游红包，下单立减", chat.message.title);
		assertTrue(((WXWebpageObject) chat.message.mediaObject).webpageUrl.contains("/promotion/hongbao/HB20250001.html"));

		SendMessageToWX.Req moments = share(lv, 1, R.id.btn_wechat_frend);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertTrue(((WXWebpageObject) moments.message.mediaObject).webpageUrl.contains("/promotion/hongbao/HB20250002.html"));
		// lastReq is cleared first, so the null that follows shows the cancel sent nothing and is
		// not the earlier moments request left over.
		WXAPIFactory.lastReq = null;
		assertNull("取消 after a share sends nothing", share(lv, 0, R.id.tv_cancel));
	}
}
