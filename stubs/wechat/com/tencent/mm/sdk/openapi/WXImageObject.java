// A stand-in for the WeChat SDK: picture content of a message. Nothing here reads the picture, so it
// keeps none.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public WXImageObject(Bitmap bmp) {
	}
}
