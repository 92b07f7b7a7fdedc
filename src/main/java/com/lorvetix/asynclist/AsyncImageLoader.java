/*
 * Loads list images in the background with a per-loader map of soft references keyed by URL.
 * loadDrawable returns a live cached drawable directly; otherwise it returns null and starts a
 * worker thread. Holding this loader's lock, the worker waits 500 ms, calls loadImageFromUrl,
 * caches the result and posts it through a Handler to the callback. loadImageFromUrl tries a local
 * file under the NNking folder by the URL's name, then by its .nnk name, then downloads. A URL
 * without /data/ is saved under NNking/UPtemp, any other under the .nnk name.
 */
package com.lorvetix.asynclist;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class AsyncImageLoader {
	/**
	 * Per instance and held for the whole worker body, so one loader runs its loads one at a time,
	 * each after a 500 ms pause; separate loaders do not block each other.
	 */
	private byte[] lock = new byte[0]; // 特殊的instance变量
	/**
	 * A cleared reference, or one holding a failed null result, is a miss; read and written only
	 * while synchronized on the map.
	 */
	private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback) {
		// 如果缓存过就会从缓存中取出数据
		synchronized (imageCache) {
			if (imageCache.containsKey(imageUrl)) {
				SoftReference<Drawable> softReference = imageCache.get(imageUrl);
				Drawable drawable = softReference.get();
				if (drawable != null) {
					return drawable;
				}
			}
		}
		// Bound to the calling thread's looper, so the callback runs on the thread that called
		// loadDrawable.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				synchronized (lock) {
					try {
						// An interrupt only ends the pause early; the load still proceeds.
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					Drawable drawable = loadImageFromUrl(imageUrl);
					synchronized (imageCache) {
						imageCache.put(imageUrl, new SoftReference<Drawable>(
								drawable));
					}
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}.start();
		return null;
	}

	/**
	 * 获取网页图片至Drawable格式返回
	 */
	public static Drawable loadImageFromUrl(String url) {
		Drawable drawable = null;
		try {

			if (url == null) {

			} else if (url.indexOf("http://") < 0) {

			} else {

				String tpath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/NNking/"
						+ url.substring(url.lastIndexOf("/data/") + 1);
				if (!isInCacheDir(tpath)) {
					return drawable;
				}
				File dirFile = new File(tpath);

				if (dirFile.exists()) {
					Log.i("Asyncimageloader_获取本地图片", "获取本地图片=" + tpath);
					Bitmap bm = BitmapFactory.decodeFile(tpath);
					drawable = new BitmapDrawable(bm);
				} else {
					// Second lookup swaps every listed image extension for .nnk, e.g. data/p/1.png
					// to data/p/1.nnk.
					tpath = tpath.replace(".jpg", ".nnk");
					tpath = tpath.replace(".JPG", ".nnk");
					tpath = tpath.replace(".png", ".nnk");
					tpath = tpath.replace(".PNG", ".nnk");
					tpath = tpath.replace(".gif", ".nnk");
					tpath = tpath.replace(".GIF", ".nnk");
					dirFile = new File(tpath);
					if (dirFile.exists()) {
						Log.i("Asyncimageloader_获取本地图片", "获取本地图片=" + tpath);
						Bitmap bm = BitmapFactory.decodeFile(tpath);
						drawable = new BitmapDrawable(bm);

					} else {
						URL picUrl = null;

						picUrl = new URL(url);
						InputStream is = (InputStream) picUrl.getContent();

						InputStream inputStream = is;
						ByteArrayOutputStream outstream = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int len = -1;
						try {
							while ((len = inputStream.read(buffer)) != -1) {
								outstream.write(buffer, 0, len);
							}
							outstream.close();
							inputStream.close();
						} catch (Exception e) {
							Log.e("Asyncimageloader", "while{outstream.write}异常");
							// On a read error the stream is closed and null returned at once, with
							// nothing written to disk.
							try {
								inputStream.close();
							} catch (IOException ignored) {
							}
							return drawable;
						}

						byte[] data = outstream.toByteArray();

						// Null when the bytes do not decode as an image; ImageToFile then writes
						// nothing.
						Bitmap bm = BitmapFactory.decodeByteArray(data, 0,
								data.length);
						Log.i("Asyncimageloader_asynclist",
								"size:" + String.valueOf(data.length));

						if (url.indexOf("/data/") < 0) {
							tpath = Environment.getExternalStorageDirectory()
									.toString()

									+ "/NNking/UPtemp/"
									+ url.replace("http://", "");
						} else {
							tpath = Environment.getExternalStorageDirectory()
									.toString()
									+ "/NNking/"
									+ url.substring(url.lastIndexOf("/data/") + 1);
							tpath = tpath.replace(".jpg", ".nnk");
							tpath = tpath.replace(".JPG", ".nnk");
							tpath = tpath.replace(".png", ".nnk");
							tpath = tpath.replace(".PNG", ".nnk");
							tpath = tpath.replace(".gif", ".nnk");
							tpath = tpath.replace(".GIF", ".nnk");
						}

						if (isInCacheDir(tpath)) {
							ImageToFile(bm, tpath, "");
						}

						drawable = new BitmapDrawable(bm);
					}
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Log.e("Asyncimageloader", "OutOfMemoryError");

		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.e("Asyncimageloader", "MalformedURLException");

		} catch (IOException e) {
			e.printStackTrace();
			Log.e("Asyncimageloader", "IOException");
		}
		return drawable;
	}

	private static boolean isInCacheDir(String path) {
		try {
			String base = new File(Environment.getExternalStorageDirectory()
					.toString() + "/NNking/").getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The trailing separator stops a sibling such as NNkingX, and the folder itself, from
			// matching.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * bitmap格式转储为文件
	 */
	public static boolean ImageToFile(Bitmap bitmap, String path, String name) {
		// Writes PNG data to path plus name, creating missing folders; true only if the write
		// completed.
		boolean ok = false;
		if (bitmap != null) {
			try {
				path = path + name;
				String tpath = path.substring(0, path.lastIndexOf("/") + 1);

				File dirFile = new File(tpath);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}

				File myCaptureFile = new File(path);

				BufferedOutputStream bos = new BufferedOutputStream(
						new FileOutputStream(myCaptureFile));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

				bos.flush();
				bos.close();
				Log.i("Lorvetix_ImageToFile_path", path);
				ok = true;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Lorvetix_ImageToFile_path", path);
			}
		}
		return ok;
	}
}
