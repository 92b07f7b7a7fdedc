// A stand-in for the WeChat SDK: a request between the app and WeChat; getType() tells its kind.
package com.tencent.mm.sdk.openapi;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {
	public String transaction;

	public abstract int getType();
}
