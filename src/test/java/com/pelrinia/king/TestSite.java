package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorvetix.http.ApacheHttpClient;

import site.Accounts;
import site.Site;

/** The tests' one helper: the replacement site started and the app pointed at it, waiting, the app's database, a member logged in, requests and uploads as the app makes them, gestures, toasts and dialogs. */
public class TestSite {
	/** Starts a Site and routes every http:// request of the JVM to it (stop it after the test). */
	public static Site start() {
		Site site = Site.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(site.port()));
		System.setProperty("http.nonProxyHosts", "");
		return site;
	}

	/** Runs the main looper until done holds (the app's threads post their replies to it), for at most 20 s. */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		shadowOf(getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(getMainLooper()).idle();
		}
	}

	/** The database as the start (Lorvetix_tcheng) leaves it: its tables made, the settings loaded. */
	public static LorvetixDBSet app() {
		LorvetixDBSet db = new LorvetixDBSet(RuntimeEnvironment.getApplication());
		db.CTable();
		db.CTable("CREATE TABLE IF NOT EXISTS userlogin (id_ INTEGER primary key autoincrement, uid_ text, type_ text, user_ text, pass_ text, ispass_ text, aulogin_ text, visible_ text, mobile_ text, mark_ text)");
		db.CTable("CREATE TABLE IF NOT EXISTS baoming (id_ INTEGER primary key autoincrement, uid_ text, type_ text, fid_ text, realname_ text, gender_ text, mobile_ text, qq_ text, message_ text)");
		db.CTable("CREATE TABLE IF NOT EXISTS bendily (id_ INTEGER primary key autoincrement, uid_ text, type_ text, fid_ text, tid_ text, pid_ text, userid_ text, subject_ text, neirong_ text, pic_ text, didian_ text, view_ text, ding_ text, cai_ text, mid_ text, starttime_ text, status_ text, remark_ text, RecordKey_ text, latitude_ text, longitude_ text, huiTime_ text, yuyin_ text, Huifu_ text, time_ INTEGER, b1_ text, b2_ text, b3_ text)");
		db.CTable("CREATE TABLE IF NOT EXISTS xiaoxi (id_ INTEGER primary key autoincrement, uid_ text, type_ text, isread_ text, zhuzhe_ text, zhuzheid_ text, tid_ text, title_ text, class_ text, url_ text, pic_ text, time_ text, pid_ text, b1_ text, b2_ text, b3_ text, b4_ text, b5_ text, mark_ text)");
		db.init("");
		db.init("");
		return db;
	}

	/** Runs the main looper half a second more, so that the answers of loads already replaced come in and are handled. */
	public static void settle() {
		long end = System.currentTimeMillis() + 500;
		await(() -> System.currentTimeMillis() > end);
	}

	/** Taps 更多 and pulls the list before that page is in, waits until refreshed holds and the replaced load's answer is in. */
	public static void moreThenPull(View more, View list, BooleanSupplier refreshed) {
		more.performClick();
		pull(list);
		await(refreshed);
		settle();
	}

	/** Logs u in as the app's login does: the forum session in LorvetixPost.client and the settings it stores. */
	public static void login(Site site, Accounts.User u) {
		LorvetixDBSet db = app();
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("username", u.name));
		form.add(new BasicNameValuePair("password", u.pass));
		LorvetixPost.client = new ApacheHttpClient();
		LorvetixPost.client.httpPost("http://www.forum.example/member.php?mod=logging&action=login&mobile=yes", form);
		db.ETable("user", u.name);
		db.ETable("pass", u.pass);
		db.ETable("uid", String.valueOf(u.uid));
		db.ETable("uidmd5", new LorvetixPost(RuntimeEnvironment.getApplication()).Setuidmd5(String.valueOf(u.uid)));
		db.ETable("formhash", u.formhash);
		db.ETable("ison", "yes");
	}

	/** Logs u in through the login screen (Lorvetix_login) as a member does, and waits for its login coin. */
	public static Lorvetix_login signIn(Accounts.User u) {
		app();
		int coins = u.coins;
		Lorvetix_login a = Robolectric.buildActivity(Lorvetix_login.class,
			new Intent(RuntimeEnvironment.getApplication(), Lorvetix_login.class).putExtra("gtype", "login")).setup().get();
		((TextView) a.findViewById(R.id.login_edit_account)).setText(u.name);
		((TextView) a.findViewById(R.id.login_edit_pwd)).setText(u.pass);
		a.findViewById(R.id.login_btn_login).performClick();
		await(() -> a.isFinishing() && u.coins > coins);
		return a;
	}

	/** Posts a form to the site as the app does (give the fields it pre-encodes encoded, Records.gbk) and returns the reply. */
	public static String call(String url, String... fields) {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < fields.length; i += 2) p.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		return new ApacheHttpClient().httpPost(url, p);
	}

	/** A request of the member u to the site as the app makes it: mod and UserID, then the fields (path: "/kingser.php", "/server.php", …). */
	public static String ask(Accounts.User u, String path, String mod, String... fields) {
		String[] f = new String[fields.length + 4];
		f[0] = "mod";
		f[1] = mod;
		f[2] = "UserID";
		f[3] = "" + u.uid;
		System.arraycopy(fields, 0, f, 4, fields.length);
		return call("http://api.example" + path, f);
	}

	/** Registers a member through the forum's registration page. */
	public static Accounts.User member(Site site, String name) {
		call("http://www.forum.example/member.php?mod=register&mobile=yes", "regsubmit", "yes", "username", name, "password", "pw",
			"password2", "pw", "email", name.hashCode() + "@qq.com");
		return site.accounts.byName(name);
	}

	/** Uploads a file through upimage.php as the app's pictures are and returns its name on the site ("attachpic/…"). */
	public static String upload(String mod, String fileName, byte[] data) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://upload.host.example/upimage.php?mod=" + mod).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		try (OutputStream o = c.getOutputStream()) {
			o.write(("--b0\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes("GBK"));
			o.write(data);
			o.write("\r\n--b0--\r\n".getBytes("GBK"));
		}
		return new String(c.getInputStream().readAllBytes(), "GBK").split("\\|")[1];
	}

	/** A picture uploaded as the app's are (mod "tupian" for posts, "quanzi" for a circle's). */
	public static String picture(String mod) throws Exception {
		return upload(mod, "x.png", Files.readAllBytes(Paths.get("src/main/res/drawable/g_pic.png")));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Picks item of the dialog shown last. */
	public static void choose(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Types text into the input dialog shown last and presses its OK. */
	public static void type(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Swipes v sideways from x = from to x = to (down, move, up 20 ms apart from time on). */
	public static void swipe(View v, float from, float to, long time) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			MotionEvent ev = MotionEvent.obtain(time, time + i * 20, actions[i], i == 0 ? from : to, 100, 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	/** Installs WeChat (a version that shares to Moments) in Robolectric's package manager. */
	public static void wechat() {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.versionCode = 0x21020001;
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
	}

	/** Pulls a PullToRefreshListView down and lets go, as a finger on the list itself (not on a row's clickable picture) does. */
	public static void pull(View list) {
		long t = 0;
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			MotionEvent ev = MotionEvent.obtain(0, t += 100, e[0], 50, e[1], 0);
			list.onTouchEvent(ev);
			ev.recycle();
		}
	}
}
