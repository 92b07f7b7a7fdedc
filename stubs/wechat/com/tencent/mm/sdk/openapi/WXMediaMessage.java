// A stand-in for the WeChat SDK: a message with its title, description, thumbnail and content.
package com.tencent.mm.sdk.openapi;

import java.io.Serializable;

public final class WXMediaMessage implements Serializable {
	public interface IMediaObject extends Serializable {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
