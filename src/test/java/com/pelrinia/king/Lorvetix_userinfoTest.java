package com.pelrinia.king;

import static com.pelrinia.king.TestSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import site.Accounts;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_userinfoTest {
	Site site;
	Accounts.User amy;

	@Before
	public void logIn() {
		site = TestSite.start();
		amy = site.accounts.add("amy", "pw", "");
		TestSite.login(site, amy);
	}

	@After
	public void stop() {
		site.stop();
	}

	/** Opens my profile as Lorvetix_user and Lorvetix_userdong do, and waits for it to load. */
	static Lorvetix_userinfo open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_userinfo.class).putExtra("gtype", "info");
		Lorvetix_userinfo info = Robolectric.buildActivity(Lorvetix_userinfo.class, intent).setup().get();
		TestSite.await(() -> text(info, R.id.TextView_nicheng).equals("昵称：amy"));
		return info;
	}


	@Test
	public void eachRowSavesThroughTheSiteAndShowsTheNewValue() {
		Lorvetix_userinfo info = open();
		Object[][] rows = {{R.id.RelativeLayout_nicheng, R.id.TextView_nicheng, "昵称：", "小艾"}, {R.id.RelativeLayout_qianming, R.id.TextView_qianming, "签名：", "天天开心"},
			{R.id.RelativeLayout_ZhiYe, R.id.TextView_ZhiYe, "职业：", "老师"}, {R.id.RelativeLayout_lixiang, R.id.TextView_lixiang, "理想：", "环游世界"},
			{R.id.RelativeLayout_aihao, R.id.TextView_aihao, "爱好：", "羽毛球"}, {R.id.RelativeLayout_guxiang, R.id.TextView_guxiang, "故乡：", "南宁"},
			{R.id.RelativeLayout_Email, R.id.TextView_Email, "邮箱：", "amy@qq.com"}, {R.id.RelativeLayout_QQ, R.id.TextView_QQ, "QQ：", "12345"},
			{R.id.RelativeLayout_shouji, R.id.TextView_shouji, "手机：", "13800000000"}};
		for (Object[] row : rows) {
			info.findViewById((Integer) row[0]).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText((String) row[3]);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			TestSite.await(() -> text(info, (Integer) row[1]).equals(row[2] + "" + row[3]));
		}
		info.findViewById(R.id.RelativeLayout_xingbie).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		TestSite.await(() -> text(info, R.id.TextView_xingbie).equals("性别：女"));
		info.findViewById(R.id.RelativeLayout_xingzuo).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11);
		TestSite.await(() -> text(info, R.id.TextView_xingzuo).equals("星座：双鱼座"));
		info.findViewById(R.id.RelativeLayout_shengri).performClick();
		AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(1990, 4, 7);
		date.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSite.await(() -> text(info, R.id.TextView_shengri).equals("生日：1990-5-7"));

		Lorvetix_userinfo again = Robolectric.buildActivity(Lorvetix_userinfo.class, info.getIntent()).setup().get();
		TestSite.await(() -> text(again, R.id.TextView_shouji).equals("手机：13800000000"));
		for (Object[] row : rows) assertEquals(row[2] + "" + row[3], text(again, (Integer) row[1]));
		assertEquals("性别：女", text(again, R.id.TextView_xingbie));
		assertEquals("生日：1990-5-7", text(again, R.id.TextView_shengri));
		assertEquals("星座：双鱼座", text(again, R.id.TextView_xingzuo));
	}

	static int avatarWidth(Activity a) {
		Drawable d = ((ImageView) a.findViewById(R.id.ImageView_touxiang)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void changingTheAvatarOpensThePictureScreenThenShowsTheNewOne() {
		String tou = Lorvetix_postupTest.avatar(site, amy, 100);
		Lorvetix_userinfo info = open();
		TestSite.await(() -> avatarWidth(info) == 100);
		info.findViewById(R.id.RelativeLayout_touxiang).performClick();
		Intent up = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_postup.class.getName(), up.getComponent().getClassName());
		assertEquals("touxiang xuanze " + tou, up.getStringExtra("ptype") + " " + up.getStringExtra("paction") + " " + up.getStringExtra("pic"));
		Lorvetix_postupTest.avatar(site, amy, 120);
		shadowOf(info).receiveResult(up, Activity.RESULT_OK, new Intent().putExtra("ispost", "yes"));
		TestSite.await(() -> avatarWidth(info) == 120);
	}

	@Test
	public void leavingWithoutQqOrPhoneWarnsFirst() {
		Lorvetix_userinfo info = open();
		info.findViewById(R.id.ImageView_tou).performClick();
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("对不起，您还未填写QQ或手机，没有则无法认证或加v哦？", shadowOf(warn).getMessage().toString());
		assertFalse(info.isFinishing());
		warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertEquals("yes", shadowOf(info).getResultIntent().getStringExtra("ispost"));
	}
}
