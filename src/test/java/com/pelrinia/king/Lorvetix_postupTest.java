package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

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
public class Lorvetix_postupTest {
	Site site;
	Accounts.User amy;

	@Before
	public void start() {
		site = TestSite.start();
		amy = site.accounts.add("amy", "pw", "111@qq.com");
	}

	@After
	public void stop() {
		site.stop();
	}

	/** The Intent of Lorvetix_userinfo (touxiang), Lorvetix_quanzivi (quanzi) or the composer (tupian). */
	static Lorvetix_postup open(String ptype, String paction, String pic, String qzid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_postup.class).putExtra("ptype", ptype)
			.putExtra("paction", paction).putExtra("pic", pic).putExtra("QzID", qzid);
		return Robolectric.buildActivity(Lorvetix_postup.class, intent).setup().get();
	}

	/** Answers the picker, camera or crop screen that postup started, as Android would. */
	static void answer(Activity a, String action, Intent result) {
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, result);
	}

	/** Member u (logged in) sets an avatar of the given size through the gallery and the crop screen; gives its URL. */
	static String avatar(Site site, Accounts.User u, int size) {
		Lorvetix_postup up = open("touxiang", "xuanze", "", null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		answer(up, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		answer(up, "com.android.camera.action.CROP", new Intent().putExtra("data", Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)));
		TestSite.await(up::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
		assertEquals("yes", shadowOf(up).getResultIntent().getStringExtra("ispost"));
		return site.members.row(u, "Tou").replace("attachpic/", LorvetixDBSet.HostPicUrl);
	}

	static Bitmap served(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}

	static Bitmap shown(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ImageView_Disp)).getDrawable()).getBitmap();
	}

	@Test
	public void loggedOutOpensTheLoginThenThePage() {
		TestSite.app();
		Lorvetix_postup up = open("touxiang", "xuanze", "", null);
		Intent login = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_login.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("gtype"));

		// 登录成功回来：页面重开，结果仍交给打开它的页面
		Lorvetix_login in = TestSite.signIn(amy);
		shadowOf(up).receiveResult(login, shadowOf(in).getResultCode(), shadowOf(in).getResultIntent());
		assertTrue(up.isFinishing());
		Intent again = shadowOf(up).getNextStartedActivity();
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT, again.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		Lorvetix_postup page = Robolectric.buildActivity(Lorvetix_postup.class, again).setup().get();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(Intent.ACTION_PICK, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void avatarFromTheGalleryAndCirclePictureFromTheCameraAreUploadedAndSet() throws Exception {
		TestSite.login(site, amy);
		assertEquals(120, served(avatar(site, amy, 120)).getWidth());

		Lorvetix_postup up = open("quanzi", "xuanze", "", "3");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		answer(up, "android.media.action.IMAGE_CAPTURE", null);
		answer(up, "com.android.camera.action.CROP", new Intent().putExtra("data", Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888)));
		TestSite.await(up::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
		assertEquals(90, served(site.members.circlePictures.get("3").replace("attachpic/", LorvetixDBSet.HostPicUrl)).getHeight());
	}

	@Test
	public void composerPictureIsShrunkRotatedRestoredAndItsUploadIdReturned() throws Exception {
		TestSite.login(site, amy);
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Lorvetix_postup up = open("tupian", "xiangce", "", null);
		answer(up, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(400, shown(up).getWidth());
		up.findViewById(R.id.Button_quxiao).performClick();
		assertEquals(320, shown(up).getWidth());
		up.findViewById(R.id.Button_xiazai).performClick();
		assertEquals(320, shown(up).getHeight());
		up.findViewById(R.id.Button_xuanze).performClick();
		assertEquals(400, shown(up).getWidth());
		up.findViewById(R.id.ImageView_option).performClick();
		TestSite.await(up::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
		String upid = shadowOf(up).getResultIntent().getStringExtra("tupian");
		assertEquals(240, served(upid.replace("attachpic/", LorvetixDBSet.HostPicUrl)).getWidth());
	}

	@Test
	public void pictureOverTwoMegabytesIsRefusedUntilShrunk() {
		TestSite.login(site, amy);
		String tou = avatar(site, amy, 1100);
		Lorvetix_postup up = open("touxiang", "xuanze", tou.replace("m.png", ".png"), null);
		TestSite.await(() -> ((ImageView) up.findViewById(R.id.ImageView_Disp)).getDrawable() instanceof BitmapDrawable && shown(up).getWidth() == 1100);
		up.findViewById(R.id.ImageView_option).performClick();
		assertEquals("图片大于2M，请点击缩小再上传！", ShadowToast.getTextOfLatestToast());
		assertFalse(up.isFinishing());
		up.findViewById(R.id.Button_quxiao).performClick();
		up.findViewById(R.id.ImageView_option).performClick();
		TestSite.await(up::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(up).getResultCode());
		assertFalse(site.members.row(amy, "Tou").replace("attachpic/", LorvetixDBSet.HostPicUrl).equals(tou));
	}
}
