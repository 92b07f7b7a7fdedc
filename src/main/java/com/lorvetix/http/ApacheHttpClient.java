package com.lorvetix.http;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * 同步HTTP请求：一个实例一个会话（Cookie），表单与返回按GBK，请求失败返回null
 */
public class ApacheHttpClient {

	private HttpClient httpClient;

	public ApacheHttpClient() {
		// 自带连接管理器（只有http），系统代理设置有效
		httpClient = HttpClientBuilder.create().useSystemProperties()
				.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
				.setDefaultCookieStore(new BasicCookieStore()).build();
	}

	public String httpGet(String url) {
		return zhixing(new HttpGet(url));
	}

	public String httpPost(String url, List<NameValuePair> params) {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, "GBK"));
			return zhixing(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 执行请求，按返回的编码（没有则GBK）取得文本
	private String zhixing(HttpUriRequest request) {
		try {
			HttpResponse response = httpClient.execute(request);
			return EntityUtils.toString(response.getEntity(), "GBK");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
