// A stand-in for the WeChat SDK. WeChat is an app of its own that can't run here, so the IWXAPI made
// here sends nothing anywhere: it keeps the last request and response it was given in sentReq and
// sentResp, where a test reads what would have reached WeChat. WeChat counts as installed when the
// package com.tencent.mm is, and that package's version code is the API level it supports.
// handleIntent hands what WeChat put in an Intent (a BaseReq under REQ, a BaseResp under RESP) to
// the handler, as WeChat does when it starts the app's WXEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

public class WXAPIFactory {
	public static final String REQ = "_wxapi_req";
	public static final String RESP = "_wxapi_resp";
	public static BaseReq sentReq;
	public static BaseResp sentResp;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				return wechat() != null;
			}

			public int getWXAppSupportAPI() {
				PackageInfo p = wechat();
				return p == null ? 0 : p.versionCode;
			}

			public boolean sendReq(BaseReq req) {
				sentReq = req;
				return isWXAppInstalled();
			}

			public boolean sendResp(BaseResp resp) {
				sentResp = resp;
				return isWXAppInstalled();
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				BaseReq req = (BaseReq) intent.getSerializableExtra(REQ);
				BaseResp resp = (BaseResp) intent.getSerializableExtra(RESP);
				if (req != null)
					handler.onReq(req);
				if (resp != null)
					handler.onResp(resp);
				return req != null || resp != null;
			}

			private PackageInfo wechat() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				} catch (NameNotFoundException e) {
					return null;
				}
			}
		};
	}
}
