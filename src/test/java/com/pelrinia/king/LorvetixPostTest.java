package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.widget.TextView;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorvetixPostTest {
	private final Context context = RuntimeEnvironment.getApplication();

	// 调用方的imageGetter：src为资源id
	private final Html.ImageGetter imageGetter = source -> {
		Drawable d = context.getResources().getDrawable(Integer.parseInt(source));
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		return d;
	};

	@Test
	public void uidmd5OfEmptyIsCurrentUid() {
		LorvetixDBSet.uid = "1001";
		LorvetixPost apost = new LorvetixPost(context);
		assertEquals(apost.Setuidmd5("1001"), apost.Setuidmd5(""));
		assertNotEquals(apost.Setuidmd5("1002"), apost.Setuidmd5(""));
		assertTrue(apost.Setuidmd5("").matches("[0-9a-f]{32}"));
	}

	@Test
	public void aesRoundTrip() throws Exception {
		String encode = JiaMi.encrypt("YOUR_AES_KEY", "任务 TEX=1;");
		assertNotEquals("任务 TEX=1;", encode);
		assertEquals("任务 TEX=1;", JiaMi.decrypt("YOUR_AES_KEY", encode));
	}

	@Test
	public void emoticonAndLinkRender() {
		TextView tv = new TextView(context);
		tv.setText(Html.fromHtml(LorvetixPost.Setbiaoqing("你好/微笑\n<font color=white>不黑</font>"), imageGetter, null));
		Spanned text = (Spanned) tv.getText();
		assertEquals("你好\uFFFC\n不黑", text.toString());
		assertEquals("2130837538", text.getSpans(0, text.length(), ImageSpan.class)[0].getSource());

		// SetURLSpan：链接保留为URLSpan，[img src="id" /]换成图片
		tv.setText(Html.fromHtml(LorvetixPost.Setclickurl("看/微笑 http://link.example/n?di=5")));
		text = (Spanned) tv.getText();
		URLSpan[] urls = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals("http://link.example/n?di=5", urls[0].getURL());
		assertEquals("http://link.example/n?di=5", text.subSequence(text.getSpanStart(urls[0]), text.getSpanEnd(urls[0])).toString());
		Matcher matcher = Pattern.compile("\\[img src=(.+?)/\\]").matcher(text);
		assertTrue(matcher.find());
		imageGetter.getDrawable(matcher.group().replace("[img src=\"", "").replace("\" /]", ""));
	}
}
