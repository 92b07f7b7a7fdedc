package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetix.asynclist.ImageAndTextListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Records;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_userlistTest {
	Site site;
	Accounts.User amy, bob;

	@Before
	public void logIn() {
		site = TestSite.start();
		amy = site.accounts.add("amy", "pw", "111@qq.com");
		bob = site.accounts.add("bob", "pw", "222@qq.com");
		TestSite.login(site, amy);
	}

	@After
	public void stop() {
		site.stop();
	}

	/** Opens the list as Lorvetix_user does. */
	Lorvetix_userlist open(String gtype) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_userlist.class).putExtra("gtype", gtype).putExtra("GetUserID", "" + amy.uid);
		return Robolectric.buildActivity(Lorvetix_userlist.class, intent).setup().get();
	}

	static ListView list(Lorvetix_userlist a) {
		return (ListView) a.findViewById(R.id.pulltorefreshw_userking);
	}

	static ImageAndTextListAdapter rows(Lorvetix_userlist a) {
		return (ImageAndTextListAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	static String name(Lorvetix_userlist a, int i) {
		return rows(a).getItem(i).getlists().get(2);
	}

	/** Waits until the list shows n rows, and gives their names. */
	static String names(Lorvetix_userlist a, int n) {
		TestSite.await(() -> list(a).getAdapter() != null && rows(a).getCount() == n
			&& a.findViewById(R.id.progressBar1).getVisibility() != 0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) s.append(i > 0 ? "," : "").append(name(a, i));
		return s.toString();
	}

	@Test
	public void fansFollowsVisitorsAndBlacklistOfTheMember() {
		Accounts.User cat = site.accounts.add("cat", "pw", "333@qq.com"), dan = site.accounts.add("dan", "pw", "444@qq.com");
		TestSite.ask(bob, "/service.php", "SetFans", "GetUserID", "" + amy.uid);
		TestSite.ask(amy, "/service.php", "SetFans", "GetUserID", "" + cat.uid);
		TestSite.ask(dan, "/service.php", "GetUserInfoTa", "GetUserID", "" + amy.uid);
		TestSite.ask(amy, "/service.php", "SetBlack", "GetUserID", "" + dan.uid);
		String[][] lists = {{"fans", "我的粉丝", "bob"}, {"follow", "我的关注", "cat"}, {"fangke", "我的访客", "dan"}, {"black", "我的黑名单", "dan"}};
		for (String[] l : lists) {
			Lorvetix_userlist a = open(l[0]);
			assertEquals(l[1], ((TextView) a.findViewById(R.id.Buttonx)).getText().toString());
			assertEquals(l[2], names(a, 1));
		}
	}

	@Test
	public void nextPageRefreshAndTapsOpenTheMember() {
		for (int i = 0; i < 11; i++) TestSite.ask(site.accounts.add("fan" + i, "pw", i + "@qq.com"), "/service.php", "SetFans", "GetUserID", "" + amy.uid);
		Lorvetix_userlist a = open("fans");
		assertEquals("fan0", names(a, 10).split(",")[0]);
		a.findViewById(R.id.TextView_more).performClick();
		assertEquals("fan10", names(a, 11).split(",")[10]);
		ListView list = list(a);
		TestSite.pull(list);
		names(a, 10);

		list.performItemClick(null, 2, 0);
		Intent row = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_user.class.getName(), row.getComponent().getClassName());
		assertEquals("fan1", row.getStringExtra("author"));
		assertEquals("" + site.accounts.byName("fan1").uid, row.getStringExtra("authorid"));
		rows(a).getView(3, null, list).findViewById(R.id.liaoyou_img).performClick();
		assertEquals("fan3", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("author"));
	}

	@Test
	public void findByNameThenFilterByTheMenu() {
		TestSite.ask(bob, "/api.php", "SetInfoMore", "Type", "xingbie", "Text", Records.gbk("男"));
		TestSite.ask(amy, "/api.php", "SetInfoMore", "Type", "xingbie", "Text", Records.gbk("女"));
		Lorvetix_userlist a = open("finduser");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("填写名称", shadowOf(dialog).getTitle().toString());
		((EditText) shadowOf(dialog).getView()).setText("bo");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("bob", names(a, 1));
		a.findViewById(R.id.ImageView_option).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.TextView_guanfang).performClick();
		assertEquals("amy", names(a, 1));
	}

	@Test
	public void nearbyMembersFromTheLocationThenFilteredByTheMenu() {
		TestSite.ask(bob, "/api.php", "GetUserlist", "Leixin", "fujinuser", "Page", "0", "Didianx", "22817000", "Didiany", "108366000");
		TestSite.ask(bob, "/api.php", "SetInfoMore", "Type", "xingbie", "Text", Records.gbk("男"));
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Lorvetix_userlist a = open("fujinuser");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(22.826);
		here.setLongitude(108.366);
		shadowOf(lm).simulateLocation(here);
		assertEquals("bob", names(a, 1));
		assertEquals("地点：1.0公里", rows(a).getItem(0).getlists().get(4));
		a.findViewById(R.id.ImageView_option).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.TextView_guanfang).performClick();
		names(a, 0);
		assertEquals("亲，暂时没有记录哦！", ShadowToast.getTextOfLatestToast());
	}
}
