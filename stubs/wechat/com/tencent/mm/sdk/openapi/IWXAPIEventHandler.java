// A stand-in for the WeChat SDK: receives what WeChat sends to the app (see IWXAPI.handleIntent).
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
