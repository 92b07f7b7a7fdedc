package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Lorvetix_viewtc_ly extends Activity implements OnImgClickListener {
	String gtype = "";
	String neirong = "";
	ApacheHttpClient client = LorvetixPost.client;
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	private ImageAndTextListAdapter listAdapterPJ;
	// 定义列表内容
	private List<ImageAndText> listPJ = new ArrayList<ImageAndText>();

	// 视图对象
	View viewthread_headly;
	View viewthread_footly;

	Bundle bunde;
	Intent intent;
	String[] itemurl;
	String number;
	String qzid = "";
	String qzsta = "";
	String TID = "";
	String author;
	String authorid;
	boolean isopentu = false;
	String pic;
	boolean IsBofang = false;
	public MediaPlayer mMediaplayer = new MediaPlayer();
	String Yuyin = "";
	boolean IsYuyin = false;
	View yuyinView = null;
	myDialog mdl = null;
	int yuyinnum = 0;

	public void setUIinit() {
		// 取标签
		ListView list_main = (ListView) findViewById(R.id.listview_PJ);
		
		if (listAdapterPJ == null) {
			viewthread_headly = LayoutInflater.from(this).inflate(R.layout.viewthread_headly, null);
			list_main.addHeaderView(viewthread_headly);
			viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);
		}
		
		
		listAdapterPJ = new ImageAndTextListAdapter(this, listPJ, list_main);
		list_main.setAdapter(listAdapterPJ);
		// 设置图片事件-头像
		listAdapterPJ.setOnImgClickListener(this);

		ImageView liaoyou_img = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img);
		liaoyou_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_user.class);
					Bundle bundle = new Bundle();
					bundle.putString("author", author); // 文章作者
					bundle.putString("authorid", authorid);
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ImageView liaoyou_img1 = (ImageView) viewthread_headly.findViewById(R.id.liaoyou_img1);
		liaoyou_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (isopentu) {
						Intent intent = new Intent();
						intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_picview.class);
						pic = pic.replace("s.png", "m.png");
						pic = pic.replace("m.png", "l.png");
						pic = pic.replace("s.jpg", "m.jpg");
						pic = pic.replace("m.jpg", "l.jpg");
						Log.i("picview", "picview pic=" + pic);
						Bundle bundle = new Bundle();
						bundle.putString("gtype", "picview");
						bundle.putString("pic", pic);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					} else {
						pic = pic.replace("s.png", "m.png");
						pic = pic.replace("s.jpg", "m.jpg");
						Log.i("picview", "picview pic=" + pic);
						Getxianpian("", pic);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		TextView TextView_liaoyou_didian = (TextView) viewthread_headly.findViewById(R.id.liaoyou_didian);
		TextView_liaoyou_didian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		TextView TextView_more = (TextView) viewthread_footly.findViewById(R.id.TextView_more);
		TextView_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					getviewtdInfo("nextpage");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		Button Button_followa = (Button) viewthread_headly.findViewById(R.id.Button_followa);
		Button_followa.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (LorvetixDBSet.uid.equals(authorid)) {
						Intent intent = new Intent();
						intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
						Bundle bundle = new Bundle();
						bundle.putString("ptype", "editly");
						bundle.putString("TID", number);
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					} else {
						SetFans("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if (LorvetixDBSet.uid.equals(authorid)) {
			Button_followa.setBackgroundResource(R.drawable.g_text_editxml);
		}
		
		TextView TextView_nei = (TextView) viewthread_headly.findViewById(R.id.liaoyou_neirong);
		TextView_nei.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				try {
					String[] item = { "复制内容", "复制本贴链接http://short.example/n?di=" + number };
					if (gtype.equals("usermess")) {
						item = new String[] { "复制内容" };
					}
					new AlertDialog.Builder(Lorvetix_viewtc_ly.this).setTitle("选择类型").setItems(item, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichcountry) { // 在这里保存按键事件
							if (whichcountry == 0) {
								// 复制内容
								String SUBJECT = neirong;
								if (SUBJECT.length() > 14) SUBJECT = SUBJECT.substring(0, 14);
								String TEXT = neirong;
								if (!pic.equals("") && !pic.equals("http://") && !pic.equals("http://no")) {
									pic = pic.replace("s.png", "m.png");
									pic = pic.replace("m.png", "l.png");
									pic = pic.replace("s.jpg", "m.jpg");
									pic = pic.replace("m.jpg", "l.jpg");
									TEXT = TEXT + " 图" + pic;
								}
								if (!gtype.equals("usermess")) TEXT = TEXT + " \n来自手机南宁King：http://home.example";
								ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(TEXT); // 复制
								Toast.makeText(Lorvetix_viewtc_ly.this, "内容已复制到剪贴板", 0).show();
							}
							if (whichcountry == 1) {
								// 复制本帖链接
								String TEXT = "http://short.example/n?di=" + number;
								ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(TEXT); // 复制
								Toast.makeText(Lorvetix_viewtc_ly.this, "已经复制本贴的king链接\nhttp://short.example/n?di=" + number, 0).show();
							}

						}
					}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		
		TextView TextView_huodong = (TextView) viewthread_headly.findViewById(R.id.TextView_huodong);
		TextView_huodong.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					if (bunde.getString("from") != null) {
						exitdialog();
					} else {
						Intent intent = new Intent();
						intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtd.class);
						Bundle bundle = new Bundle();
						bundle.putString("number", number);
						bundle.putString("title", "");
						bundle.putString("lianxir", "");
						bundle.putString("shiji", "");
						bundle.putString("didian", "");
						bundle.putString("leixin", "");
						bundle.putString("huafei", "0");
						bundle.putString("baominr", "0");
						bundle.putString("shenyur", "0");
						bundle.putString("neirong", neirong);
						bundle.putString("baominm", "0");
						bundle.putString("pic", "");
						bundle.putString("lianxi", "");
						bundle.putString("shouji", "");
						bundle.putString("QQ", "");
						bundle.putString("from", "liaotian");
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 语音
		TextView TextView_yuyin = (TextView) viewthread_headly.findViewById(R.id.TextView_yuyin);
		TextView_yuyin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					SetBoFangth("");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		ImageButton ImageButton_yuyin = (ImageButton) viewthread_headly.findViewById(R.id.ImageButton_yuyin);
		ImageButton_yuyin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					String BfMode = dbSet.GetIniName("BfMode", "");
					Log.i("BfMode", "BfMode=" + BfMode);
					String[] item = { "设置播放为听筒模式", "设置播放为喇叭模式" };
					if (BfMode.equals("TT")) {
						item[0] = "设置播放为听筒模式  √";
					} else {
						item[1] = "设置播放为喇叭模式  √";
					}
					new AlertDialog.Builder(Lorvetix_viewtc_ly.this).setTitle("选择类型").setItems(item, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichcountry) { // 在这里保存按键事件
							try {
								if (whichcountry == 0) {
									// 播放切换设置为听筒模式
									AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
									am.setMode(AudioManager.MODE_IN_CALL);
									dbSet.SetIniName("BfMode", "TT");
									Toast.makeText(Lorvetix_viewtc_ly.this, "设为听筒模式成功。", 0).show();
								}
								if (whichcountry == 1) {
									// 播放切换设置为喇叭模式
									AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
									am.setMode(AudioManager.MODE_NORMAL);
									dbSet.SetIniName("BfMode", "");
									Toast.makeText(Lorvetix_viewtc_ly.this, "设为喇叭模式成功。。", 0).show();
								}
							} catch (Exception e) {
								Toast.makeText(Lorvetix_viewtc_ly.this, "打开异常了，您可以发送异常通知我们！", 0).show();
							}
						}
					}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 圈子
		TextView TextView_quanzi = (TextView) viewthread_headly.findViewById(R.id.TextView_quanzi);
		TextView_quanzi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent();
					intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_quanzivi.class);
					Bundle bundle = new Bundle();
					bundle.putString("number", qzid); // 圈子id
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// 设置长按事件
		list_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				try {
					if (arg2 == 0) {
						return false;
					}
					final ImageAndText tIAT = (ImageAndText) listPJ.get(arg2 - 1);
					
					itemurl = new String[] { "复制内容", "举报回复" };
					String s_Result = (String) tIAT.getlists().get(2);
					Pattern p = Pattern.compile("(http://|https://){1}[a-zA-z0-9\\.\\-/:\\?=&%_]+");
					Matcher m = p.matcher(s_Result);
					if (m.find()) {
						String s = m.group();
						itemurl = new String[] { "复制内容", "举报回复", s };
					}
					
					new AlertDialog.Builder(Lorvetix_viewtc_ly.this).setTitle("选择类型").setItems(itemurl, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichcountry) { // 在这里保存按键事件
							if (whichcountry == 0) {
								// 复制内容
								String SUBJECT = (String) tIAT.getlists().get(2);
								if (SUBJECT.length() > 14) SUBJECT = SUBJECT.substring(0, 14);
								String TEXT = (String) tIAT.getlists().get(2);
								ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
								clip.setText(TEXT); // 复制
								Toast.makeText(Lorvetix_viewtc_ly.this, "内容已复制到剪贴板", 0).show();
							}
							if (whichcountry == 1) {
								// 举报回复
								AlertDialog.Builder builder = new AlertDialog.Builder(Lorvetix_viewtc_ly.this);
								builder.setIcon(android.R.drawable.ic_dialog_info);
								builder.setTitle("举报提醒");
								builder.setMessage("您确定要举报Ta吗？");
								builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										if (!gtype.equals("usermess")) {
											SetDingCai("举回");
										} else {
											// 私信设置
											SetDingCai("举私");
										}
									}
								});
								builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
							}
							if (whichcountry == 2) {
								// 打开回复中的链接
								try {
									String mUrl = itemurl[whichcountry];
									if (mUrl.indexOf("http://short.example/n?wb=") >= 0) {
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_gsf.class);
										Bundle bundle = new Bundle();
										bundle.putString("gtype", "geturl");
										bundle.putString("title", "南宁King...");
										bundle.putString("gurl", "http://api.example/service.php?mod=" + mUrl.replace("http://short.example/n?wb=", "") + "&");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?us=") >= 0) {
										// 查看用户
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_user.class);
										Bundle bundle = new Bundle();
										bundle.putString("authorid", mUrl.replace("http://short.example/n?us=", ""));
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?di=") >= 0) {
										// 查看贴子
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtc_ly.class);
										Bundle bundle = new Bundle();
										bundle.putString("url", mUrl.replace("http://short.example/n?di=", ""));
										bundle.putString("author", "");
										bundle.putString("dateline", "");
										bundle.putString("typename", "");
										bundle.putString("views", "0");
										bundle.putString("ding", "0");
										bundle.putString("cai", "0");
										bundle.putString("pic", "");
										bundle.putString("authorid", "");
										bundle.putString("neirong", "");
										bundle.putString("touxiang", "");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?hd=") >= 0) {
										// 查看活动
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_viewtd.class);
										Bundle bundle = new Bundle();
										bundle.putString("number", mUrl.replace("http://short.example/n?hd=", ""));
										bundle.putString("title", "");
										bundle.putString("lianxir", "");
										bundle.putString("shiji", "");
										bundle.putString("didian", "");
										bundle.putString("leixin", "");
										bundle.putString("huafei", "0");
										bundle.putString("baominr", "0");
										bundle.putString("shenyur", "0");
										bundle.putString("neirong", "");
										bundle.putString("baominm", "0");
										bundle.putString("pic", "");
										bundle.putString("lianxi", "");
										bundle.putString("shouji", "");
										bundle.putString("QQ", "");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?hl=") >= 0) {
										// 查看活动列表
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_huodong.class);
										Bundle bundle = new Bundle();
										bundle.putString("gtype", "huodong");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?qz=") >= 0) {
										// 查看圈子
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_quanzivi.class);
										Bundle bundle = new Bundle();
										bundle.putString("number", mUrl.replace("http://short.example/n?qz=", ""));
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else if (mUrl.indexOf("http://short.example/n?ql=") >= 0) {
										// 查看圈子列表
										Intent intent = new Intent();
										intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_quanzi.class);
										Bundle bundle = new Bundle();
										bundle.putString("gtype", "quanzi");
										intent.putExtras(bundle);
										startActivityForResult(intent, 0);
									} else {
										// 调用浏览器打开链接
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(mUrl);
										intent.setData(content_url);
										startActivity(intent);
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}
					}).show();
					
					// 管理员才有的操作菜单
					if (!LorvetixDBSet.user.equals("moderator01")) return false;
					
					String[] item = { "上回这个贴子", "下回这个贴子", "删除这个回复", "封号这个贴子" };

					new AlertDialog.Builder(Lorvetix_viewtc_ly.this).setTitle("操作类型").setItems(item, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichcountry) { // 在这里保存按键事件
							String DingCai = "";
							if (whichcountry == 0) DingCai = "上回";
							if (whichcountry == 1) DingCai = "下回";
							if (whichcountry == 2) DingCai = "删回";
							if (whichcountry == 3) DingCai = "封回";
							try {
								String urlt = (String) tIAT.getlists().get(14);
								Calendar calendar = Calendar.getInstance();
								Date d1 = calendar.getTime();
								SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								String tctime = timeFormat.format(d1);
								// 签名：用户id + 时间 + 固定盐值 的 MD5
								String keytime = LorvetixDBSet.uid + tctime + "YOUR_KEY_SALT";
								String tkey = JiaMi.getMD5(keytime);
								String url = "http://api.example/service.php";
								List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new BasicNameValuePair("mod", "SetDingCai"));
								params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
								params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk")));
								params.add(new BasicNameValuePair("Number", urlt));
								params.add(new BasicNameValuePair("TID", number));
								params.add(new BasicNameValuePair("DingCai", URLEncoder.encode(DingCai, "gbk")));
								params.add(new BasicNameValuePair("ttime", tctime));
								params.add(new BasicNameValuePair("tkey", tkey));

								Log.i("Moderation_管理贴子", "UserID=" + LorvetixDBSet.uid + ",UserName=" + LorvetixDBSet.user + ",Number=" + urlt + ",DingCai=" + DingCai);
								ApacheHttpClient client = new ApacheHttpClient();
								String response = client.httpPost(url, params);
								Toast.makeText(Lorvetix_viewtc_ly.this, response, 0).show();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}).show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		
		list_main.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView arg0) {
			}
		});
		// 设置点击事件
		list_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
				try {
					if (arg2 == 0) {
						return;
					}
					final ImageAndText tIAT = (ImageAndText) listPJ.get(arg2 - 1);
					// 正在播放时先停止
					if (IsBofang) {
						StopBoFang();
					} else {
						yuyinnum = arg2 - 1;
						if (!((String) tIAT.getlists().get(16)).equals("")) {
							LayoutInflater factory = LayoutInflater.from(Lorvetix_viewtc_ly.this); // 提示框
							yuyinView = factory.inflate(R.layout.cyuyinselete, null);
							SetBoFangth((String) tIAT.getlists().get(16));
							Button Button1 = (Button) yuyinView.findViewById(R.id.Button1);
							Button1.setText("回复TA");
							Button1.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										mdl.dismiss();
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
										}
										IsYuyin = false;
										// 判断是否要加入圈子
										if (!qzid.equals("")) {
											if (qzsta.equals("0")) {
												Toast.makeText(Lorvetix_viewtc_ly.this, "点击上方先加入圈子才能回复哦！", 0).show();
												return;
											}
											if (qzsta.equals("-1")) {
												Toast.makeText(Lorvetix_viewtc_ly.this, "您申请加入该圈子还在审核中！", 0).show();
												return;
											}
										}
										// 回复本帖和回复别人不一样
										if (gtype.equals("usermess")) {
											if (TID.equals("") || TID.equals("0")) {
												TID = number;
											}
											author = author.replace("我私聊♂", "");
											author = author.replace("♂私聊我", "");
											Intent intent = new Intent();
											intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
											Bundle bundle = new Bundle();
											bundle.putString("ptype", "messta");
											bundle.putString("TID", TID);
											bundle.putString("PID", number);
											if (number.equals("")) bundle.putString("GetUserID", bunde.getString("authorid"));
											else bundle.putString("GetUserID", authorid);
											bundle.putString("GetUserName", author);
											intent.putExtras(bundle);
											startActivityForResult(intent, 0);
										} else {
											Intent intent = new Intent();
											intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
											Bundle bundle = new Bundle();
											bundle.putString("ptype", "huifuta");
											bundle.putString("TID", number);
											bundle.putString("PID", (String) tIAT.getlists().get(14));
											bundle.putString("huitext", " @" + (String) tIAT.getlists().get(3) + " " + (String) tIAT.getlists().get(2));
											intent.putExtras(bundle);
											startActivityForResult(intent, 0);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							Button Button2 = (Button) yuyinView.findViewById(R.id.Button2);
							Button2.setText("关闭");
							Button2.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										mdl.dismiss();
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
										}
										IsYuyin = false;
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							// 停止或重新播放当前语音
							ImageView ImageView_laba = (ImageView) yuyinView.findViewById(R.id.ImageView_laba);
							ImageView_laba.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
											IsYuyin = false;
										} else {
											TextView TextView1 = (TextView) yuyinView.findViewById(R.id.TextView1);
											TextView1.setText("正在重新加载...");
											SetBoFangth((String) tIAT.getlists().get(16));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							// 播放下个语音文件
							ImageView ImageView_right = (ImageView) yuyinView.findViewById(R.id.ImageView_right);
							ImageView_right.setVisibility(View.VISIBLE);
							ImageView_right.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
											IsYuyin = false;
										} else {
											for (int i = 1; i < 100; i++) {
												if ((yuyinnum + i) == -1) {
													return;
												}
												ImageAndText tIATme = (ImageAndText) listPJ.get(yuyinnum + i);
												if (!((String) tIATme.getlists().get(16)).equals("")) {
													TextView TextView1 = (TextView) yuyinView.findViewById(R.id.TextView1);
													TextView1.setText("加载下个语音...");
													SetBoFangth((String) tIATme.getlists().get(16));
													yuyinnum = yuyinnum + i;
													return;
												}
											}
											Toast.makeText(Lorvetix_viewtc_ly.this, "没有语音可以播放了哦。", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(Lorvetix_viewtc_ly.this, "没有语音可以播放了哦。", Toast.LENGTH_SHORT).show();
									}
								}
							});
							// 播放上个语音文件
							ImageView ImageView_left = (ImageView) yuyinView.findViewById(R.id.ImageView_left);
							ImageView_left.setVisibility(View.VISIBLE);
							ImageView_left.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										if (mMediaplayer != null) {
											mMediaplayer.stop();
											mMediaplayer.release();
											mMediaplayer = null;
											IsYuyin = false;
										} else {
											for (int i = 1; i < 100; i++) {
												if ((yuyinnum - i) == -1) {
													// 到了列表开头，播放主贴的语音
													if (!Yuyin.equals("")) {
														TextView TextView1 = (TextView) yuyinView.findViewById(R.id.TextView1);
														TextView1.setText("加载上个语音...");
														SetBoFangth(Yuyin);
														yuyinnum = yuyinnum - i;
														return;
													}
												} else {
													ImageAndText tIATme = (ImageAndText) listPJ.get(yuyinnum - i);
													if (!((String) tIATme.getlists().get(16)).equals("")) {
														TextView TextView1 = (TextView) yuyinView.findViewById(R.id.TextView1);
														TextView1.setText("加载上个语音...");
														SetBoFangth((String) tIATme.getlists().get(16));
														yuyinnum = yuyinnum - i;
														return;
													}
												}
											}
											Toast.makeText(Lorvetix_viewtc_ly.this, "没有语音可以播放了哦。", Toast.LENGTH_SHORT).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(Lorvetix_viewtc_ly.this, "没有语音可以播放了哦。", Toast.LENGTH_SHORT).show();
									}
								}
							});

							// 显示听筒和喇叭模式
							final ImageView ImageView_tingtong = (ImageView) yuyinView.findViewById(R.id.ImageView_tingtong);
							ImageView_tingtong.setVisibility(View.VISIBLE);
							ImageView_tingtong.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										String BfMode = dbSet.GetIniName("BfMode", "");
										Log.i("BfMode", "BfMode=" + BfMode);
										if (BfMode.equals("TT")) {
											// 播放切换设置为喇叭模式
											AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
											am.setMode(AudioManager.MODE_NORMAL);
											ImageView_tingtong.setImageResource(R.drawable.g_tingtong);
											dbSet.SetIniName("BfMode", "");
											Toast.makeText(Lorvetix_viewtc_ly.this, "设为喇叭模式成功。。", 0).show();
										} else {
											// 播放切换设置为听筒模式
											AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
											am.setMode(AudioManager.MODE_IN_CALL);
											ImageView_tingtong.setImageResource(R.drawable.g_tingtong1);
											dbSet.SetIniName("BfMode", "TT");
											Toast.makeText(Lorvetix_viewtc_ly.this, "设为听筒模式成功。", 0).show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});

							// 判断模式
							String BfMode = dbSet.GetIniName("BfMode", "");
							Log.i("BfMode", "BfMode=" + BfMode);
							if (BfMode.equals("TT")) ImageView_tingtong.setImageResource(R.drawable.g_tingtong1);
							else ImageView_tingtong.setImageResource(R.drawable.g_tingtong);

							mdl = new myDialog(Lorvetix_viewtc_ly.this);
							mdl.showDialog(yuyinView, 0, 0, true);
						} else if (!gtype.equals("usermess")) {
							// 判断是否要加入圈子
							if (!qzid.equals("")) {
								if (qzsta.equals("0")) {
									Toast.makeText(Lorvetix_viewtc_ly.this, "点击上方先加入圈子才能回复哦！", 0).show();
									return;
								}
								if (qzsta.equals("-1")) {
									Toast.makeText(Lorvetix_viewtc_ly.this, "您申请加入该圈子还在审核中！", 0).show();
									return;
								}
							}
							// 正常点击
							Intent intent = new Intent();
							intent.setClass(Lorvetix_viewtc_ly.this, Lorvetix_posttc_ly.class);
							Bundle bundle = new Bundle();
							bundle.putString("ptype", "huifuta");
							bundle.putString("TID", number);
							bundle.putString("PID", (String) tIAT.getlists().get(14));
							bundle.putString("huitext", " @" + (String) tIAT.getlists().get(3) + " " + (String) tIAT.getlists().get(2));
							intent.putExtras(bundle);
							startActivityForResult(intent, 0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
