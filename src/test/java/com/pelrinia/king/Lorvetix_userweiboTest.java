package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_userweiboTest {
	@Test
	public void bindStoresTheTokenPair() {
		LorvetixDBSet db = new LorvetixDBSet(RuntimeEnvironment.getApplication());
		db.CTable();
		db.init("");
		for (String gtype : new String[] { "weibo", "qqweibo" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_userweibo.class).putExtra("gtype", gtype);
			Lorvetix_userweibo weibo = Robolectric.buildActivity(Lorvetix_userweibo.class, intent).setup().get();
			weibo.findViewById(R.id.Button_ok).performClick();
			assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
		}
		for (String name : new String[] { "Token", "Secret", "QQToken", "QQSecret" }) assertFalse(name, db.GetIniName(name, "").equals(""));
		assertEquals(db.GetIniName("QQSecret", ""), LorvetixDBSet.QQSecret);
	}
}
