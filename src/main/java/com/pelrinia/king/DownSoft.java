package com.pelrinia.king;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 后台下载APK：通知栏显示进度，下载完打开安装
 */
public class DownSoft {

	private static final int NOTIFY_ID = 51254;
	private static final int DOWN_OK = 101;
	private static final int DOWN_ERR = -1;
	Context context;
	NotificationManager mNotificationManager;
	Notification.Builder builder;

	public DownSoft(Context ctx, final String url, String title, String packageName, int iconRes) {
		context = ctx;
		mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(ctx).setSmallIcon(iconRes).setContentTitle(title).setProgress(100, 0, false);
		mNotificationManager.notify(NOTIFY_ID, builder.build());

		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DOWN_OK) {
					mNotificationManager.cancel(NOTIFY_ID);
					try {
						// 打开安装
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (msg.what == DOWN_ERR) {
					mNotificationManager.cancel(NOTIFY_ID);
					Toast.makeText(context, "对不起，下载失败了！", Toast.LENGTH_SHORT).show();
				} else {
					// 更新进度
					builder.setProgress(100, msg.what, false).setContentText("已下载" + msg.what + "%");
					mNotificationManager.notify(NOTIFY_ID, builder.build());
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				try {
					URLConnection conn = new URL(url).openConnection();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = null;
					try {
						int filesize = conn.getContentLength();
						// 存到SD卡的应用目录
						File dir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_path));
						dir.mkdirs();
						File file = new File(dir, Uri.parse(url).getLastPathSegment());
						fos = new FileOutputStream(file);
						byte buf[] = new byte[1024];
						int numread, down = 0, percent = 0;
						while ((numread = is.read(buf)) > 0) {
							fos.write(buf, 0, numread);
							down += numread;
							if (filesize > 0 && down * 100L / filesize > percent) {
								percent = (int) (down * 100L / filesize);
								mHandler.sendEmptyMessage(percent);
							}
						}
						fos.close();
						is.close();
						mHandler.sendMessage(mHandler.obtainMessage(DOWN_OK, file));
					} finally {
						try {
							if (fos != null) {
								fos.close();
							}
						} finally {
							is.close();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(DOWN_ERR);
				}
			}
		}.start();
	}
}
