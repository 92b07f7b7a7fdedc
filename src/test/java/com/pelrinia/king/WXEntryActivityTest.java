package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrinia.king.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	Site site;
	Accounts.User a;

	@Before
	public void start() {
		site = TestSite.start();
		a = TestSite.member(site, "张三");
		TestSite.wechat();
		WXAPIFactory.sentReq = null;
		WXAPIFactory.sentResp = null;
	}

	@After
	public void stop() {
		site.stop();
	}

	/** WXEntryActivity as WeChat starts it, with a request or an answer in the Intent. */
	static WXEntryActivity fromWeChat(String key, java.io.Serializable what) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(key, what);
		return Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
	}

	static void loaded(WXEntryActivity w) {
		TestSite.await(() -> w.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	@Test
	public void weChatAsksForContentTheListSearchPagesAndATapAnswers() throws Exception {
		String png = TestSite.picture("tupian");
		for (int i = 1; i <= 10; i++) Lorvetix_viewtc_lyTest.post(site, a, "第" + i + "条");
		String tid = Lorvetix_viewtc_lyTest.post(site, a, "有图的一条", "Pic", png);
		TestSite.login(site, a);
		// WeChat starts the app cold: no screen of it has loaded the settings
		LorvetixDBSet.uid = LorvetixDBSet.user = LorvetixDBSet.hardware = null;
		WXEntryActivity w = fromWeChat(WXAPIFactory.REQ, new GetMessageFromWX.Req());
		loaded(w);
		assertTrue(((TextView) w.findViewById(R.id.Buttonx)).getText().toString().endsWith("king分享..."));
		ListView list = w.findViewById(R.id.pulltorefreshw_userking);
		assertEquals("有图的一条", Lorvetix_tchengTest.row(list, 1, 2));
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.TextView_more).performClick();
		loaded(w);
		assertEquals("第1条", Lorvetix_tchengTest.row(list, 11, 2));

		w.findViewById(R.id.ImageView_option).performClick();
		AlertDialog find = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(find).getView()).setText("第1");
		find.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		loaded(w);
		assertEquals(2, list.getCount() - 1 - list.getFooterViewsCount());
		assertEquals("第10条 第1条", Lorvetix_tchengTest.row(list, 1, 2) + " " + Lorvetix_tchengTest.row(list, 2, 2));

		list.performItemClick(null, 2, 0);
		GetMessageFromWX.Resp text = (GetMessageFromWX.Resp) WXAPIFactory.sentResp;
		assertEquals("第1条 http://short.example/n?di=" + site.posts.posts.get(0).id, ((WXTextObject) text.message.mediaObject).text);
		assertTrue(w.isFinishing());

		WXEntryActivity again = fromWeChat(WXAPIFactory.REQ, new GetMessageFromWX.Req());
		loaded(again);
		again.OnImgClick(9, 0);
		assertTrue(((GetMessageFromWX.Resp) WXAPIFactory.sentResp).message.mediaObject instanceof WXImageObject);
		assertTrue(again.isFinishing());
		assertEquals(tid, Lorvetix_tchengTest.row(again.findViewById(R.id.pulltorefreshw_userking), 1, 14));
	}

	@Test
	public void aShareResultCreditsTheMember() {
		TestSite.login(site, a);
		BaseResp ok = new GetMessageFromWX.Resp();
		ok.errCode = BaseResp.ErrCode.ERR_OK;
		WXEntryActivity w = fromWeChat(WXAPIFactory.RESP, ok);
		assertTrue(ShadowToast.showedToast("恭喜，分享到微信成功了！"));
		assertTrue(w.isFinishing());
		TestSite.await(() -> a.coins == 1);
	}

	@Test
	public void textAndPictureSharesStartedByTheApp() throws Exception {
		Intent text = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("gtype", "wenben").putExtra("paction", "haoyou")
			.putExtra("text", "说给朋友听");
		Robolectric.buildActivity(WXEntryActivity.class, text).setup();
		assertEquals("说给朋友听", ((WXTextObject) ((SendMessageToWX.Req) WXAPIFactory.sentReq).message.mediaObject).text);

		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.png");
		Files.copy(Paths.get("src/main/res/drawable/g_pic.png"), png.toPath());
		Intent picture = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("gtype", "tupian").putExtra("paction", "penyou")
			.putExtra("path", png.getPath());
		Robolectric.buildActivity(WXEntryActivity.class, picture).setup();
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.sentReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertTrue(moments.message.mediaObject instanceof WXImageObject);
	}
}
