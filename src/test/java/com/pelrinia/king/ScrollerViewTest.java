package com.pelrinia.king;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrollerViewTest {

	@Test
	public void swipeReportsPageChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ScrollerView container = new ScrollerView(activity, null);
		List<Integer> pages = new ArrayList<Integer>();
		container.setOnViewChangedListener(pages::add);
		for (int i = 0; i < 4; i++) container.addView(new View(activity));
		container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		container.layout(0, 0, 480, 800);
		assertEquals(480, container.getChildAt(1).getLeft());

		TestSite.swipe(container, 400, 100, 0); // 向左滑：下一页
		TestSite.swipe(container, 100, 400, 1000); // 向右滑：上一页
		TestSite.swipe(container, 100, 400, 2000); // 已是第一页：不变
		assertEquals(Arrays.asList(1, 0), pages);
	}
}
