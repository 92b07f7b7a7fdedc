package com.lorvetix.weibo;

import java.util.UUID;

/**
 * A stand-in for the Sina and Tencent weibo sign-in (OAuth) services, which can't be had: it grants
 * a fresh token pair for the given service and account at once, without any network.
 */
public class WeiboAuth {
	/** Returns {token, secret} for service "weibo" or "qqweibo". */
	public static String[] authorize(String service, String user) {
		return new String[] { service + "-" + user + "-" + UUID.randomUUID(), UUID.randomUUID().toString().replace("-", "") };
	}
}
