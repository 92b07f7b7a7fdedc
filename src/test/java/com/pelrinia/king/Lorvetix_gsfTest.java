package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.lorvetix.http.ApacheHttpClient;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
public class Lorvetix_gsfTest {
	Site site;
	Accounts.User zhang;
	Lorvetix_gsf gsf;
	WebView web;

	/** As Lorvetix_wz_guaji's 兑换 button opens it. */
	static Intent duihuan() {
		return new Intent(RuntimeEnvironment.getApplication(), Lorvetix_gsf.class).putExtra("gtype", "geturl").putExtra("title", "兑换中心……")
			.putExtra("gurl", "http://api.example/kingser.php?mod=duihuan&");
	}

	/** As Lorvetix_wz_guaji's 帮助 button opens the help page (on its 推荐 page). */
	static Intent help() {
		return new Intent(RuntimeEnvironment.getApplication(), Lorvetix_gsf.class).putExtra("gtype", "geturl").putExtra("title", "南宁King帮助中心……")
			.putExtra("gurl", "http://api.example/kingser.php?mod=bangzhu&type=duihuan&");
	}

	/** A tap on the link labelled label of the page the screen loaded (Robolectric's WebView shows nothing: the page is fetched, the link's command run). */
	static void tap(Lorvetix_gsf gsf, String label) throws Exception {
		String page = new ApacheHttpClient().httpGet(shadowOf((WebView) gsf.findViewById(R.id.webview_1)).getLastLoadedUrl().replace(" ", "%20"));
		Matcher link = Pattern.compile("gethtm\\('([^']*)'\\)\">" + label + "<").matcher(page);
		assertTrue(page, link.find());
		js(gsf, link.group(1));
	}

	/** The page's call anyouxiw.gethtm(command), on the object the screen gave its WebView. */
	static void js(Lorvetix_gsf gsf, String command) throws Exception {
		Object bridge = shadowOf((WebView) gsf.findViewById(R.id.webview_1)).getJavascriptInterface("anyouxiw");
		Method gethtm = bridge.getClass().getMethod("gethtm", String.class);
		gethtm.setAccessible(true);
		gethtm.invoke(bridge, command);
		shadowOf(getMainLooper()).idle();
	}

	/** Presses a dialog's button (its click arrives through the main looper). */
	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Installs a package with a launcher activity in Robolectric's package manager. */
	static Intent install(Context c, String pack) {
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		shadowOf(c.getPackageManager()).installPackage(info);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pack;
		ri.activityInfo.name = pack + ".Main";
		shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pack), ri);
		return c.getPackageManager().getLaunchIntentForPackage(pack);
	}

	@Before
	public void setUp() {
		site = TestSite.start();
		zhang = TestSite.member(site, "zhang");
		TestSite.login(site, zhang);
		gsf = Robolectric.buildActivity(Lorvetix_gsf.class, duihuan()).setup().get();
		web = gsf.findViewById(R.id.webview_1);
	}

	@After
	public void tearDown() {
		site.stop();
	}

	@Test
	public void loadsThePageWithTheMembersParametersGoesBackOrOutAndReloadsAfterAChild() throws Exception {
		assertEquals("兑换中心……", ((Button) gsf.findViewById(R.id.Buttonx)).getText().toString());
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://api.example/kingser.php?mod=duihuan&uid=" + zhang.uid + "&hardware="));
		assertTrue(url, url.matches(".*&key=[0-9a-f]{32}&appVersion=1\\.00&PhoneModel=.*&tctime=\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d&Ptimekey=[0-9a-f]{32}"));

		// 子页面 RESULT_OK 回来刷新，别的不刷新
		js(gsf, "#打开资料页面");
		Intent child = shadowOf(gsf).getNextStartedActivity();
		shadowOf(gsf).receiveResult(child, Activity.RESULT_OK, new Intent());
		js(gsf, "#打开资料页面");
		shadowOf(gsf).receiveResult(shadowOf(gsf).getNextStartedActivity(), Activity.RESULT_CANCELED, new Intent());
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// 返回：网页有上一页先退网页，没有就关闭
		shadowOf(web).setCanGoBack(true);
		gsf.findViewById(R.id.ImageView_tou).performClick();
		gsf.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertFalse(gsf.isFinishing());
		shadowOf(web).setCanGoBack(false);
		gsf.findViewById(R.id.ImageView_tou).performClick();
		assertTrue(gsf.isFinishing());
		assertEquals(99, shadowOf(gsf).getResultCode());
		assertEquals("yes", shadowOf(gsf).getResultIntent().getStringExtra("back"));
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void commandsThatOpenScreens() throws Exception {
		String pic = "http://pictures.example/data/attachment/tupian/1s.png";
		Object[][] opens = {
			{ "#打开圈子首页", Lorvetix_quanzi.class, "gtype", "quanzi" },
			{ "#打开指定圈子;url=3", Lorvetix_quanzivi.class, "number", "3" },
			{ "#打开赚钱中心", Lorvetix_wz_guaji.class, "gtype", "xiazai" },
			{ "#打开赚钱列表", Lorvetix_wz_guaji.class, "setlist", "yes" },
			{ "#发表一个king", Lorvetix_posttc_ly.class, "ptype", "liaoyou" },
			{ "#打开一张图片;url=" + pic, Lorvetix_picview.class, "pic", pic.replace("1s", "1l") },
			{ "#打开分类页面;url=xinshi", Lorvetix_tupian.class, "gtype", "xinshi" },
			{ "#打开king页面;url=7", Lorvetix_viewtc_ly.class, "url", "7" },
			{ "#打开私聊页面;url=8", Lorvetix_viewtc_ly.class, "gtype", "usermess" },
			{ "#打开活动页面;url=9", Lorvetix_viewtd.class, "number", "9" },
			{ "#打开资料页面", Lorvetix_userinfo.class, "gtype", "info" },
			{ "#打开会员页面;url=4", Lorvetix_user.class, "authorid", "4" },
			{ "#打开帮助向导;SUB1=登陆;SUB2=任务;SUB3=推荐;SUB4=兑换", Lorvetix.class, "SUB4", "兑换" },
			{ "#下载赚钱任务;SUBJ=下载;JFen=100宫币;TEX=试用;gnid=3", Lorvetix_wz_guaji.class, "gnid", "3" },
			{ "#互推点击任务;SUBJ=互推;JFen=135宫币;TEX=安装;gnid=2", Lorvetix_wz_guaji.class, "gtype", "hutui" },
			{ "#动态赚钱任务;SUBJ=试玩;JFen=500宫币;TEX=打开;gnid=1;Gjif=500;Gurl=http://update.example/down/a.apk;pack=com.example.helper",
				Lorvetix_wz_guaji.class, "Gpackage", "com.example.helper" },
			{ "#设置更新本软件;url=http://update.example/chengz.apk", UpdateSoft.class, "urldown", "http://update.example/chengz.apk" },
		};
		for (Object[] o : opens) {
			js(gsf, (String) o[0]);
			Intent started = shadowOf(gsf).getNextStartedActivity();
			assertEquals((String) o[0], ((Class<?>) o[1]).getName(), started.getComponent().getClassName());
			assertEquals((String) o[0], o[3], started.getStringExtra((String) o[2]));
		}
		// 外部程序：视频、分享、浏览器、启动别的应用
		js(gsf, "#打开一个视频;url=http://update.example/down/a.mp4");
		Intent video = shadowOf(gsf).getNextStartedActivity();
		assertEquals("video/*", video.getType());
		js(gsf, "#分享到其它应用程序;SUBJ=推荐;TEX=编号5");
		Intent send = shadowOf(gsf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("编号5", send.getStringExtra(Intent.EXTRA_TEXT));
		js(gsf, "#浏览器打开一个网址;url=http://app.example");
		assertEquals(Uri.parse("http://app.example"), shadowOf(gsf).getNextStartedActivity().getData());
		Intent launch = install(gsf, "com.example.helper");
		js(gsf, "#启动外部程序;pack=com.example.helper");
		assertEquals(launch.getComponent(), shadowOf(gsf).getNextStartedActivity().getComponent());
		// 网页里的图片、视频、安装包链接（3秒内不重复打开）
		Lorvetix_gsf.otime = 0;
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://pictures.example/data/attachment/tupian/2m.jpg", null);
		assertEquals("http://pictures.example/data/attachment/tupian/2l.jpg", shadowOf(gsf).getNextStartedActivity().getStringExtra("pic"));
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://update.example/down/b.apk", null);
		assertNull(shadowOf(gsf).getNextStartedActivity());
		Lorvetix_gsf.otime = 0;
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://update.example/down/b.apk", null);
		assertEquals(Uri.parse("http://update.example/down/b.apk"), shadowOf(gsf).getNextStartedActivity().getData());
		Lorvetix_gsf.otime = 0;
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://update.example/down/b.mp4", null);
		assertEquals("video/*", shadowOf(gsf).getNextStartedActivity().getType());
	}

	@Test
	public void dialogsToastsAndTheWindow() throws Exception {
		new LorvetixDBSet(gsf).ETable("Secret", "t1");
		js(gsf, "#打开微博绑定");
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("绑定腾讯QQ微博", bind.getListView().getAdapter().getItem(0));
		assertEquals("取消绑定新浪微博", bind.getListView().getAdapter().getItem(1));
		shadowOf(bind).clickOnItem(1);
		assertEquals("", LorvetixDBSet.Secret);
		assertEquals("取消绑定新浪微博成功了！", ShadowToast.getTextOfLatestToast());
		js(gsf, "#打开微博绑定");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("qqweibo", shadowOf(gsf).getNextStartedActivity().getStringExtra("gtype"));

		js(gsf, "#显示提示消息;url=兑换成功");
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		js(gsf, "#弹出提示消息;url=登陆就送金币");
		assertEquals("登陆就送金币", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		((WifiManager) gsf.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		js(gsf, "#设置提示使用wifi;url=会用手机流量");
		assertEquals("会用手机流量", ShadowToast.getTextOfLatestToast());
		js(gsf, "#设置文本标题;url=帮助中心");
		assertEquals("帮助中心", ((Button) gsf.findViewById(R.id.Buttonx)).getText().toString());
		js(gsf, "#设置防止手机休眠");
		assertTrue((gsf.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		js(gsf, "#设置手机横屏");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, gsf.getRequestedOrientation());
		js(gsf, "#设置手机坚屏");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, gsf.getRequestedOrientation());
		js(gsf, "#显示加载进度");
		assertEquals(View.VISIBLE, gsf.findViewById(R.id.progressBar1).getVisibility());
		js(gsf, "#关闭加载进度");
		assertEquals(View.GONE, gsf.findViewById(R.id.progressBar1).getVisibility());
		js(gsf, "#重新设置新的网址;url=http://api.example/kingser.php?mod=bangzhu&type=duihuan&uid=" + zhang.uid);
		js(gsf, "#重新载入页面");
		assertEquals("http://api.example/kingser.php?mod=bangzhu&type=duihuan&uid=" + zhang.uid, shadowOf(web).getLastLoadedUrl());
		js(gsf, "#重新刷新页面");
		assertEquals(1, shadowOf(web).getReloadInvocations());

		js(gsf, "#切换当前帐户");
		AlertDialog account = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先注册/登陆吧？", shadowOf(account).getMessage());
		press(account, AlertDialog.BUTTON_POSITIVE);
		assertEquals("reguser", shadowOf(gsf).getNextStartedActivity().getStringExtra("gtype"));
		js(gsf, "#切换当前帐户");
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("login", shadowOf(gsf).getNextStartedActivity().getStringExtra("gtype"));
		js(gsf, "#对不起您的余额不足");
		AlertDialog broke = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("前往赚钱中心？", shadowOf(broke).getMessage());
		press(broke, AlertDialog.BUTTON_POSITIVE);
		assertEquals("xiazai", shadowOf(gsf).getNextStartedActivity().getStringExtra("gtype"));
		assertTrue(gsf.isFinishing());

		Lorvetix_gsf other = Robolectric.buildActivity(Lorvetix_gsf.class, duihuan()).setup().get();
		js(other, "#关闭当前页面");
		assertTrue(other.isFinishing());
		assertEquals(99, shadowOf(other).getResultCode());
	}

	@Test
	public void writesAFileDownloadsAnAppOrOffersIt() throws Exception {
		js(gsf, "#写入本地文件;NAME=tuijian.txt;TEX=" + zhang.uid);
		File f = new File(Environment.getExternalStorageDirectory(), "NNking/tuijian.txt");
		assertEquals(JiaMi.encrypt("YOUR_AES_KEY", "" + zhang.uid), new String(Files.readAllBytes(f.toPath())));
		js(gsf, "#写入本地文件;NAME=../outside.txt;TEX=x");
		assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.txt").exists());

		// 下载别的应用：后台下载完打开安装
		js(gsf, "#下载其它安卓程序;url=http://update.example/down/com.example.helper.apk");
		TestSite.await(() -> shadowOf(gsf).peekNextStartedActivity() != null);
		Intent installer = shadowOf(gsf).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "NNking/com.example.helper.apk");
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(4096, apk.length());
		js(gsf, "#下载其它安卓程序;url=http://update.example/nothing.apk");
		TestSite.await(() -> "对不起，下载失败了！".equals(ShadowToast.getTextOfLatestToast()));
		// 启动没装的应用：问要不要下载
		js(gsf, "#启动外部程序;pack=com.example.game;url=http://update.example/down/com.example.game.apk");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("马上为您下载使用？", shadowOf(ask).getMessage());
		press(ask, AlertDialog.BUTTON_POSITIVE);
		TestSite.await(() -> shadowOf(gsf).peekNextStartedActivity() != null);
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "NNking/com.example.game.apk")), shadowOf(gsf).getNextStartedActivity().getData());
	}
}
