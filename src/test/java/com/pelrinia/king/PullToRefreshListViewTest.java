package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	private static void touch(View v, int action, float x, float y, long time) {
		MotionEvent ev = MotionEvent.obtain(0, time, action, x, y, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void pullDownRefreshesAndHeaderShiftsPositions() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		activity.setContentView(list);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
		final int[] refreshed = { 0 };
		list.setOnRefreshListener(() -> refreshed[0]++);
		shadowOf(getMainLooper()).idle();

		touch(list, MotionEvent.ACTION_DOWN, 50, 10, 0);
		touch(list, MotionEvent.ACTION_MOVE, 50, 20, 100);
		touch(list, MotionEvent.ACTION_UP, 50, 20, 200);
		assertEquals(0, refreshed[0]);
		touch(list, MotionEvent.ACTION_DOWN, 50, 10, 300);
		touch(list, MotionEvent.ACTION_MOVE, 50, 400, 400);
		touch(list, MotionEvent.ACTION_UP, 50, 400, 500);
		assertEquals(1, refreshed[0]);
		list.onRefreshComplete();

		// 一个表头，没有表尾：第一项在位置1
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("a", list.getItemAtPosition(1));
	}
}
