/*
 * Loads grid images off the UI thread and keeps them in a per-loader map of soft references keyed
 * by URL. loadDrawable returns a still-held cached drawable at once. Otherwise it returns null and
 * starts a worker thread that runs loadImageFromUrl, caches the result and posts it through a
 * Handler to the caller's callback. loadImageFromUrl looks for a local copy under the NNking
 * folder of external storage, first by the URL's own name and then by its .nnk name. Only after
 * both miss does it download, saving the bitmap under the .nnk name.
 */
package com.lorvetix.asyncgrid;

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
	 * Static, so every loader instance shares it: one download at a time across all instances,
	 * while cache hits and local file reads are not held back by it.
	 */
	private static byte[] lock = new byte[0]; // 下载用的锁对象
	/**
	 * Soft references let the garbage collector drop images under memory pressure; a cleared
	 * reference, or one holding a failed null result, counts as a miss and starts a new load.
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
		// Built on the calling thread, so the callback runs on that thread's looper; the
		// no-argument Handler constructor needs that thread to have a Looper, as the UI thread
		// does.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				synchronized (imageCache) {
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				}
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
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

				String tpath = Environment.getExternalStorageDirectory().toString()
						+ "/NNking/"
						+ url.substring(url.lastIndexOf("/data/") + 1);
				// A path whose canonical form leaves the NNking folder returns null without
				// touching disk or network.
				if (!isInCacheDir(tpath)) {
					return drawable;
				}
				File dirFile = new File(tpath);

				if (dirFile.exists()) {
					// 存在本地文件
					Log.i("Asyncimageloader_获取本地图片", "获取本地图片=" + tpath);
					Bitmap bm = BitmapFactory.decodeFile(tpath);
					drawable = new BitmapDrawable(bm);
				} else {
					// Every occurrence is replaced, not only a trailing one: data/p/1.jpg becomes
					// data/p/1.nnk.
					tpath  = tpath.replace(".jpg", ".nnk");
					tpath  = tpath.replace(".JPG", ".nnk");
					tpath  = tpath.replace(".png", ".nnk");
					tpath  = tpath.replace(".PNG", ".nnk");
					tpath  = tpath.replace(".gif", ".nnk");
					tpath  = tpath.replace(".GIF", ".nnk");
					dirFile = new File(tpath);
					if (dirFile.exists()) {
						// 存在本地文件
						Log.i("Asyncimageloader_获取本地图片", "获取本地图片=" + tpath);
						Bitmap bm = BitmapFactory.decodeFile(tpath);
						drawable = new BitmapDrawable(bm);
						
					}else{
					
					synchronized (lock) {

						URL picUrl = null;

						picUrl = new URL(url);
						InputStream is = (InputStream) picUrl.getContent();

						/** 将 inputStream 转成 byte[] */
						byte[] data = null;
						{

							InputStream inputStream = is;
							/**
							 * inputStream 转成 byte[]
							 */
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
								Log.e("Asyncimageloader", "outstream.write");
								// Any read failure becomes an IOException, so the outer handler
								// logs it and the method returns null.
								throw new IOException("outstream.write");
							} finally {
								inputStream.close();
							}

							data = outstream.toByteArray();

							/** data转bitmap */
							Bitmap bm = BitmapFactory.decodeByteArray(data, 0,
									data.length);
							Log.i("Asyncimageloader_asyncgird", "size:"
									+ String.valueOf(data.length));
							
							// Rebuilt from the URL because tpath was changed above; it yields the
							// same .nnk path the second lookup checks, so later calls find the
							// saved file.
							tpath = Environment.getExternalStorageDirectory().toString()
									+ "/NNking/"
									+ url.substring(url.lastIndexOf("/data/") + 1);
							tpath  = tpath.replace(".jpg", ".nnk");
							tpath  = tpath.replace(".JPG", ".nnk");
							tpath  = tpath.replace(".png", ".nnk");
							tpath  = tpath.replace(".PNG", ".nnk");
							tpath  = tpath.replace(".gif", ".nnk");
							tpath  = tpath.replace(".GIF", ".nnk");
							
							if (isInCacheDir(tpath)) {
								ImageToFile(bm, tpath, "");
							}

							drawable = new BitmapDrawable(bm);

						}

					}
				}
				}

			}
		} catch (OutOfMemoryError e) {

			Log.e("Asyncimageloader", "OutOfMemoryError");

		} catch (MalformedURLException e) {
			Log.e("Asyncimageloader", "MalformedURLException");

		} catch (IOException e) {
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
		// True only when the PNG write finished; false for a null bitmap or any exception.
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
