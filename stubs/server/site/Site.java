package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * The replacement of the forum site the app talks to (every `*.example` host is an alias of it): an in-memory
 * site on 127.0.0.1 and a free port, reached through the http.proxyHost/http.proxyPort settings. Requests are
 * handled one at a time and dispatched by path and `mod` (also `mod&do=X` when the request has `do`); a
 * registered path ending in `/` serves everything under it.
 */
public class Site {
	final HttpServer server;
	final Map<String, Handler> handlers = new HashMap<>();
	public final Accounts accounts;
	public final Posts posts;
	public final Feed feed;
	public final Members members;
	public final Events events;
	public final Forum forum;
	public final Circles circles;
	public final Pictures pictures;
	public final Pages pages;

	Site() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::serve);
		accounts = new Accounts(this);
		posts = new Posts(this);
		feed = new Feed(this);
		members = new Members(this);
		events = new Events(this);
		forum = new Forum(this);
		circles = new Circles(this);
		pictures = new Pictures(this);
		pages = new Pages(this);
	}

	public static Site start() {
		try {
			Site site = new Site();
			site.server.start();
			return site;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers h for path (e.g. "/kingser.php") and mod; mod null serves every mod without a handler of its own. */
	public void on(String path, String mod, Handler h) {
		handlers.put(path + "?" + mod, h);
	}

	Handler find(Req req) {
		String[] keys = {req.path + "?" + req.mod + "&do=" + req.get("do"), req.path + "?" + req.mod, req.path + "?null"};
		for (String k : keys) if (handlers.containsKey(k)) return handlers.get(k);
		String best = null;
		for (String k : handlers.keySet())
			if (k.endsWith("/?null") && req.path.startsWith(k.substring(0, k.length() - 5)) && (best == null || k.length() > best.length())) best = k;
		return best == null ? null : handlers.get(best);
	}

	void serve(HttpExchange ex) throws IOException {
		Object out;
		int code = 200;
		try {
			Req req = new Req(this, ex);
			Handler h = find(req);
			out = h == null ? null : h.handle(req);
		} catch (Exception e) {
			e.printStackTrace();
			out = e.toString();
			code = 500;
		}
		if (out == null) {
			out = "not found: " + ex.getRequestURI();
			code = 404;
		}
		byte[] body = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(Records.GBK);
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream" : "text/html; charset=GBK");
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(body);
		}
	}
}
