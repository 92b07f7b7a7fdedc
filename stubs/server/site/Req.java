package site;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Part of the replacement of the site: one request, its query and form fields (GBK), uploads and cookies. */
public class Req {
	public final String path, mod;
	final Site site;
	final HttpExchange ex;
	final Map<String, String> fields = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	final Map<String, String> fileNames = new HashMap<>();
	final Map<String, String> cookies = new HashMap<>();

	Req(Site site, HttpExchange ex) throws IOException {
		this.site = site;
		this.ex = ex;
		path = ex.getRequestURI().getRawPath();
		form(ex.getRequestURI().getRawQuery(), Records.GBK);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find()) multipart(body, b.group(1));
		else {
			Matcher c = Pattern.compile("charset=([\\w-]+)").matcher(type);
			Charset cs = c.find() ? Charset.forName(c.group(1)) : Records.GBK;
			form(new String(body, StandardCharsets.ISO_8859_1), cs);
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) for (String kv : cookie.split(";\\s*")) {
			int i = kv.indexOf('=');
			if (i > 0) cookies.put(kv.substring(0, i), kv.substring(i + 1));
		}
		mod = fields.get("mod");
	}

	void form(String s, Charset cs) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i < 0) i = kv.length();
			fields.put(decode(kv.substring(0, i), cs), decode(kv.substring(Math.min(i + 1, kv.length())), cs));
		}
	}

	static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	void multipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = new String(part.substring(0, h).getBytes(StandardCharsets.ISO_8859_1), Records.GBK);
			byte[] data = part.substring(h + 4, Math.max(h + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
			Matcher n = Pattern.compile(" name=\"(.*?)\"").matcher(head);
			Matcher f = Pattern.compile("filename=\"(.*?)\"").matcher(head);
			if (!n.find()) continue;
			if (f.find()) {
				files.put(n.group(1), data);
				fileNames.put(n.group(1), f.group(1));
			} else fields.put(n.group(1), new String(data, Records.GBK));
		}
	}

	/** A query or form field, "" when absent. */
	public String get(String name) {
		String v = fields.get(name);
		return v == null ? "" : v;
	}

	/** A field the app URL-encodes itself before posting: decoded a second time. */
	public String twice(String name) {
		return decode(get(name), Records.GBK);
	}

	/** An uploaded file part, null when absent; fileName gives the name it was sent with. */
	public byte[] file(String name) {
		return files.get(name);
	}

	public String fileName(String name) {
		return fileNames.get(name);
	}

	public String cookie(String name) {
		return cookies.get(name);
	}

	public void setCookie(String name, String value) {
		ex.getResponseHeaders().add("Set-Cookie", name + "=" + value + "; path=/");
	}

	/** The member of the session cookie, else the one named by the field UserID (the app's other requests carry no cookie); null when none. */
	public Accounts.User member() {
		Accounts.User u = site.accounts.session(cookie(Accounts.COOKIE));
		return u != null ? u : site.accounts.byUid(get("UserID"));
	}
}
