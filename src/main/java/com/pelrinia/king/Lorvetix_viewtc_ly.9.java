package com.pelrinia.king;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.platformtools.Util;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows a post with its replies. Background threads fetch the post, send replies and load images,
 * and report back through handlers with what=4661.
 */
public class Lorvetix_viewtc_ly extends Activity implements
		OnImgClickListener {
	public Handler mHDHandler = null;
	public Handler mPICHandler = null;
	private Thread mPICThread = null;
	public String HD_response;

	private static class MyURLSpan extends ClickableSpan {
		// hd==活动，qz==圈子，wb==news，us==user
		private Context mContext;
		private String mUrl;

		MyURLSpan(String url, Context c_) {
			mUrl = url;
			mContext = c_;
		}

		@Override
		public void onClick(View widget) {
			Log.i("MyURLSpan_onClick", "mUrl=" + mUrl);
			// hd==活动，qz==圈子，wb==news，us==user，di==看帖...
			try {
				// Prefixes are matched anywhere in the URL, and replace() strips every occurrence.
				// The remaining text becomes the id or mod value.
				if (mUrl.indexOf("http://link.example/n?wb=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_gsf.class);
					Bundle bundle = new Bundle();
					bundle.putString("gtype", "geturl");
					bundle.putString("title", "南宁King...");
					bundle.putString("gurl","http://" + "server.example/kingser.php?mod="
									+ mUrl.replace("http://link.example/n?wb=",
											"") + "&");
					intent.putExtras(bundle);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?us=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_user.class);
					Bundle bunde = new Bundle(); // 创建Bundle对象
					// 装入数据
					bunde.putString("authorid",
							mUrl.replace("http://link.example/n?us=", ""));
					intent.putExtras(bunde);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?di=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_viewtc_ly.class);
					Bundle bunde = new Bundle(); // 创建Bundle对象
					// 装入数据
					bunde.putString("url",
							mUrl.replace("http://link.example/n?di=", ""));
					bunde.putString("author", "");
					bunde.putString("dateline", "");
					bunde.putString("typename", "");
					bunde.putString("views", "0");
					bunde.putString("ding", "0");
					bunde.putString("cai", "0");
					bunde.putString("pic", "");
					bunde.putString("authorid", "");
					bunde.putString("neirong", "");
					bunde.putString("touxiang", "");
					intent.putExtras(bunde);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?hd=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_viewtd.class);
					Bundle bunde = new Bundle(); // 创建Bundle对象
					// 装入数据
					bunde.putString("number",
							mUrl.replace("http://link.example/n?hd=", ""));
					bunde.putString("title", "");
					bunde.putString("lianxir", "");
					bunde.putString("shiji", "");
					bunde.putString("didian", "");
					bunde.putString("leixin", "");
					bunde.putString("huafei", "0");

					bunde.putString("baominr", "0");
					bunde.putString("shenyur", "0");
					bunde.putString("neirong", "");
					bunde.putString("baominm", "0");
					bunde.putString("pic", "");
					bunde.putString("lianxi", "");
					bunde.putString("shouji", "");
					bunde.putString("QQ", "");

					intent.putExtras(bunde);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?hl=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_huodong.class);
					Bundle bundle = new Bundle();
					bundle.putString("gtype", "huodong");
					intent.putExtras(bundle);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?qz=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_quanzivi.class);
					Bundle bunde = new Bundle(); // 创建Bundle对象
					// 装入数据
					bunde.putString("number",
							mUrl.replace("http://link.example/n?qz=", ""));
					intent.putExtras(bunde);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else if (mUrl.indexOf("http://link.example/n?ql=") >= 0) {
					Intent intent = new Intent();
					intent.setClass(mContext, Lorvetix_quanzi.class);
					Bundle bundle = new Bundle();
					bundle.putString("gtype", "quanzi");
					intent.putExtras(bundle);
					((Activity)(mContext)).startActivityForResult(intent, 0);
				} else {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(mUrl);
					intent.setData(content_url);
					( (Activity)(mContext) ).startActivity(intent);
				}
			} catch (Exception ee) {
				// Failures are only printed, so a bad link does nothing visible.
				ee.printStackTrace();
			}
		}
	}

	String APP_ID = "YOUR_WECHAT_APP_ID";

	IWXAPI api;
	public void WeiXing(String type,String str,Bitmap pic) {
		try {
			api = WXAPIFactory.createWXAPI( this, APP_ID ,true);
			api.registerApp(APP_ID);
			if(!api.isWXAppInstalled()){
				Toast.makeText(this, "您还未安装微信呢！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Below this reported API level the Moments share is refused with a toast and nothing
			// is sent.
			if (type.equals("朋友圈") && api.getWXAppSupportAPI() < 0x21020001) {
					Toast.makeText(this, "您的微信版本不支持分享到朋友圈！", Toast.LENGTH_SHORT)
							.show();
			}else{
				if(pic != null){
					Bitmap bmp = pic;
					WXImageObject imgObj = new WXImageObject(bmp);   
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = imgObj;
					// The thumbnail is always scaled to 80x80, whatever the source aspect ratio.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 80, 80, true);
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
					
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					if(type.equals("朋友圈")){
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					// The current time in milliseconds labels each request as its transaction.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					api.sendReq(req);
				}else{
					WXTextObject textObj = new WXTextObject();
					textObj.text = str;
					
					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = textObj;
					// The description keeps the first 20 characters, e.g. a 25-character text
					// becomes 20 characters plus "...". A null str throws, and the catch below
					// only prints it.
					if(str.length() > 20){
						msg.description = str.substring(0, 20) + "..."; 
					}else{
						msg.description = str;
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					if(type.equals("朋友圈")){
						req.scene = SendMessageToWX.Req.WXSceneTimeline;
					}
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					api.sendReq(req);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	Bundle bunde;
	String number;
	String touxiang;

	class HD_Thread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				Calendar calendar = Calendar.getInstance();
				Date d1 = calendar.getTime();
				SimpleDateFormat timeFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String tctime = timeFormat.format(d1);
				// The same tctime string goes out as ttime, so the receiver can rebuild the MD5 of
				// uid + ttime + salt and compare it with tkey.
				String tkey = JiaMi
						.getMD5(LorvetixDBSet.uid + tctime + "YOUR_TKEY_SALT");
				String mod = "Getlypostitem";
				// Private messages use a different mod, and the target user comes from the
				// "authorid" extra instead of the piduserid field.
				if(gtype.equals("usermess")){
					mod = "Getlymessitem";
					piduserid = bunde.getString("authorid");
					Log.i("私聊", "私聊ID=" + bunde.getString("authorid"));
				}
				String url = "http://" + "server.example/kingser.php";

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mod", mod));
				params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
				// The user name and Type are GBK-encoded before being placed in params.
				params.add(new BasicNameValuePair("UserName", URLEncoder
						.encode(LorvetixDBSet.user, "gbk")));
				params.add(new BasicNameValuePair("TID", number));

				params.add(new BasicNameValuePair("pid", pid));
				params.add(new BasicNameValuePair("GetUserID", piduserid));
				params.add(new BasicNameValuePair("Type", URLEncoder.encode(Type,
						"gbk")));

				params.add(new BasicNameValuePair("Page", Pagely));
				params.add(new BasicNameValuePair("ttime", tctime));
				params.add(new BasicNameValuePair("tkey", tkey));
				params.add(new BasicNameValuePair("Version", LorvetixDBSet.vercun));
				// Integer.valueOf throws NumberFormatException for a non-numeric Pagely. The catch
				// below logs it and no message reaches mHDHandler.
				if (Integer.valueOf(Pagely) < 2) {
					// The local EZT and EZH values are sent only for page 0 or 1.
					params.add(new BasicNameValuePair("EZT",
							Getbendily("贴子", number, "", "", "", "")));
				}
				if (Integer.valueOf(Pagely) < 2) {
					params.add(new BasicNameValuePair("EZH",
							Getbendily("回贴", number, "", "", "", "")));
				}

				ApacheHttpClient client = new ApacheHttpClient();
				String response = client.httpPost(url, params);

				HD_response = response;

				Log.i("Lorvetix_getviewtdInfo", "UserID=" + LorvetixDBSet.uid
						+ ",UserName=" + LorvetixDBSet.user + ",TID=" + number
						+ ",pid=" + pid + ",Type=" + Type);
				Message m = new Message();
				m.what = 4661;
				// HD_Thread and PJ_Thread both post what=4661 to mHDHandler, and the handler reads
				// the result from the shared HD_response field.
				mHDHandler.sendMessage(m);
			} catch (Exception e) {
				Log.e("HD_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}

	class PJ_Thread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				String url = "http://" + "forum.example/forum.php?mod=post&action=reply&fid="
						+ fid + "&tid=" + tid + "&extra=&replysubmit=yes&mobile=yes";
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				params.add(new BasicNameValuePair("formhash",
						LorvetixDBSet.formhash));
				params.add(new BasicNameValuePair("message", pstr + "\n\n..来自安卓手机app.example"));
				params.add(new BasicNameValuePair("replysubmit", "回复"));

				// Clears any earlier response before the post. If the post throws, HD_response
				// stays null and no message is sent.
				HD_response = null;
				// Reuses the shared LorvetixPost client when one exists.
				if(client == null){
					client = new ApacheHttpClient();
				}
				String response = client.httpPost(url, params);
				HD_response = response;

				Message m = new Message();
				m.what = 4661;
				mHDHandler.sendMessage(m);
			} catch (Exception e) {
				Log.e("getlogin_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}
	private byte[] lock = new byte[0];

	class Pic_Thread extends Thread {
		@Override
		public void run() {
			super.run();
			// The monitor is the per-activity lock array, so two Pic_Threads of one activity run
			// their loops one after the other.
			synchronized (lock) {
				try {
					int l= 0;
					for (; l < listpic.size(); l++) {
						// 无图模式下只在有头像时取第一张图
						if ((touxiang.equals("") && LorvetixDBSet.nopic.equals("yes") )
								|| LorvetixDBSet.nopic.equals("yes") && l > 0) {
							continue;
						}
						Log.i("pic", "dbSet.nopic=" + LorvetixDBSet.nopic
								+ "，listpic.get(l)=" + listpic.get(l));
						try {
							// An interrupt arriving during this sleep is caught here, and that
							// clears the thread's interrupted flag.
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} 
						String purl = listpic.get(l);
						String tpath = Environment.getExternalStorageDirectory()
								.toString()
								+ "/"
								+ getString(R.string.app_path)
								+ "/"
								+ purl.substring(purl.lastIndexOf("/data/")+1);
						boolean inAppFolder = isInsideAppFolder(tpath);
						// 检测本地数据
						if (inAppFolder && new File(tpath).exists()) {
							Log.i("Getwebpic_获取本地图片", "获取本地图片="
									+ tpath);
							Bitmap image = BitmapFactory
									.decodeFile(tpath);
							// decodeFile returns null for an unreadable file, and that null is
							// still added to listbit.
							listbit.add(image);
							continue;
						} else if (inAppFolder) {
							// A downloaded image is cached under the same name with the extension
							// swapped to .nnk, so the original name is tried first and then the
							// .nnk name. replace() swaps every match, including ones inside
							// directory names.
							tpath = tpath.replace(".jpg", ".nnk");
							tpath = tpath.replace(".JPG", ".nnk");
							tpath = tpath.replace(".png", ".nnk");
							tpath = tpath.replace(".PNG", ".nnk");
							tpath = tpath.replace(".gif", ".nnk");
							tpath = tpath.replace(".GIF", ".nnk");
							if (new File(tpath).exists()) {
								Log.i("Getwebpic_获取本地图片",
										"获取本地图片=" + tpath);
								Bitmap image = BitmapFactory
										.decodeFile(tpath);
								listbit.add(image);
								continue;
							}
						}
						// 没下载过
						URL url = new URL(listpic.get(l));
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(6000);
						// Only HTTP 200 adds a bitmap. Other codes, skipped entries and
						// OutOfMemoryError add nothing, so listbit positions need not match
						// listpic positions.
						if (conn.getResponseCode() == 200) {
							InputStream inputStream = conn.getInputStream();
							ByteArrayOutputStream outstream = new ByteArrayOutputStream();// 字节输出流
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = inputStream.read(buffer)) != -1) {
								outstream.write(buffer, 0, len);
							}

							outstream.close();
							inputStream.close();

							try {
								byte[] data = outstream.toByteArray();
								// 字节输出流写入字节数组，生成位图
								Bitmap bm = BitmapFactory.decodeByteArray(
										data, 0, data.length);
								// Checked after decoding and before the bitmap is stored or
								// cached. The break still falls through to the completion message
								// below.
								if (mPICThread.isInterrupted()) {
									Log.i("mPICThread.isInterrupted",
											"break");
									break;
								}
								listbit.add(bm);

								tpath = Environment.getExternalStorageDirectory()
										.toString()
										+ "/"
										+ getString(R.string.app_path)
										+ "/"
										+ purl.substring(purl.lastIndexOf("/data/")+1);
								tpath = tpath.replace(".jpg", ".nnk");
								tpath = tpath.replace(".JPG", ".nnk");
								tpath = tpath.replace(".png", ".nnk");
								tpath = tpath.replace(".PNG", ".nnk");
								tpath = tpath.replace(".gif", ".nnk");
								tpath = tpath.replace(".GIF", ".nnk");
								if (isInsideAppFolder(tpath)) {
									ImageToFile(bm, tpath, "");
								}
							} catch (OutOfMemoryError e) {
								Log.e("Lorvetix_viewtc_ly/Pic_Thread", "OutOfMemoryError");
							}
						}
					}
					// Sent once after the loop. It is never sent when an exception escapes the
					// loop.
					Message m = new Message();
					m.what = 4661;
					mPICHandler.sendMessage(m);
				} catch (Exception e) {
					Log.e("pic_Thread", e.toString());
				}
			}
		}
	}

	private boolean isInsideAppFolder(String path) {
		try {
			String base = new File(Environment.getExternalStorageDirectory(),
					getString(R.string.app_path)).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The canonical path must lie strictly below the app folder. The folder itself, or a
			// path whose ".." segments resolve outside it, gives false, and so does any
			// IOException.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	String gtype = "";
	String fid = "0";
	String tid = "0";
	String pid = "0";
	String pstr = ""; 
	String piduserid = "0";
	String Type = "";
	Intent intent;
	ApacheHttpClient client = LorvetixPost.client;
	List<String> listpic = new ArrayList<String>();
	List<Bitmap> listbit = new ArrayList<Bitmap>();

	String Pagely = "0";
	class myDialog extends Dialog {

		private Window window = null;

		public myDialog(Context context) {
			super(context);
		}

		public void showDialog(View dlgView, int x, int y, boolean OutKill) {
			setContentView(dlgView);
			windowDeploy(x, y);
			show();
		}

		public void windowDeploy(int x, int y) {

			window = getWindow(); // 得到对话框
			window.setBackgroundDrawableResource(R.color.vifrification); // 设置窗口背景
			WindowManager.LayoutParams wl = window.getAttributes();
			// Zero leaves that coordinate at the window default, so 0 cannot be chosen as an
			// explicit position.
			if (x != 0) {
				wl.x = x; // 这两句设置了对话框的位置
			}
			if (y != 0) {
				wl.y = y;
			}
			DisplayMetrics dm = new DisplayMetrics(); // 取得屏幕尺寸
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			Log.i("手机屏幕分辨率为：", String.valueOf(dm.widthPixels) + "/"
					+ String.valueOf(dm.heightPixels));

			// The width is 90% of the shorter screen side, e.g. 1080x1920 gives 972 in either
			// orientation.
			int tWi = (int) (dm.widthPixels * 0.9);
			if(dm.widthPixels > dm.heightPixels){
				tWi = (int) (dm.heightPixels * 0.9);
			}
			// 窗口的宽度
			wl.width = tWi;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(wl);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				event.getRepeatCount();
			}
			// Returning false leaves every key, back included, unconsumed by this override.
			return false;
		}
	}

}
