package com.lorvetix.asynclist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrinia.king.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Extends ArrayAdapter only for item storage and getItem; every row is built by hand in getView.
 */
public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {

	/**
	 * Searched with findViewWithTag by the load callbacks and GetBitmap, so late results reach
	 * whichever row currently carries the matching tag.
	 */
	private ListView listView;
	/**
	 * Created once per adapter in the constructor and shared by all rows and positions.
	 */
	public AsyncImageLoader asyncImageLoader;

	public ImageAndTextListAdapter(Activity activity,
			List<ImageAndText> imageAndTexts, ListView listView) {
		// Layout resource 0 is passed because getView never uses ArrayAdapter's default inflation;
		// each item names its own layout in getlisti()[0].
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// ArrayAdapter returns the context given to super, which is the Activity passed to the
		// constructor, so this cast holds.
		Activity activity = (Activity) getContext();
		View rowView = convertView;
		try {
			final ImageAndText imageAndText = getItem(position);
			// Inflate the views from XML
			if (rowView == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				// A recycled convertView is reused without re-inflating, so the ids looked up
				// below must exist in whatever layout that view was first inflated from.
				rowView = inflater.inflate(imageAndText.getlisti()[0],
						null);
				// Cache the views
				ViewCache viewCache = new ViewCache(rowView);
				// This ViewCache tag sits on the row root and is what the else branch casts back
				// when the view is recycled.
				rowView.setTag(viewCache);
			} else {
				ViewCache viewCache = (ViewCache) rowView.getTag();
			}

			// Load the image and set it on the ImageView
			String imageUrl = imageAndText.getImageUrl();
			final int ico = imageAndText.getico();
			ImageView imageView = (ImageView) rowView.findViewById(imageAndText.getlisti()[1]);
			imageView.setTag(imageUrl+position);
			
			Drawable cachedImage = null;
			if (imageUrl != null && !imageUrl.equals("") 
                    && !imageUrl.equals("http://")
			        && imageUrl.indexOf("http://no") < 0) {
				// A non-null return is shown at once. On null the row shows ico, and the callback,
				// when the loader invokes it, replaces that only if the tagged view is still
				// found.
				cachedImage = asyncImageLoader.loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {					
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// The callback's imageUrl parameter shadows the outer one, so the
								// tag is rebuilt from the URL the loader reports.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl+position);
								if (imageViewByTag != null) {
									imageViewByTag.setImageDrawable(imageDrawable);
								}								
							}
						});
			}

			if (cachedImage == null) {
				imageView.setImageResource(ico);
			} else {
				imageView.setImageDrawable(cachedImage);
				System.gc();
			}			

			// 头像点击
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Avatar clicks report image number 1. If no listener has been set, the
						// call throws and the catch only prints the trace.
						imgclickListener.OnImgClick(1, position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			
			final int listi2[] = imageAndText.getlisti();
			// Indexes 0 and 1 of getlisti() are the layout and avatar ids, so the remaining slots
			// start at 2. Each is paired with getlists().get(i) at the same index, so getlists()
			// needs at least as many entries as getlisti().
			int i = 2;
			for (; i < listi2.length; i++) {
				String ltext = imageAndText.getlists().get(i);
				if (ltext.indexOf("http://") == 0) {
					if (ltext.equals("http://")) {
						try {
							// 该位置无图片
							ImageView itemImage2 = (ImageView) rowView
									.findViewById(listi2[i]);
							itemImage2.setVisibility(View.GONE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						try {
							// 获取图片
							ImageView itemImage = (ImageView) rowView
									.findViewById(listi2[i]);
							// Made visible again because a recycled row may have been hidden by
							// the branch above.
							itemImage.setVisibility(View.VISIBLE);
							// Copied into a final local because the listener captures it while i
							// keeps changing; the click reports the slot index, which is 2 or
							// more.
							final int viewnum = i;// 图片点击
							itemImage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										imgclickListener.OnImgClick(viewnum,
												position);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});							
							itemImage.setTag(ltext+position);
							if (ltext.indexOf("http://new")<0) {
								Drawable cachedImage1 = null;
								if (ltext.indexOf("http://no") < 0) {
									cachedImage1 = asyncImageLoader.loadDrawable(
											ltext, new AsyncImageLoader.ImageCallback() {
												@Override
												public void imageLoaded(
														Drawable imageDrawable,
														String ltext) {
													ImageView imageViewByTag = (ImageView) listView
															.findViewWithTag(ltext+position);
													if (imageViewByTag != null) {
														imageViewByTag.setImageDrawable(imageDrawable);
													}
												}
											});
								}

								if (cachedImage1 == null) {
									itemImage.setImageResource(R.drawable.g_pic);
								} else {
									itemImage.setImageDrawable(cachedImage1);
									System.gc();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						// 获取文本
						ltext = TextUtils.htmlEncode(ltext);
						if (ltext.indexOf("@") >= 0) {
							String s_Result = ltext; 							
							// With DOTALL, "@.*" greedily runs from the first @ to the end of the
							// string, so this loop matches once and grays that whole tail: "a @b
							// c" becomes "a <font color="#999999">@b c</font>".
							Pattern p = Pattern.compile("@.*", Pattern.MULTILINE | Pattern.DOTALL);
							Matcher m = p.matcher(s_Result);
							StringBuffer sbr = new StringBuffer();
							while (m.find()) { 
								String s = m.group();
								s = "<font color=\"#999999\">" + s + "</font>";
								m.appendReplacement(sbr, Matcher.quoteReplacement(s));
							}
							m.appendTail(sbr); 
							s_Result = sbr.toString();
							
							ltext = s_Result;
						}
						
						if (ltext.indexOf("@") >= 0) {
							String s_Result = ltext; 							
							// Each "@name " up to the next space becomes "@" plus the underlined
							// name and one space, with any @ or space inside the match dropped.
							// Continuing the example, "@b c" becomes "@<font ...><u>b</u></font>
							// c", nested inside the gray tail. A mention with no following space
							// is not matched.
							Pattern p = Pattern.compile("@(.+?) ", Pattern.MULTILINE | Pattern.DOTALL);
							Matcher m = p.matcher(s_Result);
							StringBuffer sbr = new StringBuffer();
							while (m.find()) { 
								String s = m.group();
								s = s.replace("@","");
								s = s.replace(" ","");
								s = "@<font color=\"#999999\"><u>" + s + "</u></font> ";
								m.appendReplacement(sbr, Matcher.quoteReplacement(s));
							}
							m.appendTail(sbr); 
							s_Result = sbr.toString();
							
							ltext = s_Result;
						}
						
						if (ltext.indexOf("http://") >= 0) {
							String s_Result = ltext; 							
							Pattern p = Pattern.compile("(http://|https://){1}[a-zA-Z0-9\\.\\-/:\\?=&%_]+");
							Matcher m = p.matcher(s_Result);
							StringBuffer sbr = new StringBuffer();
							while (m.find()) { 
								String s = m.group();
								s = "<font color=\"#999999\"><u>" + s
										+ "</u></font>";
								m.appendReplacement(sbr, s);
							}
							m.appendTail(sbr); 
							s_Result = sbr.toString();
							
							ltext = s_Result;
						}						
						
						// Each "/name" token becomes an img tag whose src is a numeric string,
						// which imageGetter parses as a drawable resource id when the text is
						// rendered. The "/" check skips all these scans for text without a slash.
						if (ltext.indexOf("/") >= 0) {
							ltext = ltext.replace("/微笑", "<img src=\"2130837538\" />");
							ltext = ltext.replace("/撇嘴", "<img src=\"2130837554\" />");
							ltext = ltext.replace("/好色", "<img src=\"2130837534\" />");
							ltext = ltext.replace("/发呆", "<img src=\"2130837557\" />");
							ltext = ltext.replace("/得意", "<img src=\"2130837536\" />");
							ltext = ltext.replace("/流泪", "<img src=\"2130837524\" />");
							ltext = ltext.replace("/害羞", "<img src=\"2130837535\" />");
							ltext = ltext.replace("/闭嘴", "<img src=\"2130837606\" />");
							ltext = ltext.replace("/睡觉", "<img src=\"2130837550\" />");
							ltext = ltext.replace("/大哭", "<img src=\"2130837525\" />");
							ltext = ltext.replace("/尴尬", "<img src=\"2130837540\" />");
							ltext = ltext.replace("/发怒", "<img src=\"2130837539\" />");
							ltext = ltext.replace("/调皮", "<img src=\"2130837516\" />");
							ltext = ltext.replace("/呲牙", "<img src=\"2130837515\" />");
							ltext = ltext.replace("/惊讶", "<img src=\"2130837548\" />");
							ltext = ltext.replace("/难过", "<img src=\"2130837547\" />");
							ltext = ltext.replace("/装酷", "<img src=\"2130837527\" />");
							ltext = ltext.replace("/冷汗", "<img src=\"2130837542\" />");
							ltext = ltext.replace("/抓狂", "<img src=\"2130837528\" />");
							ltext = ltext.replace("/吐了", "<img src=\"2130837537\" />");
							ltext = ltext.replace("/偷笑", "<img src=\"2130837518\" />");
							ltext = ltext.replace("/可爱", "<img src=\"2130837533\" />");
							ltext = ltext.replace("/白眼", "<img src=\"2130837545\" />");
							ltext = ltext.replace("/傲慢", "<img src=\"2130837546\" />");
							ltext = ltext.replace("/饥饿", "<img src=\"2130837592\" />");
							ltext = ltext.replace("/困困", "<img src=\"2130837593\" />");
							ltext = ltext.replace("/惊恐", "<img src=\"2130837541\" />");
							ltext = ltext.replace("/流汗", "<img src=\"2130837517\" />");
							ltext = ltext.replace("/憨笑", "<img src=\"2130837552\" />");
							ltext = ltext.replace("/大兵", "<img src=\"2130837563\" />");
							ltext = ltext.replace("/奋斗", "<img src=\"2130837556\" />");
							ltext = ltext.replace("/大骂", "<img src=\"2130837594\" />");
							ltext = ltext.replace("/疑问", "<img src=\"2130837549\" />");
							ltext = ltext.replace("/嘘嘘", "<img src=\"2130837526\" />");
							ltext = ltext.replace("/头晕", "<img src=\"2130837562\" />");
							ltext = ltext.replace("/折磨", "<img src=\"2130837595\" />");
							ltext = ltext.replace("/很衰", "<img src=\"2130837553\" />");
							ltext = ltext.replace("/骷髅", "<img src=\"2130837590\" />");
							ltext = ltext.replace("/敲打", "<img src=\"2130837520\" />");
							ltext = ltext.replace("/再见", "<img src=\"2130837519\" />");
							ltext = ltext.replace("/擦汗", "<img src=\"2130837521\" />");
							ltext = ltext.replace("/勾鼻", "<img src=\"2130837596\" />");
							ltext = ltext.replace("/鼓掌", "<img src=\"2130837597\" />");
							ltext = ltext.replace("/糗大", "<img src=\"2130837598\" />");
							ltext = ltext.replace("/坏笑", "<img src=\"2130837560\" />");
							ltext = ltext.replace("/左哼", "<img src=\"2130837599\" />");
							ltext = ltext.replace("/右哼", "<img src=\"2130837558\" />");
							ltext = ltext.replace("/哈欠", "<img src=\"2130837600\" />");
							ltext = ltext.replace("/鄙视", "<img src=\"2130837561\" />");
							ltext = ltext.replace("/委屈", "<img src=\"2130837529\" />");
							ltext = ltext.replace("/快哭", "<img src=\"2130837601\" />");
							ltext = ltext.replace("/阴险", "<img src=\"2130837555\" />");
							ltext = ltext.replace("/亲亲", "<img src=\"2130837551\" />");
							ltext = ltext.replace("/吓死", "<img src=\"2130837602\" />");
							ltext = ltext.replace("/可怜", "<img src=\"2130837564\" />");
							ltext = ltext.replace("/菜刀", "<img src=\"2130837532\" />");
							ltext = ltext.replace("/西瓜", "<img src=\"2130837573\" />");
							ltext = ltext.replace("/啤酒", "<img src=\"2130837574\" />");
							ltext = ltext.replace("/篮球", "<img src=\"2130837603\" />");
							ltext = ltext.replace("/乒乓", "<img src=\"2130837604\" />");
							ltext = ltext.replace("/咖啡", "<img src=\"2130837579\" />");
							ltext = ltext.replace("/吃饭", "<img src=\"2130837571\" />");
							ltext = ltext.replace("/猪头", "<img src=\"2130837522\" />");
							ltext = ltext.replace("/玫瑰", "<img src=\"2130837523\" />");
							ltext = ltext.replace("/凋谢", "<img src=\"2130837570\" />");
							ltext = ltext.replace("/示爱", "<img src=\"2130837544\" />");
							ltext = ltext.replace("/爱心", "<img src=\"2130837543\" />");
							ltext = ltext.replace("/心碎", "<img src=\"2130837586\" />");
							ltext = ltext.replace("/蛋糕", "<img src=\"2130837572\" />");
							ltext = ltext.replace("/闪电", "<img src=\"2130837591\" />");
							ltext = ltext.replace("/炸弹", "<img src=\"2130837531\" />");
							ltext = ltext.replace("/刀刀", "<img src=\"2130837583\" />");
							ltext = ltext.replace("/足球", "<img src=\"2130837589\" />");
							ltext = ltext.replace("/瓢虫", "<img src=\"2130837575\" />");
							ltext = ltext.replace("/便便", "<img src=\"2130837530\" />");
							ltext = ltext.replace("/月亮", "<img src=\"2130837581\" />");
							ltext = ltext.replace("/太阳", "<img src=\"2130837587\" />");
							ltext = ltext.replace("/礼物", "<img src=\"2130837588\" />");
							ltext = ltext.replace("/拥抱", "<img src=\"2130837559\" />");
							ltext = ltext.replace("/很强", "<img src=\"2130837565\" />");
							ltext = ltext.replace("/很弱", "<img src=\"2130837566\" />");
							ltext = ltext.replace("/握手", "<img src=\"2130837567\" />");
							ltext = ltext.replace("/胜利", "<img src=\"2130837568\" />");
							ltext = ltext.replace("/抱拳", "<img src=\"2130837569\" />");
							ltext = ltext.replace("/勾引", "<img src=\"2130837576\" />");
							ltext = ltext.replace("/拳头", "<img src=\"2130837585\" />");
							ltext = ltext.replace("/差劲", "<img src=\"2130837584\" />");
							ltext = ltext.replace("/爱你", "<img src=\"2130837578\" />");
							ltext = ltext.replace("/NONO", "<img src=\"2130837605\" />");
							ltext = ltext.replace("/OKOK", "<img src=\"2130837577\" />");
							ltext = ltext.replace("/金钱", "<img src=\"2130837580\" />");
							ltext = ltext.replace("/加v", "<img src=\"2130837624\" />");
							ltext = ltext.replace("/加n", "<img src=\"2130837625\" />");
							ltext = ltext.replace("/热门", "<img src=\"2130837855\" />");
							ltext = ltext.replace("/火1", "<img src=\"2130837856\" />");
							ltext = ltext.replace("/火2", "<img src=\"2130837857\" />");
							ltext = ltext.replace("/火3", "<img src=\"2130837858\" />");
							ltext = ltext.replace("/活动", "<img src=\"2130837859\" />");
							ltext = ltext.replace("/加精", "<img src=\"2130837860\" />");
							ltext = ltext.replace("/推荐", "<img src=\"2130837865\" />");
							ltext = ltext.replace("/有奖", "<img src=\"2130837867\" />");
							ltext = ltext.replace("/黄钻", "<img src=\"2130837863\" />");
							ltext = ltext.replace("/粉钻", "<img src=\"2130837862\" />");
							ltext = ltext.replace("/蓝钻", "<img src=\"2130837864\" />");
							ltext = ltext.replace("/赛1", "<img src=\"2130837870\" />");
							ltext = ltext.replace("/赛2", "<img src=\"2130837871\" />");
							ltext = ltext.replace("/赛3", "<img src=\"2130837872\" />");
							ltext = ltext.replace("/排名", "<img src=\"2130837866\" />");
							ltext = ltext.replace("/动态", "<img src=\"2130837861\" />");
							ltext = ltext.replace("/vs", "<img src=\"2130837869\" />");
							ltext = ltext.replace("/图片", "<img src=\"2130837868\" />");
							ltext = ltext.replace("/语音", "<img src=\"2130837755\" />");							
						}
						// Html.fromHtml treats raw newlines as ordinary whitespace, so line breaks
						// survive only as <BR>.
						ltext = ltext.replace("\n", "<BR>");
						
						TextView itemContext = (TextView) rowView
								.findViewById(listi2[i]);
						// imageGetter resolves the img tags; no tag handler is passed.
						itemContext.setText(Html.fromHtml(ltext,
								imageGetter, null));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			// Any failure outside the per-slot catches ends binding for this row. The view is
			// still returned, possibly half filled, and is null if the failure came before
			// inflation.
			e.printStackTrace();
			Log.e("asynclist_getView", "imageAndText.getlisti");
		}
		return rowView;
	}

	// 看大图网络获取
	public void GetBitmap(final String urlt, final ImageView imgt, final int position) {
		// The no-argument Handler binds to the Looper of the thread calling GetBitmap, so this
		// must run on a thread with a Looper, such as the UI thread; handleMessage then runs
		// there.
		Handler mHandler = new Handler() {		
			@Override
			public void handleMessage(Message msg) {
				Bitmap bitmap = (Bitmap) msg.obj;
				Log.i("ImageAndTextListAdapter", "GetBitmap");
				// A null bitmap, which decodeByteArray returns for undecodable data, is ignored.
				if (bitmap != null) {
					try {
						// Uses the same URL-plus-position tag scheme as getView, so the bitmap
						// lands only if that row still shows this URL at this position.
						ImageView imageViewByTag = (ImageView) listView.findViewWithTag(urlt+position);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(bitmap);
						}
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
					}					
					super.handleMessage(msg);
				}
			}
		};
		// 开辟子线程去做网络图片转bitmap
		new Thread() {	
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(urlt);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("GET");
					// Connection attempts give up after 6000 ms and then fall to the catch below.
					conn.setConnectTimeout(6000);
					// 访问成功
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// Reached only on HTTP 200; any other status sends no message, and the
						// view keeps its current image.
						InputStream inputStream = conn.getInputStream();
						// 生成一个字节数组的输出流
						ByteArrayOutputStream outstream = new ByteArrayOutputStream();
						// 设置一个定长为1024的缓冲区
						byte[] buffer = new byte[1024];
						// 将读取的字节串暂存在缓冲区
						int len = 0;
						// 从输入流读取字节，然后写到着字节串
						try {
							// Copies the whole body in 1024-byte chunks until read returns -1 at
							// end of stream.
							while ((len = inputStream.read(buffer)) != -1) {
								outstream.write(buffer, 0, len);
							}
						} finally {
							// 关流防泄露
							inputStream.close();
						}
						outstream.close();
						try {
							byte[] data = outstream.toByteArray();
							// The full body is held in memory before decoding; an OutOfMemoryError
							// here is logged and no message is sent.
							Bitmap bm = BitmapFactory.decodeByteArray(data, 0,
									data.length);
							// The bitmap travels as the message's obj, which handleMessage casts
							// back.
							Message message = mHandler.obtainMessage(0, bm);
							mHandler.sendMessage(message);
						} catch (OutOfMemoryError e) {
							Log.e("ImageAndTextListAdapter/Pic_Thread", "OutOfMemoryError");
						}					
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						// Disconnecting in finally releases the connection on success, on a
						// non-200 status and on an exception alike.
						conn.disconnect();
					}
				}
			}
		}.start();
	}
	
	// 根据资源id获取表情图片
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int id;
			Drawable d = null;
			try {
				// source is the src attribute of an img tag built in getView; a non-numeric value
				// makes parseInt throw, and the getter returns null.
				id = Integer.parseInt(source);
				d = getContext().getResources().getDrawable(id);// 根据id从资源文件中获得图片对象
				// Without bounds the drawable has an empty rectangle and would not appear in the
				// text.
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());// 按图片原始尺寸设置边界
			} catch (Exception e) {
				e.printStackTrace();
				d = null;
			}
			return d;
		}
	};

	/**
	 * Null until setOnImgClickListener is called. Click handlers read the field at click time, so
	 * setting it after rows are bound still affects those rows.
	 */
	private OnImgClickListener imgclickListener = null;
	
	public void setOnImgClickListener(OnImgClickListener imgclickListener) {
		this.imgclickListener = imgclickListener;
	}
}
