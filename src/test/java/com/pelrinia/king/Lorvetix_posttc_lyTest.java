package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_posttc_lyTest {
	static Intent liaoyou() {
		return new Intent(RuntimeEnvironment.getApplication(), Lorvetix_posttc_ly.class).putExtra("ptype", "liaoyou");
	}

	@Test
	public void asksForLoginWhenLoggedOutAndGivesUpWithoutIt() {
		LorvetixDBSet db = new LorvetixDBSet(RuntimeEnvironment.getApplication());
		db.CTable();
		db.init("");
		Lorvetix_posttc_ly post = Robolectric.buildActivity(Lorvetix_posttc_ly.class, liaoyou()).setup().get();
		Intent login = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_login.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("gtype"));
		shadowOf(post).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(post.isFinishing());
	}

	@Test
	public void refusesEmptyText() {
		LorvetixDBSet db = new LorvetixDBSet(RuntimeEnvironment.getApplication());
		db.CTable();
		db.init("");
		db.ETable("uid", "7");
		Lorvetix_posttc_ly post = Robolectric.buildActivity(Lorvetix_posttc_ly.class, liaoyou()).setup().get();
		post.findViewById(R.id.Button_ok).performClick();
		assertEquals("对不起，内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
	}
}
