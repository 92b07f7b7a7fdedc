/*
 * Shows a paged list of circles fetched from a server and lets the user switch category, search by
 * name, open a circle's detail screen and create a new circle. Every tab, category entry,
 * pull-down, returned result and "more" tap ends in getHuoDong. It rebinds the list, starts an
 * LY_Thread that posts the current Type, FStr, GetUserID and Pagely fields, and receives the reply
 * on a newly created Handler. That handler parses <li>-wrapped, GBK URL-encoded, pipe-separated
 * records into list_LY, the list the adapter displays. Creating a circle goes from SetIntoQz to
 * SetIntoQzTh on its own thread, and a success reply switches to the user's own circles and
 * refreshes.
 */
package com.pelrinia.king;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.asynclist.OnImgClickListener;
import com.lorvetix.http.ApacheHttpClient;

import java.net.URLDecoder;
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

/**
 * Implements OnImgClickListener so the list adapter reports taps on images inside a row to
 * OnImgClick, with the image's slot number and row position.
 */
public class Lorvetix_quanzi extends Activity implements OnImgClickListener {
	/**
	 * Raw body of the latest reply accepted by the list handler; null means the request returned
	 * nothing.
	 */
	public String LY_response;
	PopupWindow popup;
	Intent intent;
	Bundle bunde;
	boolean exit = false;
	protected static final int HD_ERR = 0x1234;
	/**
	 * HD_OK is the only message code LY_Thread sends.
	 */
	protected static final int HD_OK = 0x1235;
	/**
	 * Replaced on every getHuoDong call. A handler only processes a message while it is still the
	 * value of this field, so replies to superseded requests are dropped.
	 */
	public Handler mLYHandler = null;
	private Thread mLYThread = null;
	String gtype = "";
	/**
	 * Requests read the static fields of LorvetixDBSet (uid, user, hardware, HostPicUrl,
	 * coordinates) rather than this instance.
	 */
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	ProgressDialog mywaitDialog = null;
	int mywaiti = 0;
	PullToRefreshListView pulltorefreshw;
	/**
	 * Backing list shared by every adapter built here. Rows are added or cleared in place and then
	 * notifyDataSetChanged redraws them.
	 */
	private List<ImageAndText> list_LY = new ArrayList<ImageAndText>();
	/**
	 * Page index kept as a decimal string and sent as Page. It is reset to "0" on refresh and
	 * incremented after each parsed reply.
	 */
	String Pagely = "0";
	private Boolean isnextpage = true;
	private Button Buttonx = null;
	String GetUserID = "";
	/**
	 * FStr is the name search text and is empty except for a search. Type is the category label
	 * sent to the server; both are read by LY_Thread when it runs.
	 */
	String FStr = "";
	String Type = "";
	/**
	 * Footer holding the "more" link; re-inflated on each getHuoDong call.
	 */
	View viewthread_footly;
	View viewthread_headly;
	private ImageAndTextListAdapter listAdapter_LY;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除TitleBar
		setContentView(R.layout.quanzi);
		setTitle(R.string.hello);
		// Extras must carry gtype. A missing bundle or gtype throws here and the Exception catch
		// at the bottom shows a toast, so the remaining setup does not run.
		try {
			intent = this.getIntent();
			bunde = intent.getExtras();
			gtype = bunde.getString("gtype");
			GetUserID = bunde.getString("GetUserID");
			if (GetUserID == null) {
				GetUserID = "";
			}
			// Initialises the shared user data when no uid is loaded yet, so requests have user
			// fields to send.
			if (LorvetixDBSet.uid == null) {
				dbSet.init("");
			}
			Buttonx = (Button) findViewById(R.id.Buttonx);
			if (gtype.equals("quanzi")) {
				Buttonx.setText("南宁king圈子...");
			}
			final Button Button1 = (Button) findViewById(R.id.Button1);
			final Button Button2 = (Button) findViewById(R.id.Button2);
			final Button Button3 = (Button) findViewById(R.id.Button3);
			final Button Button4 = (Button) findViewById(R.id.Button4);
			final Button Button5 = (Button) findViewById(R.id.Button5);
			// Button1 starts highlighted, but Type keeps its empty initial value until a tab is
			// tapped. The first load therefore sends an empty Type unless GetUserID sets one
			// below.
			Button1.setSelected(true);
			Button2.setSelected(false);
			Button3.setSelected(false);
			Button4.setSelected(false);
			Button5.setSelected(false);
			// All five tab listeners follow one pattern: highlight only their own button, clear
			// FStr so an earlier search does not carry into the category request, set the label
			// and Type, then refresh from page 0.
			Button1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Button1.setSelected(true);
						Button2.setSelected(false);
						Button3.setSelected(false);
						Button4.setSelected(false);
						Button5.setSelected(false);
						FStr = "";
						Buttonx.setText("推荐圈子...");
						Type = "推荐圈子";
						getHuoDong("refresh");
					} catch (Exception e) {
						Log.e("Lorvetix_chongzmo", e.toString());
						e.printStackTrace();
					}
				}
			});
			Button2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Button1.setSelected(false);
						Button2.setSelected(true);
						Button3.setSelected(false);
						Button4.setSelected(false);
						Button5.setSelected(false);
						FStr = "";
						Buttonx.setText("我的圈子...");
						Type = "我的圈子";
						getHuoDong("refresh");
					} catch (Exception e) {
						Log.e("Lorvetix_chongzmo", e.toString());
						e.printStackTrace();
					}
				}
			});
			Button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Button1.setSelected(false);
						Button2.setSelected(false);
						Button3.setSelected(true);
						Button4.setSelected(false);
						Button5.setSelected(false);
						FStr = "";
						Buttonx.setText("最火圈子...");
						Type = "最火圈子";
						getHuoDong("refresh");
					} catch (Exception e) {
						Log.e("Lorvetix_chongzmo", e.toString());
						e.printStackTrace();
					}
				}
			});
			Button4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Button1.setSelected(false);
						Button2.setSelected(false);
						Button3.setSelected(false);
						Button4.setSelected(true);
						Button5.setSelected(false);
						FStr = "";
						Buttonx.setText("最新圈子...");
						Type = "最新圈子";
						getHuoDong("refresh");
					} catch (Exception e) {
						Log.e("Lorvetix_chongzmo", e.toString());
						e.printStackTrace();
					}
				}
			});
			Button5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						Button1.setSelected(false);
						Button2.setSelected(false);
						Button3.setSelected(false);
						Button4.setSelected(false);
						Button5.setSelected(true);
						FStr = "";
						Buttonx.setText("最近圈子...");
						Type = "最近圈子";
						getHuoDong("refresh");
					} catch (Exception e) {
						Log.e("Lorvetix_chongzmo", e.toString());
						e.printStackTrace();
					}
				}
			});
			// A non-empty GetUserID means another user's circles are listed. No tab is
			// highlighted, and the first load sends Type "Ta的圈子" together with that ID.
			if (!GetUserID.equals("")) {
				Buttonx.setText("Ta的圈子...");
				Type = "Ta的圈子";
				Button1.setSelected(false);
				Button2.setSelected(false);
				Button3.setSelected(false);
				Button4.setSelected(false);
				Button5.setSelected(false);
			}
			// The head icon closes the screen with the same result as the back key.
			ImageView ImageView_tou = (ImageView) findViewById(R.id.ImageView_tou);
			ImageView_tou.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						exitdialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// A new popup with eight entries is built on every tap of the search icon.
			ImageView ImageView_search = (ImageView) findViewById(R.id.ImageView_search);
			ImageView_search.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						LayoutInflater factory = LayoutInflater.from(Lorvetix_quanzi.this);
						final View dlgView = factory.inflate(R.layout.cquanziselete, null);
						TextView TextView_suoyou = (TextView) dlgView.findViewById(R.id.TextView_suoyou);
						TextView TextView_guanfang = (TextView) dlgView.findViewById(R.id.TextView_guanfang);
						TextView TextView_haoyou = (TextView) dlgView.findViewById(R.id.TextView_haoyou);
						TextView TextView_fujin = (TextView) dlgView.findViewById(R.id.TextView_fujin);
						TextView TextView_huifu = (TextView) dlgView.findViewById(R.id.TextView_huifu);
						TextView TextView_siliao = (TextView) dlgView.findViewById(R.id.TextView_siliao);
						TextView TextView_huodong = (TextView) dlgView.findViewById(R.id.TextView_huodong);
						TextView TextView_shouye = (TextView) dlgView.findViewById(R.id.TextView_shouye);
						// Name search entry. It closes the popup, then asks for a name; the
						// input's hint says an empty name means all circles.
						TextView_suoyou.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									popup.dismiss();
									final EditText EditText_qiangming = new EditText(Lorvetix_quanzi.this);
									EditText_qiangming.setHint("为空则为全部");
									new AlertDialog.Builder(Lorvetix_quanzi.this).setTitle("输入圈子的名称").setIcon(android.R.drawable.ic_dialog_info).setView(EditText_qiangming).setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											try {
												// FStr and Type must be assigned before getHuoDong,
												// because LY_Thread reads these fields only when it
												// runs.
												FStr = EditText_qiangming.getText().toString().trim();
												Buttonx.setText("搜索圈子：" + FStr);
												Type = "搜索圈子";
												getHuoDong("refresh");
												Button1.setSelected(false);
												Button2.setSelected(false);
												Button3.setSelected(false);
												Button4.setSelected(false);
												Button5.setSelected(false);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
										}
									}).show();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// This entry opens the circle creation flow instead of loading a list.
						TextView_guanfang.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									popup.dismiss();
									SetIntoQz();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						// The remaining six entries each pick a category by Type label, clear FStr
						// and remove every tab highlight.
						TextView_haoyou.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									popup.dismiss();
									FStr = "";
									Buttonx.setText("聚会交友...");
									Type = "聚会交友";
									getHuoDong("refresh");
									Button1.setSelected(false);
									Button2.setSelected(false);
									Button3.setSelected(false);
									Button4.setSelected(false);
									Button5.setSelected(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						TextView_fujin.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									popup.dismiss();
									FStr = "";
									Buttonx.setText("运动健身...");
									Type = "运动健身";
									getHuoDong("refresh");
									Button1.setSelected(false);
									Button2.setSelected(false);
									Button3.setSelected(false);
									Button4.setSelected(false);
									Button5.setSelected(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						TextView_huifu.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									popup.dismiss();
									FStr = "";
									Buttonx.setText("区域场所...");
									Type = "区域场所";
									getHuoDong("refresh");
									Button1.setSelected(false);
									Button2.setSelected(false);
									Button3.setSelected(false);
									Button4.setSelected(false);
									Button5.setSelected(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						TextView_siliao.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									popup.dismiss();
									FStr = "";
									Buttonx.setText("兴趣爱好...");
									Type = "兴趣爱好";
									getHuoDong("refresh");
									Button1.setSelected(false);
									Button2.setSelected(false);
									Button3.setSelected(false);
									Button4.setSelected(false);
									Button5.setSelected(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						TextView_huodong.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									popup.dismiss();
									FStr = "";
									Buttonx.setText("生活休闲...");
									Type = "生活休闲";
									getHuoDong("refresh");
									Button1.setSelected(false);
									Button2.setSelected(false);
									Button3.setSelected(false);
									Button4.setSelected(false);
									Button5.setSelected(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						TextView_shouye.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									popup.dismiss();
									FStr = "";
									Buttonx.setText("其它圈子...");
									Type = "其它圈子";
									getHuoDong("refresh");
									Button1.setSelected(false);
									Button2.setSelected(false);
									Button3.setSelected(false);
									Button4.setSelected(false);
									Button5.setSelected(false);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						DisplayMetrics dm = new DisplayMetrics();
						getWindowManager().getDefaultDisplay().getMetrics(dm);
						Log.i("手机屏幕分辨率为：", String.valueOf(dm.widthPixels) + "/" + String.valueOf(dm.heightPixels));
						int popupWidth = (int) (dm.widthPixels * 0.80);
						popup = new PopupWindow(dlgView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						// A background drawable together with focusable lets the popup take key
						// events and close on a touch outside it.
						popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.no));
						popup.setFocusable(true);
						// Anchored directly below the search icon, with no offset.
						popup.showAsDropDown(findViewById(R.id.ImageView_search), 0, 0);
						popup.update();
						Log.i("Lorvetix_chongz_tab", "创建Popup菜单");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// The option icon starts the same creation flow as the popup's second entry.
			ImageView ImageView_option = (ImageView) findViewById(R.id.ImageView_option);
			ImageView_option.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						SetIntoQz();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Url "" is the first-load mode, which builds the adapter; Pagely is still "0" here.
			getHuoDong("");
		} catch (OutOfMemoryError e) {
			Toast.makeText(this, "Demo圈子页面异常OutOfMemoryError", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, "Demo圈子页面异常Exception", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns result code 0 with the Intent this activity was started with, then finishes.
	 */
	protected void exitdialog() {
		setResult(0, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a press (repeat count 0) closes the screen. Other keys are
		// not passed to super, since the method returns false without calling it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			exitdialog();
		}
		return false;
	}

	@Override
	protected void onPause() {
		Log.i("Lorvetix_userking", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.i("Lorvetix_userking", "onResume");
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i("Lorvetix_userking", "onDestroy");
		try {
			// Sets the exit flag; nothing else is released here.
			exit = true;
		} catch (Exception e) {
			Log.e("Lorvetix_userking", "onDestroy");
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Refreshes when the child returns ispost "yes", or any formhash other than "back". If
			// both hold, two refreshes start and the mLYHandler check keeps only the second reply.
			// A result with no Intent throws inside this try and is only printed.
			Bundle bunde = data.getExtras();
			String ispost = bunde.getString("ispost");
			if (ispost != null) {
				if (ispost.equals("yes")) {
					getHuoDong("refresh");
				}
			}
			String formhash = bunde.getString("formhash");
			if (formhash != null) {
				if (!formhash.equals("back")) {
					getHuoDong("refresh");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		switch (resultCode) {
		}
	}

	// 圈子列表
	public String getHuoDong(final String Url) {
		// Url is a mode, not an address: "" is the first load, "refresh" restarts at page 0,
		// "nextpage" appends the next page. The return value is always "".
		try {
			// 尾部的更多按钮
			LayoutInflater inflater = LayoutInflater.from(this);
			// The "more" listener below is attached to this newly inflated footer instance.
			viewthread_footly = inflater.inflate(R.layout.viewthread_footly, null);
			pulltorefreshw = (PullToRefreshListView) findViewById(R.id.pulltorefreshw_userking);
			// Pulling the list down restarts from page 0.
			pulltorefreshw.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				public void onRefresh() {
					try {
						Log.i("onRefresh()", "下拉listview_onRefresh()");
						getHuoDong("refresh");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			ListView list_main = pulltorefreshw;
			// When hardware contains "/4.1", the plain ListView tc_liaoyou_list1 is shown and used
			// instead of the pull-to-refresh list. Every later step repeats this test so it acts
			// on the same list.
			if (LorvetixDBSet.hardware.indexOf("/4.1") >= 0) {
				list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
				list_main.setVisibility(android.view.View.VISIBLE);
			}
			if (Url.equals("")) {
				ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
				progressBar1.setVisibility(android.view.View.VISIBLE);
				if (LorvetixDBSet.hardware.indexOf("/4.1") >= 0) {
					// The footer is added before setAdapter, which older ListView versions
					// require.
					list_main.addFooterView(viewthread_footly);
				}
				// The adapter wraps the shared list_LY and the chosen ListView.
				listAdapter_LY = new ImageAndTextListAdapter(this, list_LY, list_main);
				list_main.setAdapter(listAdapter_LY);
				listAdapter_LY.setOnImgClickListener(this);
				list_main.setDividerHeight(0);
				// Cache hint 0 and a transparent selector keep scrolling and pressed rows from
				// painting a background.
				list_main.setCacheColorHint(0);
				list_main.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			} else if (Url.equals("refresh")) {
				ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
				progressBar1.setVisibility(android.view.View.VISIBLE);
				// Old rows stay on screen until the reply arrives; list_LY is cleared in the
				// handler, not here.
				if (listAdapter_LY == null) {
					list_main.setDividerHeight(0);
				}
				Pagely = "0";
			} else if (Url.equals("nextpage")) {
				ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
				progressBar1.setVisibility(android.view.View.VISIBLE);
			}
			TextView TextView_more = (TextView) viewthread_footly.findViewById(R.id.TextView_more);
			TextView_more.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						getHuoDong("nextpage");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Long press is a moderation menu shown only to the user "demo_admin".
			list_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try {
						ImageAndText tIAT;
						// The pull-to-refresh list's positions run one ahead of list_LY, so
						// position 1 maps to index 0. The plain list uses the position as is.
						if (LorvetixDBSet.hardware.indexOf("/4.1") >= 0) {
							tIAT = (ImageAndText) list_LY.get(arg2);
						} else {
							tIAT = (ImageAndText) list_LY.get(arg2 - 1);
						}
						// 长按弹出操作菜单
						if (LorvetixDBSet.user.equals("demo_admin")) {
							final String[] item = { "上升这个圈子", "下降这个圈子", "删除这个圈子", "封号这个圈子" };
							final ImageAndText text = tIAT;

							new AlertDialog.Builder(Lorvetix_quanzi.this).setTitle("操作类型").setItems(item, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichcountry) {
									String DingCai = "";
									// Menu index maps to the action label sent as DingCai: 0 up, 1
									// down, 2 delete, 3 ban.
									if (whichcountry == 0) {
										DingCai = "上圈";
									}
									if (whichcountry == 1) {
										DingCai = "下圈";
									}
									if (whichcountry == 2) {
										DingCai = "删圈";
									}
									if (whichcountry == 3) {
										DingCai = "封圈";
									}
									try {
										// Index 12 of a row's lists holds the circle Number parsed
										// from the reply.
										String urlt = text.getlists().get(12);
										Calendar calendar = Calendar.getInstance();
										Date d1 = calendar.getTime();
										SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
										String tctime = timeFormat.format(d1);
										// tkey is the MD5 of uid, timestamp and a fixed suffix;
										// the same timestamp is sent as ttime beside it.
										String keytime = LorvetixDBSet.uid + tctime + "YOUR_SALT";
										String tkey = JiaMi.getMD5(keytime);
										String url = "http://api.example/server.php";
										List<NameValuePair> params = new ArrayList<NameValuePair>();
										params.add(new BasicNameValuePair("mod", "SetDingCai"));
										params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
										// The user name and action are GBK URL-encoded before
										// going into the form; TID is sent empty.
										params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk")));
										params.add(new BasicNameValuePair("Number", urlt));
										params.add(new BasicNameValuePair("TID", ""));
										params.add(new BasicNameValuePair("DingCai", URLEncoder.encode(DingCai, "gbk")));
										params.add(new BasicNameValuePair("ttime", tctime));
										params.add(new BasicNameValuePair("tkey", tkey));
										Log.i("Demo_管理圈子", "UserID=" + LorvetixDBSet.uid + ",UserName=" + LorvetixDBSet.user + ",Number=" + urlt + ",DingCai=" + DingCai);
										ApacheHttpClient client = new ApacheHttpClient();
										// The post runs inside this click handler on the calling
										// thread, and the reply text is shown as a toast.
										String response = client.httpPost(url, params);
										Toast.makeText(Lorvetix_quanzi.this, response, Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning true consumes the long press for every user, so no item click
					// follows it.
					return true;
				}
			});
			list_main.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
				public void onItemSelected(android.widget.AdapterView arg0, View arg1, int arg2, long arg3) {
				}

				public void onNothingSelected(android.widget.AdapterView arg0) {
				}
			});
			// Opens the detail screen with the circle Number. Request code 0 comes back through
			// onActivityResult, which may refresh.
			list_main.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
				public void onItemClick(android.widget.AdapterView arg0, View arg1, int arg2, long arg3) {
					try {
						ImageAndText tIAT;
						if (LorvetixDBSet.hardware.indexOf("/4.1") >= 0) {
							tIAT = (ImageAndText) list_LY.get(arg2);
						} else {
							tIAT = (ImageAndText) list_LY.get(arg2 - 1);
						}
						Intent intent = new Intent();
						intent.setClass(Lorvetix_quanzi.this, Lorvetix_quanzivi.class);
						Bundle bundle = new Bundle();
						bundle.putString("number", tIAT.getlists().get(12));
						intent.putExtras(bundle);
						startActivityForResult(intent, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The handler must be assigned before LY_Thread is constructed, because the thread copies
		// mLYHandler into its own field at construction.
		mLYHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HD_OK: {
					// Replies from an earlier request carry an older handler and stop here.
					if (mLYHandler != this) break;
					LY_response = (String) msg.obj;
					Log.i("Demo_GetQuanzi", "response=" + LY_response);
					if (mLYThread.isInterrupted()) {
						Log.i("mLYThread.isInterrupted", "break");
						break;
					}
					ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
					progressBar1.setVisibility(android.view.View.GONE);
					isnextpage = true;
					// For a null reply, the spinner is closed to match the mode, a network toast
					// is shown, and list_LY and Pagely are left unchanged.
					if (LY_response == null) {
						if (Url.equals("nextpage")) {
							pulltorefreshw.onNextComplete();
						} else {
							pulltorefreshw.onRefreshComplete();
						}
						Toast.makeText(Lorvetix_quanzi.this, "网络现在不太给力哦！", Toast.LENGTH_SHORT).show();
						break;
					}
					// Refresh rebuilds the adapter and clears the list only now, so the new first
					// page replaces the old rows.
					if (Url.equals("refresh")) {
						ListView list_main = pulltorefreshw;
						if (LorvetixDBSet.hardware.indexOf("/4.1") >= 0) {
							list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
						}
						listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_quanzi.this, list_LY, list_main);
						list_main.setAdapter(listAdapter_LY);
						listAdapter_LY.setOnImgClickListener(Lorvetix_quanzi.this);
						list_LY.clear();
					}
					try {
						String s_Result = LY_response;
						// Each record is the non-greedy text between <li> and </li>. DOTALL lets a
						// record span line breaks.
						Pattern p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL | Pattern.MULTILINE);
						Matcher m = p.matcher(s_Result);
						int itemCount = 0;
						while (m.find()) {
							itemCount++;
							String s = m.group();
							s = s.replace("<li>", "");
							s = s.replace("</li>", "");
							// Each record is decoded from GBK URL encoding and then split on a
							// literal pipe. Records with fewer than 15 fields are logged and
							// skipped, but still count toward itemCount.
							s = URLDecoder.decode(s, "gbk");
							String[] sp = s.split("\\|");
							if (sp.length < 15) {
								Log.i("圈子数据字段异常", s);
							} else {
								String avatar_middle = sp[0];
								String dateline = sp[1];
								String author = sp[2];
								String s1 = sp[3];
								String Leve = sp[4];
								String QianMing = sp[5];
								String Didian = sp[6];
								String Latitude = sp[7];
								String Longitude = sp[8];
								String Fabu = sp[9];
								String Follow = sp[10];
								String Fans = sp[11];
								String vip = sp[13];
								String Number = sp[14];

								dateline = dateline.replace("&nbsp;", "");
								Pattern p1 = Pattern.compile("<(.+?)>");
								Matcher m1 = p1.matcher(dateline);
								dateline = m1.replaceAll(""); // 过滤html标签
								dateline = dateline.trim();

								// The relative prefix "attachpic/" becomes the picture host, e.g.
								// "attachpic/a.jpg" becomes HostPicUrl followed by "a.jpg".
								avatar_middle = avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
								String vip1 = "http://";
								String vip2 = "http://";
								String vip3 = "http://";
								if (vip.equals("vip1")) {
									vip1 = "http://new";
								}
								if (vip.equals("vip2")) {
									vip2 = "http://new";
								}
								if (vip.equals("vip3")) {
									vip3 = "http://new";
								}
								// Order matters: entries 0 to 11 pair with listi's layout and view
								// IDs, so the three vip values land in the three vip images. Entry
								// 12 (Number) is read by the click handlers, and entries 13 and 14
								// hold the coordinates.
								List<String> lists = new ArrayList<String>();
								lists.add("主xml布局");
								lists.add("主img异步");
								lists.add("圈主：" + author);
								lists.add(Leve + "");
								lists.add(Didian + "");
								lists.add("公告：" + QianMing);
								lists.add(Fabu + "");
								lists.add(Follow + "");
								lists.add(Fans + "");
								lists.add(vip1);
								lists.add(vip2);
								lists.add(vip3);
								lists.add(Number);
								lists.add(Latitude);
								lists.add(Longitude);
								int listi[] = new int[] { R.layout.tc_quanzi, R.id.liaoyou_img, R.id.liaoyou_author, R.id.liaoyou_Leve, R.id.liaoyou_Didian, R.id.liaoyou_QianMing, R.id.liaoyou_Fabu, R.id.liaoyou_Follow,
										R.id.liaoyou_Fans, R.id.ImageView_vip1, R.id.ImageView_vip2, R.id.ImageView_vip3 };
								// Each row gets the avatar URL and g_circle_icon as its fallback
								// picture.
								list_LY.add(new ImageAndText(avatar_middle, R.drawable.g_circle_icon, lists, listi));

							}
						}
						Log.i("listAdapter_HD", String.valueOf(list_LY.size()));
						listAdapter_LY.notifyDataSetChanged();
						// Runs after every parsed reply, even one with no records. A refresh moves
						// "0" to "1", so the next "nextpage" asks for Page 1.
						Pagely = String.valueOf((Integer.valueOf(Pagely)) + 1);
						// Exactly 10 records adds the footer when the list has none yet; a shorter
						// page leaves any existing footer in place.
						if (itemCount == 10) {
							ListView list_main = pulltorefreshw;
							if (LorvetixDBSet.hardware.indexOf("/4.1") >= 0) {
								list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
							}
							if (list_main.getFooterViewsCount() == 0) {
								list_main.addFooterView(viewthread_footly);
							}
						}
						if (Url.equals("nextpage")) {
							pulltorefreshw.onNextComplete();
						} else {
							pulltorefreshw.onRefreshComplete();
						}
						// Zero li records gives an empty-result toast after the spinner closes.
						if (itemCount == 0) {
							Toast.makeText(Lorvetix_quanzi.this, "亲，暂时没有记录哦！", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Lorvetix_quanzi.this, "GetQuanzi页面异常！", Toast.LENGTH_SHORT).show();
					}
				}
					break;
				}
				super.handleMessage(msg);
			}
		};
		mLYThread = new LY_Thread();
		mLYThread.start();
		return "";
	}

	class LY_Thread extends Thread {
		/**
		 * Copied from mLYHandler when the thread is created, so each thread replies only to the
		 * handler of its own request.
		 */
		private final Handler handler = mLYHandler;

		@Override
		public void run() {
			super.run();
			try {
				Calendar calendar = Calendar.getInstance();
				Date d1 = calendar.getTime();
				SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String tctime = timeFormat.format(d1);
				// tkey is computed the same way as in the moderation request, from uid, this
				// timestamp and the fixed suffix.
				String keytime = LorvetixDBSet.uid + tctime + "YOUR_SALT";
				String tkey = JiaMi.getMD5(keytime);
				String mod = "GetQuanzi";
				String url = "http://api.example/server.php";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("mod", mod));
				params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
				// Text fields are GBK URL-encoded, while Page and the coordinates go as plain
				// strings.
				params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk")));
				params.add(new BasicNameValuePair("Type", URLEncoder.encode(Type, "gbk")));
				params.add(new BasicNameValuePair("FStr", URLEncoder.encode(FStr, "gbk")));
				params.add(new BasicNameValuePair("GetUserID", URLEncoder.encode(GetUserID, "gbk")));
				params.add(new BasicNameValuePair("Page", Pagely));
				params.add(new BasicNameValuePair("Didianx", LorvetixDBSet.Latitude + ""));
				params.add(new BasicNameValuePair("Didiany", LorvetixDBSet.Longitude + ""));
				params.add(new BasicNameValuePair("ttime", tctime));
				params.add(new BasicNameValuePair("tkey", tkey));
				ApacheHttpClient client = new ApacheHttpClient();
				// Whatever httpPost returns, including null, is sent as HD_OK, and the handler's
				// null branch deals with it.
				String response = client.httpPost(url, params);
				Log.i("Demo_GetQuanzi", "UserID=" + LorvetixDBSet.uid + ",UserName=" + LorvetixDBSet.user + ",Page=" + Pagely);
				Message m = new Message();
				m.what = HD_OK;
				m.obj = response;
				handler.sendMessage(m);
			} catch (Exception e) {
				Log.e("LY_Thread", e.toString());
				e.printStackTrace();
			}
		}
	}

	// 图片点击回调函数
	@Override
	public void OnImgClick(int viewnum, int position) {
		// viewnum is the image's index in listi: 1 is the avatar and 9 the first vip image.
		// position indexes list_LY directly, without the one-row shift used by the list listeners.
		try {
			ImageAndText tIAT = list_LY.get(position);
			if (viewnum == 9) {
				String pic = tIAT.getlists().get(9);
				if (LorvetixDBSet.nopic.equals("yes") && pic.indexOf("http://no") >= 0) {
					pic = pic.replace("http://no", "");
					tIAT.getlists().set(9, pic);
					listAdapter_LY.notifyDataSetChanged();
				} else {
					Intent intent = new Intent();
					intent.setClass(Lorvetix_quanzi.this, Lorvetix_quanzivi.class);
					Bundle bundle = new Bundle();
					bundle.putString("number", tIAT.getlists().get(12));
					intent.putExtras(bundle);
					startActivityForResult(intent, 0);
				}
			} else if (viewnum == 1) {
				Intent intent = new Intent();
				intent.setClass(Lorvetix_quanzi.this, Lorvetix_quanzivi.class);
				Bundle bundle = new Bundle();
				bundle.putString("number", tIAT.getlists().get(12));
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Logged for every tap, whichever branch ran.
		Log.i("OnImgClick", "点击图片：viewnum=" + viewnum + ",position=" + position);
	}

	public void SetIntoQz() {
		try {
			// Two chained dialogs: the first picks the circle type, the second asks for the name.
			final String[] item = { "聚会交友", "运动健身", "区域场所", "兴趣爱好", "生活休闲", "其它圈子", "私人圈子" };
			new AlertDialog.Builder(Lorvetix_quanzi.this).setTitle("建立圈子的类型").setItems(item, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int whichcountry) {
					final EditText EditText_qiangming = new EditText(Lorvetix_quanzi.this);
					new AlertDialog.Builder(Lorvetix_quanzi.this).setTitle("建立圈子的名称").setIcon(android.R.drawable.ic_dialog_info).setView(EditText_qiangming).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									try {
										String DingCai = "";
										// Index maps to the same label as the item array, from 0
										// "聚会交友" to 6 "私人圈子".
										if (whichcountry == 0) {
											DingCai = "聚会交友";
										}
										if (whichcountry == 1) {
											DingCai = "运动健身";
										}
										if (whichcountry == 2) {
											DingCai = "区域场所";
										}
										if (whichcountry == 3) {
											DingCai = "兴趣爱好";
										}
										if (whichcountry == 4) {
											DingCai = "生活休闲";
										}
										if (whichcountry == 5) {
											DingCai = "其它圈子";
										}
										if (whichcountry == 6) {
											DingCai = "私人圈子";
										}
										// The name is trimmed but not checked, so an empty name is
										// still sent.
										String CStr = EditText_qiangming.getText().toString().trim();
										SetIntoQzTh(DingCai, CStr);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 加入建立圈子线程
	public void SetIntoQzTh(final String CType, final String CStr) {
		// The progress dialog is dismissed in the worker thread's finally block, so it closes on
		// failure too.
		final ProgressDialog myDialog = new ProgressDialog(this);
		myDialog.setMessage("正在建立圈子...");
		myDialog.show();
		// Created on the calling thread, a dialog click here, so handleMessage runs on that
		// thread's looper.
		Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				String XFstr = (String) msg.obj;
				Log.i("Demo_SetQuanzi", "handleMessage处理！\n" + XFstr);
				try {
					// A null reply shows a toast and returns before the refresh.
					if (XFstr == null) {
						Toast.makeText(Lorvetix_quanzi.this, "对不起，网络不给力了！", Toast.LENGTH_LONG).show();
						return;
					} else {
						Toast.makeText(Lorvetix_quanzi.this, XFstr, Toast.LENGTH_LONG).show();
						// Success requires the phrase at an index above 0. When found, the screen
						// switches to the user's own circles; every non-null reply then refreshes.
						if (XFstr.indexOf("建立圈子成功") > 0) {
							FStr = "";
							Buttonx.setText("我的圈子...");
							Type = "我的圈子";
						}
					}
					getHuoDong("refresh");
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.handleMessage(msg);
			}
		};
		// Posts SetQuanzi with the chosen type, the name and the current Pagely, signed like the
		// other requests.
		Thread thread = new Thread() {
			public void run() {
				try {
					Calendar calendar = Calendar.getInstance();
					Date d1 = calendar.getTime();
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String tctime = timeFormat.format(d1);
					String keytime = LorvetixDBSet.uid + tctime + "YOUR_SALT";
					String tkey = JiaMi.getMD5(keytime);
					String mod = "SetQuanzi";
					String url = "http://api.example/server.php";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mod", mod));
					params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
					params.add(new BasicNameValuePair("UserName", URLEncoder.encode(LorvetixDBSet.user, "gbk")));
					params.add(new BasicNameValuePair("CType", URLEncoder.encode(CType, "gbk")));
					params.add(new BasicNameValuePair("CStr", URLEncoder.encode(CStr, "gbk")));
					params.add(new BasicNameValuePair("Page", Pagely));
					params.add(new BasicNameValuePair("ttime", tctime));
					params.add(new BasicNameValuePair("tkey", tkey));
					ApacheHttpClient client = new ApacheHttpClient();
					String response = client.httpPost(url, params);
					Log.i("Demo_SetQuanzi", "UserID=" + LorvetixDBSet.uid + ",UserName=" + LorvetixDBSet.user + ",CType=" + CType + ",CStr=" + CStr);
					// The message code is 0 and the handler ignores it, reading only the reply in
					// obj.
					Message message = mHandler.obtainMessage(0, response);
					mHandler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					myDialog.dismiss();
				}
			}
		};
		thread.start();
	}
}
