// A stand-in for the WeChat SDK: app content of a message that WeChat hands back to the app.
package com.tencent.mm.sdk.openapi;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
	public String filePath;
}
