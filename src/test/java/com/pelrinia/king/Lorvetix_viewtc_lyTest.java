package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static com.pelrinia.king.TestSite.awaitToast;
import static com.pelrinia.king.TestSite.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetix.asynclist.ImageAndText;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import site.Accounts;
import site.Records;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_viewtc_lyTest {
	Site site;
	Accounts.User a, b;

	@Before
	public void start() {
		site = TestSite.start();
		a = TestSite.member(site, "张三");
		b = TestSite.member(site, "李四");
	}

	@After
	public void stop() {
		site.stop();
	}


	/** A post through the composer's endpoint; answers its number. */
	static String post(Site site, Accounts.User u, String text, String... fields) {
		String[] f = new String[fields.length + 2];
		f[0] = "Text";
		f[1] = Records.gbk(text);
		System.arraycopy(fields, 0, f, 2, fields.length);
		TestSite.ask(u, "/kingser.php", "SetLypost", f);
		return "" + site.posts.posts.get(site.posts.posts.size() - 1).id;
	}

	static void reply(Accounts.User u, String tid, String text, String... fields) {
		String[] f = new String[fields.length + 4];
		f[0] = "TID";
		f[1] = tid;
		f[2] = "Text";
		f[3] = Records.gbk(text);
		System.arraycopy(fields, 0, f, 4, fields.length);
		TestSite.ask(u, "/kingser.php", "SetLypostitem", f);
	}

	/** The post opened as a row of the home list or of a member's records opens it. */
	static Lorvetix_viewtc_ly open(String url, Accounts.User author, String text) {
		return open(url, author, text, "http://");
	}

	static Lorvetix_viewtc_ly open(String url, Accounts.User author, String text, String pic) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_viewtc_ly.class).putExtra("url", url).putExtra("author", author.name)
			.putExtra("dateline", "").putExtra("typename", "").putExtra("views", "回复0").putExtra("ding", "").putExtra("cai", "")
			.putExtra("pic", pic).putExtra("authorid", "" + author.uid).putExtra("neirong", text).putExtra("touxiang", "");
		Lorvetix_viewtc_ly v = Robolectric.buildActivity(Lorvetix_viewtc_ly.class, i).setup().get();
		TestSite.await(() -> v.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return v;
	}

	static String reply(ListView list, int position) {
		return (String) ((ImageAndText) list.getItemAtPosition(position)).getlists().get(2);
	}


	static List<String> replies(ListView list) {
		List<String> l = new ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) l.add(reply(list, i));
		return l;
	}

	static void menu(Lorvetix_viewtc_ly v, int id) {
		v.findViewById(R.id.ImageView_option).performClick();
		v.popup.getContentView().findViewById(id).performClick();
		TestSite.await(() -> v.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	static void toolbar(Lorvetix_viewtc_ly v, int cell) {
		((GridView) v.findViewById(R.id.GridView_toolbar)).performItemClick(null, cell, 0);
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}



	static String started(Lorvetix_viewtc_ly v, String extra) {
		Intent i = shadowOf(v).getNextStartedActivity();
		return i.getComponent().getShortClassName().substring(1) + " " + i.getStringExtra(extra);
	}

	@Test
	public void opensWithHeadAndRepliesTenAPageMoreAndTheFourFilters() throws Exception {
		String png = TestSite.picture("tupian");
		String tid = post(site, a, "楼主的话", "Didian", Records.gbk("民族大道"));
		for (int i = 1; i <= 11; i++) reply(i % 2 == 0 ? a : b, tid, "回复" + i, "Pic", i % 3 == 0 ? png : "");
		TestSite.login(site, b);
		Lorvetix_viewtc_ly v = open(tid, a, "楼主的话");
		assertEquals("楼主的话", ((TextView) v.findViewById(R.id.liaoyou_neirong)).getText().toString());
		assertEquals("回复11", ((TextView) v.findViewById(R.id.liaoyou_views)).getText().toString());
		assertEquals("发布地点：民族大道", ((TextView) v.findViewById(R.id.liaoyou_didian)).getText().toString());
		ListView list = v.findViewById(R.id.listview_PJ);
		assertEquals(10, replies(list).size());
		assertEquals(1, list.getFooterViewsCount());
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.TextView_more).performClick();
		TestSite.await(() -> replies(list).size() == 11);
		assertEquals("回复11", reply(list, 11));

		menu(v, R.id.TextView_guanfang);
		assertEquals("[回复2, 回复4, 回复6, 回复8, 回复10]", replies(list).toString());
		menu(v, R.id.TextView_haoyou);
		assertEquals("[回复6]", replies(list).toString());
		menu(v, R.id.TextView_fujin);
		assertEquals("[回复3, 回复6, 回复9]", replies(list).toString());
		menu(v, R.id.TextView_suoyou);
		assertEquals(10, replies(list).size());

		String lines = post(site, a, "第一行\n第二行");
		assertEquals("第一行\n第二行", ((TextView) open(lines, a, "第一行").findViewById(R.id.liaoyou_neirong)).getText().toString());
	}

	@Test
	public void aReplyWithADollarSignAfterAnAtShowsItsText() {
		String tid = post(site, a, "楼主的话");
		reply(b, tid, "@张三 花了$5 值");
		ListView list = open(tid, a, "楼主的话").findViewById(R.id.listview_PJ);
		int row = list.getHeaderViewsCount();
		TextView text = list.getAdapter().getView(row, null, list).findViewById(((ImageAndText) list.getItemAtPosition(row)).getlisti()[2]);
		assertEquals("@张三 花了$5 值", text.getText().toString());
	}

	@Test
	public void favouriteReportLocationFollowAndCopy() {
		String tid = post(site, a, "有地点的", "Didian", Records.gbk("民族大道"), "Didianx", "22816011", "Didiany", "108321746");
		String none = post(site, a, "没有地点的");
		reply(a, tid, "一个回复");
		TestSite.login(site, b);
		Lorvetix_viewtc_ly v = open(tid, a, "有地点的");

		toolbar(v, 1);
		awaitToast("您收藏成功了！");
		assertEquals(tid, "" + site.posts.favs.get(b.uid).get(0).id);
		toolbar(v, 3);
		confirm();
		awaitToast("您举报成功了！");
		v.<ListView>findViewById(R.id.listview_PJ).getOnItemLongClickListener().onItemLongClick(null, null, 1, 0);
		choose(1);
		confirm();
		awaitToast("您举回成功了！");
		assertEquals("[" + b.uid + " 举报 " + tid + ", " + b.uid + " 举回 " + tid + "]", site.posts.reports.toString());

		toolbar(v, 2);
		awaitToast("民族大道");
		Intent map = shadowOf(v).getNextStartedActivity();
		assertEquals(BmapItemizedOverlay.class.getName(), map.getComponent().getClassName());
		assertEquals("gdidian 22816011 108321746", map.getStringExtra("gtype") + " " + map.getStringExtra("Didianx") + " " + map.getStringExtra("Didiany"));
		toolbar(open(none, a, "没有地点的"), 2);
		assertEquals("现在无法查看TA的地图位置！", ShadowToast.getTextOfLatestToast());

		View follow = v.findViewById(R.id.Button_followa);
		assertEquals(View.VISIBLE, follow.getVisibility());
		follow.performClick();
		TestSite.await(() -> follow.getVisibility() == View.GONE);
		assertEquals("恭喜您关注TA成功了。", ShadowToast.getTextOfLatestToast());

		ClipboardManager clip = (ClipboardManager) v.getSystemService(Context.CLIPBOARD_SERVICE);
		v.findViewById(R.id.liaoyou_neirong).performLongClick();
		choose(0);
		assertTrue(clip.getText().toString().startsWith("有地点的 \n来自手机") && clip.getText().toString().endsWith("：http://home.example"));
		v.findViewById(R.id.liaoyou_neirong).performLongClick();
		choose(1);
		assertEquals("http://short.example/n?di=" + tid, clip.getText().toString());
	}

	@Test
	public void replyPathsOpenTheComposer() {
		String tid = post(site, a, "楼主的话");
		reply(b, tid, "沙发");
		TestSite.login(site, b);
		Lorvetix_viewtc_ly v = open(tid, a, "楼主的话");
		toolbar(v, 4);
		Intent huifu = shadowOf(v).getNextStartedActivity();
		assertEquals("huifu " + tid + "  楼主的话", huifu.getStringExtra("ptype") + " " + huifu.getStringExtra("TID") + " " + huifu.getStringExtra("huitext"));
		v.<ListView>findViewById(R.id.listview_PJ).performItemClick(null, 1, 0);
		Intent huifuta = shadowOf(v).getNextStartedActivity();
		assertEquals("huifuta " + tid + " " + site.posts.get(tid).replies.get(0).id + "  @李四 沙发", huifuta.getStringExtra("ptype") + " "
			+ huifuta.getStringExtra("TID") + " " + huifuta.getStringExtra("PID") + " " + huifuta.getStringExtra("huitext"));
	}

	@Test
	public void aCirclePostNamesItsCircleAndOnlyItsMembersReply() {
		TestSite.ask(a, "/server.php", "SetQuanzi", "CType", Records.gbk("运动健身"), "CStr", Records.gbk("跑步团"));
		TestSite.ask(a, "/server.php", "SetQuanziEdit", "CType", Records.gbk("设置审核"), "CStr", "1", "Number", "1");
		String tid = post(site, a, "今晚跑步", "QzID", "1");
		TestSite.login(site, b);
		Lorvetix_viewtc_ly v = open(tid, a, "今晚跑步");
		assertEquals("来自圈子:跑步团，点击进入吧!", ((TextView) v.findViewById(R.id.TextView_quanzi)).getText().toString());
		toolbar(v, 4);
		awaitToast("点击上方先加入圈子才能回复哦！");
		TestSite.ask(b, "/server.php", "SetQuanziEdit", "CType", Records.gbk("加入圈子"), "CStr", "" + b.uid, "Number", "1");
		toolbar(open(tid, a, "今晚跑步"), 4);
		awaitToast("您申请加入该圈子还在审核中！");
		TestSite.ask(a, "/server.php", "SetQuanziEdit", "CType", Records.gbk("审核"), "CStr", "" + b.uid, "Number", "1");
		v = open(tid, a, "今晚跑步");
		toolbar(v, 4);
		assertEquals("Lorvetix_posttc_ly huifu", started(v, "ptype"));
	}

	@Test
	public void privateConversationWithItsReportAndReply() throws Exception {
		String png = TestSite.picture("tupian"), shown = png.replace("attachpic/", LorvetixDBSet.HostPicUrl);
		TestSite.call("http://upload.host.example/kingser.php", "mod", "SetTupian", "UserID", "" + b.uid, "Leixin", "touxiang", "Pic", png);
		TestSite.ask(b, "/kingser.php", "SetLymessitem", "Type", "messta", "GetUserID", "" + a.uid, "Text", Records.gbk("你好"), "Pic", png);
		String talk = "" + site.posts.posts.get(0).id;
		TestSite.ask(a, "/kingser.php", "SetLymessitem", "Type", "messta", "PID", talk, "Text", Records.gbk("你也好"));
		TestSite.login(site, a);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_viewtc_ly.class).putExtra("url", talk).putExtra("author", "李四")
			.putExtra("dateline", "").putExtra("typename", "").putExtra("views", "回复1").putExtra("ding", "").putExtra("cai", "")
			.putExtra("pic", shown).putExtra("authorid", "" + b.uid).putExtra("neirong", "你也好").putExtra("touxiang", shown).putExtra("gtype", "usermess");
		Lorvetix_viewtc_ly v = Robolectric.buildActivity(Lorvetix_viewtc_ly.class, i).setup().get();
		TestSite.await(() -> v.findViewById(R.id.progressBar1).getVisibility() == View.GONE && v.isopentu);
		assertEquals("私聊信息", ((TextView) v.findViewById(R.id.Buttonx)).getText().toString());
		assertEquals("你好", ((TextView) v.findViewById(R.id.liaoyou_neirong)).getText().toString());
		assertEquals("[你也好]", replies(v.findViewById(R.id.listview_PJ)).toString());
		assertEquals(2, ((GridView) v.findViewById(R.id.GridView_toolbar)).getCount());
		toolbar(v, 0);
		confirm();
		awaitToast("您举私成功了！");
		toolbar(v, 1);
		Intent messta = shadowOf(v).getNextStartedActivity();
		assertEquals("messta " + talk + " " + talk + " " + b.uid + " 李四", messta.getStringExtra("ptype") + " " + messta.getStringExtra("TID") + " "
			+ messta.getStringExtra("PID") + " " + messta.getStringExtra("GetUserID") + " " + messta.getStringExtra("GetUserName"));
	}

	/** Taps v where the screen shows it, as a finger does (a view laid out at no size takes no tap). */
	static void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent ev = MotionEvent.obtain(0, 0, action, at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2, 0);
			v.getRootView().dispatchTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(getMainLooper()).idle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarAndPicturesShowAndOpenTheirScreensAlsoFromTheDiskCache() throws Exception {
		// 96 px wide, where the rows' placeholder g_pic is 48
		String png = TestSite.upload("tupian", "x.png", Files.readAllBytes(Paths.get("src/main/res/drawable/q_tuijian.png")));
		String tid = post(site, a, "有图的", "Pic", png);
		reply(b, tid, "回图", "Pic", png);
		TestSite.login(site, b);
		String large = png.replace("attachpic/", LorvetixDBSet.HostPicUrl).replace("s.png", "l.png");
		Lorvetix_viewtc_ly v = null;
		for (int n = 0; n < 2; n++) { // downloaded, then reopened from the disk cache
			Lorvetix_viewtc_ly w = v = open(tid, a, "有图的", png.replace("attachpic/", LorvetixDBSet.HostPicUrl));
			ListView list = v.findViewById(R.id.listview_PJ);
			TestSite.await(() -> w.isopentu && list.getChildAt(1) != null
				&& ((ImageView) list.getChildAt(1).findViewById(R.id.liaoyou_pic)).getDrawable().getIntrinsicWidth() == 96);
			tap(v.findViewById(R.id.liaoyou_img1));
			assertEquals("Lorvetix_picview " + large, started(v, "pic"));
		}
		v.findViewById(R.id.liaoyou_img).performClick();
		assertEquals("Lorvetix_user " + a.uid, started(v, "authorid"));
		v.OnImgClick(9, 0);
		assertEquals("Lorvetix_picview " + large, started(v, "pic"));
		v.OnImgClick(1, 0);
		assertEquals("Lorvetix_user " + b.uid, started(v, "authorid"));
	}

	@Test
	public void voiceClipPlaysFromTheSiteAndEarpieceOrSpeaker() throws Exception {
		byte[] wav = new byte[44 + 16000];
		System.arraycopy("RIFF".getBytes(), 0, wav, 0, 4);
		System.arraycopy("WAVEfmt ".getBytes(), 0, wav, 8, 8);
		wav[16] = 16;
		wav[20] = 1;
		wav[22] = 1;
		wav[24] = 0x40;
		wav[25] = 0x1f;
		wav[28] = (byte) 0x80;
		wav[29] = 0x3e;
		wav[32] = 2;
		wav[34] = 16;
		System.arraycopy("data".getBytes(), 0, wav, 36, 4);
		wav[40] = (byte) 0x80;
		wav[41] = 0x3e;
		String clip = TestSite.upload("yuyin", "y.wav", wav);
		String url = clip.replace("attachpic/", LorvetixDBSet.HostPicUrl);
		// the player plays what the site serves: a 16 kB a second clip of 16000 bytes lasts one second
		ShadowMediaPlayer.setMediaInfoProvider(ds -> {
			if (!ds.equals(DataSource.toDataSource(url))) return null;
			try (InputStream in = new URL(url).openStream()) {
				byte[] b = in.readAllBytes();
				return new ShadowMediaPlayer.MediaInfo((b.length - 44) * 1000 / 16000, 0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		String tid = post(site, a, "听我说", "Yuyin", clip);
		TestSite.login(site, b);
		Lorvetix_viewtc_ly v = open(tid, a, "听我说");
		TextView yuyin = v.findViewById(R.id.TextView_yuyin);
		assertEquals("点击播放语音信息!", yuyin.getText().toString());
		yuyin.performClick();
		TestSite.await(() -> yuyin.getText().toString().startsWith("点击停止:00:01/"));

		AudioManager audio = (AudioManager) v.getSystemService(Context.AUDIO_SERVICE);
		v.findViewById(R.id.ImageButton_yuyin).performClick();
		choose(0);
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
		assertEquals("TT", new LorvetixDBSet(v).GetIniName("BfMode", ""));
		v.findViewById(R.id.ImageButton_yuyin).performClick();
		choose(1);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertEquals("", new LorvetixDBSet(v).GetIniName("BfMode", ""));
	}

	@Test
	public void sharesToWeChatFriendsMomentsAndOtherApps() {
		TestSite.wechat();
		String tid = post(site, a, "分享这条King");
		TestSite.login(site, b);
		Lorvetix_viewtc_ly v = open(tid, a, "分享这条King");
		toolbar(v, 0);
		choose(0);
		SendMessageToWX.Req friends = (SendMessageToWX.Req) WXAPIFactory.sentReq;
		assertEquals("分享这条King", ((WXTextObject) friends.message.mediaObject).text);
		toolbar(v, 0);
		choose(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.sentReq).scene);
		toolbar(v, 0);
		choose(2);
		Intent chooser = shadowOf(v).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享这条King \n来自手机") && send.getStringExtra(Intent.EXTRA_TEXT).endsWith("：http://app.example"));
	}

	@Test
	public void linksInAPostOpenTheirScreens() {
		String tid = post(site, a, "看 http://link.example/n?wb=bangzhu 和 http://link.example/n?us=9 和 http://link.example/n?di=8 和 "
			+ "http://link.example/n?hd=7 和 http://link.example/n?hl=1 和 http://link.example/n?qz=6 和 http://link.example/n?ql=1");
		TestSite.login(site, b);
		Lorvetix_viewtc_ly v = open(tid, a, "");
		TextView text = v.findViewById(R.id.liaoyou_neirong);
		ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		String[] extras = { "gurl", "authorid", "url", "number", "gtype", "number", "gtype" };
		String[] want = { "Lorvetix_gsf http://server.example/kingser.php?mod=bangzhu&", "Lorvetix_user 9", "Lorvetix_viewtc_ly 8", "Lorvetix_viewtd 7",
			"Lorvetix_huodong huodong", "Lorvetix_quanzivi 6", "Lorvetix_quanzi quanzi" };
		assertEquals(7, links.length);
		for (int i = 0; i < 7; i++) {
			links[i].onClick(text);
			assertEquals(want[i], started(v, extras[i]));
		}
	}

	@Test
	public void moderatorActsOnAReply() {
		Accounts.User m = site.accounts.byName("moderator01");
		String tid = post(site, a, "楼主的话");
		reply(b, tid, "要删的");
		reply(b, tid, "留下的");
		TestSite.signIn(m);
		Lorvetix_viewtc_ly v = open(tid, a, "楼主的话");
		ListView list = v.findViewById(R.id.listview_PJ);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals("操作类型", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		choose(2);
		assertEquals("操作成功：删回", ShadowToast.getTextOfLatestToast());
		menu(v, R.id.TextView_suoyou);
		assertEquals("[留下的]", replies(list).toString());
	}
}
