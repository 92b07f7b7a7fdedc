package com.lorvetix.asynclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrinia.king.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAndTextListAdapterTest {

	@Test
	public void emoticonCodeInRowTextShowsTheNumberedDrawable() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView listView = new ListView(activity);
		List<String> texts = Arrays.asList("", "", "你好/微笑");
		int[] ids = { R.layout.tc_liaoyou_list, R.id.liaoyou_img, R.id.liaoyou_neirong };
		List<ImageAndText> rows = new ArrayList<ImageAndText>();
		rows.add(new ImageAndText("", R.drawable.notou, texts, ids));
		ImageAndTextListAdapter adapter = new ImageAndTextListAdapter(activity, rows, listView);

		View row = adapter.getView(0, null, listView);

		Spanned text = (Spanned) ((TextView) row.findViewById(R.id.liaoyou_neirong)).getText();
		ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(1, images.length);
		assertEquals("2130837538", images[0].getSource());
		assertNotNull(images[0].getDrawable());
		// the pinned id still names the emoticon drawable of the first commit
		assertEquals("f_023", activity.getResources().getResourceEntryName(2130837538));
	}
}
