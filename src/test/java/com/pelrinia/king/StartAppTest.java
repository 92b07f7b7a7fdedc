package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import site.Site;

/**
 * The start (README): the replacement site and the launcher Lorvetix_tcheng; prints the texts on screen and
 * writes target/start.png. Also the start job's test: tables, settings, the version check, the feed service, the guide once per version.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
	@Test
	public void start() throws Exception {
		Site site = TestSite.start();
		try {
			site.pages.ver = "1.01";
			Lorvetix_tcheng home = Robolectric.buildActivity(Lorvetix_tcheng.class, new Intent(Intent.ACTION_MAIN)).setup().get();
			TestSite.await(() -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			TestSite.await(() -> "yes".equals(LorvetixDBSet.isupdate));

			LorvetixDB db = new LorvetixDB(home, "an_db", 1);
			for (String table : new String[] { "setini", "userlogin", "baoming", "bendily", "xiaoxi" }) {
				Cursor c = db.select(table, null, null, null, null, null, null);
				assertNotNull(table, c);
				c.close();
			}
			db.close();
			assertEquals("1.00", LorvetixDBSet.vercun);
			assertTrue(LorvetixDBSet.hardware.endsWith("/" + android.os.Build.VERSION.RELEASE));
			assertTrue(Integer.parseInt(LorvetixDBSet.wMetrics) > 0);
			assertEquals(MyLocalServer.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
			Intent guide = shadowOf(home).getNextStartedActivity();
			assertEquals(Lorvetix.class.getName(), guide.getComponent().getClassName());

			View decor = home.getWindow().getDecorView();
			StringBuilder texts = new StringBuilder();
			collect(decor, texts);
			System.out.println("Lorvetix_tcheng shows:" + texts + (ShadowToast.getTextOfLatestToast() == null ? "" : "\n  toast: " + ShadowToast.getTextOfLatestToast()));
			Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(shot));
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + png.getAbsolutePath());

			// 导引的“立即体验”之后，同一版本再启动不再显示导引
			Lorvetix tour = Robolectric.buildActivity(Lorvetix.class, guide).setup().get();
			tour.findViewById(R.id.ImageView_htiyan).performClick();
			Lorvetix_tcheng again = Robolectric.buildActivity(Lorvetix_tcheng.class, new Intent(Intent.ACTION_MAIN)).setup().get();
			assertNull(shadowOf(again).getNextStartedActivity());
		} finally {
			site.stop();
		}
	}

	static void collect(View v, StringBuilder texts) {
		if (!v.getGlobalVisibleRect(new android.graphics.Rect())) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append("\n  ").append(((TextView) v).getText());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
	}
}
