package site;

import java.net.URLEncoder;
import java.nio.charset.Charset;

/** Part of the replacement of the site: the list records the app parses, `<li>`/`<ll>` + GBK URL-encoded `|`-joined fields. */
public class Records {
	public static final Charset GBK = Charset.forName("GBK");

	public static String li(Object... fields) {
		return "<li>" + join(fields) + "</li>";
	}

	public static String ll(Object... fields) {
		return "<ll>" + join(fields) + "</ll>";
	}

	/** GBK URL-encoding of one value. */
	public static String gbk(Object s) {
		return URLEncoder.encode(String.valueOf(s), GBK);
	}

	static String join(Object[] fields) {
		String[] s = new String[fields.length];
		for (int i = 0; i < s.length; i++) {
			s[i] = String.valueOf(fields[i]);
			if (s[i].contains("|")) throw new IllegalArgumentException("| in field " + i + ": " + s[i]);
		}
		// String.split drops trailing empty fields, and the app reads fixed indexes
		if (s.length == 0 || s[s.length - 1].isEmpty()) throw new IllegalArgumentException("last field empty");
		return gbk(String.join("|", s));
	}
}
