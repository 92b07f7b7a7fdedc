// A stand-in for the WeChat SDK: the app shares a message to a chat (scene 0, the default) or to
// Moments (WXSceneTimeline).
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
	public static class Req extends BaseReq {
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		public int getType() {
			return 2;
		}
	}
}
