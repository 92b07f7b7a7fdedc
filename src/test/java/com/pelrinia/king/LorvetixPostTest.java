package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LorvetixPostTest {
	private final Context context = RuntimeEnvironment.getApplication();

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
}
