// A stand-in for the WeChat SDK: picture content of a message, kept as the PNG bytes of the bitmap.
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.platformtools.Util;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bmp) {
		imageData = Util.bmpToByteArray(bmp, false);
	}
}
