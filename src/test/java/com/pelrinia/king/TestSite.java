package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import site.Accounts;
import site.Site;

/** The tests' one helper: the replacement site started and the app pointed at it, waiting, a member logged in. */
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

	/** Logs u in as the app's login does: a session on the site and the settings it stores. */
	public static void login(Site site, Accounts.User u) {
		LorvetixDBSet db = new LorvetixDBSet(RuntimeEnvironment.getApplication());
		db.CTable();
		db.init("");
		site.accounts.open(u);
		db.ETable("user", u.name);
		db.ETable("pass", u.pass);
		db.ETable("uid", String.valueOf(u.uid));
		db.ETable("formhash", u.formhash);
		db.ETable("ison", "yes");
	}
}
