package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_picviewTest {
	Site site;

	@Before
	public void setUp() {
		site = TestSite.start();
	}

	@After
	public void tearDown() {
		site.stop();
	}

	/** As the lists open it for a picture (gtype picview, the picture's address). */
	static Lorvetix_picview view(String pic) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_picview.class).putExtra("gtype", "picview").putExtra("pic", pic);
		return Robolectric.buildActivity(Lorvetix_picview.class, intent).setup().get();
	}

	static float[] values(ImageView v) {
		float[] f = new float[9];
		v.getImageMatrix().getValues(f);
		return f;
	}

	@Test
	public void showsTheLargePictureSavesTurnsZoomsDragsAndShares() throws Exception {
		String pic = TestSite.upload("tupian", "p.png", Lorvetix_tupianTest.png()), big = pic.replace("s.png", "l.png").replace("attachpic/", "");
		Lorvetix_picview pv = view(pic.replace("attachpic/", "http://pictures.example/data/attachment/"));
		TestSite.await(() -> pv.mybitmap != null);
		ImageView disp = pv.findViewById(R.id.ImageView_Disp);
		assertEquals(pv.mybitmap, ((BitmapDrawable) disp.getDrawable()).getBitmap());
		assertEquals(40, pv.mybitmap.getWidth());
		File cache = new File(Environment.getExternalStorageDirectory(), "NNking/data/attachment/" + big.replace(".png", ".nnk")); // 大图的缓存
		TestSite.await(cache::exists);

		pv.findViewById(R.id.Button_xiazai).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "NNking/" + big.substring(big.lastIndexOf('/') + 1));
		assertEquals("是否保存到" + saved.getPath(), ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("恭喜，已保存到" + saved.getPath(), ShadowToast.getTextOfLatestToast());
		assertTrue(saved.exists());

		pv.findViewById(R.id.Button_xuanzhuan).performClick();
		assertEquals(30, pv.mybitmap.getWidth());
		float scale = values(disp)[Matrix.MSCALE_X];
		pv.findViewById(R.id.Button_xuanze).performClick();
		assertEquals(scale * 1.2f, values(disp)[Matrix.MSCALE_X], 1e-4);
		pv.findViewById(R.id.Button_quxiao).performClick();
		assertEquals(scale * 0.96f, values(disp)[Matrix.MSCALE_X], 1e-4);
		float x = values(disp)[Matrix.MTRANS_X], y = values(disp)[Matrix.MTRANS_Y];
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100, 100 }, { MotionEvent.ACTION_MOVE, 150, 130 }, { MotionEvent.ACTION_UP, 150, 130 } }) {
			MotionEvent ev = MotionEvent.obtain(t, t += 50, e[0], e[1], e[2], 0);
			disp.dispatchTouchEvent(ev);
			ev.recycle();
		}
		assertEquals(x + 50, values(disp)[Matrix.MTRANS_X], 1e-3);
		assertEquals(y + 30, values(disp)[Matrix.MTRANS_Y], 1e-3);

		// 分享：微信好友、朋友圈（装有支持朋友圈的微信），更多
		TestSite.wechat();
		for (int i = 0; i < 2; i++) {
			pv.findViewById(R.id.Button_fenxiang).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentReq;
			assertTrue(req.message.mediaObject instanceof WXImageObject);
			assertEquals(i == 0 ? new SendMessageToWX.Req().scene : SendMessageToWX.Req.WXSceneTimeline, req.scene);
		}
		pv.findViewById(R.id.Button_fenxiang).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent chooser = shadowOf(pv).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(cache), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void aPictureThatIsNotOneShowsTheFailure() throws Exception {
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		String pic = TestSite.upload("tupian", "p.png", "坏了的图片".getBytes());
		view(pic.replace("attachpic/", "http://pictures.example/data/attachment/").replace("s.png", "l.png"));
		TestSite.await(() -> "对不起，打开图片失败！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
