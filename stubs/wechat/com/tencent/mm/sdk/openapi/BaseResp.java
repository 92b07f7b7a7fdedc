// A stand-in for the WeChat SDK: an answer between the app and WeChat, with its outcome in errCode.
package com.tencent.mm.sdk.openapi;

import java.io.Serializable;

public abstract class BaseResp implements Serializable {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String transaction;
}
