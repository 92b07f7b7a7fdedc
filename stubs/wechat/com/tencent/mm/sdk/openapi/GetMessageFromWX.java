// A stand-in for the WeChat SDK: WeChat asks the app for a message (Req, type 3) and the app
// answers with one (Resp).
package com.tencent.mm.sdk.openapi;

public final class GetMessageFromWX {
	public static class Req extends BaseReq {
		public int getType() {
			return 3;
		}
	}

	public static class Resp extends BaseResp {
		public WXMediaMessage message;
	}
}
