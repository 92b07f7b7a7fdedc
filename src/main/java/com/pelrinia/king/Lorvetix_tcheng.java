package com.pelrinia.king;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvetix.asynclist.ImageAndText;
import com.lorvetix.asynclist.ImageAndTextListAdapter;
import com.lorvetix.http.ApacheHttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 同城首页（启动页）：建表、读取设置、启动提醒服务、每个版本显示一次导引；
 * 页面是所有会员的同城聊天贴子列表（与 Lorvetix_userking 同样的 Getlypost）和页脚工具栏。
 */
public class Lorvetix_tcheng extends Activity {
	LorvetixDBSet dbSet = new LorvetixDBSet(this);
	private GridView toolbarGrid;
	String updateStr = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tcheng);
		setTitle(R.string.hello);

		try {
			// 建表，列的顺序与各处写入和游标下标一致
			dbSet.CTable();
			dbSet.CTable("CREATE TABLE IF NOT EXISTS userlogin (id_ INTEGER primary key autoincrement, uid_ text, type_ text, user_ text, pass_ text, ispass_ text, aulogin_ text, visible_ text, mobile_ text, mark_ text)");
			dbSet.CTable("CREATE TABLE IF NOT EXISTS baoming (id_ INTEGER primary key autoincrement, uid_ text, type_ text, fid_ text, realname_ text, gender_ text, mobile_ text, qq_ text, message_ text)");
			dbSet.CTable("CREATE TABLE IF NOT EXISTS bendily (id_ INTEGER primary key autoincrement, uid_ text, type_ text, fid_ text, tid_ text, pid_ text, userid_ text, subject_ text, neirong_ text, pic_ text, didian_ text, view_ text, ding_ text, cai_ text, mid_ text, starttime_ text, status_ text, remark_ text, RecordKey_ text, latitude_ text, longitude_ text, huiTime_ text, yuyin_ text, Huifu_ text, time_ INTEGER, b1_ text, b2_ text, b3_ text)");
			dbSet.CTable("CREATE TABLE IF NOT EXISTS xiaoxi (id_ INTEGER primary key autoincrement, uid_ text, type_ text, isread_ text, zhuzhe_ text, zhuzheid_ text, tid_ text, title_ text, class_ text, url_ text, pic_ text, time_ text, pid_ text, b1_ text, b2_ text, b3_ text, b4_ text, b5_ text, mark_ text)");
			// 读取设置，保存版本和手机信息
			dbSet.init("");
			dbSet.ETable("vercun", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			dbSet.ETable("hardware", Build.MODEL + "/" + Build.VERSION.RELEASE);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			dbSet.ETable("wMetrics", String.valueOf(dm.widthPixels));
			dbSet.ETable("hMetrics", String.valueOf(dm.heightPixels));
			startService(new Intent(this, MyLocalServer.class));
			// 检查新版本：有新版本时记下 isupdate，首页（Lorvetix_riji）提示更新
			new Thread() {
				public void run() {
					try {
						String[] sp = new ApacheHttpClient().httpGet("http://update.example/up_chengz.php").split("\\|");
						String newVersion = "0";
						for (int index = 0; index < sp.length; index++) {
							if (sp[index].indexOf("ver=") >= 0) newVersion = sp[index].replace("ver=", "").trim();
							if (sp[index].indexOf("text=") >= 0) updateStr = sp[index].replace("text=", "").trim();
						}
						if (Float.valueOf(newVersion) > Float.valueOf(LorvetixDBSet.vercun)) dbSet.ETable("isupdate", "yes");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			// 新版本第一次打开时显示导引，导引的“立即体验”记下 verold
			if (!LorvetixDBSet.verold.equals(LorvetixDBSet.vercun)) {
				Intent intent1 = new Intent();
				intent1.setClass(this, Lorvetix.class);
				startActivity(intent1);
			}

			// 页脚grid导引
			String[] menu_toolbar_name_array = { "首页", "发布", "动态", "我" };
			toolbarGrid = (GridView) findViewById(R.id.GridView_toolbar);
			toolbarGrid.setSelector(R.drawable.no);
			toolbarGrid.setBackgroundResource(R.drawable.no);
			toolbarGrid.setNumColumns(4);
			toolbarGrid.setGravity(Gravity.CENTER);
			toolbarGrid.setVerticalSpacing(5);
			toolbarGrid.setHorizontalSpacing(5);
			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < menu_toolbar_name_array.length; i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("itemImage", R.drawable.no);
				map.put("itemText", menu_toolbar_name_array[i]);
				data.add(map);
			}
			toolbarGrid.setAdapter(new SimpleAdapter(this, data,
					R.layout.item_menu, new String[] { "itemImage", "itemText" },
					new int[] { R.id.item_image, R.id.item_text }));
			toolbarGrid.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Intent intent1 = new Intent();
					Bundle bundle = new Bundle();
					if (arg2 == 0) {
						intent1.setClass(Lorvetix_tcheng.this, Lorvetix_riji.class);
						bundle.putString("gtype", "yundong");
						bundle.putString("updateStr", updateStr);
						intent1.putExtras(bundle);
						startActivity(intent1);
						Lorvetix_tcheng.this.finish();
						return;
					}
					if (arg2 == 1) {
						intent1.setClass(Lorvetix_tcheng.this, Lorvetix_posttc_ly.class);
						bundle.putString("ptype", "liaoyou");
					}
					if (arg2 == 2) {
						intent1.setClass(Lorvetix_tcheng.this, Lorvetix_userdong.class);
						bundle.putString("gtype", "dongtai");
						bundle.putString("GetUserID", LorvetixDBSet.uid);
					}
					if (arg2 == 3) {
						if (LorvetixDBSet.uid.equals("")) {
							intent1.setClass(Lorvetix_tcheng.this, Lorvetix_login.class);
							bundle.putString("gtype", "login");
						} else {
							intent1.setClass(Lorvetix_tcheng.this, Lorvetix_user.class);
							bundle.putString("author", LorvetixDBSet.user);
							bundle.putString("authorid", LorvetixDBSet.uid);
						}
					}
					intent1.putExtras(bundle);
					startActivityForResult(intent1, 0);
				}
			});

			getliaoyouInfoA("");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Anzhuor同城页面异常Exception", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			String ispost = data.getExtras().getString("ispost");
			if (resultCode == RESULT_OK && ispost != null && ispost.equals("yes")) {
				getliaoyouInfoA("refresh");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Handler mLYHandler = null;
	private Thread mLYThread = null;
	private ImageAndTextListAdapter listAdapter_LY;
	PullToRefreshListView pulltorefreshw;
	public String LY_response;
	private List<ImageAndText> list_LY = new ArrayList<ImageAndText>();
	String Pagely = "0";
	View viewthread_footly;
	protected static final int HD_OK = 0x1235;

	public String getliaoyouInfoA(final String Url) {
		try {
			viewthread_footly = LayoutInflater.from(this).inflate(R.layout.viewthread_footly, null);
			pulltorefreshw = (PullToRefreshListView) this.findViewById(R.id.pulltorefreshw_userking);
			pulltorefreshw.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					getliaoyouInfoA("refresh");
				}
			});

			ListView list_main = pulltorefreshw;
			String Hardware = LorvetixDBSet.hardware;
			if (Hardware.indexOf("/4.1") >= 0) {
				list_main = (ListView) this.findViewById(R.id.tc_liaoyou_list1);
				list_main.setVisibility(View.VISIBLE);
			}

			ProgressBar progressBar1 = (ProgressBar) this.findViewById(R.id.progressBar1);
			progressBar1.setVisibility(View.VISIBLE);
			if (Url.equals("")) {
				if (Hardware.indexOf("/4.1") >= 0) list_main.addFooterView(viewthread_footly);
				listAdapter_LY = new ImageAndTextListAdapter(this, list_LY, list_main);
				list_main.setAdapter(listAdapter_LY);
				list_main.setDividerHeight(0);
				list_main.setCacheColorHint(0);
				list_main.setSelector(new ColorDrawable(0));
			} else if (Url.equals("refresh")) {
				Pagely = "0";
			}

			TextView TextView_more = (TextView) viewthread_footly.findViewById(R.id.TextView_more);
			TextView_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getliaoyouInfoA("nextpage");
				}
			});

			list_main.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position, long id) {
					try {
						ImageAndText tIAT;
						if (LorvetixDBSet.hardware.indexOf("/4.1") >= 0) tIAT = list_LY.get(position);
						else tIAT = list_LY.get(position - 1);

						Intent intent1 = new Intent();
						intent1.setClass(Lorvetix_tcheng.this, Lorvetix_viewtc_ly.class);
						Bundle bundle = new Bundle();
						bundle.putString("url", tIAT.getlists().get(14));
						bundle.putString("author", tIAT.getlists().get(3));
						bundle.putString("dateline", tIAT.getlists().get(4));
						bundle.putString("typename", tIAT.getlists().get(5));
						bundle.putString("views", tIAT.getlists().get(8));
						bundle.putString("ding", tIAT.getlists().get(6));
						bundle.putString("cai", tIAT.getlists().get(7));
						bundle.putString("pic", tIAT.getlists().get(9));
						bundle.putString("authorid", tIAT.getlists().get(15));
						bundle.putString("neirong", tIAT.getlists().get(2));
						bundle.putString("touxiang", tIAT.getlists().get(16));
						intent1.putExtras(bundle);
						startActivityForResult(intent1, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		mLYHandler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == HD_OK) {
					if (mLYHandler != this) return;
					LY_response = (String) msg.obj;
					Log.i("Lorvetix_tcheng", "response=" + LY_response);
					ProgressBar progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
					progressBar1.setVisibility(View.GONE);

					if (LY_response == null) {
						if (Url.equals("nextpage")) pulltorefreshw.onNextComplete();
						else pulltorefreshw.onRefreshComplete();
						Toast.makeText(Lorvetix_tcheng.this, "网络现在不太给力哦！", Toast.LENGTH_SHORT).show();
						return;
					}

					ListView list_main = pulltorefreshw;
					if (LorvetixDBSet.hardware.indexOf("/4.1") >= 0) list_main = (ListView) findViewById(R.id.tc_liaoyou_list1);
					if (Url.equals("refresh")) {
						listAdapter_LY = new ImageAndTextListAdapter(Lorvetix_tcheng.this, list_LY, list_main);
						list_main.setAdapter(listAdapter_LY);
						list_LY.clear();
					}

					try {
						Pattern p = Pattern.compile("<li>(.+?)</li>", Pattern.DOTALL);
						Matcher m = p.matcher(LY_response);
						int i1 = 0;
						while (m.find()) {
							i1++;
							String s = m.group();
							s = s.replace("<li>", "");
							s = s.replace("</li>", "");
							s = java.net.URLDecoder.decode(s, "gbk");
							String[] sp = s.split("\\|");

							if (sp.length < 20) { Log.i("聊友数据字段异常", s); continue; }

							String avatar_middle = sp[0];
							String dateline = sp[1];
							String author = sp[2];
							String authorid = sp[3];
							String pic = sp[8];
							String summary = sp[10];
							String url = sp[11];
							String hui = "回复" + sp[12];
							String didian = sp[13];
							String vip = sp[18];
							String QzID = sp[19];

							summary = summary.replace("\\n", "");
							summary = summary.replace("<BR>", "");
							if (summary.length() > 50) summary = summary.substring(0, 50);

							dateline = dateline.replace("&nbsp;", "");
							dateline = Pattern.compile("<(.+?)>").matcher(dateline).replaceAll("").trim();

							if (pic.equals("")) pic = "http://";
							else {
								pic = pic.replace("attachpic/", LorvetixDBSet.HostPicUrl);
								if (LorvetixDBSet.nopic.equals("yes")) pic = "http://no" + pic;
							}
							avatar_middle = avatar_middle.replace("attachpic/", LorvetixDBSet.HostPicUrl);
							if (LorvetixDBSet.nopic.equals("yes")) avatar_middle = "http://no" + avatar_middle;

							String quanzi = "http://";
							if (!QzID.equals("")) quanzi = "http://new";
							String vip1 = "http://";
							String vip2 = "http://";
							String vip3 = "http://";
							if (vip.equals("vip1")) vip1 = "http://new";
							if (vip.equals("vip2")) vip2 = "http://new";
							if (vip.equals("vip3")) vip3 = "http://new";

							List<String> lists = new ArrayList<String>();
							lists.add("主xml布局");
							lists.add("主img异步");
							lists.add(summary);
							lists.add(author);
							lists.add(dateline);
							lists.add(didian);
							lists.add("");
							lists.add("");
							lists.add(hui);
							lists.add(pic);
							lists.add(quanzi);
							lists.add(vip1);
							lists.add(vip2);
							lists.add(vip3);
							lists.add(url);
							lists.add(authorid);
							lists.add(avatar_middle);
							list_LY.add(new ImageAndText(avatar_middle, R.drawable.notou, lists,
									new int[] { R.layout.tc_liaoyou_list, R.id.liaoyou_img, R.id.liaoyou_neirong, R.id.liaoyou_zuzhi, R.id.liaoyou_time, R.id.liaoyou_leibie,
									R.id.liaoyou_ding, R.id.liaoyou_cai, R.id.liaoyou_views, R.id.liaoyou_pic,
									R.id.ImageView_quanzi, R.id.ImageView_vip1, R.id.ImageView_vip2, R.id.ImageView_vip3 }));
						}
						listAdapter_LY.notifyDataSetChanged();

						Pagely = String.valueOf(Integer.valueOf(Pagely) + 1);
						// 满10条说明可能还有下一页，显示“更多”
						if (i1 == 10 && list_main.getFooterViewsCount() == 0) {
							list_main.addFooterView(viewthread_footly);
						}
						if (Url.equals("nextpage")) pulltorefreshw.onNextComplete();
						else pulltorefreshw.onRefreshComplete();
						if (i1 == 0) Toast.makeText(Lorvetix_tcheng.this, "亲，暂时没有记录哦！", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(Lorvetix_tcheng.this, "getLiaoyouInfo异常！", Toast.LENGTH_SHORT).show();
					}
				}
				super.handleMessage(msg);
			}
		};

		final Handler lyHandler = mLYHandler;
		mLYThread = new Thread() {
			@Override
			public void run() {
				try {
					Calendar calendar = Calendar.getInstance();
					Date d1 = calendar.getTime();
					SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String tctime = timeFormat.format(d1);
					String tkey = JiaMi.getMD5(LorvetixDBSet.uid + tctime + "YOUR_SIGN_SALT");
					String url = "http://api.service.example/kingser.php";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("mod", "Getlypost"));
					params.add(new BasicNameValuePair("UserID", LorvetixDBSet.uid));
					params.add(new BasicNameValuePair("UserName", java.net.URLEncoder.encode(LorvetixDBSet.user, "gbk")));
					params.add(new BasicNameValuePair("GetUserID", ""));
					params.add(new BasicNameValuePair("Page", Pagely));
					params.add(new BasicNameValuePair("MenuMore", ""));
					params.add(new BasicNameValuePair("ttime", tctime));
					params.add(new BasicNameValuePair("tkey", tkey));
					ApacheHttpClient client = new ApacheHttpClient();
					Message m = new Message();
					m.obj = client.httpPost(url, params);
					m.what = HD_OK;
					lyHandler.sendMessage(m);
				} catch (Exception e) {
					Log.e("LY_Thread", e.toString());
				}
			}
		};
		mLYThread.start();
		return "";
	}
}
