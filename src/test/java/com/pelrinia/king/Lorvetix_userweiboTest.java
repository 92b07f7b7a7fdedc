package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_userweiboTest {
	/** The binding dialog of the feed (a 微博绑定 notice) and of a web page (its 打开微博绑定 command): bind, then unbind. */
	@Test
	public void feedAndPageDialogsBindAndUnbind() throws Exception {
		Site site = TestSite.start();
		try {
			TestSite.login(site, site.accounts.admin);
			Intent notice = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_userdong.class).putExtra("gtype", "dongtai")
				.putExtra("xiaoxi", "yes").putExtra("GetUserID", LorvetixDBSet.uid).putExtra("Type", "微博绑定");
			Intent page = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_gsf.class).putExtra("gtype", "geturl")
				.putExtra("title", "绑定").putExtra("gurl", "http://server.example/api.php?mod=bangding&");
			for (String[] way : new String[][] {{"1", "weibo", "Secret"}, {"0", "qqweibo", "QQSecret"}}) {
				Lorvetix_userdong feed = Robolectric.buildActivity(Lorvetix_userdong.class, notice).setup().get();
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(way[0]));
				Intent bind = shadowOf(feed).getNextStartedActivityForResult().intent;
				assertEquals(way[1], bind.getStringExtra("gtype"));
				Robolectric.buildActivity(Lorvetix_userweibo.class, bind).setup().get().findViewById(R.id.Button_ok).performClick();
				assertFalse(db(way[2]).isEmpty());

				Lorvetix_gsf gsf = Robolectric.buildActivity(Lorvetix_gsf.class, page).setup().get();
				Object bridge = shadowOf((WebView) gsf.findViewById(R.id.webview_1)).getJavascriptInterface("anyouxiw");
				Method gethtm = bridge.getClass().getMethod("gethtm", String.class);
				gethtm.setAccessible(true);
				gethtm.invoke(bridge, "x打开微博绑定");
				shadowOf(getMainLooper()).idle();
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				assertEquals("取消" + (way[1].equals("weibo") ? "绑定新浪微博" : "绑定腾讯QQ微博"), shadowOf(dialog).getItems()[Integer.parseInt(way[0])].toString());
				shadowOf(dialog).clickOnItem(Integer.parseInt(way[0]));
				assertEquals("", db(way[2]));
			}
		} finally {
			site.stop();
		}
	}

	static String db(String name) {
		return new LorvetixDBSet(RuntimeEnvironment.getApplication()).GetIniName(name, "");
	}
}
