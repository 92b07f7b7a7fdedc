package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class LorvetixTest {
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

	@Test
	public void moreOnTheHomeTabsOpensTheFourPagesAndTryItNowCloses() {
		Lorvetix_riji home = Robolectric.buildActivity(Lorvetix_riji.class,
			new Intent(RuntimeEnvironment.getApplication(), Lorvetix_riji.class).putExtra("gtype", "yundong")).setup().get();
		GridView toolbar = home.findViewById(R.id.GridView_toolbar);
		toolbar.performItemClick(null, 3, 3); // 更多
		Intent more = shadowOf(home).getNextStartedActivity();
		assertEquals(Lorvetix.class.getName(), more.getComponent().getClassName());
		assertEquals("more", more.getStringExtra("gtype"));

		Lorvetix guide = Robolectric.buildActivity(Lorvetix.class, more).setup().get();
		View pages = guide.findViewById(R.id.main_container);
		ImageView dots = guide.findViewById(R.id.ImageView_tjpage), tryIt = guide.findViewById(R.id.ImageView_htiyan);
		int[] marks = { R.drawable.q_hpage2, R.drawable.q_hpage3, R.drawable.q_hpage4 };
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, tryIt.getVisibility());
			TestSite.swipe(pages, pages.getWidth() - 10, 10, i * 1000);
			assertEquals(marks[i], shadowOf(dots.getDrawable()).getCreatedFromResId());
		}
		assertEquals(View.VISIBLE, tryIt.getVisibility());
		TestSite.swipe(pages, 10, pages.getWidth() - 10, 5000); // 退回第三页
		assertEquals(View.GONE, tryIt.getVisibility());
		assertEquals(R.drawable.q_hpage3, shadowOf(dots.getDrawable()).getCreatedFromResId());
		TestSite.swipe(pages, pages.getWidth() - 10, 10, 6000);
		tryIt.performClick();
		assertEquals(LorvetixDBSet.vercun, LorvetixDBSet.verold);
		assertTrue(guide.isFinishing());
	}
}
