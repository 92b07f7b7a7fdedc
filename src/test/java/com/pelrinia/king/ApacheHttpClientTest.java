package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorvetix.http.ApacheHttpClient;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApacheHttpClientTest {
	private HttpServer server;
	private String proxyHost, proxyPort;

	@Before
	public void setUp() throws Exception {
		// 小服务器：第一次发会话Cookie，以后回报是否带回，并原样回送GBK表单
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			if (cookie == null) ex.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/");
			String form = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
			byte[] body = (cookie + "|" + URLDecoder.decode(form, "GBK")).getBytes("GBK");
			ex.getResponseHeaders().add("Content-Type", "text/html; charset=GBK");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void tearDown() {
		server.stop(0);
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
	}

	private static void restore(String key, String value) {
		if (value == null) System.clearProperty(key);
		else System.setProperty(key, value);
	}

	@Test
	public void keepsSessionCookieAndPostsGbk() {
		ApacheHttpClient client = new ApacheHttpClient();
		assertEquals("null|", client.httpGet("http://forum.example/member.php"));
		assertEquals("sid=abc|name=登录",
				client.httpPost("http://forum.example/forum.php", Arrays.<NameValuePair>asList(new BasicNameValuePair("name", "登录"))));
		assertEquals("null|", new ApacheHttpClient().httpGet("http://forum.example/member.php"));
	}

	@Test
	public void nullWhenHostUnreachable() {
		server.stop(0);
		assertNull(new ApacheHttpClient().httpGet("http://forum.example/member.php"));
	}
}
