package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import com.lorvetix.http.ApacheHttpClient;

import site.Accounts;
import site.Site;

/** The tests' one helper: the replacement site started and the app pointed at it, waiting, the app's database, a member logged in. */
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
}
