package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetix.http.ApacheHttpClient;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_wz_guajiTest {
	Site site;
	Accounts.User zhang;

	@Before
	public void setUp() {
		site = TestSite.start();
		zhang = TestSite.member(site, "zhang");
		TestSite.app();
	}

	@After
	public void tearDown() {
		site.stop();
	}

	/** As gsf's 打开赚钱中心 opens it. */
	static Intent xiazai() {
		return new Intent(RuntimeEnvironment.getApplication(), Lorvetix_wz_guaji.class).putExtra("gtype", "xiazai");
	}

	/** The task screen as the earning help page opens it: 帮助 → the page in gsf → its task link (keyword) → the bridge. */
	static Intent task(String keyword) throws Exception {
		Lorvetix_wz_guaji centre = Robolectric.buildActivity(Lorvetix_wz_guaji.class, xiazai()).setup().get();
		centre.findViewById(R.id.Button_banzhu).performClick();
		Lorvetix_gsf help = Robolectric.buildActivity(Lorvetix_gsf.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) help.findViewById(R.id.webview_1)).getLastLoadedUrl();
		Matcher m = Pattern.compile("gethtm\\('(#" + keyword + "[^']*)'\\)").matcher(new ApacheHttpClient().httpGet(url.replace(" ", "%20")));
		assertTrue(m.find());
		Lorvetix_gsfTest.js(help, m.group(1));
		return shadowOf(help).getNextStartedActivity();
	}

	static void tick() {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static ActivityManager.RunningTaskInfo running(String pack) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.baseActivity = t.topActivity = new ComponentName(pack, pack + ".Main");
		return t;
	}

	static String markers() throws Exception {
		return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), ".system/config/dhcp/systemprofile/export/rootapk").toPath()));
	}

	@Test
	public void loggedOutPageAndItsButtons() {
		Lorvetix_wz_guaji page = Robolectric.buildActivity(Lorvetix_wz_guaji.class, xiazai()).setup().get();
		assertEquals("试用应用免费赚钱啦", ((Button) page.findViewById(R.id.Buttonx)).getText().toString());
		page.findViewById(R.id.Button_tijiao).performClick();
		assertEquals("对不起，请先登陆帐号！", ShadowToast.getTextOfLatestToast());
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(Lorvetix_login.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("gtype"));
		page.findViewById(R.id.Button_duihuan).performClick();
		assertEquals("http://api.example/kingser.php?mod=duihuan&", shadowOf(page).getNextStartedActivity().getStringExtra("gurl"));
		page.findViewById(R.id.Button_banzhu).performClick();
		Intent help = shadowOf(page).getNextStartedActivity();
		assertEquals(Lorvetix_gsf.class.getName(), help.getComponent().getClassName());
		assertEquals("http://api.example/kingser.php?mod=bangzhu&type=zhuanqian&", help.getStringExtra("gurl"));
		page.findViewById(R.id.ImageView_tou).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("yes", shadowOf(page).getResultIntent().getStringExtra("back"));
	}

	@Test
	public void loggedInMembersAreTurnedAway() {
		TestSite.login(site, zhang);
		Lorvetix_wz_guaji page = Robolectric.buildActivity(Lorvetix_wz_guaji.class, xiazai()).setup().get();
		assertEquals("本版本还未支持哦，期侍吧。", ShadowToast.getTextOfLatestToast());
		assertTrue(page.isFinishing());
	}

	@Test
	public void dynamicTaskDownloadsLaunchesAndCredits() throws Exception {
		Intent intent = task("动态赚钱任务");
		Lorvetix_wz_guaji page = Robolectric.buildActivity(Lorvetix_wz_guaji.class, intent).setup().get();
		assertEquals("试玩同城助手", ((TextView) page.findViewById(R.id.TextView_title)).getText().toString());
		assertEquals("下载安装同城助手\n打开一次就能赚钱", ((TextView) page.findViewById(R.id.TextView_row02)).getText().toString());
		assertEquals("500宫币", ((TextView) page.findViewById(R.id.TextView_row12)).getText().toString());
		page.findViewById(R.id.Button_tijiao).performClick();
		assertEquals(Lorvetix_login.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		TestSite.login(site, zhang); // 登陆页做的事
		page.findViewById(R.id.Button_tijiao).performClick();
		TestSite.await(() -> shadowOf(page).peekNextStartedActivity() != null);
		Intent installer = shadowOf(page).getNextStartedActivity();
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "NNking/com.example.helper.apk")), installer.getData());
		// 装好了：启动它，记上金币
		Intent launch = Lorvetix_gsfTest.install(page, "com.example.helper");
		tick();
		assertEquals(launch.getComponent(), shadowOf(page).getNextStartedActivity().getComponent());
		TestSite.await(() -> "恭喜，您成功赚到了0.5元！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(500, zhang.coins);
		assertTrue(page.isFinishing());
		assertEquals("yes", shadowOf(page).getResultIntent().getStringExtra("gongbi"));
		assertTrue(markers().contains("com.example.helper"));
		// 同一个应用再做一次：已经装过
		new LorvetixDBSet(page).ETable("uid", "");
		Robolectric.buildActivity(Lorvetix_wz_guaji.class, intent).setup();
		tick();
		assertEquals("失败，您原来安装过com.example.helper,返回后再进入下载其它软件吧！", ShadowToast.getTextOfLatestToast());
		assertEquals(500, zhang.coins);
	}

	@Test
	public void clickTaskWatchesTheInstallerForANewApp() throws Exception {
		Lorvetix_wz_guaji page = Robolectric.buildActivity(Lorvetix_wz_guaji.class, task("互推点击任务")).setup().get();
		TestSite.login(site, zhang);
		ActivityManager am = (ActivityManager) page.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<ActivityManager.RunningTaskInfo>();
		tasks.add(running("com.android.packageinstaller"));
		tasks.add(running("com.android.launcher"));
		shadowOf(am).setTasks(tasks);
		tick();
		tick();
		assertEquals("任务进度检测，目前正常请继续！", ShadowToast.getTextOfLatestToast());
		tasks.add(0, running("com.example.newapp"));
		shadowOf(am).setTasks(tasks);
		tick();
		TestSite.await(() -> "恭喜，您成功赚到了0.135元！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(136, zhang.coins);
		assertTrue(markers().contains("com.example.newapp"));
	}
}
