// A stand-in for the WeChat SDK: WeChat asks the app to show a message (type 4).
package com.tencent.mm.sdk.openapi;

public final class ShowMessageFromWX {
	public static class Req extends BaseReq {
		public WXMediaMessage message;

		public int getType() {
			return 4;
		}
	}
}
