package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class UpdateSoftTest {
	Site site;

	@Before
	public void setUp() {
		site = TestSite.start();
		TestSite.app();
	}

	@After
	public void tearDown() {
		site.stop();
	}

	/** As the home tabs (Lorvetix_riji) open it after 发现新版本; gsf's 设置更新本软件 sends gtype "" and urldown. */
	static Intent update(String gtype, String urldown) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), UpdateSoft.class).putExtra("gtype", gtype);
		return urldown == null ? i : i.putExtra("urldown", urldown);
	}

	@Test
	public void newerVersionIsCountedDownloadedAndInstalled() {
		site.pages.ver = "1.01";
		UpdateSoft up = Robolectric.buildActivity(UpdateSoft.class, update("update", null)).setup().get();
		assertEquals(View.VISIBLE, up.findViewById(R.id.LinearLayout1).getVisibility());
		TestSite.await(up::isFinishing); // the download thread opens the installer, then finishes
		Intent installer = shadowOf(up).getNextStartedActivity();
		shadowOf(getMainLooper()).idle();
		assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "NNking/chengz.apk")), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(4096, new File(installer.getData().getPath()).length());
		assertEquals("下载进度（100/100）..", ((TextView) up.findViewById(R.id.textview1)).getText().toString());
		assertEquals(1, site.pages.downs);
	}

	@Test
	public void sameVersionOrBusySiteSaySoAndClose() {
		UpdateSoft same = Robolectric.buildActivity(UpdateSoft.class, update("update", null)).setup().get();
		TestSite.await(() -> "您已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(same.isFinishing());
		site.pages.ver = "1.01";
		site.pages.limit = 0;
		UpdateSoft busy = Robolectric.buildActivity(UpdateSoft.class, update("update", null)).setup().get();
		TestSite.await(() -> "升级网络异常，请等侍片刻再来吧".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(busy.isFinishing());
		assertEquals(0, site.pages.downs);
	}

	@Test
	public void givenAddressIsDownloadedWithoutTheCheck() {
		UpdateSoft up = Robolectric.buildActivity(UpdateSoft.class, update("", "http://update.example/down/com.example.helper.apk")).setup().get();
		TestSite.await(() -> shadowOf(up).peekNextStartedActivity() != null);
		assertEquals("com.example.helper.apk", shadowOf(up).getNextStartedActivity().getData().getLastPathSegment());
		assertEquals(0, site.pages.downs);
	}

	@Test
	public void asksFirstAndConfirmsTheExit() throws Exception {
		UpdateSoft no = Robolectric.buildActivity(UpdateSoft.class, update("", "")).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否下载官方最新版本？", shadowOf(ask).getMessage());
		Lorvetix_gsfTest.press(ask, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(no).getResultCode());
		assertTrue(no.isFinishing());
		UpdateSoft yes = Robolectric.buildActivity(UpdateSoft.class, update("", "")).setup().get();
		Lorvetix_gsfTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, yes.findViewById(R.id.LinearLayout1).getVisibility());
		TestSite.await(() -> "您已经是最新版本了！".equals(ShadowToast.getTextOfLatestToast()));

		// 下载中：取消按钮、返回键都要确认
		CountDownLatch slow = new CountDownLatch(1);
		site.on("/slow.apk", null, r -> {
			slow.await();
			return new byte[1];
		});
		try {
			UpdateSoft up = Robolectric.buildActivity(UpdateSoft.class, update("", "http://update.example/slow.apk")).setup().get();
			up.findViewById(R.id.button1).performClick();
			AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确认退出吗？", shadowOf(exit).getMessage());
			Lorvetix_gsfTest.press(exit, AlertDialog.BUTTON_NEGATIVE);
			assertFalse(up.isFinishing());
			up.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			Lorvetix_gsfTest.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
			assertTrue(up.isFinishing());
		} finally {
			slow.countDown();
		}
	}
}
